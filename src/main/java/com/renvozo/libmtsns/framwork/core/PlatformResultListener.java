package com.renvozo.libmtsns.framwork.core;

/**
 * The listener type of the core platforms; the same contract as the framework's.
 */
public abstract class PlatformResultListener extends com.renvozo.libmtsns.framwork.i.PlatformResultListener {
}
