/*
 * Keeps try-on edit state in the "TRYON_EDIT_SP" preference file: a comma-separated list of
 * product ids and the last accepted pass key. clearEditCache wipes both at once.
 */
package com.renvozo.makeup.setting.tryon;

import android.text.TextUtils;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;

import java.util.Arrays;
import java.util.List;

public class TryonEditPrefs {

    /**
     * Splits the stored string on commas and tests for an exact entry, so "12" does not match the
     * stored value "123,4". An empty store returns false.
     */
    public static boolean containsProductId(String productId) {
        String str = getEditProductIds();
        if (!TextUtils.isEmpty(str)) {
            List<String> list = Arrays.asList(str.split(","));
            if (list.contains(productId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取编辑模式下的productid
     */
    public static String getEditProductIds() {
        return PreferenceUtils.getString("TRYON_EDIT_SP", "EDIT_MODE_PRODUCTID", "");
    }

    public static void clearEditCache() {
        // Clears the whole preference file, which removes both the id list and the pass key.
        PreferenceUtils.clear(MakeupApplication.getCurrentApplication(), "TRYON_EDIT_SP");
    }

    public static void setSecretPassKey(String secretPassKey) {
        PreferenceUtils.putString("TRYON_EDIT_SP", "SECRET_PASS_KEY", secretPassKey);
    }

    /**
     * Appends only unseen ids, adding a comma except for the first entry. Adding "5" to empty
     * storage gives "5", and adding "7" then gives "5,7".
     */
    public static void addProductId(String productId) {
        if (!containsProductId(productId)) {
            String result = getEditProductIds();
            if (!TextUtils.isEmpty(result)) {
                result += ",";
            }
            result += productId;
            PreferenceUtils.putString("TRYON_EDIT_SP", "EDIT_MODE_PRODUCTID", result);
        }
    }
}
