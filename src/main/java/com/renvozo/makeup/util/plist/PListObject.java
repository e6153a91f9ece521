package com.renvozo.makeup.util.plist;

/**
 * A value of a property list: Dict, Array, String, Integer or Real.
 */
public abstract class PListObject {
}
