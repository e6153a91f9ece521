/*
 * An empty class with no fields or methods, so it carries no data.
 */
package com.renvozo.makeup.event;

public class EmptyHolder {

}
