/*
 * Shows downloaded makeup materials as category sections in a four-column grid, lets the user tick
 * single items, whole categories or everything, and deletes the ticked ones. LoadMaterialsTask
 * builds the groups off the UI path, then refills groups and creates one adapter section per
 * group. Every selection change ends in refreshUi, which redraws the list and recomputes the
 * delete label and check-all box from the group counts. Deleting first passes every item to
 * MakeupUsageChecker, asks for confirmation when it reports a ticked item in use, then resets and
 * saves the models. EventBus update events trigger a reload while the screen is registered.
 */
package com.renvozo.makeup.material.manage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.bean.ThemeMakeupCategory;
import com.renvozo.makeup.bean.ThemeMakeupConcrete;
import com.renvozo.makeup.bean.dao.ThemeMakeupConcreteQuery;
import com.renvozo.makeup.beauty.common.event.MakeupDeleteEvent;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.async.ActivityAsyncTask;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.common.statistics.EventLogger;
import com.renvozo.makeup.material.center.MaterialCenterActivity;
import com.renvozo.makeup.material.center.MaterialCenterExtra;
import com.renvozo.makeup.material.download.core.CategoryManager;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupConcreteEvent;
import com.renvozo.makeup.thememakeup.event.ThemeMakeupUpdateEvent;
import com.renvozo.makeup.thememakeup.manager.ThemeMakeupCategoryHelper;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ExecutorUtil;

import java.util.ArrayList;
import java.util.List;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 美妆素材管理页
 */
public class MaterialManageActivity extends MTBaseActivity {

    /**
     * A separate subscriber object, registered in onCreate and unregistered in onDestroy.
     */
    private EventSubscriber eventSubscriber = new EventSubscriber();
    /**
     * Backing list read by every section's group. Each load clears and refills it in place rather
     * than replacing it.
     */
    private List<MaterialGroup> groups = new ArrayList<>();
    private MaterialManageExtra extra;

    private SectionedRecyclerViewAdapter adapter;
    private RecyclerView recyclerView;
    private CheckBox checkAllBox;
    private TextView optDelView;
    private RelativeLayout bottomWrapper;
    private View emptyView;

    public static void start(Activity activity, MaterialManageExtra extra) {
        // A negative request code means the caller gets no result back from this screen.
        start(activity, extra, -1);
    }

    public static void start(Activity activity, MaterialManageExtra extra, int requestCode) {
        Intent intent = new Intent(activity, MaterialManageActivity.class);
        // The key is the simple class name, and initExtra reads the extra back with the same key.
        intent.putExtra(MaterialManageExtra.class.getSimpleName(), extra);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void start(Fragment fragment, MaterialManageExtra extra, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), MaterialManageActivity.class);
        intent.putExtra(MaterialManageExtra.class.getSimpleName(), extra);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Must run before the first load, because onPostExecute uses the adapter, recycler view and
     * bottom bar found here.
     */
    private void initViews() {
        bottomWrapper = (RelativeLayout) findViewById(R.id.bottom_wrapper);
        MDTopBarView headerView = (MDTopBarView) findViewById(R.id.header);
        applyImmersiveMode(headerView, false, true);
        headerView.setOnLeftClickListener(clickListener);
        optDelView = (TextView) findViewById(R.id.opt_del);
        optDelView.setOnClickListener(clickListener);
        checkAllBox = (CheckBox) findViewById(R.id.check_all_cb);
        checkAllBox.setOnClickListener(clickListener);
        final View selectedIv = findViewById(R.id.material_manage_check_selected_iv);
        // The companion image mirrors the box, so it also follows the setChecked calls made by
        // updateCheckAll.
        checkAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                selectedIv.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.manager_rv);
        adapter = new SectionedRecyclerViewAdapter();
        // Four columns. The lookup below gives view type 0 the full row and every other cell one
        // column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // section headers span the whole row
                switch (adapter.getSectionItemViewType(position)) {
                    case 0:
                        return 4;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Each call starts a new task on the shared executor. The flag is passed unchanged to
     * CategoryManager.getDownloadedCategoryStates.
     */
    private void loadMaterials(boolean loadFromCache) {
        LoadMaterialsTask task = new LoadMaterialsTask(this, loadFromCache);
        task.executeOnExecutor(ExecutorUtil.getExecutor());
    }

    /**
     * Falls back to a default extra, so later reads such as extra.mFromThemeMakeup need no null
     * check on extra itself.
     */
    private void initExtra() {
        extra = getIntent().getParcelableExtra(MaterialManageExtra.class.getSimpleName());
        if (extra == null) {
            extra = new MaterialManageExtra();
        }
    }

    private void setDeleteEnabled(boolean enabled) {
        optDelView.setEnabled(enabled);
    }

    /**
     * The single refresh point after a reload or any selection change; all three steps read the
     * groups.
     */
    private void refreshUi() {
        adapter.notifyDataSetChanged();
        updateDeleteCount();
        updateCheckAll();
    }

    /**
     * True only when every group is fully selected. With no groups at all, the box ends up
     * checked.
     */
    private void updateCheckAll() {
        boolean checkAll = true;
        for (MaterialGroup group : groups) {
            if (!group.isSelected()) {
                checkAll = false;
                break;
            }
        }
        this.checkAllBox.setChecked(checkAll);
    }

    /**
     * Shown only when a ticked material is in use. Confirming deletes the ticked materials and
     * then posts a MakeupDeleteEvent carrying the checker's face-makeup list.
     */
    private void showDeleteConfirm() {
        CommonAlertDialog dialog = new CommonAlertDialog.Builder(this)
                .setMessage(R.string.material_manage_del_multi_using_tip)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                        EventBus.getDefault().post(new MakeupDeleteEvent(MakeupUsageChecker.getInstance().getFaceMakeupList()));
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Cancelling the dialog re-enables the delete button that the delete click disabled.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                setDeleteEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * Walks every group, clearing selections and collecting the categories and concretes to
     * persist, and then writes both.
     */
    private void deleteSelected() {
        // 删除美妆
        List<ThemeMakeupCategory> savedCategories = new ArrayList<>();
        List<ThemeMakeupConcrete> savedConcretes = new ArrayList<>();
        for (MaterialGroup group : groups) {
            ThemeMakeupCategory category = group.getCategory();
            // A fully selected group removes the whole category, so the category is marked not
            // downloaded and saved.
            if (group.isSelected()) {
                group.setSelected(false);
                category.setIsDownloaded(false);
                savedCategories.add(category);
            }
            // This count is read before the item loop, because deselecting the items below lowers
            // it. Any ticked item resets the category's download state unless a download is still
            // running.
            if (group.getSelectedCount() > 0) {
                if (category.getDownloadStatus() != MaterialDownloadStatus.DOWNLOADING) {
                    category.setDownloadStatus(MaterialDownloadStatus.INIT);
                    category.setFinishAnimState(0);
                }
            }
            // item.setSelected(false) calls the group's deselectOne, so the group count falls to
            // zero as the ticked items are cleared.
            for (MaterialItem item : group.getItems()) {
                if (item.isSelected()) {
                    item.setSelected(false);
                    item.resetState();
                    ThemeMakeupConcrete concrete = item.getConcrete();
                    savedConcretes.add(concrete);
                    EventLogger.logMakeupDelete(concrete.getMakeupId(), concrete.getIsFavorite());
                }
            }
        }
        // All ticked concretes are written in one batch after the walk.
        ThemeMakeupConcreteQuery.updateConcretes(savedConcretes);

        // 删除掉分类后更新数据
        boolean handled = ThemeMakeupCategoryHelper.saveCategoryList(savedCategories);
        // When saveCategoryList returns false, an update event is posted here, and EventSubscriber
        // answers it by reloading the list.
        if (!handled) {
            EventBus.getDefault().post(new ThemeMakeupUpdateEvent());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.v3_material_manage_activity);
        EventBus.getDefault().register(eventSubscriber);
        initExtra();
        initViews();

        // The checker is a singleton, so it is reset and given this screen's face-makeup list
        // before any delete consults it.
        MakeupUsageChecker.getInstance().reset();
        MakeupUsageChecker.getInstance().setFaceMakeupList(extra.mFaceMakeupList);
        loadMaterials(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventSubscriber);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click within 300 ms of the previous one is dropped.
            if (MTBaseActivity.isRapidClick(300L)) {
                return;
            }
            switch (v.getId()) {
                case R.id.top_bar_left_v:
                    MaterialManageActivity.this.finish();
                    break;
                case R.id.btn_tip_empty:
                    if (extra.mFromThemeMakeup) {
                        MaterialCenterExtra centerExtra = new MaterialCenterExtra();
                        centerExtra.mFrom = MaterialCenterExtra.FROM_MANAGER;
                        // Request code 1 is matched in onActivityResult, which passes the center
                        // page's result on and closes this screen.
                        MaterialCenterActivity.startForResult(MaterialManageActivity.this, centerExtra, 1);
                    } else {
                        MaterialManageActivity.this.finish();
                    }
                    break;
                case R.id.opt_del:
                    // Disabled to block repeated deletes. updateDeleteCount or a cancelled
                    // confirmation enables it again.
                    setDeleteEnabled(false);
                    cancelDownloads();
                    if (MakeupUsageChecker.getInstance().hasSelectedInUse()) { // 如果有场景使用到选中的美妆，则需要二次确认
                        showDeleteConfirm();
                    } else {
                        deleteSelected();
                    }
                    break;
                case R.id.check_all_cb:
                    // The box has already toggled when onClick runs, so isChecked is the new
                    // state. Each group then pushes that state to its items, which moves the
                    // counts.
                    for (MaterialGroup group : groups) {
                        group.setSelected(checkAllBox.isChecked());
                        group.applySelectionToItems();
                    }
                    refreshUi();
                    break;
            }
        }
    };

    /**
     * Passes every item, ticked or not, to MakeupUsageChecker.collect before hasSelectedInUse is
     * asked.
     */
    private void cancelDownloads() {
        for (MaterialGroup group : groups) {
            for (MaterialItem item : group.getItems()) {
                MakeupUsageChecker.getInstance().collect(item);
            }
        }
    }

    /**
     * Sums the counts across all groups. For example, 2 and 3 selected shows the delete label
     * formatted with 5, while 0 shows the plain label and disables the button.
     */
    public void updateDeleteCount() {
        int selectedCount = 0;
        for (MaterialGroup group : groups) {
            selectedCount += group.getSelectedCount();
        }
        if (selectedCount == 0) {
            optDelView.setText(getString(R.string.material_manage_del_normal));
            setDeleteEnabled(false);
        } else {
            setDeleteEnabled(true);
            optDelView.setText(String.format(getResources()
                    .getString(R.string.material_manage_del), selectedCount));
        }
    }

    /**
     * Switches between the list with its bottom bar and the empty view.
     */
    public void setEmptyState(boolean empty) {
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        bottomWrapper.setVisibility(empty ? View.GONE : View.VISIBLE);
        // The empty view is looked up and wired only once, on first use.
        if (emptyView == null) {
            emptyView = findViewById(R.id.empty_view);
            ((Button) emptyView.findViewById(R.id.btn_tip_empty)).setOnClickListener(clickListener);
            ((TextView) emptyView.findViewById(R.id.tv_tip_empty)).setText(getString(R.string.material_manage_empty_tip));
        }
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
    }



    @Override
    public void finish() {
        super.finish();
        // The slide-out transition runs only when the screen was opened from theme makeup.
        if (extra.mFromThemeMakeup) {
            ActivityTransitions.slideOutBottom(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Only an OK result from the center page, started with code 1, is handled; it is
            // forwarded to this screen's caller.
            if (requestCode == 1) { // 来自中心页
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    /**
     * Static, so it holds no implicit reference to the activity. ActivityAsyncTask supplies the
     * activity to onPostExecute.
     */
    private static class LoadMaterialsTask extends ActivityAsyncTask<MaterialManageActivity, Void, Void, List<MaterialGroup>> {
        private boolean refresh;

        LoadMaterialsTask(MaterialManageActivity activity, boolean refresh) {
            super(activity);
            this.refresh = refresh;
        }

        @Override
        protected List<MaterialGroup> doInBackground(Void... params) {
            // Only the list is built here. Every field and view change waits for onPostExecute.
            return CategoryManager.getInstance().getDownloadedCategoryStates(refresh);
        }

        @Override
        protected void onPostExecute(@NonNull MaterialManageActivity activity, List<MaterialGroup> groups) {
            activity.groups.clear();
            activity.groups.addAll(groups);
            // Sections are rebuilt from scratch on each load, one MaterialManageAdapter per group,
            // all sharing selectionListener.
            activity.adapter.removeAllSections();
            for (MaterialGroup group : activity.groups) {
                MaterialManageAdapter groupAdapter = new MaterialManageAdapter(group);
                groupAdapter.setListener(activity.selectionListener);
                activity.adapter.addSection(groupAdapter);
            }
            // refreshUi runs after the sections exist, so the counts and check-all box match the
            // new groups.
            activity.setEmptyState(activity.groups.isEmpty());
            activity.refreshUi();
        }
    }

    /**
     * Both callbacks only refresh, because the models have already been updated when they fire.
     */
    private MaterialManageAdapter.SelectionListener selectionListener = new MaterialManageAdapter.SelectionListener() {
        @Override
        public void onGroupChecked(boolean isChecked) {
            refreshUi();
        }

        @Override
        public void onItemChecked(boolean checked) {
            refreshUi();
        }
    };

    public class EventSubscriber {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupUpdateEvent event) {
            loadMaterials(false);
        }

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ThemeMakeupConcreteEvent event) {
            ThemeMakeupConcrete concrete = event.getConcrete();
            // Only a concrete whose download status counts as finished triggers a reload. Other
            // statuses and null concretes are ignored.
            if (concrete != null && MaterialDownloadStatus.isFinished(concrete.getDownloadStatus())) {
                loadMaterials(false);
            }
        }
    }
}
