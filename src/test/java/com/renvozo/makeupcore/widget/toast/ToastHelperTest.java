package com.renvozo.makeupcore.widget.toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;

import com.renvozo.library.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ToastHelperTest {
    @Test
    public void showsTheTextOnTheRunningApplication() {
        ToastHelper.show("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        ToastHelper.showAtTop("top", 120);
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ShadowToast.getLatestToast().getGravity());
        assertEquals(120, ShadowToast.getLatestToast().getYOffset());
    }

    @Test
    public void aToastAskedFromAWorkerThreadShowsOnTheMainThread() throws InterruptedException {
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                ToastHelper.showToast("from worker");
            }
        });
        worker.start();
        worker.join();
        assertNull(ShadowToast.getLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("from worker", ShadowToast.getTextOfLatestToast());
    }
}
