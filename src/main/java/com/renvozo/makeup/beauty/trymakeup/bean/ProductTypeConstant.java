package com.renvozo.makeup.beauty.trymakeup.bean;
public enum ProductTypeConstant { TRY_MAKEUP_HOME_HOT(1), TRY_MAKEUP_HOME_RECENT(2), TRY_MAKEUP_HOME_ALL(3), TRY_MAKEUP_LIST_HOT(4), TRY_MAKEUP_LIST_RECENT(5);
 private final long v; ProductTypeConstant(long v){this.v=v;} public long getValue(){return v;} }
