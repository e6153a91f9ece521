/*
 * Loads an image named in the intent, shows it in InstagramAdjustView for the user to switch
 * between a smaller and a bigger framing, then crops it to sharePath and shares it to Instagram
 * through a headless ShareFragment. Loading and cropping run in BackgroundTaskDialog workers,
 * which report back only by sending the MSG_ codes to the handler, where views are updated on the
 * main thread. onCreate must read the intent extras before initViews, because the fragment tag
 * comes from shareModule, and loadBitmap runs last.
 */
package com.renvozo.makeup.share.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.libmtsns.Instagram.PlatformInstagram;
import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.ui.toast.ToastUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.share.ShareFragment;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.widget.BottomBarView;
import com.renvozo.makeup.widget.InstagramAdjustView;
import com.renvozo.makeup.widget.dialog.BackgroundTaskDialog;

/**
 * 裁剪图片
 */
public class ShareInstagramActivity extends MTBaseActivity implements View.OnClickListener {
    private InstagramAdjustView adjustView;

    private LinearLayout adjustLayout;
    private TextView smallerText, biggerText;
    private BottomBarView bottomBar;


    /**
     * Message codes sent by the background workers and dispatched in handleMessage.
     */
    public final int MSG_FINISH = 1;//结束
    public final int MSG_READ_FAIL = 2;
    public final int MSG_SHOW_BITMAP = 3;
    public final int MSG_CUT_ERROR = 4;
    public final int MSG_SHARE = 5;

    /**
     * Source image path from EXTRA_SHARE_PATH; sharePath is where the cropped result is written
     * and shared from.
     */
    public String sharedPicPath = "";
    public String sharePath = "";
    /**
     * Written on the background thread by loadBitmap and read on the main thread after
     * MSG_SHOW_BITMAP arrives.
     */
    public Bitmap sharedBitmap;

    private ShareFragment shareFragment = null;

    private String shareContent = "";
    /**
     * Read from EXTRA_SHARE_FROM_MODULE; its name is the fragment tag in initViews, so the extra
     * must be present.
     */
    protected SharePlatformStatistics.Module shareModule;

    /**
     * Created on the main thread with the activity, so every case here can safely touch views or
     * finish the activity.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_FINISH:
                    finish();
                    break;
                case MSG_READ_FAIL:
                    ToastUtils.showToastRes(R.string.picture_read_fail);
                    finish();
                    break;
                case MSG_SHOW_BITMAP:
                    adjustView.setBitmap(sharedBitmap);
                    break;
                case MSG_CUT_ERROR:
                    ToastUtils.showToastRes(R.string.instagram_cut_error);
                    break;
                case MSG_SHARE:
                    try {
                        if (shareFragment != null) {
                            // Shares the cropped file at sharePath with the text from
                            // EXTRA_SHARE_CONTENT; failures are only logged.
                            shareFragment.shareWithProcessor(SharePlatform.INSTAGRAM, ShareParams.ShareParamsFactory.fromContentAndPath(shareContent, sharePath));
                        }
                    } catch (Exception e) {
                        Debug.logException(e);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initViews() {
        adjustView = (InstagramAdjustView) findViewById(R.id.intagramAdjustView);
        adjustLayout = (LinearLayout) findViewById(R.id.llayoutIntagram);
        smallerText = (TextView) findViewById(R.id.tv_smaller);
        smallerText.setOnClickListener(this);
        biggerText = (TextView) findViewById(R.id.tv_bigger);
        biggerText.setOnClickListener(this);

        smallerText.setSelected(true);
        biggerText.setSelected(false);
        bottomBar = (BottomBarView) findViewById(R.id.bottom_bar);
        bottomBar.setOnLeftClickListener(this);
        bottomBar.setOnRightClickListener(this);
        // Opaque white in ARGB form.
        bottomBar.setTitleTextColor(0xFFFFFFFF);

        // Reuses a fragment left from recreation under the module name; a transaction is committed
        // only when a new one is added.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(shareModule.name());
        if (shareFragment == null) {
            shareFragment = ShareFragment.newInstance(shareModule);
            transaction.add(shareFragment, shareModule.name());
            transaction.commit();
        }
    }

    /**
     * A null or empty path closes the screen straight away; the image is loaded with 1200 by 1200
     * as the size arguments.
     */
    private void loadBitmap() {
        new BackgroundTaskDialog(this) {

            @Override
            public void doInBackground() {
                try {
                    if (sharedPicPath == null || "".equals(sharedPicPath)) {
                        handler.sendEmptyMessage(MSG_FINISH);
                        return;
                    }
                    Debug.logMessage(">>>>>mSharedPicPath = " + sharedPicPath);
                    sharedBitmap = BitmapUtils.loadScaledBitmap(sharedPicPath, 1200, 1200);
                    handler.sendEmptyMessage(MSG_SHOW_BITMAP);
                } catch (Exception e) {
                    Debug.logTaggedException("ShareInstagramActivity", e);
                    // A failed load shows a read-failure toast and closes, while OutOfMemoryError
                    // closes without a toast.
                    handler.sendEmptyMessage(MSG_READ_FAIL);
                } catch (OutOfMemoryError e) {
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }

        }.execute();
    }

    /**
     * The target file is prepared on the main thread before the crop starts in the background.
     */
    private void cropAndShare() {
        FileUtil.prepareFile(sharePath);
        new BackgroundTaskDialog(this) {

            @Override
            public void doInBackground() {
                try {
                    if (adjustView != null) {
                        // MSG_SHARE is sent only if crop returns without throwing; a crop
                        // exception shows a toast and keeps the screen open, and OutOfMemoryError
                        // closes it.
                        adjustView.crop(sharePath);
                        handler.sendEmptyMessage(MSG_SHARE);
                    }
                } catch (Exception e) {
                    Debug.logTaggedException("ShareInstagramActivity", e);
                    handler.sendEmptyMessage(MSG_CUT_ERROR);
                } catch (OutOfMemoryError e) {
                    handler.sendEmptyMessage(MSG_FINISH);
                }
            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_bar_left_label:
                // Only the close action is guarded against rapid repeat taps; each tap on the
                // right label starts a new crop task.
                if (!isRapidClick(500)) {
                    finish();
                }
                break;
            case R.id.bottom_bar_right_label:
                cropAndShare();
                break;
            case R.id.tv_smaller:
                // The selected state of the two labels follows the last size chosen.
                if (adjustView != null) {
                    adjustView.smaller();
                    smallerText.setSelected(true);
                    biggerText.setSelected(false);
                }
                break;
            case R.id.tv_bigger:
                if (adjustView != null) {
                    adjustView.bigger();
                    smallerText.setSelected(false);
                    biggerText.setSelected(true);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_instagram);

        // The output path is built before the extras are read, so it does not depend on the
        // intent.
        sharePath = FilePathUtils.getSaveDir() + "/" + FilePathUtils.getInstagramShareFileName();

        if (getIntent() != null) {
            shareContent = getIntent().getStringExtra("EXTRA_SHARE_CONTENT");
            sharedPicPath = getIntent().getStringExtra("EXTRA_SHARE_PATH");
            shareModule = (SharePlatformStatistics.Module) getIntent().getSerializableExtra("EXTRA_SHARE_FROM_MODULE");
        }

        initViews();
        loadBitmap();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the Instagram platform listener when the screen goes away.
        PlatformInstagram platformInstagram = SnsManager.getPlatform(this, PlatformInstagram.class);
        platformInstagram.setListener(null);
    }
}
