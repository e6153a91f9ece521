package com.renvozo.library.optimus.sampler.config.rules;

/**
 * 所有需要规则的地方的配置都基于此
 */
public abstract class RuleConfig {
}
