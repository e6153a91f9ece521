package com.renvozo.makeup.bean;

import java.lang.reflect.Field;

/**
 * DaoManager keeps its session in a static field, which outlives one Robolectric test: tests drop it
 * so that each test opens its own "beautymakeup" file, and so that a read can be made from the file
 * rather than from the session's cache.
 */
public final class DaoTestSupport {

    private DaoTestSupport() {
    }

    public static void dropSession() throws Exception {
        Field field = DaoManager.class.getDeclaredField("daoSession");
        field.setAccessible(true);
        field.set(null, null);
    }
}
