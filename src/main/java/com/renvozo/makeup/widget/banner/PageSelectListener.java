/*
 * Callback that receives the index of a selected page.
 */
package com.renvozo.makeup.widget.banner;

public interface PageSelectListener {
	void onPageSelected(int page);
}
