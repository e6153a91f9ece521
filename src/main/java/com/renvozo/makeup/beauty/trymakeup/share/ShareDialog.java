/*
 * A bottom-anchored dialog shown after a try-on image is saved, offering share platforms,
 * continue, home, cancel and an optional buy button. Callers set a ShareActionListener and then
 * call setShareData, which stores the data and shows the dialog. show() reads that data to decide
 * whether to show a saved tip for three seconds and whether to offer the buy button. Platform taps
 * and the continue and home buttons go to the listener. Buy logs stats and passes the item id and
 * URL to ItemDetailLauncher. DismissHandler fades the tip out, and dismiss() cancels any pending
 * fade.
 */
package com.renvozo.makeup.beauty.trymakeup.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Try 模块分享对话框
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
    /**
     * While this is null, onClick returns early for every button, including buy and cancel;
     * platform taps still scroll the list.
     */
    private ShareActionListener listener;

    private LinearLayout savedTipLayout;
    private Button toBuyButton;

    private Animation fadeOutAnim;

    private ShareData data;

    /**
     * Holds the dialog only through a WeakReference, so a pending delayed message does not keep
     * the dialog reachable.
     */
    private DismissHandler handler = new DismissHandler(this);

    /**
     * saveAndOpenDetail casts this to Activity, so the buy button needs the dialog to be built
     * with an Activity context.
     */
    private Context context;

    /**
     * Read by show() and saveAndOpenDetail. A non-empty itemId or officialUrl makes the buy button
     * appear. A non-empty makeupId turns on buy impression and click stats.
     */
    public static class ShareData{
        public boolean showSavedTip;
        public String makeupId;
        public String makeupType;
        public String itemId;
        public String officialUrl;
    }

    public ShareDialog(Context context) {
        super(context, R.style.MDDialog_Translucent_Undimmed);
        this.context = context;

        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.fade_out_300);

        View content = LayoutInflater.from(context).inflate(R.layout.beauty_try_makeup_share_dialog, null);
        savedTipLayout = (LinearLayout) content.findViewById(R.id.beauty_try_makeup_share_saved_tip_ll);
        Button continueButton = (Button) content.findViewById(R.id.beauty_try_makeup_share_continue_btn);
        continueButton.setOnClickListener(this);

        toBuyButton = (Button) content.findViewById(R.id.beauty_try_makeup_to_buy_btn);

        View homeButton = content.findViewById(R.id.beauty_try_makeup_share_home_btn);
        homeButton.setOnClickListener(this);

        View cancelButton = content.findViewById(R.id.beauty_try_makeup_share_dialog_cancel_ibtn);
        cancelButton.setOnClickListener(this);

        final RecyclerView recyclerView = (RecyclerView) content.findViewById(R.id.beauty_try_makeup_share_dialog_rv);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new MTLinearLayoutManager(context, LinearLayout.HORIZONTAL, false));

        final List<SharePlatform> platforms = SharePlatformManager.getInstance().getDisplayPlatforms(true);
        PlatformAdapter adapter = new PlatformAdapter(platforms);
        recyclerView.setAdapter(adapter);
        // position indexes the same platforms list the adapter was built with, so the picked item
        // matches the tapped icon.
        adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps that come within 300 ms of the previous one, as judged by
                // MTBaseActivity.isRapidClick, are dropped entirely.
                if (!MTBaseActivity.isRapidClick(300)) {
                    if (listener != null) {
                        listener.onPlatformPicked(platforms.get(position));
                    }

                    LayoutScrollUtil.scrollToPosition((LinearLayoutManager) recyclerView.getLayoutManager(), recyclerView, position);
                }
            }
        });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        setContentView(content);

        Window window = getWindow();
        window.setWindowAnimations(R.style.BottomDialogAnim);
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        // Makes the dialog span the full screen width while gravity keeps it pinned to the bottom.
        params.width = ScreenUtil.getScreenWidth(context);
        window.setAttributes(params);
    }

    private void saveAndOpenDetail() {
        String makeupId = data.makeupId;
        String makeupType = data.makeupType;

        // Stats are logged only when makeupId is present; the launcher is called either way.
        if (!TextUtils.isEmpty(makeupId)) {
            // 统计点击购买
            TryOnStats.BuyClickEvent.logBuyClickShare(makeupType, makeupId);
            AnalyticsEvents.logTestCosmeticBuyClick();
        }

        ItemDetailLauncher.openItemDetail((Activity) context, data.itemId, data.officialUrl);
    }

    public void setShareListener(ShareActionListener listener){
        this.listener = listener;

    }

    /**
     * This must be called before show(), because show() dereferences data; storing the data is
     * also what displays the dialog.
     */
    public void setShareData(@NonNull ShareData data){
        this.data = data;
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pending fade messages are removed and the tip is reset to INVISIBLE, so a tip from a
        // previous showing cannot fade in the middle of the next one.
        handler.removeCallbacksAndMessages(null);
        savedTipLayout.clearAnimation();
        savedTipLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Uses the same 300 ms rapid-click guard as the platform list.
        if (!MTBaseActivity.isRapidClick(300)) {
            if (listener == null) {
                return;
            }

            switch (view.getId()) {
                case R.id.beauty_try_makeup_share_continue_btn:
                    listener.onContinue();
                    break;


                // toBuyButton is only wired to this listener in show(), when a link exists.
                case R.id.beauty_try_makeup_to_buy_btn:
                    saveAndOpenDetail();
                    break;


                case R.id.beauty_try_makeup_share_home_btn:
                    listener.onHome();
                    break;


                case R.id.beauty_try_makeup_share_dialog_cancel_ibtn:
                    this.dismiss();
                    break;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        // Message 0 is delivered after 3000 ms and makes DismissHandler fade the tip. GONE in the
        // other branch removes the tip's space from the layout.
        if (data.showSavedTip) {
            savedTipLayout.setVisibility(View.VISIBLE);
            handler.sendEmptyMessageDelayed(0, 3000);
        } else {
            savedTipLayout.setVisibility(View.GONE);
        }

        // With no item id and no URL, ItemDetailLauncher would open nothing, so the button is
        // hidden. Otherwise the impression is logged on every show while makeupId is set.
        if (TextUtils.isEmpty(data.itemId) && TextUtils.isEmpty(data.officialUrl)) {
            toBuyButton.setVisibility(View.GONE);
        } else {
            toBuyButton.setVisibility(View.VISIBLE);
            toBuyButton.setOnClickListener(this);

            String makeupId = data.makeupId;
            String makeupType = data.makeupType;

            if (!TextUtils.isEmpty(makeupId)) {
                // 统计购买入口的曝光
                TryOnStats.BuyImpressionEvent.logBuyImpressionShare(makeupType, makeupId);
            }
        }

    }

    public interface ShareActionListener{
        void onPlatformPicked(SharePlatform platform);
        void onContinue();
        void onHome();
    }

    private class PlatformAdapter extends BindingRecyclerAdapter<SharePlatform>{
        public PlatformAdapter(List<SharePlatform> dataSets) {
            super(dataSets);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.beauty_try_makeup_share_dialog_share_platform_item;
        }

        @Override
        public void bindView(ViewHelper helper, int position, SharePlatform data) {
            helper.setImage(R.id.share_icon_iv, data.getTryShareIcon());
        }
    }

    /**
     * On each message it starts the fade animation and marks the tip INVISIBLE. If the dialog has
     * already been collected, the message is ignored.
     */
    private static class DismissHandler extends Handler {
        private WeakReference<ShareDialog> dialogRef;

        public DismissHandler(ShareDialog dialog) {
            dialogRef = new WeakReference<ShareDialog>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            ShareDialog dialog = dialogRef.get();
            if (dialog != null) {
                dialog.savedTipLayout.startAnimation(dialog.fadeOutAnim);
                dialog.savedTipLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
