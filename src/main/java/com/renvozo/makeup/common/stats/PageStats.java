/*
 * Groups page-tracking calls by screen. In each nested class, startPage and stopPage pass the same
 * hard-coded page name to AnalyticsAgent, so callers can mark a screen's visible span without
 * repeating the string. Editor and camera screens sit under holder classes; AlbumListPage stands
 * alone.
 */
package com.renvozo.makeup.common.stats;

import com.renvozo.library.analytics.AnalyticsAgent;

public class PageStats {

    /**
     * A holder with no members of its own; it only groups the editor page classes.
     */
    public static class EditorPages {

        /**
         * Both methods share one literal. Keep the two strings identical so the start and stop
         * calls name the same page.
         */
        public static class EditorSavePage {
            public static void startPage() {
                AnalyticsAgent.startPage("editor_save page");
            }

            public static void stopPage() {
                AnalyticsAgent.stopPage("editor_save page");
            }
        }

        public static class EditingPage {
            public static void startPage() {
                // The name reported is "editoring page", not the class name, so changing this
                // string changes the page as seen in analytics.
                AnalyticsAgent.startPage("editoring page");
            }

            public static void stopPage() {
                AnalyticsAgent.stopPage("editoring page");
            }
        }

        public static class EditorPhotoPage {
            public static void startPage() {
                AnalyticsAgent.startPage("editor_photo page");
            }

            public static void stopPage() {
                AnalyticsAgent.stopPage("editor_photo page");
            }
        }
    }

    public static class AlbumListPage {
        public static void startPage() {
            AnalyticsAgent.startPage("albumlist");
        }

        public static void stopPage() {
            AnalyticsAgent.stopPage("albumlist");
        }
    }

    /**
     * A holder with no members of its own; it only groups the camera page classes.
     */
    public static class CameraPages {

        public static class SelfieViewPage {
            public static void startPage() {
                AnalyticsAgent.startPage("selfie_view");
            }

            public static void stopPage() {
                AnalyticsAgent.stopPage("selfie_view");
            }
        }

        public static class CameraConfirmPage {
            public static void startPage() {
                AnalyticsAgent.startPage("camera_confirm page");
            }

            public static void stopPage() {
                AnalyticsAgent.stopPage("camera_confirm page");
            }
        }
    }
}
