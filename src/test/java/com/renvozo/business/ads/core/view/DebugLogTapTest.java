package com.renvozo.business.ads.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdSdkTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Ten quick taps on an ad's image view offer the debug log upload; fewer taps are plain
 * taps, and Cancel starts the count again.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugLogTapTest {

    private static void tap(AdImageVIew view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
        AdSdkTestSupport.idle();
    }

    @Test
    public void tenQuickTapsOfferTheLogUploadAndCancelStartsAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdImageVIew image = new AdImageVIew(activity);
        activity.setContentView(image);

        tap(image, 9);
        assertNull(ShadowDialog.getLatestDialog());

        tap(image, 1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView title = dialog.findViewById(activity.getResources().getIdentifier("alertTitle", "id", "android"));
        assertEquals("Upload the debug log?", title.getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AdSdkTestSupport.idle();
        assertFalse(dialog.isShowing());
        ShadowDialog.reset();
        tap(image, 9);
        assertNull(ShadowDialog.getLatestDialog());
        tap(image, 1);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
