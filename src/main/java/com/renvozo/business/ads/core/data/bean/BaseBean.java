package com.renvozo.business.ads.core.data.bean;

import java.io.Serializable;

/**
 * Base of the ad SDK's data beans.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
