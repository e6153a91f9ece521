package com.renvozo.makeup.beauty.v3.haircolor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.event.MakeupProgressEvent;
import com.renvozo.makeup.beauty.v3.haircolor.event.HairMaskEvent;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairBitmapHolder;
import com.renvozo.makeup.beauty.v3.haircolor.util.HairColorPaths;
import com.renvozo.makeup.beauty.v3.widget.BeautyMakeupView;
import com.renvozo.makeup.common.activity.MTBaseActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * Hair colour fine-tune: shows the picture and lets the strength of the hair colour be set. On
 * "sure" the editor gets the strength and the hair mask to apply (MakeupProgressEvent, then
 * HairMaskEvent); "cancel" leaves the hair colour as it was.
 */
public class MakeupHairColorActivity extends MTBaseActivity implements View.OnClickListener {
    private static final String EXTRA = HairColorExtra.class.getSimpleName();

    private HairColorExtra extra;
    private SeekBar strengthBar;
    private Button sureButton;
    private Button cancelButton;

    public static void start(Activity activity, HairColorExtra extra) {
        Intent intent = new Intent(activity, MakeupHairColorActivity.class);
        intent.putExtra(EXTRA, extra);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        extra = getIntent().getParcelableExtra(EXTRA);
        if (extra == null) {
            extra = new HairColorExtra();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        BeautyMakeupView pictureView = new BeautyMakeupView(this);
        root.addView(pictureView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        strengthBar = new SeekBar(this);
        strengthBar.setMax(100);
        strengthBar.setProgress(extra.mAlpha);
        root.addView(strengthBar);
        LinearLayout buttons = new LinearLayout(this);
        cancelButton = new Button(this);
        cancelButton.setText(R.string.cancel);
        cancelButton.setOnClickListener(this);
        sureButton = new Button(this);
        sureButton.setText(R.string.sure);
        sureButton.setOnClickListener(this);
        buttons.addView(cancelButton);
        buttons.addView(sureButton);
        root.addView(buttons);
        setContentView(root);
        Bitmap bitmap = HairBitmapHolder.getInstance().getBitmap();
        if (BitmapUtils.isAvailable(bitmap)) {
            pictureView.setBitmap(bitmap, true);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sureButton) {
            String maskPath = HairColorPaths.HAIR_COLOR_MASK_DIR + "/" + HairColorPaths.getMaskFileName();
            EventBus.getDefault().post(new MakeupProgressEvent(strengthBar.getProgress()));
            EventBus.getDefault().post(new HairMaskEvent(maskPath, FileUtil.exists(maskPath)));
        }
        finish();
    }
}
