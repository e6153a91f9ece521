package com.renvozo.makeup.push.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.common.webview.MakeupCommonWebViewActivity;
import com.renvozo.makeup.push.business.processor.UseMakeupProcessor;
import com.renvozo.makeup.push.business.processor.UseMaterialProcessor;
import com.renvozo.makeup.push.business.processor.WebViewProcessor;
import com.renvozo.makeup.setting.feedback.FeedbackActivity;
import com.renvozo.makeup.startup.scheme.ExternalLaunchHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * makeup:// links: the start screen hands them to the processor of their host, which opens the
 * screen the link names.
 */
@RunWith(RobolectricTestRunner.class)
public class PushProtocolTest {

    @Test
    public void aFeedbackLinkOpensTheFeedbackChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ExternalLaunchHandler().handleUri(activity, Uri.parse("makeup://feedback"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFeedbackLinkWithANonNumericProductStillOpensTheFeedbackChat() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new ExternalLaunchHandler().handleUri(activity, Uri.parse("makeup://feedback?productId=lipstick"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("productId"));
    }

    @Test
    public void materialAndMakeupLinksOpenTheAlbumForTheEditor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String material = "makeup://usematerial?partid=3&id=2001";
        assertTrue(UseMaterialProcessor.canProcess(material));
        assertFalse(UseMakeupProcessor.canProcess(material));
        assertTrue(PushProtocol.setHost(Uri.parse(material).getHost()).getSchemeProcessor() instanceof UseMaterialProcessor);
        PushProtocol.USE_MATERIAL.getSchemeProcessor().process(Uri.parse(material), activity);
        assertEquals(AlbumActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        String makeup = "makeup://usemakeup?categoryid=301&makeupid=3001";
        assertTrue(UseMakeupProcessor.canProcess(makeup));
        assertFalse(UseMakeupProcessor.canProcess("https://usemakeup.example/"));
    }

    @Test
    public void unknownHostsHaveNoProcessorAndWebLinksNeedAUrl() {
        assertEquals(PushProtocol.UNKNOWN, PushProtocol.setHost("nothing"));
        assertNull(PushProtocol.UNKNOWN.getSchemeProcessor());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(new WebViewProcessor().process(Uri.parse("makeup://webview"), activity));
        assertTrue(new WebViewProcessor().process(Uri.parse("makeup://webview?url=https%3A%2F%2Fcdn.example%2Fa.html"), activity));
        assertEquals(MakeupCommonWebViewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
