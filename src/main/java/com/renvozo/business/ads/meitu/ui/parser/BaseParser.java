/*
 * Holds the raw spec string, possibly null, that each subclass parses.
 */
package com.renvozo.business.ads.meitu.ui.parser;

/**
 * <p>
 * text parser
 * </p>
 */

public abstract class BaseParser {

    protected String value;

    protected BaseParser(String value) {
        this.value = value;
    }
}
