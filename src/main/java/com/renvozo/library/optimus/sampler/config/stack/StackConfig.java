package com.renvozo.library.optimus.sampler.config.stack;

/**
 * Base class of stack related configs
 *
 */
public class StackConfig {
}
