/*
 * Hosts the photo album screen: it reads an AlbumExtra from the launching intent, adds an
 * AlbumBucketImageFragment, and reacts when the user picks a photo or a model picture. In select
 * mode a picked image's path goes straight back as the activity result. Otherwise LoadBitmapTask
 * shows a loading dialog, prepares the try-makeup product selection when needed, and decodes a
 * scaled bitmap off the main thread. saveImageAndGo then stores the bitmap in the CaptureState
 * singleton, and startEditor opens the try-makeup or beauty-makeup screen chosen by mFrom. An
 * EventBus receiver finishes this screen on a ClassSet event that does not contain its class.
 */
package com.renvozo.makeup.album.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.album.callback.ThumbnailLoader;
import com.renvozo.makeup.album.editor.EditorStatistics;
import com.renvozo.makeup.album.model.Image;
import com.renvozo.makeup.bean.ModelAlbumBean;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.activity.MakeupTryActivity;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.beauty.v3.BeautyMakeupActivity;
import com.renvozo.makeup.beauty.v3.BeautyMakeupExtra;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.util.BitmapLoader;
import com.renvozo.makeup.common.activity.BaseCacheActivity;
import com.renvozo.makeup.common.async.ActivityAsyncTask;
import com.renvozo.makeup.common.stats.PageStats;
import com.renvozo.makeup.event.ClassSet;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.ListUtil;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 相册 Activity
 */
public class AlbumActivity extends BaseCacheActivity implements ThumbnailLoader {
    /**
     * Thumbnail display options, rebuilt in getImageLoader at a third of the screen width; load
     * passes them, so they stay null until getImageLoader has been called.
     */
    private DisplayImageOptions albumThumbOptions;
    private AlbumBucketImageFragment albumFragment;
    /**
     * True from startEditor until the next onResume; onImageSelected and onModelSelected ignore
     * picks while it is set, so one launch cannot open the editor twice.
     */
    private boolean isNavigating;

    /**
     * Keeps reportEnterStats from logging more than once per instance, even though onStart runs on
     * every return to this screen.
     */
    private boolean hasReportedStats = false;

    /**
     * Created lazily by showLoading and reused for later loads; it is not cancelable, so the user
     * cannot dismiss it while a bitmap is decoding.
     */
    private SafeDialog uncancelableLoadingDialog;
    protected AlbumExtra albumExtra;
    /**
     * Registered with EventBus in onCreate and unregistered in onDestroy.
     */
    private EventReceiver eventReceiver = new EventReceiver();


    /**
     * CLEAR_TOP with SINGLE_TOP brings an existing instance in the task to the top, clearing
     * activities above it, and delivers the intent through onNewIntent instead of creating a
     * second instance. The extra is keyed by the AlbumExtra simple class name, the same key
     * loadExtra reads.
     */
    public static Intent createIntent(Activity activity, AlbumExtra extra) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(AlbumExtra.class.getSimpleName(), extra);
        return intent;
    }

    /**
     * A negative requestCode starts without expecting a result; zero or above uses
     * startActivityForResult.
     */
    public static void start(Activity activity, AlbumExtra extra, int requestCode) {
        Intent intent = createIntent(activity, extra);
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }



    /**
     * Runs on the main thread after LoadBitmapTask finishes. It recycles the previous preview
     * bitmap held by CaptureState before replacing it. A non-null bean takes priority and marks
     * the launch as a model picture; when bean is null, image must be non-null.
     */
    private void saveImageAndGo(final Bitmap bitmap, final ModelAlbumBean bean, final Image image) {
        CaptureState captureState = CaptureState.getInstance();
        BitmapUtils.recycle(captureState.getPreviewBitmap());
        captureState.setPreviewBitmap(bitmap);
        captureState.setReady(albumExtra.mIsCameraFrontOpen);
        if (bean != null) {
            captureState.setPhotoPath(bean.getPath());
            captureState.setModelAlbum(bean);
            startEditor(true);
        } else {
            captureState.setPhotoPath(image.getPath());
            startEditor(false);
        }
    }

    /**
     * Picks the target screen from albumExtra.mFrom. Both try-makeup origins open
     * MakeupTryActivity, FROM_CAMERA opens BeautyMakeupActivity as theme makeup, and every other
     * value opens it as senior makeup. Only the BeautyMakeupActivity launches pass requestCode 8,
     * so only they can return data to onActivityResult.
     */
    private void startEditor(boolean isModel) {
        // Set before launching so that picks made before this activity resumes again are ignored.
        isNavigating = true;
        // 8: 需要把结果返回给其他应用时的请求码
        int requestCode = albumExtra.mFromOtherAppExtra.mFromOtherAppNeedResult ? 8 : -1;

        if (albumExtra.mFrom == AlbumExtra.FROM_CAMERA_TRY || albumExtra.mFrom == AlbumExtra.FROM_ALBUM_TRY) {
            TryMakeupProductExtra extra = albumExtra.mTryMakeupProductExtra;
            extra.mFromAlbum = true;
            extra.mIsModel = isModel;
            // Started with -1, so no result from this screen reaches onActivityResult.
            MakeupTryActivity.start(this, extra, -1);
        } else {
            if (albumExtra.mFrom == AlbumExtra.FROM_CAMERA) {
                albumExtra.mBeautyMakeupExtra.mFromAlbum = true;
                albumExtra.mBeautyMakeupExtra.mIsModel = isModel;
                albumExtra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_THEME_MAKEUP;
                BeautyMakeupActivity.start(this, albumExtra.mBeautyMakeupExtra,
                        requestCode);
            } else {
                albumExtra.mBeautyMakeupExtra.mFrom = BeautyMakeupExtra.FROM_SENIOR_MAKEUP;
                albumExtra.mBeautyMakeupExtra.mIsModel = isModel;
                albumExtra.mBeautyMakeupExtra.mFromAlbum = true;
                BeautyMakeupActivity.start(this, albumExtra.mBeautyMakeupExtra, requestCode);
            }
        }
    }

    public static Intent createLaunchIntent(Activity activity, AlbumExtra extra) {
        return createIntent(activity, extra);
    }

    /**
     * A null image does nothing and leaves the activity open; otherwise the chosen path goes back
     * under the FILE_PATH key.
     */
    private void returnResult(Image image) {
        if (image != null) {
            final Intent intent = new Intent();
            intent.putExtra("FILE_PATH", image.getPath());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Falls back to a default AlbumExtra (mFrom DEFAULT) when the intent carries none, so
     * albumExtra itself is never null after this runs.
     */
    private void loadExtra() {
        this.albumExtra = getIntent().getParcelableExtra(AlbumExtra.class.getSimpleName());
        if (albumExtra == null) {
            albumExtra = new AlbumExtra();
        }
    }

    /**
     * Posts a new ClassSet; a receiver such as EventReceiver below finishes its activity unless
     * the set contains that activity's class.
     */
    private void postFinishEvent() {
        EventBus.getDefault().post(new ClassSet());
    }

    private void showLoading() {
        if (uncancelableLoadingDialog == null) {
            uncancelableLoadingDialog = new SafeDialog.SafeDialogBuilder(this)
                    .setCancelable(false)
                    .create();
        }
        uncancelableLoadingDialog.show();
    }

    private void hideLoading() {
        if (uncancelableLoadingDialog != null) {
            uncancelableLoadingDialog.dismiss();
        }
    }

    /**
     * Logs the editor entry only for DEFAULT launches, and at most once per instance.
     */
    private void reportEnterStats() {
        if (albumExtra != null && albumExtra.mFrom == AlbumExtra.DEFAULT && !hasReportedStats) {
            hasReportedStats = true;
            EditorStatistics.logEditorEnter();
        }
    }

    // #################### 生命周期 ####################

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 8, the one startEditor uses when another app needs a result, is
        // forwarded. RESULT_OK data goes back to the caller and this screen closes; null data
        // leaves it open.
        if (requestCode == 8 && resultCode == RESULT_OK) {
            if (data != null) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        EventBus.getDefault().register(eventReceiver);
        loadExtra();

        // After a configuration change or a restore, the fragment manager already holds the
        // fragment under its tag, so it is reused instead of a duplicate being added.
        albumFragment = (AlbumBucketImageFragment) getSupportFragmentManager().findFragmentByTag(AlbumBucketImageFragment.TAG);
        if (albumFragment == null) {
            albumFragment = new AlbumBucketImageFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.album_content, albumFragment, AlbumBucketImageFragment.TAG);
            transaction.commitAllowingStateLoss();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(eventReceiver);
        // Dismisses the loading dialog so it does not outlive the activity window.
        hideLoading();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handle = true;
        // Back first closes the fragment's bucket popup if one is shown, which consumes the key
        // without leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && albumFragment != null && albumFragment.isVisible() && albumFragment.dismissBucketPopupIfShown()) {
            //do nothing
        } else {
            handle = super.onKeyDown(keyCode, event);
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // With nothing on the back stack the screen closes. A launch from another app that
                // expects no result also posts a finish event first, so other listening screens
                // close as well.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    if (albumExtra.mFromOtherAppExtra.mFromOtherApp && !albumExtra.mFromOtherAppExtra.mFromOtherAppNeedResult) {
                        postFinishEvent();
                    }
                    finish();
                    // Non-default launches leave with a slide-out-to-bottom animation.
                    if (albumExtra.mFrom != AlbumExtra.DEFAULT) {
                        ActivityTransitions.slideOutBottom(this);
                    }
                }
            }
        }
        return handle;

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that loadExtra reads the newly delivered AlbumExtra
        // instead of the original one.
        setIntent(intent);
        loadExtra();

    }

    @Override
    protected void onPause() {
        super.onPause();
        ToastHelper.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //允许再次选择图片
        isNavigating = false;

    }

    @Override
    public void onStart() {
        super.onStart();
        PageStats.AlbumListPage.startPage();
        reportEnterStats();
    }

    @Override
    public void onStop() {
        // Page stats stop before super.onStop, mirroring their start after super.onStart.
        PageStats.AlbumListPage.stopPage();
        super.onStop();
    }

    @Override
    public boolean shouldDestroyImageLoader() {
        return false;
    }

    @Override
    public ImageLoader getImageLoader() {
        // Options are rebuilt on every call. The shared ImageLoader configuration is then set up
        // with this activity as context, and the singleton is returned.
        albumThumbOptions = ConfigurationUtils.getAlbumThumbsDisOptions(
                ScreenUtil.getScreenWidth() / 3, R.drawable.album_default_drawable);
        ConfigurationUtils.initCommonConfiguration(this, false);
        return ImageLoader.getInstance();
    }

    public void onImageSelected(Image image) {
        // In select mode the path is returned at once with no decoding; otherwise the bitmap is
        // loaded asynchronously on the shared executor.
        if (!isNavigating) {
            if (isFromAlbumSelect()) {
                returnResult(image);
            } else {
                LoadBitmapTask loadTask = new LoadBitmapTask(this, albumExtra);
                loadTask.source = image;
                loadTask.executeOnExecutor(ExecutorUtil.getExecutor());
            }
        }
    }

    public void onModelSelected(ModelAlbumBean bean) {
        // Model pictures always go through LoadBitmapTask, even in select mode; setting bean makes
        // its path take priority over source.
        if (!isNavigating) {
            LoadBitmapTask loadTask = new LoadBitmapTask(this, albumExtra);
            loadTask.bean = bean;
            loadTask.executeOnExecutor(ExecutorUtil.getExecutor());
        }
    }

    @Override
    public void load(String imageUri, ImageView imageView) {
        // Configures the shared loader with the application context if it was never initialized,
        // so thumbnails can still load.
        if (!ImageLoader.getInstance().isInited()) {
            ConfigurationUtils.initCommonConfiguration(MakeupApplication.getCurrentApplication(), false);
        }
        ImageLoader.getInstance().displaySdCardImage(imageUri, imageView, albumThumbOptions);
    }

    public boolean isFromAlbumSelect() {
        return albumExtra != null && albumExtra.mFrom == AlbumExtra.FROM_ALBUM_SELECT;
    }

    /**
     * Static, so it holds no implicit reference to the activity; ActivityAsyncTask hands the
     * activity to onPreExecute and onPostExecute instead.
     */
    private static class LoadBitmapTask extends ActivityAsyncTask<AlbumActivity, Void, Void, Bitmap> {
        /**
         * The caller sets either source or bean; doInBackground checks bean first.
         */
        private Image source;
        private ModelAlbumBean bean;
        private AlbumExtra albumExtra;

        public LoadBitmapTask(AlbumActivity activity, AlbumExtra albumExtra) {
            super(activity);
            this.albumExtra = albumExtra;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            // For try-makeup launches with no product already chosen, loads the product named by
            // productId into the ProductSelection singleton before decoding, so the try screen
            // opens with that product selected.
            if (albumExtra != null
                    && (albumExtra.mFrom == AlbumExtra.FROM_CAMERA_TRY || albumExtra.mFrom == AlbumExtra.FROM_ALBUM_TRY)
                    && ProductSelection.getInstance().getProduct() == null) {
                Product tryMakeUpProduct = ProductRepository.getProductById(albumExtra.mTryMakeupProductExtra.productId);
                if (tryMakeUpProduct != null) {
                    // Shapes are loaded only for categories that CategoryFilter supports;
                    // otherwise they are cleared to null.
                    if (CategoryFilter.isSupported(tryMakeUpProduct.getCategory_id())) {
                        List<ProductShape> shapesByProductId = ProductRepository.getShapesByProductId(
                                tryMakeUpProduct.getId());
                        ProductSelection.getInstance().setShapes(shapesByProductId);
                    } else {
                        ProductSelection.getInstance().setShapes((List<ProductShape>) null);
                    }

                    List<ProductColor> colorsByProductId = ProductRepository
                            .getColorsByProductId(tryMakeUpProduct.getId());
                    ProductColor temp = null;
                    // The first color is the default, replaced by the one whose id equals colorId.
                    // For example, ids 5, 7 and 9 with colorId 7 select the second color, while
                    // colorId 3 keeps the first. A null or empty list leaves the color null.
                    if (!ListUtil.isEmpty(colorsByProductId)) {
                        temp = colorsByProductId.get(0);
                        for (ProductColor color : colorsByProductId) {
                            if (color.getId() == albumExtra.mTryMakeupProductExtra.colorId) {
                                temp = color;
                                break;
                            }
                        }
                    }
                    ProductSelection.getInstance().select(tryMakeUpProduct, colorsByProductId, temp);
                }
            }

            // When bean is null, source must be set.
            final String path = bean != null ? bean.getPath() : source.getPath();
            Bitmap bitmap = null;
            // A decode failure is swallowed and leaves bitmap null, which onPostExecute reports as
            // a read failure.
            try {
                bitmap = BitmapLoader.loadScaledBitmap(path);
            } catch (final Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
            return bitmap;
        }

        @Override
        protected void onPreExecute(AlbumActivity activity) {
            activity.showLoading();
        }

        @Override
        protected void onPostExecute(@NonNull final AlbumActivity activity, final Bitmap bitmap) {
            activity.hideLoading();
            // A null or unusable bitmap shows a toast and keeps the user on the album;
            // isNavigating stays false, so they can pick again.
            if (!BitmapUtils.isAvailable(bitmap)) {
                ToastHelper.show(R.string.picture_read_fail);
            } else {
                activity.saveImageAndGo(bitmap, bean, source);
            }

        }
    }

    public class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(final ClassSet cs) {
            // A null event, or one whose set lacks this activity's runtime class, finishes the
            // screen; listing the class keeps it open.
            if (cs == null || !cs.contains(AlbumActivity.this.getClass())) {
                finish();
            }
        }
    }

}
