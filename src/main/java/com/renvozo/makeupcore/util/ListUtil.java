/*
 * A null list counts as empty, so callers need no separate null check.
 */
package com.renvozo.makeupcore.util;

import java.util.List;

public class ListUtil {

    public static boolean isEmpty(List list) {
        return list == null || list.isEmpty();
    }
}
