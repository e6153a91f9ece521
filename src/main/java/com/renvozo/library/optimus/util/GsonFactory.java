/*
 * Returns a new default-configured Gson on each call; nothing is cached or shared.
 */
package com.renvozo.library.optimus.util;

import com.google.gson.Gson;

/**
 *  实例化Gson的工厂
 */
public class GsonFactory {

    public static Gson newGson() {
        return new Gson();
    }
}
