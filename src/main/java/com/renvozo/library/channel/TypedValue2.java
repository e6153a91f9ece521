package com.renvozo.library.channel;

/**
 * Holds one parse result. DimensionParser reuses a single shared instance.
 */
final class TypedValue2 {

    /** The data for this value, as interpreted according to {@link #type}. */
    public int data;

    /** The type of the parsed value, such as <code>"dimen"</code>, <code>"fraction"</code> or <code>"float"</code>. */
    public String type;
}
