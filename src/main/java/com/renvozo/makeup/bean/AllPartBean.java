package com.renvozo.makeup.bean;

/**
 * Argument type of the beauty part prepare task; it carries no data.
 */
public class AllPartBean extends BaseBean {
}
