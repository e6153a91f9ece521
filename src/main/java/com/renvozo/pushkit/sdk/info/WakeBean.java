/*
 * Public-field data holder for one wake entry, with SERVICE and ACTIVITY as int codes.
 */
package com.renvozo.pushkit.sdk.info;

public class WakeBean {
    public final static int SERVICE = 1;
    public final static int ACTIVITY = 2;

    public String action;
    public String pkg;
    public long interval;
    public int method;
    public String from;
    public int min_version;
}
