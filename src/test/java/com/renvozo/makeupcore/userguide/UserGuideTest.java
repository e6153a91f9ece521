package com.renvozo.makeupcore.userguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.makeupcore.R;
import com.renvozo.makeupcore.userguide.controller.CircleGuideShape;
import com.renvozo.makeupcore.userguide.controller.UserGuide;
import com.renvozo.makeupcore.userguide.layout.GuideOverlayInfo;
import com.renvozo.makeupcore.userguide.layout.UserGuideLayout;
import com.renvozo.makeupcore.userguide.model.GuideCallback;
import com.renvozo.makeupcore.userguide.model.GuideItem;
import com.renvozo.makeupcore.userguide.model.GuideShape;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The user guide as the camera screen starts it: a builder on the activity's content, steps
 * pointing at views by id, show(), a tap on the mask.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideTest {
    private static final int TARGET_ID = 0x7f0a1234;

    private Activity activity;
    private int dismissed;

    /** A bubble below its target, as the app's guide items are. */
    private static class BubbleGuide extends GuideItem {
        BubbleGuide(int targetId) {
            super(targetId);
        }

        @Override
        public int getGravity() {
            return 8;
        }

        @Override
        public int getLeftMargin() {
            return 0;
        }

        @Override
        public int getTopMargin() {
            return 10;
        }

        @Override
        public int getRightMargin() {
            return 0;
        }

        @Override
        public int getBottomMargin() {
            return 0;
        }

        @Override
        public View inflateContent(LayoutInflater inflater) {
            TextView tip = new TextView(inflater.getContext());
            tip.setText("tap here");
            return tip;
        }

        @Override
        public GuideShape getShape() {
            return new CircleGuideShape(0, 0, 20f);
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        Button target = new Button(activity);
        target.setId(TARGET_ID);
        root.addView(target, new FrameLayout.LayoutParams(200, 100));
        activity.setContentView(root);
    }

    private UserGuide build() {
        return new UserGuide.Builder(activity)
                .setContainerId(android.R.id.content)
                .setUseWindowBounds(true)
                .setDismissCallback(new GuideCallback() {
                    @Override
                    public void onDismiss() {
                        dismissed++;
                    }
                })
                .addSteps(new BubbleGuide(TARGET_ID))
                .build();
    }

    private UserGuideLayout overlay() {
        return (UserGuideLayout) activity.findViewById(R.id.user_guide_layout);
    }

    @Test
    public void showsOverlayOverTheTargetAndTapDismisses() {
        UserGuide guide = build();
        guide.show();
        assertTrue(guide.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        UserGuideLayout layout = overlay();
        assertNotNull(layout);
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertSame(content, layout.getParent());
        assertEquals(1, layout.getChildCount());
        View tip = layout.getChildAt(0);
        assertEquals("tap here", ((TextView) tip).getText().toString());
        GuideOverlayInfo info = (GuideOverlayInfo) tip.getTag();
        View target = activity.findViewById(TARGET_ID);
        int[] location = new int[2];
        target.getLocationInWindow(location);
        assertEquals(new Rect(location[0], location[1], location[0] + 200, location[1] + 100), info.targetRect);
        // One id: the target rect also places the bubble.
        assertSame(info.targetRect, info.secondaryRect);
        assertTrue(info.shape instanceof CircleGuideShape);

        // The bubble sits below the target, moved down by its top margin.
        layout.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 1080, 1920);
        assertEquals(info.targetRect.bottom + 10, tip.getTop());

        layout.performClick();
        assertFalse(guide.isShowing());
        assertNull(overlay());
        assertEquals(1, dismissed);
    }

    @Test
    public void showsAgainFromTheFirstStepAfterDismiss() {
        UserGuide guide = build();
        guide.show();
        shadowOf(Looper.getMainLooper()).idle();
        guide.dismiss();
        guide.dismiss();
        assertEquals(1, dismissed);

        guide.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(overlay());
        assertEquals(1, overlay().getChildCount());
    }

    @Test
    public void aDismissBeforeTheOverlayIsBuiltLeavesNoOverlay() {
        UserGuide guide = build();
        guide.show();
        // E.g. the shutter is tapped at once: the guide is dismissed before its overlay is built.
        guide.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertNull(overlay());
    }

    @Test
    public void withoutStepsShowDismissesAtOnce() {
        UserGuide guide = new UserGuide.Builder(activity).setContainerId(android.R.id.content).build();
        guide.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isShowing());
        assertNull(overlay());
    }
}
