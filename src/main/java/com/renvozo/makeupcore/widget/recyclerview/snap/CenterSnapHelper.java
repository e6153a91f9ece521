package com.renvozo.makeupcore.widget.recyclerview.snap;

import android.support.v7.widget.LinearSnapHelper;

/**
 * Snaps the item nearest the middle of the list to the middle when scrolling settles.
 */
public class CenterSnapHelper extends LinearSnapHelper {
}
