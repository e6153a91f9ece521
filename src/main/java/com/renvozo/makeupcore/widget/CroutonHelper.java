package com.renvozo.makeupcore.widget;

import android.app.Activity;
import android.view.ViewGroup;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * In-screen notices (Crouton) for an activity. A notice shows in the given view group, or at the
 * top of the activity's content when none is given. The clear/cancel/hide calls all take away the
 * notices of that activity, showing or queued.
 */
public class CroutonHelper {
    public static void show(Activity activity, CharSequence text) {
        Crouton.makeText(activity, text, Style.INFO).show();
    }

    /** viewGroupResId: id of the view group in the activity that holds the notice. */
    public static void show(Activity activity, int textResId, int viewGroupResId) {
        Crouton.makeText(activity, textResId, Style.INFO, viewGroupResId).show();
    }

    public static void showCrouton(Activity activity, CharSequence text, ViewGroup viewGroup, Style style) {
        Crouton.makeText(activity, text, style, viewGroup).show();
    }

    public static void clear(Activity activity) {
        Crouton.clearCroutonsForActivity(activity);
    }

    public static void cancel(Activity activity) {
        clear(activity);
    }

    public static void cancelAll(Activity activity) {
        clear(activity);
    }

    public static void clearCroutons(Activity activity) {
        clear(activity);
    }

    public static void hide(Activity activity) {
        clear(activity);
    }
}
