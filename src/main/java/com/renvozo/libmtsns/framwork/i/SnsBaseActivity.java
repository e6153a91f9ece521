package com.renvozo.libmtsns.framwork.i;

import android.app.Activity;

/**
 * The base of the platforms' own pages (login web pages).
 */
public class SnsBaseActivity extends Activity {
}
