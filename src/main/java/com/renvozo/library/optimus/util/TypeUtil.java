/*
 * Delegates to Gson's internal $Gson$Types to build a ParameterizedType, with the first argument
 * as owner type, the second as raw type and the rest as type arguments.
 */
package com.renvozo.library.optimus.util;

import java.lang.reflect.Type;

/**
 * 类型工具类
 */
public class TypeUtil {

    public static Type newParameterizedType(final Type type, final Type typeA, final Type... args) {
        return com.google.gson.internal.$Gson$Types.newParameterizedTypeWithOwner(type, typeA, args);
    }

}
