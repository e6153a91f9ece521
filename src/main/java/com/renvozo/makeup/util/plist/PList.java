package com.renvozo.makeup.util.plist;

/**
 * A parsed property list: its root value.
 */
public class PList {

    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
