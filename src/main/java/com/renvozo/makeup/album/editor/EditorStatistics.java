/*
 * Records one analytics event, tagged as a user action, each time the editor is entered.
 */
package com.renvozo.makeup.album.editor;

import com.renvozo.library.analytics.AnalyticsAgent;
import com.renvozo.library.analytics.EventType;

public class EditorStatistics {

    public static void logEditorEnter() {
        AnalyticsAgent.logEvent("editor_enter", EventType.ACTION);
    }
}
