/*
 * Shows the device's images as expandable groups in a three-column grid with floating group
 * headers: an optional camera group and an all-images group. The top-bar title opens a drop-down
 * list of buckets. An AlbumPresenter built on this fragment loads the data and calls back into
 * onGroupsChanged or onGroupsSelected, which both run updateGroups to refill the group list and
 * the bucket list. Picking a bucket closes the drop-down first, and the pick is loaded only when
 * the exit animation ends. A media-store observer marks changes, onResumeRefresh reloads the
 * current bucket, and the host activity must be an AlbumActivity that is also a ThumbnailLoader.
 */
package com.renvozo.makeup.album.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.diegocarloslima.fgelv.lib.FloatingGroupExpandableListView;
import com.diegocarloslima.fgelv.lib.WrapperExpandableListAdapter;
import com.renvozo.hwbusinesskit.mix.MTHWBusinessSDK;
import com.renvozo.hwbusinesskit.mix.ad.MTHWBusinessNativeAd;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.adapter.AlbumBucketAdapter;
import com.renvozo.makeup.album.adapter.AlbumExpandableAdapter;
import com.renvozo.makeup.album.callback.BucketManager;
import com.renvozo.makeup.album.callback.ThumbnailLoader;
import com.renvozo.makeup.album.callback.data.BucketData;
import com.renvozo.makeup.album.model.Album;
import com.renvozo.makeup.album.model.Image;
import com.renvozo.makeup.album.presenter.AlbumView;
import com.renvozo.makeup.album.presenter.impl.AlbumPresenter;
import com.renvozo.makeup.bean.ModelAlbumBean;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.util.CameraLauncher;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter.OnItemClickListener;
import com.renvozo.makeupcore.animation.AnimationListenerAdapter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class AlbumBucketImageFragment extends BaseAlbumFragment implements View.OnClickListener, AlbumBucketCallback {
    public static final String TAG = AlbumBucketImageFragment.class.getSimpleName();
    /** 显示组 */
    private FloatingGroupExpandableListView albumListView;
    /** 分组 */
    private List<BucketData> groupList;
    private MDTopBarView topBarView;
    private ThumbnailLoader imageLoader;
    private AlbumView bucketDataSource;
    private AlbumActivity albumActivity;
    private Drawable arrowDownDrawable;
    // 换做向上的箭头
    private Drawable arrowUpDrawable;
    private View bucketRootView;
    private View bucketLayout;
    private View maskView;
    // ////////////////////////////////////////////////////////////////
    // popup bottom 动画
    private Animation popupEnterAnim;
    private Animation popupExitAnim;
    // popup mask show 动画
    private Animation maskShowAnim;
    private Animation maskHideAnim;
    // ////////////////////////////////////////////////////////////////
    private AlbumBucketAdapter bucketAdapter;
    private RecyclerView bucketRecyclerView;
    /**
     * Backing list of the bucket drop-down. It is cleared and refilled from the presenter's
     * getAlbums on each updateGroups, and the click handler reads it by position.
     */
    private List<Album> bucketList;
    /** 是否正在显示动画，避免频繁设置动画 */
    private boolean isAnimating;
    /** 列表中是否有消待处理的分组，消失后显示该相组 */
    private boolean hasPendingBucket;
    /**
     * Bucket picked in the drop-down. The exit-animation end handler loads it while
     * hasPendingBucket is set.
     */
    private Album pendingBucket;
    /** 广告数据 */
    private MTHWBusinessNativeAd nativeAd;
    private AlbumExpandableAdapter albumAdapter;
    /**
     * True unless the activity was opened for album selection. It is set in onCreate and passed to
     * every presenter load.
     */
    private boolean isSingleSelect;
    /**
     * Read from preferences in onCreate. It is cleared the first time onGroupsSelected sees two
     * groups, so the delayed scroll to the top is posted at most once per fragment.
     */
    private boolean shouldShowGuide;
    /** 当前分组 */
    private Album currentBucket;
    /**
     * Created lazily and kept so that onDestroy can remove this posted instance from the list
     * view.
     */
    private ScrollToTopTask scrollToTopTask;

    private class ScrollToTopTask implements Runnable {
        @Override
        public void run() {
            albumListView.smoothScrollToPosition(0);
        }
    }

    /**
     * Rapid repeat taps are ignored. The special all-images item acts like the top-bar right
     * button. Any other item must exist on disk and have readable, not extreme, dimensions before
     * it reaches the activity.
     */
    private AlbumExpandableAdapter.OnItemClickListener itemClickListener = new AlbumExpandableAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(Image item, int position) {
            if (isDoubleClick()) {
                return;
            }
            if (BucketManager.isAllImages(item)) {
                handleRightButtonClick();
            } else {
                String path = item.getPath();
                if (FileUtil.isFileExist(path)) {
                    BitmapFactory.Options opt = new BitmapFactory.Options();
                    // Only the header is decoded, so outWidth and outHeight are filled without
                    // allocating pixels. A file that cannot be decoded leaves them at -1 or 0,
                    // which counts as damaged below.
                    opt.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(path, opt);
                    boolean picDamage = opt.mCancel || opt.outWidth == 0 || opt.outHeight == 0 || opt.outWidth == -1 || opt.outHeight == -1;
                    if (picDamage) {
                        showAlertDialog(getString(R.string.pic_damage_and_repick));
                        return;
                    } else {
                        // Applies only to the default entry. A width-to-height ratio above 3.5, or
                        // below the reciprocal of 3.5, asks for confirmation. For example,
                        // 4000×1000 gives 4.0 and shows the dialog, while 1000×1000 gives 1.0 and
                        // goes straight on.
                        if (albumActivity.albumExtra.mFrom == AlbumExtra.DEFAULT && ((double) opt.outWidth / (double) opt.outHeight > 3.5 || (double) opt.outWidth / (double) opt.outHeight < 0.2857142857142857)) {
                            showConfirmDialog(getString(R.string.pic_ratio_dont_fit_and_sure_2_edit), item);
                            return;
                        }
                    }
                    // Reached when the ratio check passes or does not apply.
                    albumActivity.onImageSelected(item);
                } else {
                    showAlertDialog(getString(R.string.pic_not_exist_and_repick));
                }
            }
        }


        @Override
        public void onItemClick(ModelAlbumBean item, int position) {
            // Model items skip the file checks and go straight to the activity once past the
            // double-tap guard.
            if (isDoubleClick()) {
                return;
            }
            Debug.log(TAG, "onModelItemClick()...");
            albumActivity.onModelSelected(item);
        }
    };

    private void setTopBarTitle(String title) {
        topBarView.setTitle(title);
    }

    private void setTopBarIcon(Drawable icon) {
        topBarView.setTitleCompoundDrawables(null, null, icon, null);
    }

    /**
     * Wires the expandable list to an AlbumExpandableAdapter over groupList, which updateGroups
     * later refills before notifying the adapter. Cell size is set once, at the first layout. In
     * non-select mode, a scroll listener drives the right button.
     */
    private void initGroupList(View rootView) {
        albumListView = (FloatingGroupExpandableListView) rootView.findViewById(R.id.album_fgelv);
        albumListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        groupList = new ArrayList<>();
        // The 3 matches the division by three in the layout listener below.
        albumAdapter = new AlbumExpandableAdapter(groupList, 3);
        albumAdapter.setImageLoader(imageLoader);
        albumAdapter.setItemClickListener(itemClickListener);
        WrapperExpandableListAdapter adapter = new WrapperExpandableListAdapter(albumAdapter);
        albumListView.setAdapter(adapter);
        @SuppressWarnings("deprecation")
        ViewTreeObserver vto = albumListView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int itemSpacing = getResources().getDimensionPixelSize(R.dimen.album_image_thumbnail_spacing);
                // 每行三列
                int itemSize = (albumListView.getWidth() - itemSpacing * 2) / 3;
                albumAdapter.setItemSize(itemSize);
                albumAdapter.setItemSpacing(itemSpacing);
                // Removing itself makes the sizing run only at the first layout, when the width is
                // real. The deprecated removal call is why the warning is suppressed above.
                albumListView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        // 设置组可以覆盖在列表上
        albumListView.setFloatingGroupEnabled(true);
        // 分组不可点击
        albumListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so the groups stay expanded as updateGroups
                // left them.
                return true;
            }
        });
        // In select mode the right button stays hidden and no scroll listener is added.
        if (albumActivity.isFromAlbumSelect()) {
            topBarView.setRightButtonVisibility(false);
        } else {
            albumListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                int groupItemHeight = getResources().getDimensionPixelSize(R.dimen.album_group_item_height);

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // The right button shows only once the list has scrolled past the position
                    // from getFlatCount. It is hidden at the top, when nothing is visible, or when
                    // that position is -1.
                    if (firstVisibleItem == 0 || visibleItemCount == 0) {
                        topBarView.setRightButtonVisibility(false);
                    } else {
                        boolean showBtn = false;
                        int stickyPosition = albumAdapter.getFlatCount();
                        if (stickyPosition == -1) {
                            topBarView.setRightButtonVisibility(false);
                        } else {
                            if (firstVisibleItem > stickyPosition) {
                                showBtn = true;
                            } else {
                                if (firstVisibleItem == stickyPosition) {
                                    // getChildAt(0) is the first visible row. At the boundary
                                    // position, the button appears once that row's bottom, less
                                    // its padding, has moved up to within one group-header height.
                                    View lastVisibleItem = view.getChildAt(0);
                                    if (lastVisibleItem.getBottom() - lastVisibleItem.getPaddingBottom() <= groupItemHeight) {
                                        showBtn = true;
                                    }
                                }
                            }
                            topBarView.setRightButtonVisibility(showBtn);
                        }
                    }
                }
            });
        }
    }

    /**
     * The positive button selects the image despite its ratio; the negative button only closes the
     * dialog.
     */
    private void showConfirmDialog(String title, final Image image) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(title).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
                albumActivity.onImageSelected(image);
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        CommonAlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * Loads the four popup animations and builds the bucket drop-down. The exit listener tracks
     * isAnimating. When the exit animation ends, it hides the root view and loads any pending
     * bucket.
     */
    private void initBucketPopup(View rootView) {
        popupEnterAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_popup_enter);
        popupExitAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_popup_exit);
        maskShowAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_mask_show);
        maskHideAnim = AnimationUtils.loadAnimation(getContext(), R.anim.album_select_bucket_mask_hide);
        popupExitAnim.setAnimationListener(new AnimationListenerAdapter() {
            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimating = false;
                setTopBarIcon(arrowDownDrawable);
                bucketRootView.setVisibility(View.GONE);
                if (hasPendingBucket) {
                    // The pending bucket loads only after the drop-down is gone. The flag is then
                    // cleared, so a later close without a pick loads nothing.
                    bucketDataSource.showAlbumImages(pendingBucket, isSingleSelect);
                    hasPendingBucket = false;
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }
        });
        bucketRootView = rootView.findViewById(R.id.album_select_bucket_root_rl);
        bucketLayout = rootView.findViewById(R.id.album_select_bucket_ll);
        maskView = rootView.findViewById(R.id.album_select_bucket_mask_view);
        // A tap on the mask reaches onClick, which hides the visible drop-down.
        maskView.setOnClickListener(this);
        bucketRecyclerView = (RecyclerView) rootView.findViewById(R.id.album_select_bucket_rv);
        bucketList = new ArrayList<>();
        bucketAdapter = new AlbumBucketAdapter(bucketList);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        bucketRecyclerView.setLayoutManager(mLayoutManager);
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(),
                1);
        divider.setDrawable(getResources().getDrawable(R.drawable.album_bucket_item_divider));
        bucketRecyclerView.addItemDecoration(divider);
        bucketRecyclerView.setAdapter(bucketAdapter);
        bucketAdapter.setImageLoader(imageLoader);
        bucketAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // Buckets are compared by reference. Tapping the bucket already shown only closes
                // the drop-down. A different bucket is stored and loaded when the exit animation
                // ends.
                hideBucketPopup();
                final Album bucket = bucketList.get(position);
                if (currentBucket != bucket) {
                    hasPendingBucket = true;
                    pendingBucket = bucket;
                }
            }
        });
    }

    /**
     * Rebuilds both lists from the presenter's data. allAlbum decides the title, while cameraAlbum
     * only adds a group when it is not null.
     */
    private void updateGroups(BucketData cameraAlbum, BucketData allAlbum) {
        currentBucket = allAlbum != null ? allAlbum.getAlbum() : null;
        // With an all-images group, the title shows its getBucketId and opens the drop-down.
        // Without one, the drop-down is closed, the title falls back to the album name string, and
        // title taps are switched off.
        if (currentBucket != null) {
            setTopBarTitle(currentBucket.getBucketId());
            setTopBarIcon(arrowDownDrawable);
            topBarView.setOnTitleClickListener(this);
            showGuideIfNeeded();
        } else {
            hideBucketPopup();
            setTopBarTitle(getString(R.string.album_name));
            setTopBarIcon((Drawable) null);
            topBarView.setOnTitleClickListener(null);
        }
        // The camera group comes first, then all images. So with two groups, index 1 is all
        // images, which onGroupsSelected relies on.
        groupList.clear();
        if (cameraAlbum != null) {
            groupList.add(cameraAlbum);
        }
        if (allAlbum != null) {
            groupList.add(allAlbum);
        }
        albumAdapter.notifyDataSetChanged();
        // Each group is expanded after the adapter is notified, since group taps cannot expand
        // them.
        for (int i = 0; i < groupList.size(); i++) {
            albumListView.expandGroup(i);
        }
        List<Album> bucketManagerBucketList = bucketDataSource.getAlbums();
        bucketList.clear();
        // When getAlbums returns null, the list stays empty and the recycler keeps its previous
        // height.
        if (bucketManagerBucketList != null) {
            bucketList.addAll(bucketManagerBucketList);
            ViewGroup.LayoutParams layoutParams = bucketRecyclerView.getLayoutParams();
            // The fixed height from dimens applies at five items or more.
            if (bucketManagerBucketList.size() >= 5) {// item数量小于5时应该自适应
                layoutParams.height = getResources().getDimensionPixelOffset(R.dimen.album_select_bucket_height);
            } else {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            bucketRecyclerView.setLayoutParams(layoutParams);
        }
        bucketAdapter.notifyDataSetChanged();
    }

    private void showAlertDialog(String title) {
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity());
        builder.setMessage(title).setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        });
        CommonAlertDialog mAlertDialog = builder.create();
        mAlertDialog.show();
    }

    /**
     * The ad created here is released in onDestroy.
     */
    private void loadNativeAd() {
        nativeAd = MTHWBusinessSDK.getNativeAd(getString(R.string.ad_slot_save));
        nativeAd.initHwAd(getActivity(), R.id.nativeAdView);
        nativeAd.show();
    }

    private void initBucketPresenter() {
        bucketDataSource = new AlbumPresenter(this);
        // The first load passes a null bucket; its results arrive through the callbacks below.
        bucketDataSource.showAlbumImages(null, isSingleSelect);
    }

    private void showGuideIfNeeded() {
        // The guide shows once: the preference is turned off right after the popup is anchored
        // under the title.
        if (MakeupPreferences.isNeedShowAlbumSelectBucketGuide()) {
            new BucketGuidePopup(getActivity()).showAsDropDown(topBarView.findViewById(R.id.top_bar_title));
            MakeupPreferences.disableAlbumSelectBucketGuide();
        }
    }


    /**
     * The default entry and both try entries open the camera; any other entry closes the activity
     * with a slide-out. The all-images tile in the grid also uses this.
     */
    private void handleRightButtonClick() {
        if (albumActivity.albumExtra.mFrom == AlbumExtra.DEFAULT || albumActivity.albumExtra.mFrom == AlbumExtra.FROM_ALBUM_TRY || albumActivity.albumExtra.mFrom == AlbumExtra.FROM_CAMERA_TRY) {
            openCamera();
        } else {
            getActivity().finish();
            ActivityTransitions.slideOutBottom(getActivity());
        }
    }

    private void openCamera() {
        CameraExtra extra = new CameraExtra();
        // The default entry carries the beauty-makeup extra. The try entries carry the product
        // extra, whose source is set on the same object the activity holds.
        if (albumActivity.albumExtra.mFrom == AlbumExtra.DEFAULT) {
            extra.mWhat = CameraExtra.FROM_ALBUM;
            extra.mBeautyMakeupExtra = albumActivity.albumExtra.mBeautyMakeupExtra;
        } else if (albumActivity.albumExtra.mFrom == AlbumExtra.FROM_ALBUM_TRY || albumActivity.albumExtra.mFrom == AlbumExtra.FROM_CAMERA_TRY) {
            extra.mWhat = CameraExtra.TO_TRY_NO_AR;
            extra.mTryMakeupProductExtra = albumActivity.albumExtra.mTryMakeupProductExtra;
            extra.mTryMakeupProductExtra.mSource = 1;
        }
        CameraLauncher.startCameraAdjustWithHome(getActivity(), extra, -1);
        ActivityTransitions.slideInBottom(getActivity());
    }

    /**
     * Reached only from a title tap while the drop-down is gone. The arrow flips up before the
     * enter animations start.
     */
    private void showBucketPopup() {
        setTopBarIcon(arrowUpDrawable);
        bucketRootView.setVisibility(View.VISIBLE);
        maskView.startAnimation(maskShowAnim);
        bucketLayout.startAnimation(popupEnterAnim);
    }

    private void hideBucketPopup() {
        // Skips while the exit animation runs or when nothing is shown, so the exit listener fires
        // once per close.
        if (!isAnimating && bucketRootView.getVisibility() == View.VISIBLE) {
            maskView.startAnimation(maskHideAnim);
            bucketLayout.startAnimation(popupExitAnim);
        }
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
    }

    @Override
    public void onGroupsChanged(BucketData cameraAlbum, BucketData allAlbum) {
        updateGroups(cameraAlbum, allAlbum);
    }

    @Override
    public void onGroupsSelected(BucketData cameraAlbum, BucketData allAlbum, boolean isAllAlbum) {
        updateGroups(cameraAlbum, allAlbum);
        // Two groups means both the camera and all-images groups exist, and selecting index 1
        // brings all images into view. When the guide is pending, its preference is turned off and
        // a scroll to the top is posted 600 ms later.
        if (groupList.size() == 2) {
            // 有相机相册的时候，默认选中第二个
            albumListView.setSelectedGroup(1);
            if (shouldShowGuide) {
                shouldShowGuide = false;
                MakeupPreferences.disableAutoShowAlbumModel();
                if (scrollToTopTask == null) {
                    scrollToTopTask = new ScrollToTopTask();
                }
                albumListView.postDelayed(scrollToTopTask, 600);
            }
        } else {
            albumListView.setSelectedGroup(0);
        }
    }

    @Override
    protected void onResumeRefresh() {
        // The observer only sets hasMediaChanged. The reload waits until resume and keeps the
        // current bucket.
        if (hasMediaChanged) {
            bucketDataSource.refreshAlbumImages(currentBucket, isSingleSelect);
            hasMediaChanged = false;
        }
    }

    /**
     * fragment是否隐藏
     */
    @Override
    public boolean isFragmentHidden() {
        // Not !isVisible(): that also asks for the window, which the page gets at its first frame,
        // so a load done sooner (the album opened again, its queries quick) was dropped.
        return !isAdded() || isHidden() || getView() == null;
    }

    /**
     * 
     * @return true表示消费掉事件，不再往后面传递
     */
    public boolean dismissBucketPopupIfShown() {
        // Closes the drop-down if it is shown and returns true, so the caller can consume the back
        // event.
        if (bucketRootView.getVisibility() == View.VISIBLE) {
            hideBucketPopup();
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Both casts must succeed on the same activity; a failure is rethrown as a
            // ClassCastException with its own message.
            imageLoader = (ThumbnailLoader) activity;
            albumActivity = (AlbumActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("onAttach Activity must implement BucketImageImageLoader");
        }
    }

    @Override
    public void onClick(View v) {
        if (isDoubleClick()) {
            return;
        }
        // While the drop-down is shown, any tap routed here, including the left and right buttons,
        // only closes it.
        if (bucketRootView.getVisibility() == View.VISIBLE) {// 先隐藏分组选择界面
            hideBucketPopup();
        } else {
            switch (v.getId()) {
                case R.id.top_bar_left_v:
                    getActivity().finish();
                    // Only non-default entries play the slide-out.
                    if (albumActivity.albumExtra.mFrom != AlbumExtra.DEFAULT) {
                        ActivityTransitions.slideOutBottom(getActivity());
                    }
                    break;
                case R.id.top_bar_right:
                    handleRightButtonClick();
                    break;
                case R.id.top_bar_title:
                    showBucketPopup();
                    break;
            }
        }
    }

    private boolean hasMediaChanged;
    private MediaChangeObserver mediaObserver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler() binds to the calling thread's looper, so onChange is delivered there.
        // Descendant URIs are watched too. The observer is registered here and unregistered in
        // onDestroy.
        mediaObserver = new MediaChangeObserver(new Handler());
        getActivity().getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mediaObserver);
        // albumActivity is already set, because onAttach runs before onCreate.
        if (!albumActivity.isFromAlbumSelect()) {
            isSingleSelect = true;
        }
        shouldShowGuide = MakeupPreferences.isNeedAutoShowAlbumModel();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.album_bucket_image_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        getActivity().getContentResolver().unregisterContentObserver(mediaObserver);
        if (scrollToTopTask != null) {
            // Drops a scroll that is still pending, so it cannot run after destruction.
            albumListView.removeCallbacks(scrollToTopTask);
        }
    }

    @Override
    public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
        topBarView = (MDTopBarView) rootView.findViewById(R.id.top_bar);
        topBarView.setOnLeftClickListener(this);
        topBarView.setOnRightClickListener(this);
        if (albumActivity.isFromAlbumSelect()) {
            topBarView.switchToSelectMode();
        }
        TextView topBarTitleTv = (TextView) rootView.findViewById(R.id.top_bar_title);
        // Caps the title at 160 dp, converted to pixels.
        topBarTitleTv.setMaxWidth(ScreenUtil.dpToPx(160f));
        arrowDownDrawable = getResources().getDrawable(R.drawable.album_arrow_down_sel);
        arrowUpDrawable = getResources().getDrawable(R.drawable.album_arrow_up_sel);
        // Order matters: topBarView and the arrows are needed by the init calls.
        // initBucketPresenter runs last because its callbacks end in updateGroups, which uses the
        // lists, adapters and views made above.
        initGroupList(rootView);
        initBucketPopup(rootView);
        loadNativeAd();
        initBucketPresenter();
    }

    private class MediaChangeObserver extends ContentObserver {

        public MediaChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            Debug.log(TAG, "onChange() called with: selfChange = [" + selfChange + "]");
            // Only records the change; onResumeRefresh does the reload.
            hasMediaChanged = true;
        }
    }
}
