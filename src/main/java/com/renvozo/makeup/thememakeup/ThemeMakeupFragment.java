/*
 * Hosts the theme makeup picker: a category indicator on top and a RecyclerView of makeup items
 * below, each driven by its own controller that is built in onViewCreated. The presenter loads
 * categories and hands them back through showCategories. That call then does one of three things,
 * in this order of priority: it applies a pending makeup request, runs a pending random makeup, or
 * restores the previous selection. Requests that arrive before the views or data exist are kept in
 * the pending flags and replayed later. Choosing an item goes through selectCategory and
 * selectConcrete to presenter.notifySelected and the ThemeMakeupCallback. EventBus events trigger
 * reloads and per-item refreshes.
 */
package com.renvozo.makeup.thememakeup;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupCategoryQuery;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.material.center.MaterialCenterExtra;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.material.manage.MaterialManageActivity;
import com.renvozo.makeup.material.manage.MaterialManageExtra;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCallback;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.thememakeup.popup.CleanMakeupGuidePopup;
import com.renvozo.makeup.thememakeup.support.FinderResult;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupFinder;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupPrefs;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.CroutonHelper;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the view side of ThemeMakeupContract. The presenter is created while the fields are
 * initialized, passing this fragment, so it exists before any lifecycle callback runs.
 */
public class ThemeMakeupFragment extends BaseFragment implements ThemeMakeupContract.View {

    private static final String TAG = "Debug_" + ThemeMakeupFragment.class.getSimpleName();

    private ThemeMakeupContract.Presenter presenter = new ThemeMakeupPresenter(this);

    private EventReceiver eventReceiver = new EventReceiver();

    /**
     * Created lazily on the first clean-makeup tip, reused for later tips, and cancelled in
     * onDestroyView.
     */
    private Toast toast;
    /**
     * Both dialogs are built on first use and reused after that. onDestroyView dismisses them if
     * they were ever created.
     */
    private CommonAlertDialog favoriteTipDialog;
    private CommonAlertDialog cleanMakeupDialog;

    /**
     * Both controllers stay null until onViewCreated. loadCategory and isCategoryDataEmpty test
     * for that null to decide whether a request must be deferred.
     */
    private ThemeMakeupIndicatorController categoryDelegate;
    private ThemeMakeupListController concreteDelegate;
    /**
     * Read only in onViewCreated, where it becomes the list controller's animation container. It
     * therefore has to be set through setParentView before the view is created to have any effect.
     */
    private ViewGroup parentViewGroup;
    private RecyclerView concreteRv;
    private ImageView cleanMakeupIv;
    private ImageView materialCenterIv;
    private TextView materialCenterTv;
    private ImageView materialCenterNewIv;
    private View separateLineView;

    /**
     * May stay null, so every use of it is preceded by a null check.
     */
    private ThemeMakeupCallback makeupCallback;
    /**
     * Comes from the arguments in onCreate and is replaced with a default instance when absent, so
     * it is non-null from then on. applyMakeup and onActivityResult overwrite its ids so that a
     * deferred request replays with the latest values.
     */
    private ThemeMakeupExtra extra;
    /**
     * Created on the first call to selectAdjacentMakeup and reused afterwards.
     */
    private ThemeMakeupFinder makeupMatcher;

    /**
     * Set when loadCategory runs before the controllers exist; onActivityCreated clears it and
     * retries the load.
     */
    private boolean pendingLoadRequest;
    /**
     * Set when a valid makeup request arrives before categories are loaded. showCategories clears
     * it and applies extra. It takes precedence over the random-makeup flag.
     */
    private boolean pendingMakeupRequest;
    /**
     * Set when randomMakeup runs with no data. showCategories consumes it only when no makeup
     * request is pending, so it survives a load that served a makeup request.
     */
    private boolean pendingRandomMakeupRequest;

    private boolean processingIntentMakeup;
    /**
     * Kept so onViewCreated can re-apply the transparent styling when setCleanMakeupSelected was
     * called before the views existed.
     */
    private boolean cleanMakeupSelected;
    /**
     * A value of 0 means no height was given, and the list's layout height is left alone. A
     * non-zero value set before the view exists is applied in onViewCreated.
     */
    private int rvHeight;

    /**
     * Stores extra under the simple class name. onCreate reads the arguments with the same key,
     * and onActivityResult reads result intents with it too.
     */
    public static ThemeMakeupFragment newInstance(ThemeMakeupExtra extra) {
        Bundle args = new Bundle();
        args.putParcelable(ThemeMakeupExtra.class.getSimpleName(), extra);
        ThemeMakeupFragment fragment = new ThemeMakeupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Clears the category's update flag and saves it to the database before showing it. The
     * category's concretes are then pushed into the list controller and the callback is told. Tab
     * highlighting is not changed here, so callers follow up with deselectTab or selectTab.
     */
    private void selectCategory(int position, ThemeMakeupCategory category) {
        if (category.getIsUpdate()) {
            category.setIsUpdate(false);
            ThemeMakeupCategoryQuery.updateCategory(category);
        }
        categoryDelegate.selectCategory(position);
        concreteDelegate.setData(category, category.getConcreteList());
        if (makeupCallback != null) {
            makeupCallback.onCategorySelected(category);
        }
    }

    /**
     * Always moves the list highlight. The presenter is notified, and the makeup applied, only
     * when isDownloaded is true. The restore paths pass false to show a selection without applying
     * it again.
     */
    private void selectConcrete(final int position, final ThemeMakeupConcrete concrete, boolean isDownloaded) {
        concreteDelegate.selectPosition(position);
        if (isDownloaded) {
            presenter.notifySelected(concreteDelegate.getSelectedCategory(), concrete, makeupCallback);
        }
    }

    /**
     * The dialog appears only for a recommended category that has a thumbnail and is still marked
     * new. isNew is cleared and saved before the dialog is built, so the dialog is shown once per
     * category.
     */
    private void showOneClickDownloadDialog(final ThemeMakeupCategory category) {
        if (category.getIsRecommend() && !TextUtils.isEmpty(category.getThumbnail()) && category.getIsNew()) {
            category.setIsNew(false);
            ThemeMakeupCategoryQuery.updateCategory(category);

            boolean hasUndownloaded = false;
            boolean needUpdate = false;

            // Only unfinished items matter. The first unfinished item whose version is in range
            // resets needUpdate and stops the loop. Example: [finished A, out-of-range B, in-range
            // C]: B sets needUpdate, C clears it and breaks, so the positive button downloads.
            // With only [finished A, out-of-range B], needUpdate stays true and the update dialog
            // is shown instead.
            for (ThemeMakeupConcrete concrete : category.getConcreteList()) {
                if (!MaterialDownloadStatus.isFinished(concrete.getDownloadStatus())) {
                    hasUndownloaded = true;
                    // 有可下载的妆容时直接下载，不再提示升级
                    if (AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                        needUpdate = false;
                        break;
                    }
                    needUpdate = true;
                }
            }
            // Copied into finals so the click listener can read them. When everything is
            // downloaded, needUpdate is never set, so the two flags cannot both be true.
            final boolean isAllDownloaded = !hasUndownloaded;
            final boolean isAllNeedUpdate = needUpdate;
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(getActivity())
                    .setImageUrl(category.getThumbnail())
                    .setMessage(category.getName())
                    .setDescription(category.getDescription());

            // The label says use-now when every item is finished, and one-click download
            // otherwise.
            builder.setPositiveButton(isAllDownloaded ? R.string.material_download_use_now : R.string.material_download_one_click,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The update check runs first. A category whose unfinished items all
                            // fall outside the version range asks for an app update rather than
                            // starting downloads.
                            if (isAllNeedUpdate) {
                                AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
                            } else {
                                if (isAllDownloaded) {
                                    List<ThemeMakeupConcrete> concreteList = category.getConcreteList();
                                    if (!concreteList.isEmpty()) {
                                        // Applies the first item with isDownloaded true so the
                                        // presenter applies it. An empty list does nothing.
                                        selectConcrete(0, concreteList.get(0), true);
                                    }
                                } else {
                                    // isRealtimeMode is passed on, so camera-attached use and
                                    // other attachments pass different values.
                                    presenter.downloadCategory(category, isRealtimeMode());
                                }
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create()
                    .show();
        }
    }

    /**
     * 请求加载分类
     */
    public void loadCategory() {
        // Before onViewCreated the controllers do not exist, so the load is only marked pending.
        // onActivityCreated runs after the view is created and replays it.
        if (categoryDelegate == null) {
            Debug.log(TAG, "loadCategory()...mCategoryRVDelegate not init,mark mPendingLoadRequest=true");
            pendingLoadRequest = true;
        } else {
            presenter.loadCategories();
        }
    }

    /**
     * 检查妆容包的版本
     */
    private void checkConcreteVersion(String makeupId) {
        // Called only after a selection attempt fails. When the item is found in the database but
        // falls outside the version range, an app update is offered. When it is unknown or in
        // range, nothing is shown.
        ThemeMakeupConcrete concrete = ThemeMakeupConcreteQuery.findByMakeupId(makeupId);
        if (concrete != null && !AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
            AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
        }
    }

    /**
     * 恢复列表选中的状态
     */
    private void restoreSelection(List<ThemeMakeupCategory> categories) {
        // Runs after every reload that has no pending request. It compares three things: the
        // highlighted tab's category, the category the list is showing, and the item selected in
        // the list. It then picks the closest surviving selection in the new categories.
        ThemeMakeupCategory selectedCategory = categoryDelegate.getSelectedCategory();
        ThemeMakeupCategory concreteCategory = concreteDelegate.getSelectedCategory();
        ThemeMakeupConcrete selectedConcrete = concreteDelegate.getSelectedConcrete();
        // No tab selected means a first load: go to the default category and scroll to the start
        // without clearing makeup.
        if (selectedCategory == null) {
            selectDefaultCategory();
            resetSelection(false);
        } else if (selectedConcrete != null && concreteCategory != null) {
            // Looks up the previously selected item again in the new data, using the id of the
            // category the list was showing.
            FinderResult result = presenter.locateConcrete(categories, concreteCategory.getCategoryId(), selectedConcrete.getMakeupId());
            if (result != null && result.getConcrete() != null) {
                // An empty -1001 category has nothing to show, so the default category is used
                // instead. The same check appears in every branch below.
                if (selectedCategory.getCategoryId() == -1001L
                        && selectedCategory.getConcreteList().isEmpty()) {
                    selectDefaultCategory();
                } else {
                    // indexOf looks for the old category object in the new list by equals. When it
                    // is found, only the category is re-selected. When it is not, the finder's
                    // category and item are used, with isDownloaded false so the makeup is not
                    // applied again.
                    int categoryIndex = categories.indexOf(selectedCategory);
                    if (categoryIndex != -1) {
                        selectCategory(categoryIndex, categories.get(categoryIndex));
                        categoryDelegate.deselectTab(categoryIndex);
                    } else {
                        selectCategory(result.getCategoryIndex(), result.getCategory());
                        categoryDelegate.deselectTab(result.getCategoryIndex());

                        final int pos = result.getConcreteIndex();
                        selectConcrete(pos, result.getConcrete(), false);
                        concreteDelegate.scrollToPosition(pos);
                    }
                }
            } else {
                // The item is missing from the list's category. When that category is not the
                // item's own, the lookup is tried again under the item's own category id, and a
                // hit returns straight after selecting it.
                if (concreteCategory.getCategoryId() != selectedConcrete.getCategoryId()) {
                    FinderResult result2 = presenter.locateConcrete(categories, selectedConcrete.getCategoryId(), selectedConcrete.getMakeupId());
                    if (result2 != null && result2.getConcrete() != null) {
                        selectCategory(result2.getCategoryIndex(), result2.getCategory());
                        categoryDelegate.deselectTab(result2.getCategoryIndex());

                        final int pos = result2.getConcreteIndex();
                        selectConcrete(pos, result2.getConcrete(), false);
                        concreteDelegate.scrollToPosition(pos);
                        return;
                    }
                }
                // The item is gone from the new data, so each fallback below calls
                // resetSelection(true), which clears the applied makeup.
                if (selectedCategory.getCategoryId() == -1001L
                        && selectedCategory.getConcreteList().isEmpty()) {
                    selectDefaultCategory();
                    resetSelection(true);
                } else {
                    int categoryIndex = categories.indexOf(selectedCategory);
                    if (categoryIndex != -1) {
                        selectCategory(categoryIndex, categories.get(categoryIndex));
                        categoryDelegate.deselectTab(categoryIndex);
                        resetSelection(true);
                    } else {
                        selectDefaultCategory();
                        resetSelection(true);
                    }
                }
            }
        } else {
            // No item was selected, so only the category is restored, falling back to the default
            // when it is an empty -1001 or no longer present.
            if (selectedCategory.getCategoryId() == -1001L
                    && selectedCategory.getConcreteList().isEmpty()) {
                selectDefaultCategory();
            } else {
                int categoryIndex = categories.indexOf(selectedCategory);
                if (categoryIndex != -1) {
                    selectCategory(categoryIndex, categories.get(categoryIndex));
                    categoryDelegate.deselectTab(categoryIndex);
                } else {
                    selectDefaultCategory();
                }
            }
        }
    }

    /**
     * 一键美妆的妆容\属性包是否有效
     */
    public static boolean isValidMakeup(long categoryId, String makeupId) {
        // Both parts are required. Example: (5, "") and (0, "abc") are both invalid; (5, "abc") is
        // valid.
        return categoryId != 0 && !TextUtils.isEmpty(makeupId);
    }

    /**
     * 通过一键美妆的妆容id及分类id选中对应的妆容
     */
    private void applyMakeupExtra(ThemeMakeupExtra extra) {
        // The flag is true only while this selection runs. When the id cannot be selected, the
        // version check may show an update dialog.
        processingIntentMakeup = true;
        if (!selectMakeup(extra.mCategoryId, extra.mMakeupId)) {
            checkConcreteVersion(extra.mMakeupId);
        }
        processingIntentMakeup = false;
    }

    /**
     * 卸妆，选中空妆容
     */
    private void cleanMakeup(boolean showTip) {
        // Selects the manager's none item at position -1 with isDownloaded true, so the presenter
        // is notified of the empty makeup.
        selectConcrete(-1, ThemeMakeupManager.getInstance().getNoneConcrete(), true);
        if (showTip) {
            showCleanMakeupTip();
        }
    }

    /**
     * 选中妆容\属性
     */
    private boolean selectMakeup(long categoryId, String makeupId) {
        // Returns true only when both the category and the item are found. With no result at all,
        // it falls back to the default category and clears makeup. When the category is found but
        // the item is not, it shows that category and clears makeup.
        boolean selected = false;
        FinderResult result = presenter.locateConcrete(categoryDelegate.getCategories(), categoryId, makeupId);
        if (result == null) {
            selectDefaultCategory();
            resetSelection(true);
        } else {
            selectCategory(result.getCategoryIndex(), result.getCategory());
            categoryDelegate.deselectTab(result.getCategoryIndex());

            ThemeMakeupConcrete concrete = result.getConcrete();
            if (concrete == null) {
                resetSelection(true);
            } else {
                final int pos = result.getConcreteIndex();
                selectConcrete(pos, concrete, true);
                concreteDelegate.scrollToPosition(pos);
                selected = true;
            }
        }
        return selected;
    }

    /**
     * 重置选中
     */
    private void resetSelection(boolean showCleanNotice) {
        // Passes false so clearing here never shows the tip toast. The list is then scrolled back
        // to its first item.
        if (showCleanNotice) {
            cleanMakeupIfNeeded(false);
        }
        concreteDelegate.scrollToPosition(0);
    }

    /**
     * 显示重置弹框
     */
    private void showCleanMakeupDialog() {
        // Confirming clears the makeup with the tip shown. Cancelling does nothing.
        if (cleanMakeupDialog == null) {
            cleanMakeupDialog = new CommonAlertDialog.Builder(getContext())
                    .setMessage(R.string.theme_makeup_clean_makeup_dialog_content)
                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cleanMakeup(true);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }
        cleanMakeupDialog.show();
    }

    /**
     * 隐藏重置弹框
     */
    private void dismissCleanMakeupDialog() {
        if (cleanMakeupDialog != null) {
            cleanMakeupDialog.dismiss();
        }
    }

    /**
     * True when the selected concrete is the none concrete.
     */
    private boolean isCurrentConcreteNone() {
        // Backs cleanMakeupIfNeeded, which does nothing when this returns true.
        return ThemeMakeupManager.isNoneConcrete(concreteDelegate.getSelectedConcrete());
    }

    /**
     * Shown only while resumed, since the toast position depends on live layout values. The offset
     * from the bottom adds up: the list's layout height, the category bar height, 30dp, and either
     * the beauty padding or the take-photo container height. Example: 300 + 120 + 90 (30dp at
     * density 3) + 150 places the toast 660px above the bottom.
     */
    private void showCleanMakeupTip() {
        if (isResumed()) {
            if (toast == null) {
                toast = new Toast(getContext());
                View view = LayoutInflater.from(getContext()).inflate(R.layout.theme_makeup_clean_makeup_tip_toast, null);
                toast.setView(view);
            }
            int offsetY = concreteRv.getLayoutParams().height
                    + getResources().getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_category_height)
                    + ScreenUtil.dipToPx(30.0F);
            if (extra.mAttach == ThemeMakeupExtra.ATTACH_BEAUTY) {
                int paddingHeight = getResources()
                        .getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty_padding);
                offsetY += paddingHeight;
            } else {
                int recordHeight = getResources()
                        .getDimensionPixelSize(R.dimen.camera_bottom_take_photo_ibtn_container_height);
                offsetY += recordHeight;
            }
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, offsetY);
            toast.show();
        }
    }

    /**
     * The new badge and its preference are cleared before the launch, so the badge stays hidden on
     * return. Request code 1 is shared with the manage screen, and onActivityResult handles both.
     * The logged label depends on whether extra.mFrom is FROM_SENIOR.
     */
    private void openMaterialCenter() {
        if (materialCenterNewIv.getVisibility() == View.VISIBLE) {
            materialCenterNewIv.setVisibility(View.GONE);
            ThemeMakeupPrefs.setHasNewThemeMakeup(false);
        }

        MaterialCenterExtra centerExtra = new MaterialCenterExtra();
        centerExtra.mFrom = MaterialCenterExtra.FROM_THEME_MAKEUP;
        centerExtra.mMaterialManageExtra = buildMaterialManageExtra();
        MaterialCenterActivity.startFragmentForResult(this, centerExtra, 1);
        ActivityTransitions.slideInBottom(getActivity());
        if (extra.mFrom == ThemeMakeupExtra.FROM_SENIOR) {
            EventLogger.logGoodiesEnter("\u9ad8\u7ea7\u7f8e\u5986");
        } else {
            EventLogger.logGoodiesEnter("\u5b9e\u65f6\u7f8e\u5986");
        }
    }

    @NonNull
    private MaterialManageExtra buildMaterialManageExtra() {
        MaterialManageExtra materialManageExtra = new MaterialManageExtra();
        materialManageExtra.mFromThemeMakeup = true;
        if (extra.mAttach == ThemeMakeupExtra.ATTACH_BEAUTY) {
            materialManageExtra.mFaceMakeupList = BeautyMakeupState.getInstance().buildFaceMakeupList();
        } else {
            ThemeMakeupConcrete concrete = concreteDelegate.getSelectedConcrete();
            if (concrete != null) {
                List<MaterialManageExtra.FaceMakeup> faceMakeupList = new ArrayList<>();
                MaterialManageExtra.FaceMakeup faceMakeup = new MaterialManageExtra.FaceMakeup();
                faceMakeup.mMakeupId = concrete.getMakeupId();
                faceMakeupList.add(faceMakeup);
                materialManageExtra.mFaceMakeupList = faceMakeupList;
            }
        }
        return materialManageExtra;
    }

    /**
     * Shown when the -1001 category is tapped while it has no items.
     */
    private void showFavoriteTipDialog() {
        if (favoriteTipDialog == null) {
            favoriteTipDialog = new CommonAlertDialog.Builder(getContext())
                    .setIconRes(com.renvozo.makeup.R.drawable.dialog_icon_favorite)
                    .setTitle(com.renvozo.makeup.R.string.theme_makeup_favorite_tip_dialog_main)
                    .setMessage(com.renvozo.makeup.R.string.theme_makeup_favorite_tip_dialog_detail)
                    .setPositiveButton(com.renvozo.makeup.R.string.alert_know, null)
                    .create();
        }
        favoriteTipDialog.show();
    }

    private void dismissFavoriteTipDialog() {
        if (favoriteTipDialog != null) {
            favoriteTipDialog.dismiss();
        }
    }

    /**
     * Index 1 is fixed, so this needs at least two categories; with fewer, get throws
     * IndexOutOfBoundsException. deselectTab is used here, as on the other non-user paths, while
     * user taps and adjacent moves use selectTab.
     */
    private void selectDefaultCategory() {
        selectCategory(1, categoryDelegate.getCategories().get(1));
        categoryDelegate.deselectTab(1);
    }

    /**
     * A missing controller counts as empty, so calls made before onViewCreated are treated as
     * arriving before data and are deferred.
     */
    private boolean isCategoryDataEmpty() {
        return categoryDelegate == null || categoryDelegate.getCategories().isEmpty();
    }

    public boolean hasCategoryData() {
        return !isCategoryDataEmpty();
    }

    /**
     * Null-checked because EventReceiver can call this before onViewCreated has looked up the
     * badge view.
     */
    private void updateMaterialCenterNewIv() {
        if (materialCenterNewIv != null) {
            materialCenterNewIv.setVisibility(ThemeMakeupPrefs.hasNewThemeMakeup() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showLoading() {
        if (makeupCallback != null) {
            makeupCallback.onDataChanged();
        }
    }

    /**
     * The height is always stored. It is applied now only when the list exists and the value is
     * non-zero. onViewCreated applies it later, and in beauty attach mode that method then
     * overrides it with its own computed height.
     */
    public void setRvHeight(int height) {
        rvHeight = height;
        if (concreteRv != null && rvHeight != 0) {
            ViewGroup.LayoutParams layoutParams = concreteRv.getLayoutParams();
            layoutParams.height = rvHeight;
            concreteRv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void showSelected(long categoryId, String makeupId) {
        selectMakeup(categoryId, makeupId);
    }

    /**
     * Does nothing until the views exist and categories are loaded. The first lookup uses
     * defaultCategoryId, the second defaultJumpCategoryId, but only when that is non-zero and
     * different. Example: ids 12 and 12 skip the second lookup. A hit is highlighted with
     * isDownloaded false, so nothing is applied again. A full miss selects the default category
     * and scrolls to the start only when a makeup id was given.
     */
    public void selectMakeupWithFallback(long defaultCategoryId, String makeupId, long defaultJumpCategoryId) {
        if (concreteDelegate != null && !categoryDelegate.getCategories().isEmpty()) {
            boolean reset = false;
            FinderResult result = presenter.locateConcrete(categoryDelegate.getCategories(), defaultCategoryId, makeupId);
            if (result == null || result.getConcrete() == null) {
                if (defaultJumpCategoryId != 0 && defaultCategoryId != defaultJumpCategoryId) {
                    FinderResult result2 = presenter.locateConcrete(categoryDelegate.getCategories(), defaultJumpCategoryId, makeupId);
                    if (result2 != null && result2.getConcrete() != null) {
                        selectCategory(result2.getCategoryIndex(), result2.getCategory());
                        categoryDelegate.deselectTab(result2.getCategoryIndex());
                        final int pos = result2.getConcreteIndex();
                        selectConcrete(pos, result2.getConcrete(), false);
                        concreteDelegate.scrollToPosition(pos);
                        return;
                    }
                }
                selectDefaultCategory();
                reset = !TextUtils.isEmpty(makeupId);
            } else if (result.getCategoryIndex() == 0 && result.getCategory().getConcreteList().isEmpty()) {
                selectDefaultCategory();
            } else {
                selectCategory(result.getCategoryIndex(), result.getCategory());
                categoryDelegate.deselectTab(result.getCategoryIndex());
                final int pos = result.getConcreteIndex();
                selectConcrete(pos, result.getConcrete(), false);
                concreteDelegate.scrollToPosition(pos);
            }
            if (reset) {
                concreteDelegate.scrollToPosition(0);
            }
        }
    }

    /**
     * Must be called before onViewCreated to reach the list controller.
     */
    public void setParentView(ViewGroup viewGroup) {
        parentViewGroup = viewGroup;
    }

    /**
     * Null arguments become 0 and null. The category's id is tried first, then the item's own
     * category id as the jump fallback. Example: a null category with an item from category 7
     * tries (0, id), then (7, id).
     */
    public void selectCategoryAndConcrete(ThemeMakeupCategory category, ThemeMakeupConcrete concrete) {
        long categoryId = 0;
        long defaultCategoryId = 0;
        String makeupId = null;
        if (category != null) {
            categoryId = category.getCategoryId();
        }
        if (concrete != null) {
            makeupId = concrete.getMakeupId();
            defaultCategoryId = concrete.getCategoryId();
        }
        selectMakeupWithFallback(categoryId, makeupId, defaultCategoryId);
    }

    /**
     * Highlights in the list only, without notifying the presenter; ignored before the view
     * exists.
     */
    public void updateConcreteSelection(ThemeMakeupConcrete concrete) {
        if (concreteDelegate != null) {
            concreteDelegate.selectConcrete(concrete);
        }
    }

    public void setMakeupCallback(ThemeMakeupCallback makeupCallback) {
        this.makeupCallback = makeupCallback;
    }

    @Override
    public void showCategories(List<ThemeMakeupCategory> categories) {
        categoryDelegate.setCategories(categories);
        if (pendingMakeupRequest) {
            Debug.log(TAG, "updateCategoryRv()...mPendingMakeupRequest=true,processIntentMakeupRequest");
            pendingMakeupRequest = false;
            applyMakeupExtra(extra);
        } else if (pendingRandomMakeupRequest) {
            Debug.log(TAG, "updateCategoryRv()...mPendingRandomMakeupRequest=true,randomMakeup");
            pendingRandomMakeupRequest = false;
            randomMakeup();
        } else {
            restoreSelection(categories);
        }
    }

    /**
     * The flag is stored first so onViewCreated can re-apply it. Views are restyled only when they
     * exist and the fragment is added. The separator's background drawable level switches between
     * 1 (transparent) and 0 (normal).
     */
    public void setCleanMakeupSelected(boolean selected) {
        cleanMakeupSelected = selected;
        if (categoryDelegate != null && isAdded()) {
            if (selected) {
                cleanMakeupIv.setImageResource(R.drawable.theme_makeup_transparent_clean_makeup_ibtn_sel);
                materialCenterIv.setBackgroundResource(R.drawable.theme_makeup_transparent_material_center_bg_shape);
                materialCenterIv.setImageResource(R.drawable.theme_makeup_transparent_material_center_sel);
                materialCenterTv.setTextColor(getResources().getColor(R.color.beauty_theme_makeup_transparent_text));

                categoryDelegate.setTransparentMode(true);
                concreteDelegate.setTextTransparent(true);
                separateLineView.getBackground().setLevel(1);
            } else {
                cleanMakeupIv.setImageResource(R.drawable.theme_makeup_clean_makeup_ibtn_sel);
                materialCenterIv.setBackgroundResource(R.drawable.theme_makeup_material_center_bg_shape);
                materialCenterIv.setImageResource(R.drawable.theme_makeup_material_center_sel);
                materialCenterTv.setTextColor(getResources().getColor(R.color.beauty_theme_makeup_normal_text));

                categoryDelegate.setTransparentMode(false);
                concreteDelegate.setTextTransparent(false);
                separateLineView.getBackground().setLevel(0);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (makeupCallback != null) {
            makeupCallback.onRefresh();
        }
    }

    /**
     * Replaces extra completely. Valid ids are applied now, or marked pending when data is
     * missing. Invalid ids cancel any pending makeup request but leave the random request alone.
     */
    public void setExtra(ThemeMakeupExtra extra) {
        this.extra = extra;
        if (isValidMakeup(extra.mCategoryId, extra.mMakeupId)) {
            if (isCategoryDataEmpty()) {
                pendingMakeupRequest = true;
            } else {
                applyMakeupExtra(extra);
            }
        } else {
            pendingMakeupRequest = false;
        }
    }

    /**
     * Does nothing when the none item is already selected. When no item is selected at all, it
     * asks for confirmation through the dialog. Otherwise it clears at once, with the toast shown
     * only when showToast is true.
     */
    public void cleanMakeupIfNeeded(boolean showToast) {
        if (!isCurrentConcreteNone()) {
            if (concreteDelegate.getSelectedConcrete() == null) {
                showCleanMakeupDialog();
            } else {
                cleanMakeup(showToast);
            }
        }
    }

    /**
     * Clears without the tip toast, for callers outside the fragment.
     */
    public void resetMakeup() {
        cleanMakeup(false);
    }

    /**
     * An invalid pair, for example (0, "abc"), falls through to random makeup. A valid pair
     * without data is written into extra, because the replay in showCategories reads its ids from
     * there.
     */
    public void applyMakeup(long defaultCategoryId, String makeupId) {
        if (isValidMakeup(defaultCategoryId, makeupId)) {
            if (isCategoryDataEmpty()) {
                Debug.log(TAG, "makeupOrRandom()...has makeup request,but data did not loaded,mark mPendingMakeupRequest=true");
                extra.mCategoryId = defaultCategoryId;
                extra.mMakeupId = makeupId;
                pendingMakeupRequest = true;
            } else {
                if (!selectMakeup(defaultCategoryId, makeupId)) {
                    checkConcreteVersion(makeupId);
                }
            }
        } else {
            randomMakeup();
        }
    }

    /**
     * Finds the next or previous item across category boundaries, starting from the list's current
     * category and item. The category and its tab are switched only when the result lies
     * elsewhere. The item is applied with isDownloaded true.
     */
    public void selectAdjacentMakeup(boolean next) {
        if (!isCategoryDataEmpty()) {
            if (makeupMatcher == null) {
                makeupMatcher = new ThemeMakeupFinder();
            }
            ThemeMakeupConcrete selectedConcrete = concreteDelegate.getSelectedConcrete();
            ThemeMakeupCategory concreteCategory = concreteDelegate.getSelectedCategory();
            FinderResult result = makeupMatcher.findAdjacent(next,
                    categoryDelegate.getCategories(), concreteCategory, selectedConcrete);
            if (result != null) {
                if (categoryDelegate.getSelectedCategory() != result.getCategory()) {
                    selectCategory(result.getCategoryIndex(), result.getCategory());
                    categoryDelegate.selectTab(result.getCategoryIndex());
                }
                final int pos = result.getConcreteIndex();
                selectConcrete(pos, result.getConcrete(), true);
                concreteDelegate.scrollToPosition(pos);
            }
        }
    }

    public void showMaterialCenterGuide() {
        // The preference is set before the popup so it appears only once, even when showing fails.
        if (!ThemeMakeupPrefs.isCleanMakeupGuideShown()) {
            ThemeMakeupPrefs.setCleanMakeupGuideShown();
            new CleanMakeupGuidePopup(getActivity()).showAnchored(cleanMakeupIv);
        }
    }

    /**
     * Without data the request is queued for showCategories. Otherwise the presenter gets the
     * realtime flag, the current item and all categories, presumably so it can choose an item
     * other than the current one.
     */
    public void randomMakeup() {
        if (isCategoryDataEmpty()) {
            Debug.log(TAG, "randomMakeup()...data did not loaded,mark mPendingRandomMakeupRequest=true");
            pendingRandomMakeupRequest = true;
        } else {
            boolean download = isRealtimeMode();
            ThemeMakeupConcrete concrete = concreteDelegate.getSelectedConcrete();
            presenter.loadWeights(download, concrete, categoryDelegate.getCategories());
        }
    }

    /**
     * True only when attached to the camera. This value is passed as the download flag to the
     * presenter's download and weight-loading calls.
     */
    protected boolean isRealtimeMode() {
        return extra.mAttach == ThemeMakeupExtra.ATTACH_CAMERA;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // By this point onViewCreated has built the controllers, so the retried loadCategory
        // reaches the presenter instead of deferring again.
        if (pendingLoadRequest) {
            pendingLoadRequest = false;
            Debug.log(TAG, "onActivityCreated()...mPendingLoadRequest=true,loadCategory");
            loadCategory();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 covers both the material center and the manage screen. Only a valid
        // category and makeup id pair is acted on.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (data != null) {
                ThemeMakeupExtra extra = data.getParcelableExtra(ThemeMakeupExtra.class.getSimpleName());
                if (extra != null) {
                    long id = extra.mCategoryId;
                    String mkId = extra.mMakeupId;
                    if (isValidMakeup(id, mkId)) {
                        // The ids are copied into this.extra so a deferred replay from
                        // showCategories uses them. While the presenter is still loading, applying
                        // now could act on stale data, so the request waits for showCategories.
                        this.extra.mCategoryId = id;
                        this.extra.mMakeupId = mkId;
                        if (isCategoryDataEmpty() || presenter.isLoading()) {
                            Debug.log(TAG, "onActivityResult()...isLoadCategoryTaskRunning,mark mPendingMakeupRequest=true");
                            pendingMakeupRequest = true;
                        } else {
                            applyMakeupExtra(extra);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After this block, extra is always non-null. A valid id pair from the arguments is marked
        // pending, because neither the views nor the data exist yet.
        if (getArguments() != null) {
            extra = getArguments().getParcelable(ThemeMakeupExtra.class.getSimpleName());
        }
        if (extra == null) {
            extra = new ThemeMakeupExtra();
        }
        if (isValidMakeup(extra.mCategoryId, extra.mMakeupId)) {
            pendingMakeupRequest = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registered on each view creation and paired with the unregister in onDestroyView, so a
        // recreated view does not register twice.
        EventBus.getDefault().register(eventReceiver);
        return inflater.inflate(R.layout.theme_makeup_fragment, container, false);
    }

    @Override
    public void onDestroyView() {
        // The drag overlay is reset before super.onDestroyView while the list controller is still
        // usable. The receiver is unregistered before ThemeMakeupUpdateEvent is posted, so this
        // fragment does not handle its own event.
        concreteDelegate.resetDragOverlay();
        super.onDestroyView();
        hideLoading();
        dismissFavoriteTipDialog();
        dismissCleanMakeupDialog();
        EventBus.getDefault().unregister(eventReceiver);
        EventBus.getDefault().post(new ThemeMakeupUpdateEvent());
        CroutonHelper.hide(getActivity());
        if (toast != null) {
            toast.cancel();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the new flag each time, since the material center may have changed it.
        updateMaterialCenterNewIv();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MagicIndicator magicIndicator = view.findViewById(R.id.theme_makeup_category_indicator);
        categoryDelegate = new ThemeMakeupIndicatorController(magicIndicator);
        categoryDelegate.setOnCategoryClickListener(categoryListener);

        concreteRv = view.findViewById(R.id.theme_makeup_concrete_rv);
        concreteDelegate = new ThemeMakeupListController(this, concreteRv);
        concreteDelegate.setMirrorView(view.findViewById(R.id.favorite_cancel_ll));
        concreteDelegate.setIndicatorController(categoryDelegate);
        concreteDelegate.setAnimationContainer(parentViewGroup);
        concreteDelegate.addItemEventListener(concreteListener);
        concreteDelegate.addItemLongEventListener(favoriteListener);

        cleanMakeupIv = view.findViewById(R.id.theme_makeup_clean_makeup_iv);
        cleanMakeupIv.setOnClickListener(clickListener);

        materialCenterIv = view.findViewById(R.id.theme_makeup_material_center_iv);
        materialCenterIv.setOnClickListener(clickListener);

        materialCenterTv = view.findViewById(R.id.theme_makeup_material_center_tv);

        materialCenterNewIv = view.findViewById(R.id.theme_makeup_material_center_new_iv);

        separateLineView = view.findViewById(R.id.theme_makeup_separate_line_view);

        if (cleanMakeupSelected) {
            setCleanMakeupSelected(true);
        }
        setRvHeight(rvHeight);
        // Beauty attach mode recolors the bars and sizes the list to fill the space below a 4:3
        // photo, but never below the dimension resource.
        if (extra.mAttach == ThemeMakeupExtra.ATTACH_BEAUTY) {
            View categoryLL = view.findViewById(R.id.theme_makeup_category_ll);
            categoryLL.setBackgroundResource(R.color.white60);

            View materialLL = view.findViewById(R.id.theme_makeup_material_center_ll);
            materialLL.setBackgroundResource(R.color.color_f7f7f7);

            concreteRv.setBackgroundResource(R.color.color_f7f7f7);

            // Example: a 1080px-wide screen gives a 1440px photo. With a 2340px screen and 150px
            // padding, 750px remain, and the larger of 750 and the clip dimension becomes the list
            // height.
            int photoHeight = (int) (ScreenUtil.getScreenWidth() * 4.0f / 3.0f + 0.5f);
            int screenHeight = ScreenUtil.getScreenHeight();
            int paddingHeight = getResources().getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty_padding);
            int realClipHeight = screenHeight - photoHeight - paddingHeight;

            int clipHeight = getResources().getDimensionPixelSize(R.dimen.camera_bottom_theme_makeup_concrete_height_for_beauty);
            ViewGroup.LayoutParams params = concreteRv.getLayoutParams();
            params.height = Math.max(realClipHeight, clipHeight);
            concreteRv.setLayoutParams(params);
        }
    }

    /**
     * Taps within 300ms of the previous one are ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!isDoubleClick(300)) {
                switch (v.getId()) {
                    case R.id.theme_makeup_clean_makeup_iv:
                        cleanMakeupIfNeeded(true);
                        break;
                    case R.id.theme_makeup_material_center_iv:
                        openMaterialCenter();
                        break;
                }
            }
        }
    };

    private ThemeMakeupIndicatorController.OnCategoryClickListener categoryListener = new ThemeMakeupIndicatorController.OnCategoryClickListener() {
        @Override
        public void onCategoryClick(int position, ThemeMakeupCategory category) {
            // Repeat taps and taps on the already-selected category are ignored.
            if (!isDoubleClick(300) && category != categoryDelegate.getSelectedCategory()) {
                // -1003：素材管理，-1001：收藏
                if (category.getCategoryId() == -1003L) {
                    // The -1003 tab clears its update flag and redraws only its own view before
                    // opening the manage screen with request code 1.
                    if (category.getIsUpdate()) {
                        category.setIsUpdate(false);
                        categoryDelegate.updateCategoryView(position);
                    }
                    if (extra.mFrom == ThemeMakeupExtra.FROM_SENIOR) {
                        EventLogger.logMakeupManage("\u9ad8\u7ea7\u7f8e\u5986");
                    } else {
                        EventLogger.logMakeupManage("\u5b9e\u65f6\u7f8e\u5986");
                    }
                    MaterialManageActivity.start(ThemeMakeupFragment.this, buildMaterialManageExtra(), 1);
                    ActivityTransitions.slideInBottom(getActivity());
                } else {
                    // An empty -1001 category shows the tip dialog instead of being selected.
                    if (category.getCategoryId() == -1001L
                            && category.getConcreteList().isEmpty()) {
                        showFavoriteTipDialog();
                    } else {
                        // A user tap uses selectTab, scrolls to the list's selected item, and may
                        // offer the one-click download dialog.
                        selectCategory(position, category);
                        categoryDelegate.selectTab(position);
                        concreteDelegate.scrollToSelected();
                        showOneClickDownloadDialog(category);
                    }
                }
            }
        }
    };

    private BindingRecyclerAdapter.OnItemClickListener concreteListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Ignored while an item is being dragged or within 500ms of the last click.
            if (!isDoubleClick(500) && !concreteDelegate.isDragging()) {
                ThemeMakeupConcrete makeupConcrete = concreteDelegate.getConcreteAt(position);
                if (makeupConcrete != null) {
                    // Tapping the already-selected item reports it as downloaded through the
                    // callback instead of selecting it again.
                    if (makeupConcrete == concreteDelegate.getSelectedConcrete() && makeupCallback != null) {
                        makeupCallback.onConcreteDownloaded(makeupConcrete);
                    } else {
                        // The INIT status starts a download when the version is in range and asks
                        // for an app update otherwise. The FINISHED status selects, applies and
                        // centers the item. Every other status falls through the switch and is
                        // ignored.
                        MaterialDownloadStatus status = MaterialDownloadStatus.setValue(makeupConcrete.getDownloadStatus());
                        switch (status) {
                            case INIT:
                                if (AppVersionUtils.isVersionInRange(makeupConcrete.getMaxVersion(), makeupConcrete.getMinVersion())) {
                                    boolean download = isRealtimeMode();
                                    presenter.downloadConcrete(makeupConcrete, download);
                                } else {
                                    AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.app_update_msg));
                                }
                                break;
                            case FINISHED:
                                selectConcrete(position, makeupConcrete, true);
                                concreteDelegate.scrollToPositionCentered(position);
                                break;
                        }
                    }
                }
            }
        }
    };

    private BindingRecyclerAdapter.OnItemLongClickListener favoriteListener = new BindingRecyclerAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BindingRecyclerAdapter.BindingViewHolder holder, int position) {
            // Not-yet-downloaded items cannot be favorited: a crouton is shown and true consumes
            // the event. False leaves the long press unhandled here.
            ThemeMakeupConcrete makeup = concreteDelegate.getConcreteAt(position);
            if (!MaterialDownloadStatus.isFinished(makeup.getDownloadStatus())) {
                CroutonHelper.show(getActivity(), R.string.theme_makeup_not_allow_favorite_tip, R.id.camera_crouton_rl);
                return true;
            }

            return false;
        }
    };

    public class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupUpdateEvent event) {
            // Reloads only when categories were already loaded; otherwise the initial load is
            // still to come. The presenter is released after the reload is requested.
            if (!isCategoryDataEmpty()) {
                loadCategory();
                presenter.release();
            }
            // A successful update can add new items, so the new badge is re-read from preferences.
            if (event.getSuccess()) {
                updateMaterialCenterNewIv();
            }
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupConcreteEvent event) {
            // Refreshes the one item that changed. Once its download has finished, the presenter
            // is released.
            if (concreteDelegate != null) {
                concreteDelegate.refreshItem(event.getConcrete());
            }
            if (MaterialDownloadStatus.isFinished(event.getConcrete().getDownloadStatus())) {
                presenter.release();
            }
        }
    }

}
