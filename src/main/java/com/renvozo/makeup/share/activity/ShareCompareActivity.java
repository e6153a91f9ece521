/*
 * Shows a comparison poster with a horizontal row of share platforms, and shares a captured image
 * of the poster through a headless ShareFragment. onCreate binds the PosterLayout and this
 * activity to PosterController, builds the platform list and attaches the fragment under the
 * module's name. When the controller reports a layout change, saveAndShare prepares the poster
 * bitmaps in the background and posts the outcome to the handler, which either refreshes
 * PosterManager or shows a read error and closes. Tapping a platform runs SavePosterTask, which
 * writes a PNG of the layout only when there are dirty items, then passes share text and
 * sharedPicPath to the fragment.
 */
package com.renvozo.makeup.share.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.libmtsns.framwork.SnsManager;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.ui.toast.ToastUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.home.activity.MakeupMainActivity;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeup.platform.SharePlatformManager;
import com.renvozo.makeup.share.SharePlatformClickListener;
import com.renvozo.makeup.share.ShareFragment;
import com.renvozo.makeup.share.pic.PosterBitmapLoader;
import com.renvozo.makeup.share.pic.PosterController;
import com.renvozo.makeup.share.pic.PosterItem;
import com.renvozo.makeup.share.pic.PosterItemView;
import com.renvozo.makeup.share.pic.PosterLayout;
import com.renvozo.makeup.share.pic.PosterManager;
import com.renvozo.makeup.share.platform.ShareParams;
import com.renvozo.makeup.share.statistics.SharePlatformStatistics;
import com.renvozo.makeup.share.util.ShareTextHelper;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.widget.dialog.BackgroundTaskDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.ScreenshotUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 对比分享
 */
public class ShareCompareActivity extends MTBaseActivity implements PosterController.Listener {

    /**
     * The view handed to PosterController.init, and the view SavePosterTask draws into a PNG.
     */
    private PosterLayout posterLayout;
    /**
     * Assigned only inside SavePosterTask when a new screenshot is written; when there are no
     * dirty items the task shares whatever value this already holds.
     */
    private String sharedPicPath;
    private RecyclerView platformList;
    private PlatformAdapter adapter;
    private MTLinearLayoutManager layoutManager;
    /**
     * Built in onCreate; SavePosterTask shows it before saving and hides it afterwards.
     */
    private SafeDialog progressDialog;

    /**
     * The same list instance is given to the adapter, so the click listener can index it directly
     * with the adapter position.
     */
    private List<SharePlatform> platforms;
    /**
     * Found or added in onCreate under the module name; it stays null if onCreate throws before
     * reaching that step, and then shares and activity results skip it.
     */
    private ShareFragment shareFragment = null;

    /**
     * Created while the activity is constructed on the main thread, so it runs there; the only
     * message it acts on is what 1, posted from saveAndShare's background work.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取图片结束
                case 1:
                    // obj carries the boxed result of prepareBitmaps; the null check sends a
                    // message without a result down the error path.
                    Boolean isSuccess = ((Boolean) msg.obj);
                    if (isSuccess != null && isSuccess) {
                        // posters is the list that saveAndShare read from PosterManager and that
                        // prepareBitmaps processed; it is pushed back before the progress dialog
                        // is hidden.
                        PosterManager.getInstance().refreshItems(posters);
                        onSaveFinished();
                    } else {
                        showReadError();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Used when the controller cannot be initialised; it starts the main screen but does not call
     * finish here.
     */
    private void returnToMakeupMain() {
        MakeupMainActivity.start(this);
    }

    /**
     * Reads the current poster items into the posters field; with a null or empty list no task
     * runs and no message is posted, so the handler is never reached.
     */
    private void saveAndShare() {
        posters = PosterManager.getInstance().getItems();
        if (posters != null && posters.size() != 0) {
            new BackgroundTaskDialog(this, getString(R.string.processing)) {

                @Override
                public void doInBackground() {
                    // filterId comes from the EXTRA_FILTER_ID intent extra and is null when that
                    // extra is absent.
                    boolean isSuccess = PosterBitmapLoader.prepareBitmaps(posters, filterId);
                    // The background thread cannot touch views, so the result travels as message
                    // what 1 with obj set to the boolean outcome.
                    Message msg = handler.obtainMessage();
                    msg.obj = isSuccess;
                    msg.what = 1;
                    msg.sendToTarget();
                }

            }.execute();
        }
    }

    /**
     * Read once in onCreate and passed to PosterBitmapLoader on every layout change.
     */
    private String filterId;

    /**
     * One task per platform tap: onPreExecute shows progress, doInBackground saves the poster, and
     * onPostExecute hides progress and shares; it is started on ExecutorUtil's executor.
     */
    private class SavePosterTask extends AsyncTask<String, Void, Boolean> {
        private SharePlatform platform;

        public SavePosterTask(SharePlatform platform) {
            this.platform = platform;
        }

        /**
         * Runs on the background thread; the result decides in handleSaveResult whether sharing
         * goes ahead.
         */
        protected Boolean savePoster(String... params) {
            // 简单对比  不需要对比 直接分享
            if (!PosterController.getInstance().hasDirtyItems()) {
                // True here means handleSaveResult shares without writing a new file.
                return true;
            }

            // The target file is prepared before the view is drawn into it.
            sharedPicPath = FilePathUtils.getCompareShareFilePath();
            FileUtil.prepareFile(sharedPicPath);

            boolean result = false;
            try {
                // Any exception leaves result false, so the share is skipped and only the progress
                // dialog is hidden.
                result = ScreenshotUtil.saveViewAsPng(posterLayout, sharedPicPath);
            } catch (Exception e) {
                Debug.logException(e);
            }

            return result;
        }

        /**
         * Runs on the main thread; a false result hides progress without any message to the user.
         */
        protected void handleSaveResult(Boolean result) {
            super.onPostExecute(result);
            hideProgress();

            if (result) {
                // The share text depends on the platform the user tapped.
                String content = ShareTextHelper.getShareCompareContent(ShareCompareActivity.this, platform);

                try {
                    // With no fragment the share is dropped silently; exceptions from the share
                    // call are only logged.
                    if (shareFragment != null) {
                        shareFragment.shareWithProcessor(platform, ShareParams.ShareParamsFactory.fromContentAndPath(content, sharedPicPath));
                    }
                } catch (Exception e) {
                    Debug.logException(e);
                }
            }
        }

        @Override
        protected Boolean doInBackground(String... params) {
            return savePoster(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            handleSaveResult(result);
        }

        @Override
        protected void onPreExecute() {
            showProgress();
            super.onPreExecute();
        }

    }


    /**
     * Skips the dialog when the activity is finishing, and avoids calling show twice on a visible
     * dialog.
     */
    public void showProgress() {
        if (!isFinishing()) {
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
    }

    /**
     * Same finishing check as showProgress, and dismisses only a dialog that is showing.
     */
    public void hideProgress() {
        if (!isFinishing()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Reached when bitmap preparation fails; the activity closes after the toast.
     */
    public void showReadError() {
        ToastUtils.showToast(getString(R.string.picture_read_fail), 0);
        finish();
    }

    /**
     * The saveAndShare path uses its own BackgroundTaskDialog, so this hide does nothing unless
     * progressDialog is showing.
     */
    public void onSaveFinished() {
        hideProgress();
    }


    /**
     * Shows one icon per platform; clicks are forwarded to the listener with the position of the
     * bound item.
     */
    private class PlatformAdapter extends RecyclerView.Adapter {

        private Context context;
        private LayoutInflater inflater;
        public List<SharePlatform> platforms = new ArrayList<SharePlatform>();
        private PlatformViewHolder holder = null;
        private SharePlatformClickListener clickListener;

        public PlatformAdapter(Context context, List<SharePlatform> platforms) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            this.platforms = platforms;
        }

        public PlatformViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.share_compare_item, parent, false);
            PlatformViewHolder holder = new PlatformViewHolder(view);
            holder.icon = (ImageView) view.findViewById(R.id.imgView_share_icon);
            return holder;
        }

        public void setClickListener(SharePlatformClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * The click listener is read at bind time, so an item bound before setClickListener gets
         * no click handler until it is bound again.
         */
        public void bindHolder(final PlatformViewHolder holder, final int position) {
            if (platforms != null) {
                if (clickListener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onItemClick(holder.itemView, position);
                        }
                    });
                }

                // Guards against a position past the list end, and against null entries, before
                // setting the icon from getTryShareIcon.
                if (position < platforms.size()) {
                    SharePlatform platform = platforms.get(position);
                    if (platform != null) {
                        holder.icon.setImageResource(platform.getTryShareIcon());
                    }
                }
            }
        }

        @Override
        public int getItemCount() {
            // A null list is treated as empty.
            return platforms == null ? 0 : platforms.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((PlatformViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }
    }

    public final class PlatformViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public PlatformViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * PosterController calls this on layout changes, which triggers bitmap preparation through
     * saveAndShare.
     */
    @Override
    public void onLayoutChanged() {
        saveAndShare();
    }

    @Override
    public void onPosterTouched() {
        // A touch on the poster is forwarded as a null selection to onPosterItemSelected, whose
        // body is empty.
        onPosterItemSelected(null);
    }


    public void onPosterItemSelected(PosterItemView view) {

    }

    /**
     * Replaced by saveAndShare with the list from PosterManager, then handed back through
     * refreshItems.
     */
    private ArrayList<PosterItem> posters = new ArrayList<PosterItem>();

    /**
     * Results go to the share fragment when it exists, otherwise straight to SnsManager; the base
     * class is called in both cases.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (shareFragment != null) {
            shareFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            SnsManager.onActivityResult(requestCode, resultCode, data);
        }

        super.onActivityResult(requestCode, resultCode, data);

        Debug.logTaggedTrace("ShareCompareActivity", ">>>onActivityResult");
    }

    /**
     * The whole setup sits inside a try block, so a failure after controller setup is only logged
     * and leaves the screen partly built.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.compare_puzzle_activity);

            filterId = getIntent().getStringExtra("EXTRA_FILTER_ID");
            // Only the controller init and refresh are timed, and the duration is logged.
            long startTime = System.currentTimeMillis();

            try {
                posterLayout = (PosterLayout) findViewById(R.id.poster_layout);
                // init binds the layout and this listener before refresh is called; both Exception
                // and Error end setup with a data-lost toast and a return to the main screen.
                PosterController.getInstance().init(posterLayout, this);
                PosterController.getInstance().refresh();
            } catch (Exception e) {
                Debug.logException(e);
                ToastHelper.showToast(R.string.data_lost);
                returnToMakeupMain();
                return;
            } catch (Throwable e) {
                Debug.logException(e);
                ToastHelper.showToast(R.string.data_lost);
                returnToMakeupMain();
                return;
            }

            long endTime = System.currentTimeMillis();
            Debug.logTaggedInfo("ShareCompareActivity", "---- 耗时::" + (endTime - startTime) + " -----");

            platformList = (RecyclerView) findViewById(R.id.share_platform_list);

            platforms = SharePlatformManager.getInstance().getDisplayPlatforms(false);
            adapter = new PlatformAdapter(this, platforms);

            platformList.setOverScrollMode(View.OVER_SCROLL_NEVER);

            layoutManager = new MTLinearLayoutManager(this);
            layoutManager.setOrientation(MTLinearLayoutManager.HORIZONTAL);
            platformList.setLayoutManager(layoutManager);
            platformList.setAdapter(adapter);

            final SharePlatformStatistics.Module module = SharePlatformStatistics.Module.PIC_COMPARE;
            adapter.setClickListener(new SharePlatformClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // isRapidClick(500) filters repeated taps before a save task starts.
                    if (!isRapidClick(500)) {
                        SharePlatform platform = platforms.get(position);

                        //统计点击
                        SharePlatformStatistics.logShare(module, platform);
                        // Items are reset before the task runs; savePoster then decides from
                        // hasDirtyItems whether to write a new file.
                        PosterController.getInstance().resetItems();
                        new SavePosterTask(platform).executeOnExecutor(ExecutorUtil.getExecutor());
                    }
                }
            });


            // Not cancelable by back press or outside touch, so it stays up until SavePosterTask
            // hides it.
            progressDialog = new SafeDialog.SafeDialogBuilder(this)
                    .setMessage(R.string.processing)
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false)
                    .create();

            findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    ActivityTransitions.slideOutBottom(ShareCompareActivity.this);
                }
            });

            // Looking the fragment up by the module name reuses one left after recreation; a
            // transaction is committed only when a new fragment is added.
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            shareFragment = (ShareFragment) getSupportFragmentManager().findFragmentByTag(module.name());
            if (shareFragment == null) {
                shareFragment = ShareFragment.newInstance(module);
                transaction.add(shareFragment, module.name());
                transaction.commit();
            }
        } catch (Exception e) {
            Debug.logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with the init call in onCreate.
        PosterController.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with a slide-out transition and still passes the key to the base class,
        // whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            ActivityTransitions.slideOutBottom(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
