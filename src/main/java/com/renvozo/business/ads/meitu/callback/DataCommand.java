/*
 * Contract for storing a string parameter together with a string map, given a context.
 */
package com.renvozo.business.ads.meitu.callback;

import java.util.HashMap;

public interface DataCommand {
    void store(android.content.Context context, String param, HashMap<String, String> queryLinkedHashMap);
}
