/*
 * Drives a horizontal RecyclerView of theme makeup items for one category. setData copies the
 * category's items into a local list that the inner adapter binds, and selection,
 * download-progress refreshes and the text-color mode come in through public methods that call the
 * adapter's notify methods. An ItemTouchHelper callback handles long-press. On a non-favorite item
 * it marks the item favorite. On a favorite item it floats a screenshot overlay in the
 * WindowManager, swaps items within the favorite category, and unfavorites the item if it is
 * released over the mirror view. Swaps and removals edit the local list and the category's own
 * list at the same indices, so setData must run before any drag or favorite change.
 */
package com.renvozo.makeup.thememakeup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.abtest.AbTestManager;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupManager;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeup.thememakeup.widget.FavoriteAnimationView;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.ScreenshotUtil;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.decoration.DividerItemDecoration;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThemeMakeupListController {
    /**
     * Tag passed to every Debug.c log call in this class and its inner callback.
     */
    private static final String TAG = "Debug_" + ThemeMakeupListController.class.getSimpleName();
    /**
     * Receives updateFavorite when an item's favorite state changes and the item stays in the
     * list.
     */
    private ThemeMakeupIndicatorController listener;
    private RecyclerView recyclerView;
    private ThemeMakeupAdapter adapter;
    /**
     * Drop zone shown while a favorite is dragged; its activated state marks hovering, and it must
     * contain the favorite_cancel_ic_iv view that the release animation flies to.
     */
    private View mirrorView;
    /**
     * Host for the lazily created favorite animation view; while null, favoriting plays no
     * animation.
     */
    private ViewGroup animationContainer;
    private FavoriteAnimationView favoriteAnimationView;
    private Context context;
    private ThemeMakeupCategory category;
    /**
     * The same instance is handed to the adapter, so setData clears and refills it instead of
     * replacing it.
     */
    private List<ThemeMakeupConcrete> concreteList;
    private FavoriteTouchCallback touchCallback;
    private MTLinearLayoutManager layoutManager;
    /**
     * Fragment that is asked whether realtime mode is on and that picks a fallback selection when
     * the favorite list empties.
     */
    private ThemeMakeupFragment callback;
    private boolean useTransparentText;
    private int transparentTextColor;
    private int normalTextColor;
    /**
     * Category that was current when the selection was last set or the selected row was bound;
     * getSelectedCategory returns it.
     */
    private ThemeMakeupCategory lastCategory;
    /**
     * Starts as the manager's none item; bindView compares rows to it by reference, and it can
     * hold an item that is not in the current list.
     */
    private ThemeMakeupConcrete selectedConcrete;

    public ThemeMakeupListController(ThemeMakeupFragment callback, @NonNull RecyclerView recyclerView) {
        // Begin with the none item, so nothing is marked until a real selection arrives.
        selectedConcrete = ThemeMakeupManager.getInstance().getNoneConcrete();
        this.callback = callback;
        this.recyclerView = recyclerView;
        context = recyclerView.getContext();

        layoutManager = new MTLinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        layoutManager.setSpeedFactor(200.0F);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, 0);
        itemDecoration.setDrawable(recyclerView.getResources().getDrawable(R.drawable.theme_makeup_concrete_item_divider));
        recyclerView.addItemDecoration(itemDecoration);

        touchCallback = new FavoriteTouchCallback();
        ItemTouchHelper helper = new ItemTouchHelper(touchCallback);
        helper.attachToRecyclerView(recyclerView);

        // The adapter binds this list directly, so every later edit must be followed by a matching
        // notify call.
        concreteList = new ArrayList<>();
        adapter = new ThemeMakeupAdapter(concreteList);
        recyclerView.setAdapter(adapter);
        // The cast assumes the RecyclerView still has its default item animator. Change animations
        // are off so notifyItemChanged rebinds the row in place, and moves take 360 ms when items
        // are swapped.
        DefaultItemAnimator itemAnimator = (DefaultItemAnimator) recyclerView.getItemAnimator();
        itemAnimator.setSupportsChangeAnimations(false);
        itemAnimator.setMoveDuration(360);
        // Both colors are read once; bindView picks between them by useTransparentText.
        normalTextColor = recyclerView.getResources().getColor(R.color.beauty_theme_makeup_normal_text);
        transparentTextColor = recyclerView.getResources().getColor(R.color.beauty_theme_makeup_transparent_text);
    }

    /**
     * Exchanges the favorite times along with the positions, so each slot keeps its time value.
     * Example: A at 0 with time 500 and B at 1 with time 300 become B at 0 with 500 and A at 1
     * with 300. Both lists are swapped at the same indices, and the two items are then saved off
     * the main thread.
     */
    private void swapItems(int fromPosition, int toPosition) {
        final ThemeMakeupConcrete concrete1 = concreteList.get(fromPosition);
        final ThemeMakeupConcrete concrete2 = concreteList.get(toPosition);
        long time1 = concrete2.getFavoriteTime();
        long time2 = concrete1.getFavoriteTime();
        concrete2.setFavoriteTime(time2);
        concrete1.setFavoriteTime(time1);
        Collections.swap(concreteList, fromPosition, toPosition);
        Collections.swap(category.getConcreteList(), fromPosition, toPosition);
        adapter.notifyItemMoved(fromPosition, toPosition);

        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                ThemeMakeupConcreteQuery.updateConcreteArray(concrete1, concrete2);
            }
        });
    }

    /**
     * Updates the item in memory and in the UI first, logs the event, then saves the item on a
     * background thread. Unfavoriting inside the favorite category removes the row and skips the
     * indicator update; every other change rebinds the row and tells the indicator.
     */
    private void setFavorite(int position, boolean favorite) {
        final ThemeMakeupConcrete concrete = getConcreteAt(position);
        if (concrete == null) {
            return;
        }

        if (favorite) {
            showFavoriteAnimation();
            //选定后，不再显示new标签
            concrete.setIsNew(false);
        }
        concrete.setIsFavorite(favorite);
        // The timestamp is refreshed for both favoriting and unfavoriting.
        concrete.setFavoriteTime(System.currentTimeMillis());
        if (!favorite && isFavoriteCategory()) {
            removeItem(position);
            // 取消收藏后，没有数据则回到默认状态并回到上一个分类的选中项，
            if (callback != null) {
                // Only an empty list triggers the fallback. The current real selection's category
                // id and makeup id are passed, or 0 and null when the selection is the none item
                // or null.
                if (concreteList.isEmpty()) {
                    long categoryId = 0;
                    String curMakeupId = null;
                    if (selectedConcrete != null && !ThemeMakeupManager.isNoneConcrete(selectedConcrete)) {
                        categoryId = selectedConcrete.getCategoryId();
                        curMakeupId = selectedConcrete.getMakeupId();
                    }
                    callback.selectMakeupWithFallback(categoryId, curMakeupId, categoryId);
                }
            }
        } else {
            adapter.notifyItemChanged(position);
            if (listener != null) {
                listener.updateFavorite(concrete);
            }
        }

        // logger
        if (favorite) {
            EventLogger.logFavoriteConfirm(concrete.getMakeupId());
        } else {
            EventLogger.logFavoriteDiscard(concrete.getMakeupId());
        }

        ExecutorUtil.execute(new Runnable() {
            @Override
            public void run() {
                ThemeMakeupConcreteQuery.updateConcrete(concrete);
            }
        });
    }

    /**
     * Rejects negative indices too, including RecyclerView.NO_POSITION (-1).
     */
    private boolean isValidPosition(int position) {
        return position >= 0 && position < concreteList.size();
    }

    /**
     * Removes the same index from both lists, then rebinds the shifted tail. Example: with 5
     * items, removing index 1 leaves 4, and the changed range (1, 3) covers indices 1 to 3.
     */
    private void removeItem(int position) {
        concreteList.remove(position);
        category.getConcreteList().remove(position);
        adapter.notifyItemRemoved(position);
        adapter.notifyItemRangeChanged(position, concreteList.size() - position);
    }

    /**
     * The view is created once to fill the container and reused; each favorite restarts its
     * animation.
     */
    private void showFavoriteAnimation() {
        if (animationContainer == null) {
            return;
        }

        if (favoriteAnimationView == null) {
            favoriteAnimationView = new FavoriteAnimationView(recyclerView.getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            animationContainer.addView(favoriteAnimationView, layoutParams);
        }
        favoriteAnimationView.startAnimation();
    }

    private boolean isFavoriteCategory() {
        // -1001 为“收藏”分类的id
        return category.getCategoryId() == -1001L;
    }

    /**
     * Returns null for any index outside the list, so callers holding a holder's adapter position
     * get null once that row is gone.
     */
    public ThemeMakeupConcrete getConcreteAt(int position) {
        return isValidPosition(position) ? concreteList.get(position) : null;
    }

    /**
     * Takes the drag overlay window off the screen at once when it exists.
     */
    public void resetDragOverlay() {
        // 销毁悬浮拖动view
        touchCallback.mDragOverlay.removeOverlay();
    }

    public void setMirrorView(View mirrorView) {
        this.mirrorView = mirrorView;
    }

    public void setAnimationContainer(ViewGroup animationContainer) {
        this.animationContainer = animationContainer;
    }

    /**
     * The category is stored before the adapter is notified, because binding reads it into
     * lastCategory. A null list leaves the controller empty. Later swaps and removals assume this
     * list matches category.getConcreteList() index for index.
     */
    public void setData(ThemeMakeupCategory category, List<ThemeMakeupConcrete> concreteList) {
        this.category = category;

        this.concreteList.clear();
        if (concreteList != null) {
            this.concreteList.addAll(concreteList);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * indexOf matches by equals, and items not in this category are ignored. While an item
     * downloads, the payload string matches the one bindViewWithPayloads checks, so only its
     * progress views change. Any other status passes a null payload, which asks for a full rebind.
     */
    public void refreshItem(ThemeMakeupConcrete concrete) {
        int position = concreteList.indexOf(concrete);
        if (position != -1) {
            // 下载中只刷新进度
            Object payload = null;
            MaterialDownloadStatus status = MaterialDownloadStatus.setValue(concrete.getDownloadStatus());
            if (status == MaterialDownloadStatus.DOWNLOADING) {
                payload = "UPDATE_PROGRESS";
            }
            adapter.notifyItemChanged(position, payload);
        }
    }

    public void setIndicatorController(ThemeMakeupIndicatorController listener) {
        this.listener = listener;
    }

    public void addItemEventListener(BindingRecyclerAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }


    public void addItemLongEventListener(BindingRecyclerAdapter.OnItemLongClickListener listener) {
        adapter.setOnItemLongClickListener(listener);
    }

    /**
     * Rebinds every row only when the mode actually changes.
     */
    public void setTextTransparent(boolean transparent) {
        if (useTransparentText != transparent) {
            useTransparentText = transparent;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The old row's rebind is only queued here, and binding runs after selectedConcrete has been
     * replaced, so the old row then draws as unselected. -1 selects the none item, and an
     * out-of-range index leaves selectedConcrete null. Selecting clears the item's new flag once
     * and saves that change in the background.
     */
    public void selectPosition(int position) {
        // 去掉原先的选中状态
        if (selectedConcrete != null) {
            int lastPosition = concreteList.indexOf(selectedConcrete);
            if (lastPosition != -1) {
                adapter.notifyItemChanged(lastPosition);
            }
        }

        if (position == -1) {
            selectedConcrete = ThemeMakeupManager.getInstance().getNoneConcrete();
            lastCategory = category;
        } else {
            selectedConcrete = getConcreteAt(position);
            lastCategory = category;
            if (selectedConcrete != null) {
                //去掉new标签
                if (selectedConcrete.getIsNew()) {
                    selectedConcrete.setIsNew(false);
                    final ThemeMakeupConcrete newConcrete = selectedConcrete;
                    ExecutorUtil.execute(new Runnable() {
                        @Override
                        public void run() {
                            ThemeMakeupConcreteQuery.updateConcrete(newConcrete);
                        }
                    });
                }
                adapter.notifyItemChanged(position);
            }
        }
    }

    /**
     * The selection is stored even when the item is not in this list, for example an item from
     * another category, so scrollToSelected and bindView then match no row. When the item is
     * present, selectPosition records the category and clears its new flag.
     */
    public void selectConcrete(ThemeMakeupConcrete concrete) {
        if (selectedConcrete != null) {
            int lastPosition = concreteList.indexOf(selectedConcrete);
            if (lastPosition != -1) {
                adapter.notifyItemChanged(lastPosition);
            }
        }
        selectedConcrete = concrete;
        int position = concreteList.indexOf(concrete);
        if (position != -1) {
            selectPosition(position);
        }
    }

    /**
     * True from the moment a long-press drag starts until ItemTouchHelper calls clearView.
     */
    public boolean isDragging() {
        return touchCallback.selecting;
    }

    public ThemeMakeupConcrete getSelectedConcrete() {
        return selectedConcrete;
    }

    public void scrollToPositionCentered(int position) {
        LayoutScrollUtil.scrollToCenter(layoutManager, recyclerView, position);
    }

    public ThemeMakeupCategory getSelectedCategory() {
        return lastCategory;
    }

    public void scrollToPosition(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Does nothing when the selection is not in the current list.
     */
    public void scrollToSelected() {
        int position = concreteList.indexOf(selectedConcrete);
        if (position != -1) {
            recyclerView.scrollToPosition(position);
        }
    }

    /**
     * Binds every row with one layout and reads the controller's selection, text mode and category
     * directly.
     */
    private class ThemeMakeupAdapter extends BindingRecyclerAdapter<ThemeMakeupConcrete> {

        ThemeMakeupAdapter(List<ThemeMakeupConcrete> dataList) {
            super(dataList);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.theme_makeup_concrete_item;
        }

        @Override
        public void bindView(final ViewHelper helper, int position, ThemeMakeupConcrete makeupConcrete) {
            // Reference comparison, so an equal but separate item object does not count as
            // selected.
            final boolean selected = makeupConcrete == selectedConcrete;
            if (selected) {
                lastCategory = category;
            }
            // Visibility is restored because onChildDraw hides the view of a removed holder, and
            // that view can be recycled for another row.
            helper.getView().setVisibility(View.VISIBLE);
            ImageView selectedView = (ImageView) helper.findView(R.id.selected_iv);
            selectedView.setVisibility(selected ? View.VISIBLE : View.GONE);
            if (callback != null && callback.isRealtimeMode() && AbTestManager.isFeatureAEnabled()) {  // "处于实时美妆模式" 且 "命中 AA组" 下，切换选中效果
                selectedView.setImageResource(R.drawable.theme_makeup_item_selected_sb_layer);
            }

            ImageView thumbImage = (ImageView) helper.findView(R.id.thumb_iv);
            ThemeMakeupImageLoader.showConcreteThumbnail(makeupConcrete, thumbImage);

            TextView nameTextView = helper.getTextView(R.id.name_tv);
            nameTextView.setSelected(selected);
            nameTextView.setText(makeupConcrete.getName());
            nameTextView.setTextColor(useTransparentText ? transparentTextColor : normalTextColor);

            // The makeup id is stored as the row view's tag.
            helper.getView().setTag(makeupConcrete.getMakeupId());
            helper.getImageView(R.id.time_limit_iv).setVisibility(makeupConcrete.getIsTimeLimit() ? View.VISIBLE : View.GONE);

            RoundProgressBar progressBar = (RoundProgressBar) helper.findView(R.id.download_pb);
            ImageView stateView = (ImageView) helper.findView(R.id.state_iv);
            // Downloading shows the progress ring and clears the state icon. INIT shows the
            // download icon. Any other status shows the favorite icon for favorites and nothing
            // otherwise.
            MaterialDownloadStatus status = MaterialDownloadStatus.setValue(makeupConcrete.getDownloadStatus());
            switch (status) {
                case DOWNLOADING:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(makeupConcrete.getProgress());
                    stateView.setImageBitmap(null);
                    break;
                default:
                    progressBar.setVisibility(View.GONE);
                    if (status == MaterialDownloadStatus.INIT) {
                        stateView.setImageResource(R.drawable.theme_makeup_download_ic);
                    } else if (makeupConcrete.getIsFavorite()) {
                        stateView.setImageResource(R.drawable.theme_makeup_favorite_ic);
                    } else {
                        stateView.setImageBitmap(null);
                    }
                    break;
            }
        }

        @Override
        public void bindViewWithPayloads(ViewHelper helper, int position, ThemeMakeupConcrete makeupConcrete, @NonNull List<Object> payloads) {
            for (Object payload : payloads) {
                if (payload.equals("UPDATE_PROGRESS")) {
                    RoundProgressBar progressBar = (RoundProgressBar) helper.findView(R.id.download_pb);
                    ImageView stateView = (ImageView) helper.findView(R.id.state_iv);
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(makeupConcrete.getProgress());
                    stateView.setImageBitmap(null);
                    helper.findView(R.id.selected_iv).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Runs the long-press flow: favoriting plain items and, for favorites, dragging them through a
     * window overlay with the mirror view as drop zone. selecting and movable hold state for one
     * gesture and are reset in clearView.
     */
    private class FavoriteTouchCallback extends ItemTouchHelper.Callback {
        private boolean movable;
        private DragOverlay mDragOverlay = new DragOverlay();
        private MirrorControl mMirrorControl = new MirrorControl();

        /**
         * Reused by canDrag so auto-scroll checks do not allocate on every frame.
         */
        private int[] tmpLocation = new int[2];
        private Rect tmpBounds = new Rect();
        private RecyclerView.ViewHolder selectedHolder;
        private boolean selecting;

        /**
         * Called by ItemTouchHelper when an interaction ends. It hides the mirror and, when the
         * holder still has a position or the overlay is showing, hides the overlay 32 ms later. It
         * then resets the gesture flags and shows the dragged row's content again.
         */
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            Debug.c(TAG, "clearView() called with: viewHolder = [" + viewHolder + "]");
            super.clearView(recyclerView, viewHolder);
            mMirrorControl.hide();
            if (!isItemRemoved(viewHolder) || mDragOverlay.isShowing()) {
                Debug.c(TAG, "!isItemRemoved(viewHolder)=" + (!isItemRemoved(viewHolder)) + " || mMirrorControl.isMirrorVisible()=" + mDragOverlay.isShowing());
                ThemeMakeupListController.this.recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mDragOverlay.hide();
                    }
                }, 32);
            }
            movable = true;
            selecting = false;
            setItemContentHidden(false, selectedHolder);
            selectedHolder = null;
        }

        /**
         * INVISIBLE keeps the row's space in the layout while the overlay screenshot stands in for
         * its thumbnail and name.
         */
        private void setItemContentHidden(boolean hidden, RecyclerView.ViewHolder viewHolder) {
            if (viewHolder == null) {
                return;
            }
            ViewHelper helper = ((BindingRecyclerAdapter.BindingViewHolder) viewHolder).getHelper();
            int visibility = hidden ? View.INVISIBLE : View.VISIBLE;
            helper.findView(R.id.thumb_rl).setVisibility(visibility);
            helper.findView(R.id.name_tv).setVisibility(visibility);
        }

        /**
         * A holder counts as removed when it is null or has no adapter position, as happens after
         * setFavorite removes the row mid-drag.
         */
        private boolean isItemRemoved(RecyclerView.ViewHolder viewHolder) {
            return viewHolder == null || viewHolder.getAdapterPosition() == RecyclerView.NO_POSITION;
        }

        /**
         * Drag is allowed in all four directions and swipe is never allowed (flags 0). Returning 0
         * for an unfinished download means a long-press on it neither drags nor favorites it.
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // 只有下载完成的素材可以拖动
            ThemeMakeupConcrete concrete = getConcreteAt(viewHolder.getAdapterPosition());
            return isDownloadFinished(concrete) ? makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0) : 0;
        }

        /**
         * Both rectangles are in screen coordinates: the RecyclerView's from getLocationOnScreen,
         * and the overlay's from its window position.
         */
        private boolean canDrag(RecyclerView recyclerView) {
            // 在“收藏”分类下，且拖动view在recyclerView范围内，且mirrorView没有激活，才允许自动滚动
            boolean canDrag = false;
            if (isFavoriteCategory()) {
                recyclerView.getLocationOnScreen(tmpLocation);
                tmpBounds.set(tmpLocation[0], tmpLocation[1],
                        tmpLocation[0] + recyclerView.getWidth(), tmpLocation[1] + recyclerView.getHeight());
                canDrag = mDragOverlay.intersects(tmpBounds) && !mMirrorControl.isMirrorVisible();
            }
            return canDrag;
        }

        private boolean isDownloadFinished(ThemeMakeupConcrete concrete) {
            return MaterialDownloadStatus.isFinished(concrete.getDownloadStatus());
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // 支持长按拖动
            return true;
        }

        @Override
        public boolean isItemViewSwipeEnabled() {
            // 不允许滑动
            return false;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        /**
         * Returning true tells ItemTouchHelper the swap happened; false keeps the dragged holder
         * where it is. movable is false for non-favorite items, so they never reorder.
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            Debug.c(TAG, "onMove() called with: viewHolder = [" + viewHolder + "], target = [" + target + "]");
            boolean onMove = false;
            // 拖动过程中只有movable=true && isFavoriteCategory()=true 且mirrorView没有激活的情况下才允许移动
            // 且只有“收藏”分类下可以拖动
            if (movable && isFavoriteCategory()) {
                int fromPosition = viewHolder.getAdapterPosition();
                int toPosition = target.getAdapterPosition();
                if (!mMirrorControl.isMirrorVisible()) {
                    swapItems(fromPosition, toPosition);
                    onMove = true;
                }
            }
            return onMove;
        }

        /**
         * ItemTouchHelper calls this with ACTION_STATE_DRAG after a long-press on a draggable row.
         * selecting stops a second call within the same gesture from acting again until clearView.
         */
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (isItemRemoved(viewHolder)) {
                return;
            }

            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && !selecting) {
                selecting = true;
                // For a favorite row, the mirror is shown and the overlay is placed over the row
                // at once, while the row's own content is hidden 32 ms later.
                int position = viewHolder.getAdapterPosition();
                ThemeMakeupConcrete concrete = getConcreteAt(position);
                if (concrete.getIsFavorite()) {
                    // 只有收藏的item才允许移动顺序
                    movable = true;
                    mMirrorControl.show();
                    selectedHolder = viewHolder;
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setItemContentHidden(true, selectedHolder);
                        }
                    }, 32);
                    // 显示拖动view（在windowManager中显示一个自定义view进行拖动，当放开手指时有一个自己控制的动画）
                    mDragOverlay.show((BindingRecyclerAdapter.BindingViewHolder) viewHolder);
                } else {
                    // Blocks onMove for the rest of this gesture, since the item only became a
                    // favorite at this moment.
                    movable = false;
                    // 对于非收藏夹的收藏操作
                    setFavorite(position, true);
                }
            }
        }

        /**
         * ItemTouchHelper calls this on every frame of the drag and of the release animation, with
         * dX and dY as the item's offset. super is not called, so the default translation drawing
         * does not run here; the overlay window shows the dragged item instead.
         */
        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            Debug.c(TAG, "onChildDraw() called with: viewHolder = [" + viewHolder + "], dX = [" + dX + "], dY = [" + dY + "], actionState = [" + actionState + "], isCurrentlyActive = [" + isCurrentlyActive + "]");
            // 判断是否是因为拖动删除变得没有viewHolder
            if (isItemRemoved(viewHolder)) {
                Debug.c(TAG, "isItemRemoved=true,viewHolder = [" + viewHolder + "]");
                viewHolder.itemView.setVisibility(View.GONE);
                mDragOverlay.hide();
            } else {
                if (isCurrentlyActive) {
                    // 手指按过程中，当拖动view滑入mirrorView范围时处于不同状态，这里检测拖动view是否在mirrorView范围内
                    boolean visible = mDragOverlay.intersects(mMirrorControl.getMirrorBounds());
                    // While the finger is down, the mirror's activated state tracks whether the
                    // overlay overlaps it, and isMirrorVisible reads that state.
                    mMirrorControl.setActivated(visible);
                } else {
                    // 手指松开时，如果恰在mirrorView范围内，则取消收藏并执行收藏图标移向取消图标的动画
                    int position = viewHolder.getAdapterPosition();
                    ThemeMakeupConcrete concrete = getConcreteAt(position);
                    // After release, unfavoriting happens only once: the item is no longer a
                    // favorite after that, and in the favorite category its holder loses its
                    // position and takes the removed branch on later frames.
                    if (mMirrorControl.isMirrorVisible() && concrete.getIsFavorite()) {
                        setFavorite(position, false);
                        // The state icon flies to the cancel icon over the duration
                        // ItemTouchHelper uses for its drag release animation.
                        mDragOverlay.animateBackTo(mMirrorControl.getCancelIconLocation(),
                                getAnimationDuration(recyclerView, ItemTouchHelper.ANIMATION_TYPE_DRAG, dX, dY));
                    }
                }
                // 跟随手指拖动，需要手指的dx和dy时相对于本item的，所以一定有details的处理
                mDragOverlay.followItem((BindingRecyclerAdapter.BindingViewHolder) viewHolder, dX, dY);
            }
        }

        /**
         * Left empty so nothing is drawn over the children during a drag.
         */
        @Override
        public void onChildDrawOver(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        }

        /**
         * Returning 0 stops auto-scroll for this frame; otherwise the library's default scroll
         * step is used.
         */
        @Override
        public int interpolateOutOfBoundsScroll(RecyclerView recyclerView, int viewSize, int viewSizeOutOfBounds,
                                                int totalSize, long msSinceStartScroll) {
            // 如果拖动view已经滑入mirrorView的范围内，要禁止recyclerView自动滚动
            int result = 0;
            if (canDrag(recyclerView)) {
                result = super.interpolateOutOfBoundsScroll(recyclerView, viewSize, viewSizeOutOfBounds, totalSize, msSinceStartScroll);
            }
            return result;
        }

        /**
         * A RelativeLayout added to the WindowManager as its own window. It holds a screenshot of
         * the dragged thumbnail and of the state icon, and it is created once and reused across
         * drags.
         */
        private class DragOverlay {
            private RelativeLayout overlayView;
            private ImageView thumbImage;
            private ImageView stateImage;
            private WindowManager windowManager;
            private Bitmap stateBitmap;
            private View thumbView;
            private View stateView;
            private ThemeMakeupConcrete concrete;

            /**
             * Caches the overlay window's screen rectangle from its current size; intersects tests
             * against this rectangle.
             */
            private void setOverlayBounds(int x, int y) {
                if (overlayView != null) {
                    overlayBounds.set(x, y, x + overlayView.getWidth(), y + overlayView.getHeight());
                }
            }

            /**
             * Shared by show and moveOverlay as the output array for getLocationOnScreen.
             */
            private int[] location = new int[2];
            private Rect overlayBounds = new Rect();
            private int offsetY = 0;

            @NonNull
            private WindowManager.LayoutParams createLayoutParams() {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                params.format = PixelFormat.TRANSLUCENT;
                params.gravity = Gravity.TOP | Gravity.START;
                return params;
            }

            private WindowManager getWindowManager() {
                if (windowManager == null) {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
                return windowManager;
            }

            // 在windowManager中控制一个view跟随手指进行移动
            private void moveOverlay(View overlayView, View windowAnchor, float dx, float dy, int[] tmpLocation) {
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) overlayView.getLayoutParams();
                windowAnchor.getLocationOnScreen(tmpLocation);
                layoutParams.x = (int) (tmpLocation[0] + dx);
                layoutParams.y = (int) (tmpLocation[1] + dy);
                // 每次拖动后需要更新overlayBounds，用于做是否和mirrorView有重叠范围的判断
                setOverlayBounds(layoutParams.x, layoutParams.y);
                getWindowManager().updateViewLayout(overlayView, layoutParams);
            }

            /**
             * Reuses the existing overlay when there is one, making it visible and updating its
             * layout instead of adding it again, because WindowManager.addView throws for a view
             * that is already added.
             */
            void show(BindingRecyclerAdapter.BindingViewHolder viewHolder) {
                View oldView = overlayView;
                //打开新的拖动的overlay view时需要加入
                boolean alreadyAdded = false;
                if (overlayView == null) {
                    overlayView = new RelativeLayout(context);
                } else {
                    oldView.setVisibility(View.VISIBLE);
                    alreadyAdded = true;
                }

                // 拖动过程中显示item缩略图的截图
                thumbView = viewHolder.getHelper().findView(R.id.thumb_iv);
                if (thumbImage == null) {
                    thumbImage = new ImageView(context);
                    overlayView.addView(thumbImage);
                }
                int adapterPosition = viewHolder.getAdapterPosition();
                ThemeMakeupConcrete concrete = getConcreteAt(adapterPosition);
                // Compares by reference, so dragging the same item again reuses the earlier
                // screenshot.
                if (this.concrete != concrete) {
                    // 拖动的数据变化时才重新截取缩略图
                    this.concrete = concrete;
                    Bitmap bitmap = ScreenshotUtil.captureView(thumbView);
                    thumbImage.setImageBitmap(bitmap);
                }

                stateView = viewHolder.getHelper().findView(R.id.state_iv);
                // The state icon is captured only from the first row shown and reused for every
                // later drag.
                if (stateBitmap == null) {
                    stateBitmap = ScreenshotUtil.captureView(stateView);
                }
                if (stateImage == null) {
                    stateImage = new ImageView(context);
                }
                // 处理RelativeLayout.LayoutParams
                if (stateImage.getParent() == null) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(stateBitmap.getWidth(), stateBitmap.getHeight());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    stateImage.setImageBitmap(stateBitmap);
                    overlayView.addView(stateImage, layoutParams);
                }

                thumbView.getLocationOnScreen(location);

                // Window size comes from the first thumbnail shown and is kept on later shows;
                // only x and y are refreshed.
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) overlayView.getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = createLayoutParams();
                    layoutParams.width = thumbView.getWidth();
                    if (offsetY < 0) {
                        layoutParams.width -= offsetY;
                    }
                    layoutParams.height = thumbView.getHeight();
                }
                // Starting at the thumbnail's screen position makes the overlay cover the row
                // exactly before any movement.
                layoutParams.x = location[0];
                layoutParams.y = location[1];
                // 更新拖动view在Window中的缓存的位置
                setOverlayBounds(layoutParams.x, layoutParams.y);

                if (alreadyAdded) {
                    getWindowManager().updateViewLayout(overlayView, layoutParams);
                } else {
                    getWindowManager().addView(overlayView, layoutParams);
                }
            }

            /**
             * The anchor's screen position already includes any translation on the row, so that
             * translation is taken back out of the offset. Example: translationX 20 and dx 50 give
             * an added offset of 30, which places the overlay 50 px from the untranslated row.
             */
            void followItem(BindingRecyclerAdapter.BindingViewHolder viewHolder, float dx, float dy) {
                // 减去item自身的位移，使拖动view跟随手指
                float dragX = viewHolder.itemView.getTranslationX();
                float dragY = viewHolder.itemView.getTranslationY();
                if (Math.abs(dragX) > 0 || Math.abs(dragY) > 0) {
                    dx += -dragX;
                    dy += -dragY;
                }

                if (thumbView != null && overlayView != null) {
                    moveOverlay(overlayView, thumbView, dx, dy, location);
                }
            }

            // 将状态图标以动画移动到目标位置
            void animateBackTo(final int[] targetLocation, long duration) {
                if (animating) {
                    return;
                }
                // 先把内层的图标剪切到邻近最上层的window中，然后再执行动画
                stateImage.getLocationOnScreen(location);
                WindowManager.LayoutParams layoutParams = createLayoutParams();
                layoutParams.x = location[0];
                layoutParams.y = location[1];
                layoutParams.width = stateImage.getWidth();
                layoutParams.height = stateImage.getHeight();
                overlayView.removeView(stateImage);
                getWindowManager().addView(stateImage, layoutParams);

                // Linear interpolation into one reused PointF. Example: start (100, 500), target
                // (300, 100) and fraction 0.5 give (200, 300).
                ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<PointF>() {
                    @Override
                    public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
                        float x = startValue.x + (endValue.x - startValue.x) * fraction;
                        float y = startValue.y + (endValue.y - startValue.y) * fraction;
                        touchPoint.set(x, y);
                        return touchPoint;
                    }
                }, new PointF(layoutParams.x, layoutParams.y), new PointF(targetLocation[0], targetLocation[1]));
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        PointF value = (PointF) animation.getAnimatedValue();
                        WindowManager.LayoutParams p = (WindowManager.LayoutParams) stateImage.getLayoutParams();
                        p.x = (int) value.x;
                        p.y = (int) value.y;
                        getWindowManager().updateViewLayout(stateImage, p);
                    }
                });
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Set in onAnimationStart, which runs inside start(), so the guard holds
                        // from the first frame.
                        animating = true;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        getWindowManager().removeView(stateImage);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                        getWindowManager().removeView(stateImage);
                    }
                });
                animator.setDuration(duration);
                animator.start();
            }

            /**
             * Guards animateBackTo against starting a second flight while one is running.
             */
            private boolean animating;
            private PointF touchPoint = new PointF();

            /**
             * GONE keeps the window attached, so the next show only makes it visible again.
             */
            void hide() {
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
            }

            /**
             * Uses the bounds cached by the last show or move, not a fresh measurement.
             */
            boolean intersects(Rect bounds) {
                return Rect.intersects(overlayBounds, bounds);
            }

            boolean isShowing() {
                return overlayView != null && overlayView.getVisibility() == View.VISIBLE;
            }

            /**
             * Removes the overlay window synchronously; overlayView keeps its reference.
             */
            void removeOverlay() {
                if (overlayView != null) {
                    getWindowManager().removeViewImmediate(overlayView);
                }
            }
        }

        // movement控制，在onChildDraw()、clearView()中对mirrorView受拖动时的变化表现进行显示
        private class MirrorControl {
            private View canceledIconView;
            private Rect bounds = new Rect();
            private int[] screenLocation = new int[2];
            private int[] canceledLocation = new int[2];

            /**
             * Needs both visibility and the activated flag, so it is true only while the dragged
             * overlay overlaps the drop zone.
             */
            boolean isMirrorVisible() {
                return mirrorView != null && mirrorView.getVisibility() == View.VISIBLE && mirrorView.isActivated();
            }

            /**
             * Only makes the mirror visible; setActivated, driven from onChildDraw, decides
             * whether a drop there unfavorites.
             */
            void show() {
                if (mirrorView != null) {
                    mirrorView.setVisibility(View.VISIBLE);
                }
            }

            void setActivated(boolean activated) {
                if (mirrorView != null) {
                    mirrorView.setActivated(activated);
                }
            }

            /**
             * Clears the activated flag as well, so the next drag starts not hovering.
             */
            void hide() {
                if (mirrorView != null) {
                    mirrorView.setVisibility(View.GONE);
                    mirrorView.setActivated(false);
                }
            }

            /**
             * Returns one shared Rect that is rewritten on each call; with no mirror view it
             * returns the last rectangle computed, or an empty one.
             */
            Rect getMirrorBounds() {
                if (mirrorView != null) {
                    mirrorView.getLocationOnScreen(screenLocation);
                    bounds.set(screenLocation[0], screenLocation[1], screenLocation[0] + mirrorView.getWidth(), screenLocation[1] + mirrorView.getHeight());
                }
                return bounds;
            }

            /**
             * Looks up the cancel icon once and caches it. The returned array is overwritten on
             * every call, so callers must read it before the next call.
             */
            int[] getCancelIconLocation() {
                if (canceledIconView == null) {
                    canceledIconView = mirrorView.findViewById(R.id.favorite_cancel_ic_iv);
                }
                canceledIconView.getLocationOnScreen(canceledLocation);
                return canceledLocation;
            }
        }
    }
}
