package com.renvozo.makeup.beauty.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;
import com.renvozo.makeup.beauty.common.event.MakeupResultEvent;
import com.renvozo.makeup.beauty.v3.MakeupAnalytics;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.beauty.v3.widget.makeuplayer.FacePositionLayer;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.image.MtImageControl;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * Hand positioning when no face was found: the user drags the two eyes and the mouth onto the
 * face. "Sure" reports the positioning done (MakeupResultEvent true), back or "cancel" reports
 * it abandoned (false); the editor waits for that event.
 */
public class MakeupAdjustActivity extends MTBaseActivity implements View.OnClickListener {
    private static final String EXTRA_FACE = "EXTRA_FACE";

    private FacePositionLayer positionLayer;
    private Button sureButton;
    private boolean reported;

    public static void start(Activity activity, int face) {
        Intent intent = new Intent(activity, MakeupAdjustActivity.class);
        intent.putExtra(EXTRA_FACE, face);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MakeupAnalytics.reportHandPositioningEnter();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BeautyMakeupView pictureView = new BeautyMakeupView(this);
        root.addView(pictureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(this);
        Button cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        sureButton = new Button(this);
        sureButton.setText(R.string.sure);
        sureButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(sureButton);
        root.addView(buttons);
        setContentView(root);

        Bitmap bitmap = MtImageControl.getInstance().getShowImage(2);
        if (BitmapUtils.isAvailable(bitmap)) {
            pictureView.setBitmap(bitmap, true);
        }
        positionLayer = new FacePositionLayer(pictureView);
        // Starting points: eyes at a third of the width, mouth below them, in picture pixels.
        int w = pictureView.getBitmapWidth();
        int h = pictureView.getBitmapHeight();
        HashMap<String, TaggedPoint> points = new HashMap<String, TaggedPoint>();
        points.put("POINT_ADJUST_LEFT_EYE", new TaggedPoint(w / 3f, h * 0.4f));
        points.put("POINT_ADJUST_RIGHT_EYE", new TaggedPoint(w * 2 / 3f, h * 0.4f));
        points.put("POINT_ADJUST_MOUTH", new TaggedPoint(w / 2f, h * 0.65f));
        positionLayer.setPoints(points);
        pictureView.addLayer(FacePositionLayer.TAG, positionLayer);
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            MakeupAnalytics.reportHandPositioningConfirm();
            report(true);
        } else {
            report(false);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        report(false);
        super.onBackPressed();
    }

    private void report(boolean success) {
        if (!reported) {
            reported = true;
            EventBus.getDefault().post(new MakeupResultEvent(success));
        }
    }
}
