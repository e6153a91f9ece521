/*
 * Request for a CPM ad that carries its creative as a CpmInfo subtype. The DSP id comes from the
 * creative's ad id, and the request name comes from the class path name. copy builds a new request
 * with the same class path, page and position, plus a cloned creative.
 */
package com.renvozo.business.ads.core.cpm.generator;

import com.renvozo.business.ads.core.AbsRequest;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class CpmRequest<T extends CpmInfo & Cloneable> extends AbsRequest {

    private int positionId;
    /**
     * CPM类型实际使用的物料数据
     */
    private T data;

    /**
     * 获取请求时返回的物料数据
     */
    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setPositionId(int positionId) {
        this.positionId = positionId;
    }

    @Override
    public String getDspId() {
        // Reads the creative's ad id, so data must be set before this is called.
        return data.getAdId();
    }

    @Override
    public void setPageId(String pageId) {
        super.setPageId(pageId);
    }

    @Override
    public int getAdSubType() {
        return positionId;
    }

    @Override
    public String getRequestName() {
        return mClassPathName;
    }

    @Override
    public AbsRequest copy() {
        CpmRequest request = new CpmRequest();
        request.setClassPathName(getRequestName());
        request.setPageId(getPageId());
        request.setPositionId(positionId);
        if (getData() != null) {
            // If cloning throws, the stack trace is printed and the copy is returned without data.
            try {
                request.setData((CpmInfo) getData().clone());
            } catch (CloneNotSupportedException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return request;
    }

}
