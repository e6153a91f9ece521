/*
 * Carries a tag and runnable from AsyncPool to a PoolState; the setters return this so they chain
 * after create().
 */
package com.renvozo.business.ads.core.pool;

final class PoolParameters {
    private String tag;
    private Runnable runnable;

    private PoolParameters() {
    }

    static PoolParameters create() {
        return new PoolParameters();
    }

    public PoolParameters setRunnable(Runnable runnable) {
        this.runnable = runnable;
        return this;
    }

    public PoolParameters setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public String getTag() {
        return tag;
    }

    public Runnable getRunnable() {
        return runnable;
    }

    /**
     * Shows the runnable only by its hashCode, the same number used in the futures key.
     */
    @Override
    public String toString() {
        return "MtbPoolParameters{" +
                "tag='" + tag + '\'' +
                ", runnable=" + runnable.hashCode() +
                '}';
    }
}
