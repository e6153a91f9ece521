package com.renvozo.libmtsns.framwork.base;

/**
 * The listener type of the share platforms; the same contract as the framework's.
 */
public abstract class PlatformResultListener extends com.renvozo.libmtsns.framwork.i.PlatformResultListener {
}
