/*
 * Binds theme-makeup category packages into recycler rows and drives the download and use button
 * on each row. bindView sizes the cover by layout style and fixed height. It draws blank grey bars
 * for rows whose item is the manager's current category, and fills name, count and button state
 * for other rows. refreshCategory notifies one row with an "UPDATE_PROGRESS" payload while the
 * category is downloading, so bindViewWithPayloads redraws only the button and progress bar; any
 * other status gets a null payload and a full rebind. Button clicks go through one shared
 * listener, which reads the category from the view tag, checks network and version range,
 * animates, starts a CategoryDownloadTask and reports back through OnCategoryActionListener.
 */
package com.renvozo.makeup.material.center;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.material.download.core.CategoryDownloadTask;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.ratio.RatioRelativeLayout;

import java.util.List;
import java.util.Locale;

public class CategoryPackageAdapter extends BindingRecyclerAdapter<ThemeMakeupCategory> {
    /**
     * Chooses a 2:1 cover in bindView for LINEAR and 1:1 for any other style; it is read on each
     * bind, so it must be set before rows are bound.
     */
    private MaterialCenterTab.LayoutStyle layoutStyle = MaterialCenterTab.LayoutStyle.LINEAR;
    /**
     * Passed unchanged to every cover layout's setDependSide; stays 0 until setDependSide is
     * called.
     */
    private int dependSide = 0;
    /**
     * A negative value (the default -1) keeps the layout's own height; 0 or more forces that cover
     * height and makes both the cover and the row wrap their width.
     */
    private int fixedHeight = -1;
    private OnCategoryActionListener listener;
    /**
     * Background for the blank name and count views of placeholder rows, resolved once in the
     * constructor.
     */
    private int placeholderColor;

    /**
     * Maps the category's download status onto the icon and the progress bar; any status without a
     * case leaves both views as they were.
     */
    private void updateDownloadState(final ThemeMakeupCategory category, ImageView downloadIv, RoundProgressBar progressBar) {
        switch (category.getDownloadStatus()) {
            case INIT:
                downloadIv.setVisibility(View.VISIBLE);
                // Resets the offset left by animateAndDownload, which slides the icon down by its
                // height, because a recycled view would otherwise keep the icon out of place.
                downloadIv.setTranslationY(0);
                downloadIv.setImageResource(R.drawable.material_center_download_ic);
                progressBar.setVisibility(View.GONE);
                break;
            case DOWNLOADING:
                downloadIv.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                // Also reached from bindViewWithPayloads, so each progress notification updates
                // this bar without rebinding the whole row.
                progressBar.setProgress(category.getProgress());
                break;
            case FINISHED:
                downloadIv.setVisibility(View.VISIBLE);
                downloadIv.setTranslationY(0);
                downloadIv.setImageResource(R.drawable.material_center_use_makeup_ic);
                progressBar.setVisibility(View.GONE);

                // Sets the finish-animation state to 3 whenever a finished row is bound;
                // animateAndDownload sets it back to 0 when a download starts.
                category.setFinishAnimState(3);
                break;
        }

    }

    /**
     * Host callbacks; each call site checks for a null listener, so events are dropped while none
     * is set.
     */
    public interface OnCategoryActionListener {
        void onAppUpdateRequired();

        void onConcreteSelected(ThemeMakeupConcrete concrete);

        void onCategoryDownloadStarted(ThemeMakeupCategory category);
    }

    public CategoryPackageAdapter(List<ThemeMakeupCategory> datas) {
        super(datas);
        placeholderColor = MakeupApplication.getCurrentApplication().getResources().getColor(R.color.colorf3f3f3);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.material_center_package_item;
    }

    /**
     * indexOf relies on ThemeMakeupCategory.equals, and categories not in the list (index -1) are
     * ignored. For example, a progress tick during DOWNLOADING sends the payload and redraws only
     * the button, while the switch to FINISHED sends null and rebinds the whole row.
     */
    public void refreshCategory(final ThemeMakeupCategory category) {
        final int index = items.indexOf(category);
        if (index != -1) {
            Object payloads = category.getDownloadStatus() == MaterialDownloadStatus.DOWNLOADING ? "UPDATE_PROGRESS" : null;
            notifyItemChanged(index, payloads);
        }
    }

    public void setLayoutStyle(@NonNull MaterialCenterTab.LayoutStyle layoutStyle) {
        this.layoutStyle = layoutStyle;
    }

    public void setOnCategoryActionListener(OnCategoryActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHelper holder, int position, final ThemeMakeupCategory category) {
        RatioRelativeLayout coverRatioRl = holder.findView(R.id.cover_ratio_rl);
        if (fixedHeight >= 0) {
            ViewGroup.LayoutParams layoutParams = coverRatioRl.getLayoutParams();
            layoutParams.height = fixedHeight;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The row itself must also wrap its width, or the fixed-height cover would sit in a
            // row of the old width.
            holder.getView().getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        if (layoutStyle == MaterialCenterTab.LayoutStyle.LINEAR) {
            coverRatioRl.setDependSide(dependSide);
            coverRatioRl.setRatio(2, 1);
        } else {
            coverRatioRl.setDependSide(dependSide);
            coverRatioRl.setRatio(1, 1);
        }
        TextView categoryNameTv = holder.getTextView(R.id.package_name_tv);
        TextView concreteCountTv = holder.getTextView(R.id.concrete_count_tv);
        ImageView coverIv = holder.getImageView(R.id.cover_iv);
        FrameLayout downloadFl = holder.findView(R.id.package_download_fl);
        RoundProgressBar coverProgressBar = holder.findView(R.id.cover_loading_rpb);
        // Covers load for placeholder rows too; only the text and button are blanked below.
        ThemeMakeupImageLoader.showCategoryCover(category, coverIv, coverProgressBar);

        // CategoryPresenter.createPlaceholders fills lists with this same current-category object,
        // so matching it here marks a placeholder row, which gets no button.
        if (CategoryManager.getInstance().isCurrentCategory(category)) {
            categoryNameTv.setText((String) null);
            categoryNameTv.setBackgroundColor(placeholderColor);
            concreteCountTv.setText((String) null);
            concreteCountTv.setBackgroundColor(placeholderColor);
            downloadFl.setVisibility(View.GONE);
        } else {
            // Background 0 is transparent; it must be reset because a recycled holder may last
            // have shown a placeholder.
            categoryNameTv.setBackgroundColor(0);
            concreteCountTv.setBackgroundColor(0);
            downloadFl.setVisibility(View.VISIBLE);
            categoryNameTv.setText(category.getName());
            List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
            // A null or empty concrete list counts as 0.
            int count = ListUtil.isEmpty(concreteList) ? 0 : concreteList.size();
            String countString;
            // Only counts above 1 get a suffix: for count 3 in English the formatted string has
            // "s" appended, and in Portuguese "ns"; counts 0 and 1 are never suffixed.
            if (count > 1) {
                // Plural suffix for languages whose string resource has no plural form
                String lang = Locale.getDefault().getLanguage();
                if ("en".equalsIgnoreCase(lang) || "de".equalsIgnoreCase(lang) || "es".equalsIgnoreCase(lang) || "fr".equalsIgnoreCase(lang)) {
                    countString = holder.getView().getResources().getString(R.string.material_center_concrete_count, count) + "s";
                } else if ("pt".equalsIgnoreCase(lang)) {
                    countString = holder.getView().getResources().getString(R.string.material_center_concrete_count, count) + "ns";
                } else {
                    countString = holder.getView().getResources().getString(R.string.material_center_concrete_count, count);
                }
            } else {
                countString = holder.getView().getResources().getString(R.string.material_center_concrete_count, count);
            }
            concreteCountTv.setText(countString);
            final ImageView downloadIv = holder.findView(R.id.package_download_iv);
            updateDownloadState(category, downloadIv, holder.findView(R.id.package_download_rpb));
            // The tag tells the shared click listener which category the icon belongs to; it is
            // set on every bind because holders are recycled.
            downloadIv.setTag(category);
            downloadIv.setOnClickListener(packageClickListener);
        }
    }

    @Override
    public void bindViewWithPayloads(ViewHelper holder, int position, final ThemeMakeupCategory item, @NonNull List<Object> payloads) {
        super.bindViewWithPayloads(holder, position, item, payloads);
        for (Object o : payloads) {
            if (o.equals("UPDATE_PROGRESS")) {
                final ImageView downloadIv = holder.findView(R.id.package_download_iv);
                RoundProgressBar progressBar = holder.findView(R.id.package_download_rpb);
                updateDownloadState(item, downloadIv, progressBar);
            }
        }
    }

    /**
     * One listener instance serves every row, which is why the category comes from the view tag
     * and not from a captured field.
     */
    private View.OnClickListener packageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Returns early when BaseFragment.isDoubleClick(300) reports a repeat click.
            if (BaseFragment.isDoubleClick(300)) {
                return;
            }
            final ThemeMakeupCategory category = (ThemeMakeupCategory) v.getTag();

            // Only INIT starts a download; clicks during DOWNLOADING fall through and do nothing.
            if (category.getDownloadStatus() == MaterialDownloadStatus.INIT) {
                if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    boolean needUpdate = false;
                    List<ThemeMakeupConcrete> concretes = category.getConcreteList();
                    // One concrete outside its version range is enough to block the whole package
                    // and ask the host to show an app update instead.
                    for (ThemeMakeupConcrete concrete : concretes) {
                        if (!AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                            needUpdate = true;
                            break;
                        }
                    }

                    if (needUpdate) {
                        if (listener != null) {
                            listener.onAppUpdateRequired();
                        }
                        return;
                    }
                    animateAndDownload(category, (ImageView) v);
                } else {
                    ToastHelper.show(v.getContext().getString(R.string.material_download_disconnect));
                }
            } else if (category.getDownloadStatus() == MaterialDownloadStatus.FINISHED) {
                List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
                if (!ListUtil.isEmpty(concreteList)) {
                    ThemeMakeupConcrete themeMakeupConcrete = concreteList.get(0);
                    if (listener != null) {
                        listener.onConcreteSelected(themeMakeupConcrete);
                    }
                }
            }
        }

        // Slides the icon down by its own height over 300 ms and starts the download only in
        // onAnimationEnd. It then resets the finish-animation state and tells the listener. The
        // icon stays shifted until a later bind of INIT or FINISHED resets translationY.
        private void animateAndDownload(final ThemeMakeupCategory category, ImageView iconIv) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(iconIv, "translationY", 0, iconIv.getHeight()).setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    new CategoryDownloadTask(category, "妆容中心").start();
                    category.setFinishAnimState(0);
                    if (listener != null) {
                        listener.onCategoryDownloadStarted(category);
                    }
                }
            });
            animator.start();
        }
    };

    /**
     * Read during bindView, so it affects only rows bound after it is set.
     */
    public void setFixedHeight(int fixedHeight) {
        this.fixedHeight = fixedHeight;
    }

    /**
     * Read during bindView, like fixedHeight.
     */
    public void setDependSide(int dependSide) {
        this.dependSide = dependSide;
    }
}
