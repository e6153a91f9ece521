package com.renvozo.makeup.share;

import android.view.View;

/**
 * A tap on a platform of a share row, by its position in the row.
 */
public interface SharePlatformClickListener {
    void onItemClick(View view, int position);
}
