/*
 * Shows a horizontal, center-snapping carousel of AR theme makeup items and reports the chosen
 * item to a callback. The presenter loads the list in the background and hands it to
 * showConcretes, which puts the manager's "none" item first and then either runs a pending
 * makeup-id request or restores the previous selection. When a scroll settles, a delayed runnable
 * selects the centered item. Selecting an item downloads it if it has not been fetched (sometimes
 * after a confirmation dialog), shows a popup picture first, or applies it. EventBus events
 * refresh download progress and reload the list; the presenter exists only after onViewCreated, so
 * earlier load requests wait until onActivityCreated.
 */
package com.renvozo.makeup.thememakeup.ar;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.camera.common.widget.recyclerview.ChildScaleHelper;
import com.renvozo.makeup.camera.common.widget.recyclerview.ScaleRecyclerView;
import com.renvozo.makeup.camera.realtime.ar.ARCameraStatistics;
import com.renvozo.makeup.camera.realtime.ar.ArPopFragment;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.ThemeMakeupExtra;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupSyncEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.thememakeup.support.FinderResult;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.LockedLinearLayoutManager;
import com.renvozo.makeupcore.widget.recyclerview.snap.CenterSnapHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ArThemeMakeupFragment extends BaseFragment implements ConcreteListContract.ConcreteListView {
    private static final String TAG = "Debug_" + ArThemeMakeupFragment.class.getSimpleName();
    private List<ThemeMakeupConcrete>    concretes;
    private ScaleRecyclerView            recyclerView;
    private LockedLinearLayoutManager    layoutManager;
    private CenterSnapHelper             snapHelper;
    private ConcreteAdapter              adapter;
    private ThemeMakeupConcreteCallback  listener;
    /**
     * Adapter index of the item that was centered when scrolling last settled; it starts at -1 and
     * is read by snapRunnable.
     */
    private int                          currentPosition;
    private Handler                      handler;
    private Dialog                       loadingDialog;
    private ArThemeMakeupPresenter       presenter;
    private ThemeEventSubscriber         eventSubscriber;
    private ThemeMakeupConcrete          currentConcrete;
    private ThemeMakeupExtra             extra;
    /**
     * Set when a valid makeup id arrives before the list is loaded; showConcretes consumes it
     * once.
     */
    private boolean                      hasPendingMakeupRequest;
    /**
     * userClicked and firstShow choose the statistics show type in showConcrete, which resets each
     * of them after it is used.
     */
    private boolean                      userClicked;
    private boolean                      firstShow;
    /**
     * Set when loadConcretes is called before the presenter exists; onActivityCreated replays the
     * load.
     */
    private boolean                      hasPendingLoadRequest;
    /**
     * Set once the user taps download in the dialog; no shown code clears it, so later items that
     * are not yet downloaded are fetched without asking again.
     */
    private boolean                      downloadConfirmed;
    private CommonAlertDialog            downloadDialog;
    private ArPopFragment                popFragment;
    private ChildScaleHelper.ChildScaleListener scaleChangedListener = new ChildScaleHelper.ChildScaleListener() {
        @Override
        public void onScaleChanged(View view, float scale, float maxScale, float minScale) {
            View soundIv = view.findViewById(R.id.sound_iv);
            View stateIv = view.findViewById(R.id.state_iv);
            View downloadCiv = view.findViewById(R.id.big_download_civ);

            // Maps the child's scale onto 0..1: at maxScale, process is 0, so the sound and state
            // icons are hidden and the big download icon is opaque; at minScale the reverse holds.
            float process = 1 - (scale - minScale) / (maxScale - minScale);
            soundIv.setAlpha(process);
            stateIv.setAlpha(process);
            downloadCiv.setAlpha(1 - process);
        }
    };
    private BindingRecyclerAdapter.OnItemClickListener itemClickListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            // Clicks that isDoubleClick rejects for a 500 ms window are ignored. The click only
            // scrolls the item to the center, and selection happens later when the scroll settles.
            if (!isDoubleClick(500)) {
                userClicked = true;
                smoothScrollTo(position);
            }
        }
    };
    private RecyclerView.OnScrollListener               scrollListener  = new RecyclerView.OnScrollListener() {

        private int lastPosition = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Selection is scheduled 500 ms after the scroll goes idle, and any new scroll state
            // cancels it, so a quick run of flicks selects only the item where it finally stops.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View centerView = snapHelper.findSnapView(layoutManager);
                if (centerView != null) {
                    currentPosition = layoutManager.getPosition(centerView);
                    if (lastPosition != currentPosition) {
                        lastPosition = currentPosition;
                    }
                    handler.postDelayed(snapRunnable, 500L);
                } else {
                    Debug.log(TAG, "onScrollStateChanged()...centerView=null");
                }
            } else {
                handler.removeCallbacks(snapRunnable);
            }

            if (listener != null) {
                // An idle state still counts as scrolling while the centered view has a non-zero
                // horizontal snap distance, because the snap helper is about to move it again.
                boolean isScrolling = newState != RecyclerView.SCROLL_STATE_IDLE;
                if (!isScrolling) {
                    View centerView = snapHelper.findSnapView(layoutManager);
                    if (centerView != null) {
                        isScrolling = snapHelper.calculateDistanceToFinalSnap(layoutManager, centerView)[0] != 0;
                    }
                }
                listener.onSwitchChanged(isScrolling);
            }
        }
    };
    private Runnable                                    snapRunnable    = new Runnable() {
        @Override
        public void run() {
            onScrollSelectConcrete(currentPosition);
        }
    };

    /**
     * The extra is stored under the class's simple name, and onCreate reads it back with the same
     * key.
     */
    public static ArThemeMakeupFragment newInstance(ThemeMakeupExtra extra) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(ThemeMakeupExtra.class.getSimpleName(), extra);
        ArThemeMakeupFragment result = new ArThemeMakeupFragment();
        result.setArguments(bundle);
        return result;
    }

    public ArThemeMakeupFragment() {
        concretes = new ArrayList<>();
        handler = new Handler();
        currentPosition = -1;
        eventSubscriber = new ThemeEventSubscriber();
        firstShow = true;
    }

    /**
     * Compares by reference, so settling again on the current item does not repeat the download,
     * popup or callbacks. The position must be a valid index into concretes.
     */
    private void onScrollSelectConcrete(int position) {
        Debug.log(TAG, "onScrollSelectConcrete()...position=" + position);
        ThemeMakeupConcrete concrete = concretes.get(position);
        if (concrete == currentConcrete) {
            Debug.log(TAG, "onScrollSelectConcrete()...mCurSelectConcrete not changed," + "mCurSelectConcrete=" + currentConcrete.getName());
            return;
        }
        onConcreteSelected(concrete);
    }

    private void selectConcreteByPosition(int position, boolean isUpdate) {
        currentConcrete = concretes.get(position);
        setCurrentConcrete(currentConcrete, isUpdate);
    }

    /**
     * Always records the concrete, but notifies the listener only when forceUpdate is true.
     * Restoring after a reload uses false so that the effect is not applied again.
     */
    private void setCurrentConcrete(ThemeMakeupConcrete concrete, boolean forceUpdate) {
        currentConcrete = concrete;
        if (forceUpdate) {
            showConcrete(currentConcrete);
        }
    }

    /**
     * Returns false and falls back to item 0 (with notification) when the id is not in the list.
     * Otherwise it jumps without animation and selects at once instead of waiting for
     * snapRunnable.
     */
    private boolean selectConcreteById(String makeupId) {
        FinderResult result     = presenter.findConcreteIndex(concretes, makeupId);
        boolean      isExisting = true;
        if (result == null) {
            selectDefault(true);
            isExisting = false;
        } else {
            int finalConcreteIndex = result.getConcreteIndex();
            setCurrentPosition(finalConcreteIndex);
            onScrollSelectConcrete(finalConcreteIndex);
        }
        return isExisting;
    }

    private void smoothScrollTo(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Rows that are not in the list are ignored. While downloading, the "UPDATE_PROGRESS" payload
     * makes the adapter redraw only the download state; a null payload rebinds the whole row.
     */
    private void refreshConcreteItem(ThemeMakeupConcrete concrete) {
        int index = concretes.indexOf(concrete);
        if (index != -1) {
            String payload = null;
            MaterialDownloadStatus status = MaterialDownloadStatus.setValue(concrete.getDownloadStatus());
            if (status == MaterialDownloadStatus.DOWNLOADING) {
                payload = "UPDATE_PROGRESS";
            }
            adapter.notifyItemChanged(index, payload);
        }
    }

    /**
     * Runs after each reload. With no earlier selection it picks item 0 silently and logs the pick
     * as "-1". If the earlier id is gone it picks item 0 and notifies. If the id is found it
     * reselects at its new index without notifying.
     */
    private void restoreSelection(List<ThemeMakeupConcrete> concretes) {
        if (currentConcrete == null) {
            selectDefault(false);
            AnalyticsEvents.logArcameraEffectPick("-1");
        } else {
            FinderResult result = presenter.findConcreteIndex(concretes, currentConcrete.getMakeupId());
            if (result == null) {
                selectDefault(true);
            } else {
                int index = result.getConcreteIndex();
                selectConcreteByPosition(index, false);
                setCurrentPosition(index);
            }
        }
    }

    private boolean isValidMakeupId(String makeupId) {
        // Null, empty and "-1" all mean no request; for example "-1" returns false, so onCreate
        // and handleMakeupRequest leave no pending request.
        return !TextUtils.isEmpty(makeupId) && !makeupId.equals("-1");
    }

    /**
     * Jumps without animation and records the position so that the next settle is compared against
     * it.
     */
    private void setCurrentPosition(int position) {
        recyclerView.scrollToPosition(position);
        currentPosition = position;
    }

    private void showConcrete(ThemeMakeupConcrete concrete) {
        if (listener != null && concrete != null) {
            listener.onConcreteSelected(concrete);

            //统计
            ARCameraStatistics.ShowType showType;
            // The show type is CLICK if the user tapped, otherwise DEFAULT for the very first
            // show, otherwise SLIDE; each flag is consumed by the show it labels.
            if (userClicked) {
                showType = ARCameraStatistics.ShowType.CLICK;
                userClicked = false;
            } else if (firstShow) {
                showType = ARCameraStatistics.ShowType.DEFAULT;
                firstShow = false;
            } else {
                showType = ARCameraStatistics.ShowType.SLIDE;
            }
            // Logs currentConcrete; callers reach here through setCurrentConcrete, which has just
            // set it to the same object.
            ARCameraStatistics.logEffectImpress(currentConcrete.getMakeupId(), showType);
            AnalyticsEvents.logArcameraEffectPick(currentConcrete.getMakeupId());
        }
    }

    private void processMakeupRequest(ThemeMakeupExtra extra) {
        selectConcreteById(extra.mMakeupId);
    }

    /**
     * Index 0 is the "none" item that showConcretes always puts first.
     */
    private void selectDefault(boolean isUpdate) {
        selectConcreteByPosition(0, isUpdate);
        setCurrentPosition(0);
    }

    private boolean shouldShowPopup(ThemeMakeupConcrete concrete) {

        // A popup is wanted only when the item has a pop picture and the manager has not recorded
        // its id as selected.
        boolean result = concrete != null && !TextUtils.isEmpty(concrete.getPopPic()) && !ThemeMakeupManager.getInstance().isSelectedId(concrete
                .getMakeupId());
        if (result) {
            String url = concrete.getPopPic();
            boolean isCache = ThemeMakeupImageLoader.isImageCached(url);
            // If the picture is not cached yet, this call starts a preload and returns false, so
            // the item is applied directly now and a later selection can show the popup.
            if (!isCache) {
                ThemeMakeupImageLoader.preloadImage(url);
            }
            result = isCache;
        }
        return result;
    }

    private void showDownloadDialog() {
        // The dialog is built once and reused. Its positive button downloads whatever
        // currentConcrete is at the time of the tap, not the item that opened it.
        if (downloadDialog == null) {
            String tips = (String) getActivity().getText(R.string.ar_theme_makeup_download_tip);
            downloadDialog = new CommonAlertDialog.Builder(getActivity()).setMessage(tips)
                    .setPositiveButton(R.string.material_download_txt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            downloadConfirmed = true;
                            presenter.downloadConcrete(currentConcrete);
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }
        downloadDialog.show();
    }

    private void showPopFragment() {

        String tag = ArPopFragment.class.getName();
        // Reuses a pop fragment already attached under this tag instead of adding a second one;
        // the click listener is set again each time.
        popFragment = (ArPopFragment) getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (popFragment == null) {
            popFragment = new ArPopFragment();
            transaction.add(R.id.ar_camera_pop_fl, popFragment, tag);
        }
        popFragment.setListener(new ArPopFragment.OnPicClickListener() {
            @Override
            public void onPicClick() {
                // After a tap the id is recorded as selected, so shouldShowPopup returns false for
                // this item from then on, and the item is then applied.
                hidePopFragment();
                ThemeMakeupManager.getInstance().addSelectedId(currentConcrete.getMakeupId());
                setCurrentConcrete(currentConcrete, true);
            }
        });

        transaction.setCustomAnimations(R.anim.fade_in_300, 0);
        // commitAllowingStateLoss lets this run after state is saved, at the cost that the change
        // can be lost on restore.
        transaction.show(popFragment).commitAllowingStateLoss();

        popFragment.setPicUrl(currentConcrete.getPopPic());
    }

    private void hidePopFragment() {
        // Does nothing if the popup was never created or is already hidden.
        if (popFragment == null || !popFragment.isVisible()) {
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.setCustomAnimations(0, R.anim.fade_out_300);
        transaction.hide(popFragment).commitAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        if (loadingDialog == null) {
            // Non-cancelable; created once and reused by later loads.
            loadingDialog = new SafeDialog.SafeDialogBuilder(getContext()).setCancelable(false)
                    .create();
        }
        loadingDialog.show();
    }

    public void onConcreteSelected(ThemeMakeupConcrete concrete) {
        // Returns without selecting or notifying when the fragment is not attached to an activity.
        if (getActivity() == null) {
            return;
        }

        currentConcrete = concrete;
        MaterialDownloadStatus status = MaterialDownloadStatus.setValue(concrete.getDownloadStatus());
        switch (status) {
            case INIT:
                hidePopFragment();
                // Items outside the app's supported version range show an update prompt instead of
                // downloading.
                if (!AppVersionUtils.isVersionInRange(concrete.getMaxVersion(), concrete.getMinVersion())) {
                    AppVersionUtils.showUpdateDialog(getActivity(), getString(R.string.ar_theme_makeup_update_dialog_message), R.string
                            .ar_theme_makeup_update_dialog_cancel);
                    break;
                }
                // Ask before downloading only when online without Wi-Fi and not yet confirmed
                boolean showDialog =
                        !NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())
                                || NetworkUtils.isWifi(MakeupApplication.getCurrentApplication())
                                || downloadConfirmed;
                // Example: online on mobile data with no prior confirmation makes every term
                // false, the OR is false, and the flip makes it true, so the dialog is shown;
                // offline, on Wi-Fi or after a confirmation, the presenter is called directly.
                showDialog = !showDialog;
                if (showDialog) {
                    showDownloadDialog();
                } else {
                    presenter.downloadConcrete(concrete);
                }
                break;
            case FINISHED:
                if (shouldShowPopup(concrete)) {
                    showPopFragment();
                } else {
                    hidePopFragment();
                    setCurrentConcrete(concrete, true);
                }
                break;
            // Other statuses, such as downloading, only hide the popup; the item is applied later
            // when ThemeMakeupConcreteEvent reports the download finished.
            default:
                hidePopFragment();
                break;
        }

        //对外监听
        if (listener != null) {
            // Reached for every status, including after the version prompt, as long as the
            // fragment is attached.
            listener.onConcreteDownloadRequested(currentConcrete);
        }
    }

    public void setListener(ThemeMakeupConcreteCallback listener) {
        this.listener = listener;
    }

    @Override
    public void showConcretes(List<ThemeMakeupConcrete> concretes) {
        // The adapter was built on this same list, so the contents are replaced in place and then
        // announced. A null or empty result still leaves the single "none" item.
        this.concretes.clear();
        this.concretes.add(0, ThemeMakeupManager.getInstance().getNoneConcrete());
        if (!ListUtil.isEmpty(concretes)) {
            this.concretes.addAll(concretes);
        }
        adapter.notifyDataSetChanged();
        if (hasPendingMakeupRequest) {
            Debug.log(TAG, "updateArConcreteRv()...mPendingMakeupRequest=true,processIntentMakeupRequest");
            hasPendingMakeupRequest = false;
            processMakeupRequest(extra);
        } else {
            restoreSelection(this.concretes);
        }
    }

    /**
     * The code ignores what the name suggests: with true, every child except the centered one
     * becomes INVISIBLE; with false, all children are made visible.
     */
    public void setOtherItemsVisible(boolean visible) {
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View view = recyclerView.getChildAt(i);
            if (visible) {
                if (snapHelper.findSnapView(layoutManager) != view) {
                    view.setVisibility(View.INVISIBLE);
                }
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void handleMakeupRequest(ThemeMakeupExtra extra) {
        this.extra = extra;
        if (isValidMakeupId(this.extra.mMakeupId)) {
            // Since showConcretes always inserts the "none" item, an empty list means nothing has
            // loaded yet, so the request waits for showConcretes.
            if (concretes.isEmpty()) {
                hasPendingMakeupRequest = true;
            } else {
                processMakeupRequest(this.extra);
            }
        } else {
            // An invalid id cancels any request that was still waiting for the list.
            hasPendingMakeupRequest = false;
        }
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        if (layoutManager != null) {
            layoutManager.setScrollEnabled(scrollEnabled);
        }
    }

    public void loadConcretes() {
        // The presenter is created in onViewCreated, so calls made before that are deferred to
        // onActivityCreated.
        if (presenter == null) {
            Debug.log(TAG, "loadArConcretes()...mArThemeMakeupPresenter not init,mark mPendingLoadRequest=true");
            hasPendingLoadRequest = true;
        } else {
            Debug.log(TAG, "loadArConcretes()...");
            presenter.loadConcretes();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (hasPendingLoadRequest) {
            hasPendingLoadRequest = false;
            Debug.log(TAG, "onActivityCreated()...mPendingLoadRequest=true,loadArConcretes");
            loadConcretes();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            extra = getArguments().getParcelable(ThemeMakeupExtra.class.getSimpleName());
        }
        // Falls back to an empty extra when none was passed. A valid id then makes the first
        // showConcretes jump to that item.
        if (extra == null) {
            extra = new ThemeMakeupExtra();
        }
        if (isValidMakeupId(extra.mMakeupId)) {
            hasPendingMakeupRequest = true;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registration follows the view lifecycle and is paired with the unregister call in
        // onDestroyView.
        EventBus.getDefault().register(eventSubscriber);
        return inflater.inflate(R.layout.ar_camera_theme_makeup_frag, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        EventBus.getDefault().unregister(eventSubscriber);
        // Drops a pending snapRunnable so that selection cannot run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        hideLoading();
        if (downloadDialog != null) {
            downloadDialog.dismiss();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (ScaleRecyclerView) view.findViewById(R.id.ar_theme_makeup_concrete_rv);
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnChildrenScaleChangedListener(scaleChangedListener);
        layoutManager = new LockedLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        // The layout manager is a LockedLinearLayoutManager, so setScrollEnabled can lock
        // scrolling.
        layoutManager.setSpeedFactor(100.0F);
        recyclerView.setLayoutManager(layoutManager);
        snapHelper = new CenterSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        adapter = new ConcreteAdapter(concretes);
        adapter.setOnItemClickListener(itemClickListener);
        recyclerView.setAdapter(adapter);
        // Created last; until this line runs, loadConcretes only records a pending load.
        presenter = new ArThemeMakeupPresenter(this);
    }

    /**
     * A separate object is registered with EventBus so that the subscriber methods run on the main
     * thread through the fragment's fields.
     */
    public class ThemeEventSubscriber {

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupSyncEvent event) {
            if (presenter != null) {
                presenter.loadConcretes();
            }
        }

        /**
         * Always refreshes the row. A finished download is applied, or shows its popup, only when
         * the event carries the same object as currentConcrete (a reference comparison).
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupConcreteEvent event) {
            ThemeMakeupConcrete concrete = event.getConcrete();
            refreshConcreteItem(concrete);
            if (MaterialDownloadStatus.isFinished(concrete.getDownloadStatus())) {
                if (concrete == currentConcrete) {
                    if (shouldShowPopup(concrete)) {
                        showPopFragment();
                    } else {
                        setCurrentConcrete(currentConcrete, true);
                    }
                }
            }
        }
    }

    private class ConcreteAdapter extends BindingRecyclerAdapter<ThemeMakeupConcrete> {

        public ConcreteAdapter(List<ThemeMakeupConcrete> datas) {
            super(datas);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.ar_camera_theme_makeup_concrete_item;
        }

        @Override
        public void bindView(ViewHelper holder, int position, ThemeMakeupConcrete concrete) {
            holder.getView().setTag(concrete.getMakeupId());
            // Position 0 is the "none" item and gets no background shape.
            if (position == 0) {
                holder.getView().setBackgroundDrawable(null);
            } else {
                holder.getView().setBackgroundResource(R.drawable.ar_theme_makeup_concrete_bg_shape);
            }
            ThemeMakeupImageLoader.showConcreteThumbnailAlt(concrete, (CircleImageView) holder.findView(R.id.thumb_civ));
            holder.getImageView(R.id.sound_iv)
                    .setVisibility(concrete.getHasMusic() ? View.VISIBLE : View.GONE);
            updateDownloadState(holder, concrete);
        }

        @Override
        public void bindViewWithPayloads(ViewHelper holder, int position, ThemeMakeupConcrete model, @NonNull List<Object> payloads) {
            super.bindViewWithPayloads(holder, position, model, payloads);
            for (Object payload : payloads) {
                // Only the progress payload sent by refreshConcreteItem triggers a partial update;
                // other payloads are ignored here.
                if (payload.equals("UPDATE_PROGRESS")) {
                    updateDownloadState(holder, model);
                }
            }
        }

        /**
         * When downloading, only the progress ring shows. When not yet downloaded, both download
         * icons show. Any other status hides all three.
         */
        private void updateDownloadState(ViewHelper holder, ThemeMakeupConcrete concrete) {
            ImageView stateIv = (ImageView) holder.findView(R.id.state_iv);
            ImageView bigStateCiv = (ImageView) holder.findView(R.id.big_download_civ);
            RoundProgressBar progressBar = (RoundProgressBar) holder.findView(R.id.download_rpb);
            MaterialDownloadStatus status = MaterialDownloadStatus.setValue(concrete.getDownloadStatus());
            switch (status) {
                case DOWNLOADING:
                    bigStateCiv.setVisibility(View.GONE);
                    stateIv.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(concrete.getProgress());
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    if (status == MaterialDownloadStatus.INIT) {
                        stateIv.setVisibility(View.VISIBLE);
                        bigStateCiv.setVisibility(View.VISIBLE);
                    } else {
                        stateIv.setVisibility(View.GONE);
                        bigStateCiv.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }
}
