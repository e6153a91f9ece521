/*
 * Shows one theme-makeup category as a three-column grid under a description that fades out as the
 * grid scrolls, with a download-all button whose look follows the category's download status. The
 * package id comes from the fragment arguments. loadCategory looks that id up in CategoryManager
 * and copies the items into concreteList, the list the adapter shares. refreshViews then redraws
 * the header and resets scroll and fade state. EventBus events, received between onCreateView and
 * onDestroyView, redraw the button, reload everything or refresh one item. A download-all click
 * first shrinks the button to a circle and then starts the download; once finished,
 * finishAnimState drives the button widening back.
 */
package com.renvozo.makeup.material.center.detail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.material.center.MaterialCenterAnalytics;
import com.renvozo.makeup.material.download.core.CategoryDownloadTask;
import com.renvozo.makeup.material.download.core.CategoryEvent;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialDetailGridFragment extends BaseFragment {
    private static final String TAG = "Debug_" + MaterialDetailGridFragment.class.getSimpleName();
    private MaterialDetailExtra extra;
    /**
     * Vertical scroll in pixels summed since the last refreshViews; it drives the header fade.
     */
    private int scrollOffset = 0;

    private TextView groupNameView;
    private TextView descriptionView;

    private View insideGridView;
    private Button downloadAllButton;
    private RoundProgressBar progressBar;
    private RecyclerView recyclerView;

    /**
     * Cached measured widths, where 0 means not measured yet: the idle download-all width here,
     * and the finished-state width below.
     */
    private int downloadAllButtonWidth = 0;
    private int downloadButtonWidth = 0;
    /**
     * Width of the collapsed round button: the end width of the download animation and the start
     * width of the finish animation.
     */
    private int buttonDiameter;

    /**
     * This is the same list instance the adapter holds, so loadCategory refills it in place;
     * assigning a new list would leave the adapter showing stale items.
     */
    private List<ThemeMakeupConcrete> concreteList = new ArrayList<>();
    private MaterialDetailAdapter adapter;

    private ThemeMakeupCategory category;// 当前展开的分类
    private EventSubscriber eventSubscriber = new EventSubscriber();

    /**
     * Every handler runs on the main thread, so it can touch views directly.
     */
    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(CategoryEvent event) {
            if (event == null) {
                return;
            }
            ThemeMakeupCategory category = event.getCategory();
            // Compares by reference, so an event carrying another category instance is ignored
            // even if it describes the same package.
            if (category == MaterialDetailGridFragment.this.category) {
                // A finishAnimState of 3 means the finish animation has completed, so later
                // category events no longer redraw the button.
                if (category.getFinishAnimState() != 3) {
                    updateDownloadButton();
                }
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupUpdateEvent event) {
            // Reload before refreshing: refreshViews reads the category field that loadCategory
            // replaces.
            loadCategory();
            refreshViews();
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final ThemeMakeupConcreteEvent event) {
            // The adapter is null until initViews runs.
            if (adapter == null || event == null) {
                return;
            }
            adapter.refreshItem(event.getConcrete());
        }
    }


    /**
     * Stores the extra under the simple class name, which is the key readExtra reads it back with.
     */
    public static MaterialDetailGridFragment newInstance(MaterialDetailExtra extra) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(MaterialDetailExtra.class.getSimpleName(), extra);
        MaterialDetailGridFragment fragment = new MaterialDetailGridFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    private void readExtra() {
        extra = getArguments().getParcelable(MaterialDetailExtra.class.getSimpleName());
        // Missing arguments fall back to a default extra, so later code can read extra without a
        // null check.
        if (extra == null) {
            extra = new MaterialDetailExtra();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readExtra();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering here and unregistering in onDestroyView means the handlers only run while
        // the view hierarchy exists.
        EventBus.getDefault().register(eventSubscriber);
        return inflater.inflate(R.layout.material_detail_grid_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buttonDiameter = getResources().getDimensionPixelSize(R.dimen.material_download_type_download_btn_diameter);
        initViews(view);
        loadCategory();
        refreshViews();
    }

    private void initViews(View view) {

        groupNameView = (TextView) view.findViewById(R.id.group_name);
        descriptionView = (TextView) view.findViewById(R.id.material_detail_description_tv);

        insideGridView = view.findViewById(R.id.material_download_inside_grid_v);
        downloadAllButton = (Button) view.findViewById(R.id.material_detail_download_all_btn);
        downloadAllButton.setOnClickListener(downloadAllClickListener);
        progressBar = (RoundProgressBar) view.findViewById(R.id.round_progress_bar);

        recyclerView = (RecyclerView) view.findViewById(R.id.material_detail_rv);
        int spanCount = 3;
        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        recyclerView.setLayoutManager(manager);
        ((DefaultItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        adapter = new MaterialDetailAdapter(concreteList);
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);

        int spaceHorizontal = ScreenUtil.dpToPx(25.0F);
        int spaceVertical = ScreenUtil.dpToPx(20.0F);
        // Gaps of 25dp horizontally and 20dp vertically between the three columns and rows.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, spaceHorizontal, spaceVertical));

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example: with a 200px description and 100px scrolled, ratio is 0.5, so both
                // views sit at alpha 0.5. At 200px the description is fully faded and the inner
                // view fully shown. If the description has zero height, ratio is 1 and the inner
                // view shows at once.
                if (dy != 0) {
                    scrollOffset += dy;
                    int descriptionHeight = descriptionView.getHeight();
                    float ratio;
                    if (descriptionHeight != 0) {
                        ratio = scrollOffset * 1f / descriptionHeight;
                    } else {
                        ratio = 1f;
                    }

                    // 透明度
                    descriptionView.setAlpha(Math.min(1f, 1 - Math.abs(ratio)));
                    insideGridView.setAlpha(Math.min(1f, Math.abs(ratio)));
                }
            }
        });

        // The original padding is captured once, so repeated layout changes add the description
        // height only once instead of stacking it.
        final int paddingTop = recyclerView.getPaddingTop();
        final int paddingLeft = recyclerView.getPaddingLeft();
        final int paddingRight = recyclerView.getPaddingRight();
        final int paddingBottom = recyclerView.getPaddingBottom();
        descriptionView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Sets the top padding to the original value plus the description height, so the
                // first grid row starts below the description.
                recyclerView.setPadding(paddingLeft, paddingTop + descriptionView.getHeight(), paddingRight, paddingBottom);
            }
        });
    }

    /**
     * If no valid category exists for the package id, category stays null and the host activity is
     * finished; refreshViews then returns early.
     */
    private void loadCategory() {
        long packageId = extra.mPackageId;
        category = CategoryManager.getInstance().getValidCategory(packageId);
        if (category == null) {
            Debug.log(TAG, "loadCategory()...mThemeMakeupCategory = null");
            getActivity().finish();
        } else {
            // Refilled in place so the adapter's list reference stays valid; notifyDataSetChanged
            // happens later in refreshViews.
            concreteList.clear();
            concreteList.addAll(category.getConcreteList());
        }
    }

    private void refreshViews() {
        if (category == null) {
            return;
        }
        groupNameView.setText(category.getName());
        descriptionView.setText(category.getDescription());
        adapter.notifyDataSetChanged();
        // Jumping to the top together with zeroing scrollOffset and the alphas keeps the fade
        // ratio consistent with the real scroll position.
        recyclerView.scrollToPosition(0);

        descriptionView.setAlpha(1f);
        insideGridView.setAlpha(0f);
        scrollOffset = 0;

        updateDownloadButton();
    }

    /**
     * Reads category without a null check. refreshViews checks it first, and the event handler
     * only calls this for the loaded category.
     */
    private void updateDownloadButton() {
        switch (category.getDownloadStatus()) {
            case INIT:
                downloadAllButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                downloadAllButton.setTextColor(Color.WHITE);
                downloadAllButton.setText(R.string.material_center_inside_download_all);
                // The background level picks the button's look: 0 while idle, 2 when finished, 3
                // while collapsing for download.
                downloadAllButton.getBackground().setLevel(0);

                Drawable drawable = getResources().getDrawable(R.drawable.material_download_inside_start);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                downloadAllButton.setCompoundDrawables(drawable, null, null, null);
                downloadAllButton.setCompoundDrawablePadding(0);

                // The first INIT pass measures and caches the wrap-content width. Later passes
                // restore that width, for example after a download animation shrank the button to
                // buttonDiameter.
                if (downloadAllButtonWidth == 0) {
                    downloadAllButtonWidth = measureButtonWidth(downloadAllButton);
                } else {
                    ViewGroup.LayoutParams params = downloadAllButton.getLayoutParams();
                    params.width = downloadAllButtonWidth;
                    downloadAllButton.setLayoutParams(params);
                }
                break;

            case DOWNLOADING:
                downloadAllButton.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);

                progressBar.setProgress(category.getProgress());
                break;

            case FINISHED:
                downloadAllButton.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);

                downloadAllButton.setTextColor(Color.BLACK);
                downloadAllButton.setText(getResources().getString(R.string.downloaded));
                downloadAllButton.getBackground().setLevel(2);

                Drawable finishDrawable = getResources().getDrawable(R.drawable.material_download_detail_finished_black);
                finishDrawable.setBounds(0, 0, finishDrawable.getMinimumWidth(), finishDrawable.getMinimumHeight());
                downloadAllButton.setCompoundDrawablesWithIntrinsicBounds(finishDrawable, null, null, null);
                downloadAllButton.setCompoundDrawablePadding(ScreenUtil.dpToPx(5.0F));

                // State 1 starts the widening animation and marks it as running (2). State 2
                // leaves the width to the running animation. Any other state snaps directly to the
                // measured finished width.
                if (category.getFinishAnimState() == 1) {
                    category.setFinishAnimState(2);
                    playFinishAnimation(downloadAllButton, category);
                } else if (category.getFinishAnimState() != 2) {
                    if (downloadButtonWidth == 0) {
                        downloadButtonWidth = measureButtonWidth(downloadAllButton);
                    }
                    ViewGroup.LayoutParams params = downloadAllButton.getLayoutParams();
                    params.width = downloadButtonWidth;
                    downloadAllButton.setLayoutParams(params);
                }

                break;

            default:
                break;
        }

    }

    private View.OnClickListener downloadAllClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignores repeat taps within 300 ms; the click only acts while the category is in
            // INIT.
            if (BaseFragment.isDoubleClick(300)) {
                return;
            }
            ThemeMakeupCategory category = MaterialDetailGridFragment.this.category;
            if (category.getDownloadStatus() == MaterialDownloadStatus.INIT) {
                if (!NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
                    ToastHelper.show(getContext().getString(R.string.material_download_disconnect));
                    return;
                }

                List<ThemeMakeupConcrete> list = category.getConcreteList();
                boolean needUpdate = false;
                // One item outside the supported app version range blocks the whole download and
                // shows the update dialog instead.
                for (ThemeMakeupConcrete concrete : list) {
                    if (!AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                        needUpdate = true;
                        break;
                    }
                }
                if (needUpdate) {
                    AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
                    return;
                }

                Button button = (Button) v;
                // The download itself starts only when the collapse animation ends.
                playDownloadAnimation(category, button);
            }
        }
    };

    /**
     * The finished-state width is measured with the "downloaded" text and icon already set, then
     * animated up from buttonDiameter to that width. It uses the animator's default duration.
     */
    private void playFinishAnimation(final Button button, final ThemeMakeupCategory category) {
        if (downloadButtonWidth == 0) {
            downloadButtonWidth = measureButtonWidth(button);
        }
        ValueAnimator animator = ValueAnimator.ofInt(buttonDiameter, downloadButtonWidth);
        animator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                button.setText("");// 动画开始，清除文字
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // If the fragment has detached by the end, the text stays empty and
                // finishAnimState stays 2.
                if (getContext() != null) {
                    button.setText(getContext().getString(R.string.downloaded));
                    category.setFinishAnimState(3);
                }
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams params = button.getLayoutParams();
                params.width = animatedValue;
                button.setLayoutParams(params);
            }
        });
        animator.start();
    }

    // 执行 下载按钮 动画
    private void playDownloadAnimation(final ThemeMakeupCategory category, final Button button) {
        // Only an end value is given, so the animator reads the start width from the wrapper's
        // getter and shrinks the button to buttonDiameter over 500 ms.
        ObjectAnimator animator = ObjectAnimator.ofInt(new AnimatorViewWrapper(button), "width", buttonDiameter)
                .setDuration(500);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                button.getBackground().setLevel(3);
                button.setText("");
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                final CategoryDownloadTask downloadTask = new CategoryDownloadTask(category, "妆容中心");
                downloadTask.start();

                // Resets the finish state to 0 once the task has started; the FINISHED branch
                // later checks this state.
                category.setFinishAnimState(0);

                // Logs the download with the tab the user came from and the category id.
                MaterialCenterAnalytics.DownloadAnalytics.InsideDownloadAnalytics.logDownloadEntry(extra.mFromTabId, category.getCategoryId());
            }
        });
        animator.start();
    }

    /**
     * Item-level callbacks from the adapter: single-item download analytics, opening makeup and
     * version mismatches.
     */
    private MaterialDetailAdapter.Listener adapterListener = new MaterialDetailAdapter.Listener() {
        @Override
        public void onDownloaded(ThemeMakeupConcrete concrete) {
            MaterialCenterAnalytics.DownloadAnalytics.InsideDownloadAnalytics.logDownloadByName(concrete.getMakeupId());
            MaterialCenterAnalytics.CompareAnalytics.logCompare("妆容中心");
        }

        @Override
        public void onUse(ThemeMakeupConcrete concrete) {
            startMakeup(concrete);
        }

        @Override
        public void onVersionMismatch() {
            AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
        }
    };

    /**
     * 从妆容 进入 美妆 拍照或编辑
     */
    private void startMakeup(ThemeMakeupConcrete concrete) {
        long categoryId = concrete.getCategoryId();
        String makeupId = concrete.getMakeupId();
        MaterialCenterAnalytics.UseNowAnalytics.logUseNow(makeupId);
        // When the caller expects a result, the chosen category and makeup ids are returned to it
        // instead of opening the camera.
        if (extra.mStartWithFutureResult) {
            MaterialCenterActivity.returnThemeMakeup(getActivity(), categoryId, makeupId);
        } else {
            // This local CameraExtra shadows the fragment's extra field inside this branch.
            CameraExtra extra = new CameraExtra();
            extra.mWhat = CameraExtra.REAL_TIME;
            extra.mThemeMakeupExtra.mCategoryId = categoryId;
            extra.mThemeMakeupExtra.mMakeupId = makeupId;

            Activity activity = getActivity();
            // Opens the real-time camera preset with the chosen category and makeup; the -1 is
            // passed through as given.
            CameraLauncher.startCameraAdjustWithHome(activity, extra, -1);
        }

    }

    /**
     * Switches the width to wrap-content, measures with both dimensions unspecified, then writes
     * the measured width into the layout params and returns it. For example, if text plus icon
     * need 240px, the params width becomes 240. The params are changed without setLayoutParams, so
     * the new width applies on the next layout pass.
     */
    private int measureButtonWidth(View v) {
        v.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, widthSpec);

        int width = v.getMeasuredWidth();
        v.getLayoutParams().width = width;
        return width;
    }

    public void updateExtra(@NonNull MaterialDetailExtra extra) {
        // A new extra with the same package id is ignored, so there is no reload and no scroll
        // reset.
        if (extra.mPackageId != this.extra.mPackageId) {
            this.extra = extra;
            loadCategory();
            refreshViews();
        }
    }

}
