/*
 * Runs the real-time makeup try-on camera screen: a camera preview with a makeup renderer, a
 * product colour and shape panel, and pickers for shades and shapes. setExtra reads the product,
 * colours and shape from the ProductSelection and ToolProductState singletons. Each user choice
 * passes through applyColorShape or applyShade into fields that refreshRealtimeMakeup hands to the
 * presenter, and the presenter's result returns through onColorsLoaded to the makeup manager. A
 * capture is decoded and stored in CaptureState, the selection is written back to the singletons,
 * and the try-on editing page opens. Tool mode, read from the extra, switches rendering from
 * colour-and-shape to tool colour-shape beans or shades.
 */
package com.renvozo.makeup.camera.realtime.trymakeup;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraUtils;
import com.renvozo.library.camera.component.ar.ParsedMakeupCache;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.R;
import com.renvozo.makeup.album.activity.AlbumActivity;
import com.renvozo.makeup.album.activity.AlbumExtra;
import com.renvozo.makeup.analytics.AnalyticsEvents;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ProductColor;
import com.renvozo.makeup.bean.ProductShape;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.bean.dao.ShadeBeanRepository;
import com.renvozo.makeup.bean.dao.ToolColorShapeQuery;
import com.renvozo.makeup.beauty.trymakeup.activity.MakeupTryActivity;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.beauty.trymakeup.download.CategoryFilter;
import com.renvozo.makeup.beauty.trymakeup.download.TryOnStats;
import com.renvozo.makeup.beauty.trymakeup.fragment.ShadeSelectListener;
import com.renvozo.makeup.beauty.trymakeup.fragment.ToolShapeListener;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupColorPickFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupColorShapeFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductExtra;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductFragment;
import com.renvozo.makeup.beauty.trymakeup.fragment.TryMakeupProductTopInfoFragment;
import com.renvozo.makeup.beauty.trymakeup.session.ProductSelection;
import com.renvozo.makeup.beauty.trymakeup.session.ToolProductState;
import com.renvozo.makeup.beauty.trymakeup.share.ItemDetailLauncher;
import com.renvozo.makeup.camera.common.BaseCameraFragment;
import com.renvozo.makeup.camera.common.CameraExtra;
import com.renvozo.makeup.camera.common.CameraPreviewConfig;
import com.renvozo.makeup.camera.common.CaptureState;
import com.renvozo.makeup.camera.common.component.CameraRealTimeMakeupManager;
import com.renvozo.makeup.camera.common.util.CamProperty;
import com.renvozo.makeup.camera.common.util.CameraPreferences;
import com.renvozo.makeup.camera.realtime.MaterialCopyLoader;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.download.DownloadState;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.thememakeup.api.PartPosition;
import com.renvozo.makeup.upload.materialerror.MaterialErrorReporter;
import com.renvozo.makeup.upload.materialerror.MaterialErrorType;
import com.renvozo.makeup.util.FilePathUtils;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.widget.toast.ToastHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时试妆
 */
public class TryMakeupCameraFragment extends BaseCameraFragment implements TryMakeupCallbacks.LoadCallback {

    public static final String TAG = "Debug_" + TryMakeupCameraFragment.class.getSimpleName();
    /**
     * Set in setExtra from the extra's try-makeup product flag. When true, rendering goes through
     * toolProduct with colorShapeBean or selectedShade instead of color and currentShape, the
     * album button is hidden, and analytics events are skipped.
     */
    private boolean isToolMode;
    /**
     * Last non-null shape chosen. applyColorShape keeps it when called with a null shape, unlike
     * currentShape, so the shape picker reopens on the previous shape.
     */
    private ProductShape selectedShape;
    /**
     * Makes the colour-click analytics event skip the first selection after entering or after
     * "pick all". The second and later selections log it.
     */
    private boolean hasPickedColor;
    /**
     * Read from ProductSelection in setExtra; if it is still null there, the activity finishes.
     */
    private Product product;
    private List<ProductColor> colors;
    /**
     * Currently selected colour. Null means nothing is selected, which hasSelectedColor tests to
     * gate comparing, re-rendering after a load and photo analytics.
     */
    private ProductColor color;
    /**
     * Built in configureCamera, and its YUV renderer is returned by createYuvAgentConfigs, so
     * configureCamera has to run before the renderers are requested. renderMakeup with a null list
     * clears the makeup.
     */
    private CameraRealTimeMakeupManager makeupManager;
    /**
     * Kept so switchCamera can record the new facing in the config before switching.
     */
    private CameraPreviewConfig cameraConfig;
    /**
     * Set to full screen in onExtraReady before super runs, so createCameraConfig has it when the
     * camera config is built.
     */
    private CamProperty.PreviewRatio previewRatio;
    /**
     * Drops taps that come within 300 ms of the previous one and taps made while the camera is
     * busy, which includes a capture in progress.
     */
    private View.OnClickListener cameraClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (MTBaseActivity.isRapidClick(300L) || isCameraBusy()) {
                return;
            }

            switch (v.getId()) {
                case R.id.try_makeup_take_photo_ibtn:
                    takePhoto();
                    break;
                case R.id.try_makeup_switch_camera_ibtn:
                    switchCamera();
                    break;
            }
        }
    };
    /**
     * Shade used by tool mode for categories CategoryFilter does not support. ShadeEventHandler
     * reloads it from the repository on ShadeBean events.
     */
    private ShadeBean selectedShade;
    /**
     * Set in takePhoto and cleared on capture failure or in onResume. isCameraBusy includes it, so
     * further shutter presses are dropped until the screen resumes.
     */
    private boolean isTakingPicture;
    /**
     * Created in onCreateView with realtimeListener and unregistered in onDestroyView. Its
     * isLoaded state decides whether a colour selection re-renders at once or waits for the load
     * result.
     */
    private MaterialCopyLoader realtimeController;
    private TryMakeupProductFragment productFragment;
    /**
     * With a picker open, Back asks that picker to confirm exit instead of leaving the screen: the
     * shape picker for categories CategoryFilter supports, the colour picker otherwise. Rapid
     * repeats within 300 ms are ignored.
     */
    private View.OnClickListener backAlbumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (MTBaseActivity.isRapidClick(300L)) {
                return;
            }

            switch (v.getId()) {
                case R.id.try_makeup_back_ibtn:
                    if (isPickerShowing()) {
                        if (CategoryFilter.isSupported(toolProduct.getCategory_id())) {
                            shapePickerFragment.confirmExit();
                        } else {
                            colorPickerFragment.confirmExit();
                        }
                    } else {
                        getActivity().finish();
                    }
                    break;
                case R.id.try_makeup_album_ibtn:
                    openAlbum();
                    break;
            }
        }
    };
    /**
     * Created in onCreateView with this fragment as its load callback.
     */
    private TryMakeupPresenter presenter;
    /**
     * Created lazily by onLoadStart and reused for every later load.
     */
    private Dialog uncancelableLoadingDialog;
    /**
     * Registered on the default EventBus in onCreateView and unregistered in onDestroyView.
     */
    private ShadeEventHandler eventHandler = new ShadeEventHandler();
    private TryMakeupColorPickFragment colorPickerFragment;
    private TryMakeupColorShapeFragment shapePickerFragment;
    private ImageButton takePhotoButton;

    /**
     * Arguments are built from the extra by the base class's createArguments.
     */
    public static TryMakeupCameraFragment newInstance(CameraExtra extra) {
        TryMakeupCameraFragment fragment = new TryMakeupCameraFragment();
        Bundle bundle = createArguments(extra);
        fragment.setArguments(bundle);
        return fragment;
    }

    private boolean isToolMode() {
        return isToolMode;
    }

    /**
     * Hides the shutter and panel controls, then shows the shape picker in the picker container.
     * The first call creates the fragment, wires toolShapeListener and adds it. Later calls reuse
     * it, pushing the current bean and shape and selecting the given position.
     * commitAllowingStateLoss lets the commit go through even after state has been saved.
     */
    private void showShapePicker(int position) {
        setControlsVisible(false);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        if (shapePickerFragment == null) {
            shapePickerFragment = TryMakeupColorShapeFragment.newInstance(true, position);
            shapePickerFragment.setCallback(toolShapeListener);
            shapePickerFragment.setBean(colorShapeBean);
            shapePickerFragment.setSelectedShape(selectedShape);
            transaction.add(R.id.try_makeup_color_picker_fl, shapePickerFragment, "TryMakeupColorPickFragment");
        } else {
            shapePickerFragment.setBean(colorShapeBean);
            shapePickerFragment.setSelectedShape(selectedShape);
            shapePickerFragment.selectShape(position);
        }
        transaction.show(shapePickerFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Hides the controls and shows the colour picker, reusing whatever fragment is already in the
     * picker container. It creates one with shadeListener only when the container is empty,
     * otherwise it just updates the selected shade.
     */
    private void showShadePicker(ShadeBean selectedShade) {
        setControlsVisible(false);
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = childFragmentManager.beginTransaction();
        colorPickerFragment = (TryMakeupColorPickFragment) childFragmentManager.findFragmentById(R.id.try_makeup_color_picker_fl);
        if (colorPickerFragment == null) {
            colorPickerFragment = TryMakeupColorPickFragment.newInstance(true, selectedShade);
            colorPickerFragment.setCallback(shadeListener);
            transaction.add(R.id.try_makeup_color_picker_fl, colorPickerFragment, "TryMakeupColorPickFragment");
        } else {
            colorPickerFragment.setSelectedShade(selectedShade);
        }
        transaction.setCustomAnimations(R.anim.slide_bottom_in, 0);
        transaction.show(colorPickerFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void configureCamera(MTCamera.Builder mtCameraBuilder) {
        mtCameraBuilder.setGestureListener(touchListener);
        mtCameraBuilder.setCameraStateCallback(cameraCallback);
        mtCameraBuilder.setTakePictureCallback(captureCallback);
        makeupManager = new CameraRealTimeMakeupManager(mtCameraBuilder, null);
    }

    /**
     * Shows the bean's colour as the panel's preview swatch. Does nothing if the panel fragment or
     * the bean is missing.
     */
    private void applyToolColor(ToolColorShapeBean bean) {
        if (productFragment == null || bean == null) {
            return;
        }
        productFragment.setPreviewColor(bean.getColor());
    }

    /**
     * Central update for a colour and shape choice. A null shape clears currentShape but keeps
     * selectedShape. In tool mode with a colour, supported categories look up a ToolColorShapeBean
     * by product id and colour id and copy its colour into the ProductColor. Other categories look
     * up and apply the ShadeBean for the colour id. Nothing is rendered here; callers follow up
     * with refreshRealtimeMakeup.
     */
    public void applyColorShape(ProductColor color, ProductShape shape) {
        if (shape != null) {
            selectedShape = shape;
        }
        this.color = color;
        this.currentShape = shape;
        if (productTopInfoFragment != null) {
            productTopInfoFragment.setProductColor(this.color);
        }

        if (isToolMode() && this.color != null) {
            if (CategoryFilter.isSupported(toolProduct.getCategory_id())) {
                // Concatenating with "" turns the numeric product id into the string key the query
                // takes, e.g. 42 becomes "42".
                String product_id = color.getPro_id() + "";
                String shade_id = color.getColor_id();
                colorShapeBean = ToolColorShapeQuery.findBean(product_id, shade_id);
                applyToolColor(colorShapeBean);
                if (colorShapeBean != null) {
                    // Overwrites the selected ProductColor's colour with the tool bean's, so later
                    // reads of this colour carry the tool value.
                    this.color.setColor(colorShapeBean.getColor());
                }
                if (selectedShape != null) {
                    // Records the shape id that refreshRealtimeMakeup later passes to
                    // presenter.applyToolProduct.
                    ToolProductState.getInstance().setId(selectedShape.getId());
                }
            } else {
                ShadeBean findByColorId = ShadeBeanRepository.findByColorId(color.getColor_id());
                applyShade(findByColorId);
            }
        }
    }

    private void applyArComponents(List<ParsedMakeupCache> cache) {
        // A null list removes all rendered makeup; compare mode and loads with nothing selected
        // use it that way.
        makeupManager.renderMakeup(cache, 1);
    }

    @Override
    public void onColorsLoaded(List<ParsedMakeupCache> result, boolean isFallback) {
        if (isFallback) {
            if (isToolMode()) {
                applyArComponents(null);
                presenter.resetTryMakeup();
            } else {
                // 素材丢失：重置下载状态、上报并退出
                product.setDownloadState(DownloadState.STATE_NEW);
                List<ProductShape> shapesByProductId = ProductRepository
                        .getShapesByProductId(product.getId());
                // Shapes are saved only when the product has some, while the product itself is
                // saved either way.
                if (shapesByProductId != null && !shapesByProductId.isEmpty()) {
                    for (ProductShape productShape : shapesByProductId) {
                        productShape.setDownloadState(DownloadState.STATE_NEW);
                    }
                    ProductRepository.insertShapes(shapesByProductId);
                }
                ProductRepository.insertOrReplace(product);
                // The report carries empty strings for its first three details and only the brand
                // id.
                MaterialErrorReporter.report(MaterialErrorType.TRY_MATERIAL_LOST, "", "", "",
                        product.getBrand_id());
                ToastHelper.show(R.string.v3_beauty_material_lost);
                getActivity().finish();
            }
        } else {
            applyArComponents(result);
        }
    }

    private boolean isPickerShowing() {
        // True while either picker is visible. This blocks panel swipes, swallows Enter, and
        // routes Back to the picker's confirmExit.
        return (colorPickerFragment != null && colorPickerFragment.isVisible()) || (shapePickerFragment != null && shapePickerFragment.isVisible());
    }

    private void switchCamera() {
        // The config is given the opposite of the current facing, i.e. the facing the camera will
        // have after the switch.
        cameraConfig.setFrontFacing(!camera.isFrontFacing());
        camera.switchCamera();
    }

    /**
     * Shared by the shutter button and the shutter key.
     */
    private void takePhoto() {
        if (isCameraBusy()) {
            return;
        }

        if (isTakingPicture) {
            Debug.log(TAG, "cameraCapture()...mIsTakingPicture is true,return");
            return;
        }

        if (hasSelectedColor() && !isToolMode()) {
            // Analytics are logged only outside tool mode and only with a colour selected.
            TryOnStats.TakePhotoEvent.logTakePhoto(color.getColor_id());
            AnalyticsEvents.logTestCosmeticPhotoTaken();
        }

        // Set before takePicture, so any shutter press while the capture is pending is rejected by
        // the checks above.
        isTakingPicture = true;
        boolean isShutterSound = CameraPreferences.isCameraShutterSound();
        camera.takePicture(isShutterSound);
    }

    @Override
    @NonNull
    protected MTCamera.CameraConfig createCameraConfig() {
        cameraConfig = new CameraPreviewConfig(previewRatio, extra.mIsFrontOpen,
                CameraPreferences.getSelfFlashMode().sdkFlashMode);
        return cameraConfig;
    }

    /**
     * Called from onViewCreated. It takes both child fragments from the layout and pushes them the
     * product, tool mode, shapes from ProductSelection, colours with the selected one, and the
     * index saved by onPause. setExtra does the same when the fragments already exist, covering
     * either order of calls.
     */
    private void initProductViews() {

        productTopInfoFragment = (TryMakeupProductTopInfoFragment) getChildFragmentManager()
                .findFragmentById(R.id.try_makeup_product_top_info_frag);
        // No null check here, so the layout has to contain the top-info fragment.
        productTopInfoFragment.setProduct(product);
        productTopInfoFragment.setToolMode(isToolMode());

        productFragment = (TryMakeupProductFragment) getChildFragmentManager()
                .findFragmentById(R.id.try_makeup_product_frag);
        productFragment.setProductListener(productListener);
        productFragment.setPageName("实时试妆页");
        if (product != null) {
            productFragment.setCategoryId(product.getCategory_id());
            if (CategoryFilter.isSupported(product.getCategory_id())) {
                productFragment.setShapeMode(true);
            }
        }
        productFragment.setShapes(ProductSelection.getInstance().getShapes(),
                ProductSelection.getInstance().getShape(), isToolMode());

        // With no product, a null id is passed on to setColors.
        String taobaoId = product != null ? product.getTaobao_id() : null;
        productFragment.setColors(colors, color, isToolMode(), taobaoId);

        productFragment.setSelectedIndex(ToolProductState.getInstance().getIndex(), false);
    }

    @Override
    protected void onExtraReady() {
        // Must be assigned before super.onExtraReady, which leads to createCameraConfig reading
        // it.
        previewRatio = CamProperty.PreviewRatio.FULL_SCREEN;
        super.onExtraReady();
    }

    /**
     * Closes panel popups and shows or hides the colour list, toolbar and shutter together.
     * INVISIBLE keeps the shutter's layout space while a picker covers the area.
     */
    private void setControlsVisible(boolean controlsVisible) {
        if (productFragment != null) {
            productFragment.dismissPopups();
            productFragment.setColorListVisible(controlsVisible);
            productFragment.setToolBarVisible(controlsVisible);
        }
        takePhotoButton.setVisibility(controlsVisible ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean hideProductPanel() {
        // Only collapses when no picker is open. The return value tells the gesture listener
        // whether the swipe was consumed.
        if (!isPickerShowing() && productFragment != null) {
            productFragment.setPanelExpanded(false);
            return true;
        }
        return false;
    }

    @Override
    protected void onShutterKey() {
        takePhoto();
    }

    @Override
    protected boolean isFaceDetectEnabled() {
        // Face detection stays on even though onViewCreated hides the face view.
        return true;
    }

    /**
     * Assigned in setExtra only in tool mode. Tool-mode paths read the category id from it.
     */
    private ToolProduct toolProduct;
    /**
     * Looked up in applyColorShape and null when no bean matches. selectToolShape edits this
     * instance in place.
     */
    private ToolColorShapeBean colorShapeBean;
    /**
     * Shape rendered outside tool mode. It becomes null when a colour is chosen without a shape.
     */
    private ProductShape currentShape;
    private TryMakeupProductTopInfoFragment productTopInfoFragment;
    private TryMakeupProductFragment.ProductListener productListener = new TryMakeupProductFragment.ProductListener() {

        @Override
        public void onCompareStart() {
            if (hasSelectedColor()) {
                if (!isToolMode()) {
                    TryOnStats.CompareEvent.logCompare(true);
                }
                applyArComponents(null);
            }
        }

        @Override
        public void onCompareEnd() {
            // Re-renders from the stored selection when the compare button is released.
            if (hasSelectedColor()) {
                refreshRealtimeMakeup();
            }
        }

        @Override
        public void onPickAllClick() {
            if (!isToolMode()) {
                TryOnStats.PickupAllEvent.logPickupAll();
            }
            hasPickedColor = false;
            TryMakeupListActivity.start(getActivity(), toolProduct, false, true);
        }

        @Override
        public void onColorSelected(@NonNull ProductColor color) {
            applyColorShape(color, null);
            if (isToolMode()) {
                ShadeBean findByColorId = ShadeBeanRepository.findByColorId(color
                        .getColor_id());
                applyShade(findByColorId);
            } else {
                if (!TextUtils.isEmpty(product.getTaobao_id()) || !TextUtils
                        .isEmpty(color.getUrl())) {
                    TryOnStats.BuyImpressionEvent.logBuyImpressionInRealtime
                            (String.valueOf(color.getCategory_id()), color.getColor_id());
                }
                if (hasPickedColor) {
                    AnalyticsEvents.logTestCosmeticColourClick();
                }
                hasPickedColor = true;
            }

            if (realtimeController.isLoaded()) {
                refreshRealtimeMakeup();
            }
        }

        @Override
        public void onColorShapeSelected(@NonNull ProductColor color, @NonNull ProductShape shape) {
            selectedShape = shape;
            applyColorShape(color, shape);
            if (!isToolMode()) {
                if (!TextUtils.isEmpty(product.getTaobao_id()) || !TextUtils
                        .isEmpty(color.getUrl())) {
                    TryOnStats.BuyImpressionEvent.logBuyImpressionInRealtime
                            (String.valueOf(color.getCategory_id()), color.getColor_id());
                }
                if (hasPickedColor) {
                    AnalyticsEvents.logTestCosmeticColourClick();
                }
                hasPickedColor = true;
            }

            if (realtimeController.isLoaded()) {
                refreshRealtimeMakeup();
            }
        }

        @Override
        public void onBuyClick(String productId, String productTitle, String url, String pos) {
            TryOnStats.BuyClickEvent.logBuyClickInRealtime(productId, pos);
            AnalyticsEvents.logTestCosmeticBuyClick();
            ItemDetailLauncher.openItemDetail(getActivity(), productTitle, url);
        }

        @Override
        public void onToolItemSelected(int productPosition, int shapePosition) {
            try {
                ToolProduct product = ToolProductState.getInstance().getProduct();
                if (product != null && product.getColorShapeBeanList() != null) {
                    ToolColorShapeBean bean = product.getColorShapeBeanList().get(productPosition);
                    if (bean != null) {
                        ToolProductState.getInstance().setColorShape(bean);
                    }
                }
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
            }
            // The category id is parsed as an integer outside the try, so a non-numeric id throws
            // from here.
            PartPosition partPosition = PartPosition.get(Integer.parseInt
                    (toolProduct.getCategory_id()));
            // Mouth reapplies the current shade to the preview and Blusher opens the shape picker
            // at shapePosition. Other positions do nothing.
            switch (partPosition) {
                case Mouth:
                    applyShade(selectedShade);
                    break;
                case Blusher:
                    showShapePicker(shapePosition);
                    break;
            }

        }
    };
    /**
     * Callbacks from the colour picker.
     */
    private ShadeSelectListener shadeListener = new ShadeSelectListener() {
        @Override
        public void clearShade() {
            setControlsVisible(true);
            hideLoading();
        }

        @Override
        public void onShadeSelected(@NonNull ShadeBean shade) {
            applyShade(shade);
            refreshRealtimeMakeup();
        }

        @Override
        public void onShadeChanged(boolean show, ShadeBean bean) {
            setControlsVisible(true);
            hideLoading();
            if (show) {
                applyShade(bean);
                refreshRealtimeMakeup();
            }
        }
    };

    /**
     * Chooses the presenter call for the current mode. Tool mode with a supported category sends
     * toolProduct, colorShapeBean and the shape id stored in ToolProductState. Tool mode otherwise
     * sends selectedShade. Normal mode sends color and currentShape. Results come back through
     * onColorsLoaded.
     */
    private void refreshRealtimeMakeup() {
        if (isToolMode()) {
            if (CategoryFilter.isSupported(toolProduct.getCategory_id())) {
                long id = ToolProductState.getInstance().getId();
                presenter.applyToolProduct(toolProduct, colorShapeBean, id);
            } else {
                presenter.applyShade(selectedShade);
            }
        } else {
            presenter.applyColorAndShape(color, currentShape);
        }
    }

    /**
     * 进入相册页
     */
    private void openAlbum() {
        // Writes the current selection back to the singletons, so the album flow and the return to
        // this screen see the same product, colour and shape.
        ProductSelection.getInstance().selectWithShape(product, colors, color, currentShape);
        ToolProductState.getInstance().setProduct(toolProduct);
        // Shapes are stored only for categories CategoryFilter supports; otherwise any stale shape
        // list is cleared.
        if (product != null && CategoryFilter.isSupported(product.getCategory_id())) {
            List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
            ProductSelection.getInstance().setShapes(shapes);
        } else {
            ProductSelection.getInstance().setShapes(null);
        }
        AlbumExtra extra = new AlbumExtra();
        extra.mFrom = AlbumExtra.FROM_CAMERA_TRY;
        // Carries the current camera facing and passes this screen's product and app extras on to
        // the album. The request code is -1.
        extra.mIsCameraFrontOpen = camera.isFrontFacing();
        extra.mFromOtherAppExtra = this.extra.mFromOtherAppExtra;
        extra.mBeautyMakeupExtra = this.extra.mBeautyMakeupExtra;
        extra.mTryMakeupProductExtra = this.extra.mTryMakeupProductExtra;
        AlbumActivity.start(getActivity(), extra, -1);
        ActivityTransitions.slideInBottom(getActivity());
    }

    /**
     * 进入试妆页
     */
    private void openMakeupTryPage() {
        // Called after a successful capture. It differs from openAlbum in one way: in tool mode
        // with a supported category, it keeps whatever shapes ProductSelection already holds
        // instead of reloading them.
        TryMakeupProductExtra mTryMakeupProductExtra = extra.mTryMakeupProductExtra;
        ProductSelection.getInstance().selectWithShape(product, colors, color, currentShape);
        ToolProductState.getInstance().setProduct(toolProduct);
        if (product != null && CategoryFilter.isSupported(product.getCategory_id())) {
            if (!isToolMode()) {
                List<ProductShape> shapes = ProductRepository.getShapesByProductId(product.getId());
                ProductSelection.getInstance().setShapes(shapes);
            }
        } else {
            ProductSelection.getInstance().setShapes(null);
        }
        MakeupTryActivity.start(getActivity(), mTryMakeupProductExtra, -1);
        ActivityTransitions.disableTransition(getActivity());
    }

    private boolean hasSelectedColor() {
        return color != null;
    }

    /**
     * Hides any fragment in the picker container with a fade and slide-out. Returns true if there
     * was one. The shade listener uses it to close the colour picker.
     */
    public boolean hideLoading() {
        boolean shouldPressedBack = false;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment colorFragment = childFragmentManager
                .findFragmentById(R.id.try_makeup_color_picker_fl);
        if (colorFragment != null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_400, R.anim.slide_bottom_out);
            transaction.hide(colorFragment);
            transaction.commitAllowingStateLoss();
            shouldPressedBack = true;
        }
        return shouldPressedBack;
    }

    /**
     * Same container and behaviour as hideLoading; the shape-picker callbacks use this one.
     */
    public boolean hideShapePicker() {
        boolean shouldPressedBack = false;
        FragmentManager childFragmentManager = getChildFragmentManager();
        Fragment colorFragment = childFragmentManager
                .findFragmentById(R.id.try_makeup_color_picker_fl);
        if (colorFragment != null) {
            FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.fade_in_400, R.anim.slide_bottom_out);
            transaction.hide(colorFragment);
            transaction.commitAllowingStateLoss();
            shouldPressedBack = true;
        }
        return shouldPressedBack;
    }

    private ToolShapeListener toolShapeListener = new ToolShapeListener() {
        @Override
        public void clearToolShape() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setControlsVisible(true);
                    hideShapePicker();
                    if (isToolMode()) {
                        applyColorShape(color, currentShape);
                    }
                }
            });
        }

        @Override
        public void setToolShapeEnabled(boolean enabled) {
            setControlsVisible(true);
            hideShapePicker();
            if (enabled) {
                if (color != null) {
                    applyColorShape(color, currentShape);
                }
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }

        @Override
        public void selectToolShape(@NonNull ToolColorShapeBean bean, ProductShape shape) {
            colorShapeBean.setColor_id(bean.getColor_id());
            colorShapeBean.setColor(bean.getColor());
            colorShapeBean.setEffect_color(bean.getEffect_color());
            if (shape != null) {
                currentShape = selectedShape = shape;
                productFragment.setSelectedShape(selectedShape);
            }
            refreshRealtimeMakeup();
        }
    };

    /**
     * Swipe down collapses the product panel and swipe up expands it. The return value reports
     * whether the swipe was handled.
     */
    private MTCamera.GestureListener touchListener = new MTCamera.GestureListener() {

        @Override
        protected boolean onSwipeDown(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return hideProductPanel();
        }

        @Override
        protected boolean onSwipeUp(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return showProductPanel();
        }
    };

    private boolean showProductPanel() {
        if (!isPickerShowing() && productFragment != null) {
            productFragment.setPanelExpanded(true);
            return true;
        }
        return false;
    }

    /**
     * Keeps the focus settings from the opened camera in the base class's cameraParams field.
     */
    private MTCamera.StateListener cameraCallback = new MTCamera.StateListener() {
        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings focusMacro) {
            super.onCameraOpened(camera, focusMacro);
            cameraParams = focusMacro;
        }
    };
    /**
     * On success the photo is decoded, stored in CaptureState and the try-on page opens;
     * isTakingPicture stays true until onResume. Any exception goes to onTakePictureFailed, which
     * clears the flag and shows a toast.
     */
    private MTCamera.TakePictureCallback captureCallback = new MTCamera.TakePictureCallback() {

        @Override
        protected void onPictureTaken(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings focusMacro,
                                      @NonNull MTCamera.PictureData ti3DFiterData) {
            try {
                // 1280 is passed to the decoder as its second argument, together with the
                // capture's orientation, mirroring and crop.
                int sampleSize = 1280;
                Bitmap bitmap = MTCameraUtils.decodeBitmap(
                        ti3DFiterData.data, sampleSize,
                        ti3DFiterData.orientation, ti3DFiterData.mirror,
                        ti3DFiterData.cropRect);

                saveCapturedPhoto(ti3DFiterData.data, bitmap, ti3DFiterData.cropRect, ti3DFiterData.orientation);
                openMakeupTryPage();
            } catch (Exception e) {
                com.google.a.a.a.a.a.a_2.a(e);
                onTakePictureFailed(camera, focusMacro);
            }
        }

        @Override
        protected void onTakePictureFailed(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings focusMacro) {
            super.onTakePictureFailed(camera, focusMacro);
            isTakingPicture = false;
            ToastHelper.show(R.string.take_picture_fail);
        }

    };
    /**
     * Listens to the material loader.
     */
    private MaterialCopyLoader.LoadCallback realtimeListener = new MaterialCopyLoader
            .LoadCallback() {
        @Override
        public void onLoadFailed() {
            onLoadStart();
        }

        @Override
        public void onLoadResult(boolean success) {
            onLoadFinish();
            if (success) {
                if (hasSelectedColor()) {
                    refreshRealtimeMakeup();
                } else {
                    applyArComponents(null);
                }
            }
        }
    };

    @Override
    protected MTYuvViewAgent.Renderer[] createYuvAgentConfigs() {
        MTYuvViewAgent.Renderer superConfig = focusComponent.getYuvViewListener();
        MTYuvViewAgent.Renderer realtimeMakeupConfig = makeupManager.getYuvViewListener();
        return new MTYuvViewAgent.Renderer[]{superConfig, realtimeMakeupConfig};
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The event handler, loader and presenter are created before super builds the view, so
        // they exist when onViewCreated and the camera callbacks use them.
        EventBus.getDefault().register(eventHandler);
        realtimeController = new MaterialCopyLoader(realtimeListener);
        presenter = new TryMakeupPresenter(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(eventHandler);
        realtimeController.unregister();
        ToolProductState.getInstance().setIndex(0);
        onLoadFinish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.try_makeup_back_ibtn)
                .setOnClickListener(backAlbumClickListener);
        view.findViewById(R.id.try_makeup_switch_camera_ibtn)
                .setOnClickListener(cameraClickListener);

        takePhotoButton = (ImageButton) view.findViewById(R.id.try_makeup_take_photo_ibtn);
        takePhotoButton.setOnClickListener(cameraClickListener);
        ImageButton albumButton = (ImageButton) view.findViewById(R.id.try_makeup_album_ibtn);
        albumButton.setOnClickListener(backAlbumClickListener);
        // Tool mode has no album entry point.
        if (isToolMode()) {
            albumButton.setVisibility(View.GONE);
        }

        faceView.setVisibility(View.GONE);

        // Runs after super.onViewCreated, so the child fragments from the layout are in place.
        initProductViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (productFragment != null) {
            int index = productFragment.getSelectedIndex();
            ToolProductState.getInstance().setIndex(index);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the shutter when returning, for example from the try-on page opened after a
        // capture.
        isTakingPicture = false;
    }

    @Override
    public void setExtra(CameraExtra extra) {
        super.setExtra(extra);
        Product mcProduct = ProductSelection.getInstance().getProduct();
        if (mcProduct != null && product != null && mcProduct.getId() == product.getId()) {
            if (productFragment != null) {
                productFragment.refresh();
            }
        } else {
            if (product == null) {
                ToolProductState.getInstance().setIndex(0);
            }

            product = ProductSelection.getInstance().getProduct();
            if (product == null) {
                getActivity().finish();
            } else {
                isToolMode = extra.mTryMakeupProductExtra.mIsToolMode;
                if (isToolMode) {
                    toolProduct = ToolProductState.getInstance().getProduct();
                }


                // This local shadows the field. applyColorShape stores it into this.color, which
                // the panel setup below reads.
                ProductColor color = ProductSelection.getInstance().getColor();
                applyColorShape(color, null);
                if (productTopInfoFragment != null) {
                    productTopInfoFragment.setProduct(product);
                }
                colors = ProductSelection.getInstance().getColors();
                if (productFragment != null) {
                    if (CategoryFilter.isSupported(product.getCategory_id())) {
                        productFragment.setShapeMode(true);
                    } else {
                        productFragment.setShapeMode(false);
                    }
                    productFragment.setCategoryId(product.getCategory_id());

                    List<ProductShape> shapes = ProductSelection.getInstance().getShapes();
                    if (shapes != null && shapes.size() > 0) {
                        productFragment.setShapes(shapes, ProductSelection.getInstance().getShape(),
                                isToolMode());
                    } else {
                        productFragment.setShapes(null, null, isToolMode());
                    }
                    productFragment.setColors(colors, this.color, isToolMode(),
                            product.getTaobao_id());
                    productFragment.setSelectedIndex(ToolProductState.getInstance().getIndex(), false);
                }
            }
        }
    }

    @Override
    protected boolean shouldIgnoreKey(KeyEvent keyEvent) {
        int keyCode = keyEvent.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (isPickerShowing()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isPickerShowing()) {
                return CategoryFilter.isSupported(product.getCategory_id())
                        ? shapePickerFragment.confirmExit()
                        : colorPickerFragment.confirmExit();
            }
        }
        return super.shouldIgnoreKey(keyEvent);
    }

    @Override
    protected int getCameraLayoutId() {
        return R.id.camera_layout;
    }

    @Override
    protected int getFaceViewId() {
        return R.id.camera_face_view;
    }

    @Override
    protected int getTouchViewId() {
        return R.id.camera_focus_view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.try_makeup_camera_fragment;
    }

    @Override
    protected boolean isCameraBusy() {
        // Adds the pending capture to the base class's busy state.
        return super.isCameraBusy() || isTakingPicture;
    }

    @Override
    public void onLoadStart() {
        if (uncancelableLoadingDialog == null) {
            uncancelableLoadingDialog = new SafeDialog.SafeDialogBuilder(getContext())
                    .setCancelable(false).create();
        }
        uncancelableLoadingDialog.show();
    }

    @Override
    public void onLoadFinish() {
        if (uncancelableLoadingDialog != null) {
            uncancelableLoadingDialog.dismiss();
        }
    }

    /**
     * Stores the shade even when it is null. The preview swatch updates only when the panel exists
     * and the shade is non-null. This method does not render.
     */
    private void applyShade(ShadeBean bean) {
        this.selectedShade = bean;
        if (productFragment == null || selectedShade == null) {
            return;
        }
        productFragment.setPreviewColor(selectedShade.getShow_color());
    }

    /**
     * Resets the CaptureState singleton before filling it, so nothing from an earlier capture
     * remains. The path is the preference save directory plus a generated file name. setReady
     * receives the front-facing flag. Nothing is written to disk here.
     */
    private void saveCapturedPhoto(byte[] jpegData, Bitmap previewBitmap, RectF previewRectF,
                                   int rotationCount) {
        String orgPath = MakeupPreferences.getPicSavePath() + FilePathUtils.getOrgFileName();
        CaptureState.reset();
        CaptureState state = CaptureState.getInstance();
        state.setPreviewBitmap(previewBitmap);
        state.setPhotoPath(orgPath);
        state.setRotation(rotationCount);
        state.setJpegData(jpegData);
        state.setReady(camera.isFrontFacing());
        state.setPreviewRect(previewRectF);
    }

    /**
     * On any ShadeBean event, posted on the main thread, it reloads the currently selected shade
     * by its own colour id, ignoring the posted bean, and reapplies it to the preview. It does
     * nothing when no shade is selected and does not re-render.
     */
    public class ShadeEventHandler {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(ShadeBean materialId) {
            if (selectedShade != null) {
                ShadeBean findByColorId = ShadeBeanRepository
                        .findByColorId(selectedShade.getColor_id());
                applyShade(findByColorId);
            }
        }
    }
}
