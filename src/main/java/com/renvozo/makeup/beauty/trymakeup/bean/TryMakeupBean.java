/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.renvozo.makeup.beauty.trymakeup.bean;

public class TryMakeupBean {
}
