// Stand-in for the Alibaba Baichuan trade SDK's trade result (never produced by the stand-in).
package com.alibaba.baichuan.android.trade.model;

public class TradeResult {
}
