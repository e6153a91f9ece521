package com.renvozo.library.util.ui.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Common base of the app's screens: a support FragmentActivity.
 */
public class BaseFragmentActivity extends FragmentActivity {
}
