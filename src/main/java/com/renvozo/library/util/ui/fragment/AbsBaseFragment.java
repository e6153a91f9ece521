package com.renvozo.library.util.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * Common base of the app's fragments: a support Fragment.
 */
public class AbsBaseFragment extends Fragment {
}
