/*
 * Stores the IS_PARSER_LOCAL_PART flag in the "meitu_data" preferences, where it defaults to false
 * when unset. clearPreferences wipes that whole preference file, which also removes keys other
 * classes keep there, such as MATERIAL_CODE.
 */
package com.renvozo.makeup.util;

import com.renvozo.library.util.prefs.PreferenceUtils;
import com.renvozo.makeup.app.MakeupApplication;

public class ParserConfigUtil {

	public static void setParserLocalPart(boolean isLocal) {
		PreferenceUtils.putBoolean("meitu_data", "IS_PARSER_LOCAL_PART", isLocal);
	}

	public static boolean isParserLocalPart() {
		return PreferenceUtils.getBoolean("meitu_data", "IS_PARSER_LOCAL_PART", false);
	}

	public static void clearPreferences() {
		PreferenceUtils.clear(MakeupApplication.getCurrentApplication(), "meitu_data");
	}
}
