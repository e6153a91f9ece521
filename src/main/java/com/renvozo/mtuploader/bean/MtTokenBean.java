/*
 * Holds upload token data as one MtTokenItem per storage type, named by the TYPE_ constants, plus
 * an order list of type strings; nothing here checks that the order entries match those constants.
 */
package com.renvozo.mtuploader.bean;

import java.util.List;

public class MtTokenBean {
    //自有云服务
    public static final String TYPE_MEITU = "mtyun";

    public static final String TYPE_QINIU = "qiniu";

    private MtTokenItem mtyun;
    private List<String> order;
    private MtTokenItem qiniu;

    public MtTokenItem getMtyun() {
        return mtyun;
    }

    public List<String> getOrder() {
        return order;
    }


    public MtTokenItem getQiniu() {
        return qiniu;
    }

    public void setMtyun(MtTokenItem mtyun) {
        this.mtyun = mtyun;
    }

    public void setOrder(List<String> order) {
        this.order = order;
    }


    public void setQiniu(MtTokenItem qiniu) {
        this.qiniu = qiniu;
    }
}
