/*
 * Empty marker event that replaceCategories posts after rewriting the AR rows.
 */
package com.renvozo.makeup.thememakeup.event;

public class ThemeMakeupSyncEvent {
}
