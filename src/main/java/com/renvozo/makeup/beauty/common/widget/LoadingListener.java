/*
 * Callback contract with a preparation signal and a boolean progress-change notification.
 */
package com.renvozo.makeup.beauty.common.widget;

public interface LoadingListener {
    public void onProgressChanged(boolean change);
    public void onPrepare();
    
}
