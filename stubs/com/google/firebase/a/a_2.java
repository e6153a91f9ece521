// Stand-in for Firebase Analytics' entry point under its obfuscated name (FirebaseAnalytics; the
// SDK reports to Google's servers, outside code). One instance per app, kept with the context it
// was made from.
package com.google.firebase.a;

import android.app.Activity;
import android.content.Context;

public final class a_2 {

    private static a_2 instance;

    private final Context appContext;

    private a_2(Context appContext) {
        this.appContext = appContext;
    }

    /** The app's instance ("getInstance"). */
    public static synchronized a_2 a(Activity activity) {
        if (instance == null) {
            instance = new a_2(activity.getApplicationContext());
        }
        return instance;
    }
}
