package com.renvozo.makeup.bean;

import java.util.List;

/**
 * Reply of the main pop-up API.
 */
public class MainPopBean extends BaseBean {

    private List<MainPop> data;

    public List<MainPop> getData() {
        return data;
    }
}
