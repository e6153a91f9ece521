/*
 * Binds the makeup items of a detail grid and drives each item's download button. The button's tag
 * holds its item, so one shared click listener can read that item's download status. An INIT item
 * must pass network and app version checks, plays a short drop animation, then starts a
 * MakeupDownloadTask. A FINISHED item is handed to the Listener for use. refreshItem later redraws
 * one row, sending an UPDATE_PROGRESS payload while the item is downloading so that only the
 * button and progress ring are rebound.
 */
package com.renvozo.makeup.material.center.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.material.download.core.MakeupDownloadTask;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.library.util.net.NetworkUtils;

import java.util.List;

/**
 * 素材中心-详情页
 *
 */
public class MaterialDetailAdapter extends BindingRecyclerAdapter<ThemeMakeupConcrete> {
    /**
     * Optional. Every call site checks it for null, so a missing listener just means no callbacks.
     */
    private Listener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Taps repeated within the isDoubleClick(300) window are ignored before any status
            // check.
            if (BaseFragment.isDoubleClick(300)) {
                return;
            }
            final ThemeMakeupConcrete concrete = (ThemeMakeupConcrete) v.getTag();
            MaterialDownloadStatus status = MaterialDownloadStatus.setValue(concrete.getDownloadStatus());
            switch (status) {
                case INIT:
                    // Without a network the user sees a toast, and nothing starts.
                    if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                        ToastHelper.show(v.getContext().getString(R.string.material_download_disconnect));
                        return;
                    }
                    // Items outside the app's supported version range report onVersionMismatch
                    // instead of downloading.
                    if (!AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                        if (listener != null) {
                            listener.onVersionMismatch();
                        }
                        return;
                    }
                    playDownloadAnimation(concrete, (ImageView) v);
                    break;
                case FINISHED:
                    if (listener != null) {
                        listener.onUse(concrete);
                    }
                    break;
                // Other statuses, such as an item that is already downloading, ignore the tap.
                default:
                    break;
            }
        }

        /**
         * 点击后先播放箭头向下并消失的动画，然后开始下载
         */
        private void playDownloadAnimation(final ThemeMakeupConcrete item, ImageView download) {
            // Moves the arrow down by its own height over 300 ms. The download and the
            // onDownloaded callback begin only in onAnimationEnd, not at the moment of the tap.
            ObjectAnimator downloadAnimator = ObjectAnimator.ofFloat(download, "translationY", 0.0f, download.getHeight())
                    .setDuration(300);
            downloadAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            downloadAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    new MakeupDownloadTask(item, true).start();
                    if (listener != null) {
                        listener.onDownloaded(item);
                    }
                }
            });
            downloadAnimator.start();
        }
    };

    public MaterialDetailAdapter(List<ThemeMakeupConcrete> items) {
        super(items);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.material_detail_grid_item;
    }

    /**
     * 更新某一项
     *
     * @param item 要更新的item
     */
    public void refreshItem(ThemeMakeupConcrete item) {
        // indexOf matches with equals, so the passed item must equal one in the list; otherwise
        // nothing is redrawn.
        int index = items.indexOf(item);
        if (index != -1) {
            MaterialDownloadStatus downloadStatus = MaterialDownloadStatus.setValue(item.getDownloadStatus());
            // A DOWNLOADING item gets the UPDATE_PROGRESS payload for a partial rebind. Any other
            // status passes a null payload, so the whole row is bound again.
            notifyItemChanged(index, downloadStatus == MaterialDownloadStatus.DOWNLOADING ? "UPDATE_PROGRESS" : null);
        }
    }


    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHelper vh, int position, ThemeMakeupConcrete item) {
        TextView name = vh.getTextView(R.id.name_tv);
        name.setText(item.getName());
        ImageView image = vh.getImageView(R.id.cover_iv);

        ThemeMakeupImageLoader.showConcreteCoverNoProgress(item, image);

        ImageView download = (ImageView) vh.findView(R.id.package_download_iv);
        RoundProgressBar progress = (RoundProgressBar) vh.findView(R.id.package_download_rpb);
        updateDownloadStatus(item, download, progress);
        // The click listener reads this tag back, so it is reset on every bind as views get
        // recycled.
        download.setTag(item);
        download.setOnClickListener(clickListener);
    }

    @Override
    public void bindViewWithPayloads(ViewHelper vh, int position, ThemeMakeupConcrete item, @NonNull List<Object> payloads) {
        // The base call runs first. Then each UPDATE_PROGRESS payload refreshes just the button
        // and ring, leaving the name and cover untouched.
        super.bindViewWithPayloads(vh, position, item, payloads);
        for (Object payload : payloads) {
            if (payload.equals("UPDATE_PROGRESS")) {
                ImageView download = (ImageView) vh.findView(R.id.package_download_iv);
                RoundProgressBar progress = (RoundProgressBar) vh.findView(R.id.package_download_rpb);
                updateDownloadStatus(item, download, progress);
            }
        }
    }

    /**
     * INIT and FINISHED both reset translationY to 0, which undoes the drop animation on a
     * recycled or refreshed view. DOWNLOADING hides the button and shows the progress ring.
     */
    private void updateDownloadStatus(ThemeMakeupConcrete item, ImageView download, RoundProgressBar progress) {
        MaterialDownloadStatus downloadStatus = MaterialDownloadStatus.setValue(item.getDownloadStatus());
        switch (downloadStatus) {
            case INIT:
                download.setVisibility(View.VISIBLE);
                download.setTranslationY(0.0f);
                download.setImageResource(R.drawable.material_center_download_ic);
                progress.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                download.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(item.getProgress());
                break;
            case FINISHED:
                download.setVisibility(View.VISIBLE);
                download.setTranslationY(0.0f);
                download.setImageResource(R.drawable.material_center_use_makeup_ic);
                progress.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Callbacks from the download button: a version mismatch, use of a finished item, and the
     * start of a download once its animation ends.
     */
    public interface Listener {
        void onVersionMismatch();

        void onUse(ThemeMakeupConcrete item);

        void onDownloaded(ThemeMakeupConcrete item);
    }
}
