// Stand-in for the Alibaba Baichuan trade SDK's ways of opening a page.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto, Native, H5
}
