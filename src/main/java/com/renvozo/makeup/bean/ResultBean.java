package com.renvozo.makeup.bean;

/**
 * Reply of the registration check.
 */
public class ResultBean extends BaseBean {

    private boolean allowed_register;

    public boolean isAllowed_register() {
        return allowed_register;
    }
}
