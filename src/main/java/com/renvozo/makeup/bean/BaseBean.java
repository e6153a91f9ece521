package com.renvozo.makeup.bean;

import java.io.Serializable;

/**
 * Common base of the app's data beans and entities, so they can travel in intents and bundles.
 */
public class BaseBean implements Serializable {
}
