/*
 * Abstract camera fragment that builds an MTCamera in onCreate and forwards each fragment
 * lifecycle callback to it. onCreate first reads a CameraExtra from the arguments, then records
 * the screen size and builds the camera. The builder receives the subclass config, logging flags,
 * six components, subclass settings and YUV renderers, in that order. onStart resets the
 * permission helper and requests the camera permission when face detection is on; onStop dismisses
 * its dialogs. Hardware keys are turned into onShutterKey calls through handleKeyEvent. Subclasses
 * supply the layout and view ids, the config and the renderers.
 */
package com.renvozo.makeup.camera.common;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;
import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.makeup.R;
import com.renvozo.makeup.camera.common.component.CameraBeautyManager;
import com.renvozo.makeup.camera.common.component.CameraExposureComponent;
import com.renvozo.makeup.camera.common.component.FaceDetectComponent;
import com.renvozo.makeup.camera.common.component.FocusComponent;
import com.renvozo.makeup.camera.common.component.PermissionGuideComponent;
import com.renvozo.makeup.camera.common.component.YuvViewComponent;
import com.renvozo.makeup.camera.common.widget.CameraFaceView;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.config.AppConfig;

/**
 * 封装了{@link MTCamera}的API
 * 同时定义了常见拍照页面的流程
 */

public abstract class BaseCameraFragment extends BaseFragment {
    /**
     * Assigned in onCreate, so every later lifecycle callback can use it without a null check.
     */
    protected MTCamera camera;

    protected CameraExtra extra;

    protected MTCameraLayout cameraLayout;

    /**
     * Filled from a library utility in onCreate. screenHeight is then replaced by the root view's
     * measured height whenever the layout changes.
     */
    protected int screenWidth, screenHeight;

    /**
     * All six components are created in initComponents against the same builder, before
     * configureCamera runs, so subclasses can use them there.
     */
    protected PermissionGuideComponent cameraHelper;
    protected CameraBeautyManager focusComponent;
    protected FaceDetectComponent gestureComponent;
    protected YuvViewComponent yuvComponent;
    protected FocusComponent zoomComponent;
    protected CameraExposureComponent captureComponent;

    protected CameraFaceView faceView;

    protected MTCamera.FocusSettings cameraParams;

    /**
     * 按下了快门键，各个场景的逻辑不同，请自行实现。
     */
    protected abstract void onShutterKey();

    /**
     * A null extra is replaced by a default instance, so extra is non-null after any call.
     */
    public void setExtra(CameraExtra extra) {
        this.extra = extra;
        if (this.extra == null) {
            this.extra = new CameraExtra();
        }
    }

    @LayoutRes
    protected abstract int getLayoutId();

    @IdRes
    protected abstract int getCameraLayoutId();

    @IdRes
    protected abstract int getFaceViewId();

    @IdRes
    protected abstract int getTouchViewId();


    /**
     * Lets subclasses add their own settings to the camera builder.
     *
     * @param builder
     */
    protected abstract void configureCamera(MTCamera.Builder builder);


    /**
     * The listed keys are consumed on both down and up, but only ACTION_UP fires the shutter.
     * Pressing volume-down returns true on DOWN without acting, then calls onShutterKey on UP
     * unless another rapid click came within 500 ms. Other keys return false so the host can
     * handle them.
     */
    public boolean handleKeyEvent(KeyEvent event) {
        if (shouldIgnoreKey(event)) {
            return false;
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_CAMERA:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_ENTER: {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (MTBaseActivity.isRapidClick(500)) {
                        return true;
                    }
                    onShutterKey();
                }
                return true;
            }
            default:
                break;
        }

        return false;
    }

    /**
     * Hook for subclasses; returning true makes handleKeyEvent pass the key on untouched.
     */
    protected boolean shouldIgnoreKey(KeyEvent event) {
        return false;
    }

    /**
     * Busy when cameraHelper.showPendingDialogs() returns true or the camera is taking a picture.
     */
    protected boolean isCameraBusy() {
        return cameraHelper.showPendingDialogs() || camera.isTakingPicture();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and before createCamera, so extra is set when
        // createCameraConfig and configureCamera run.
        readArguments(savedInstanceState);
        super.onCreate(savedInstanceState);

        screenHeight = com.renvozo.library.util.c.a_2.h();
        screenWidth = com.renvozo.library.util.c.a_2.i();

        camera = createCamera();
        camera.onCreate(savedInstanceState);
    }

    protected void readArguments(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The key is the simple class name, matching the one written by createArguments.
        setExtra((CameraExtra) args.getParcelable(CameraExtra.class.getSimpleName()));

        onExtraReady();
    }

    protected void onExtraReady() {
    }

    private MTCamera createCamera() {
        // Verbose camera logging is turned on only when the test config is loaded.
        boolean preview = AppConfig.isTestConfigLoaded();
        MTCamera.Builder builder = new MTCamera.Builder(this, SurfaceHolder.class, getCameraLayoutId());
        builder.setCameraConfig(createCameraConfig());
        builder.setLogEnabled(preview);
        builder.setLogVerbose(preview);
        // yuvComponent is created inside initComponents, so addYuvModules must come after this
        // call.
        initComponents(builder);
        configureCamera(builder);
        yuvComponent.addYuvModules(createYuvAgentConfigs());
        builder.setSecurityProgramsXml(R.xml.mtcamera_security_programs);
        return builder.build();
    }


    @NonNull
    protected abstract MTCamera.CameraConfig createCameraConfig();

    /**
     * Default of null is passed straight into YuvViewComponent; subclasses override it to supply a
     * capture callback.
     */
    protected MTYuvViewAgent.CaptureCallback getYuvViewAgent() {
        return null;
    }

    protected abstract MTYuvViewAgent.Renderer[] createYuvAgentConfigs();

    private void initComponents(MTCamera.Builder builder) {
        cameraHelper = new PermissionGuideComponent(builder, getActivity());
        zoomComponent = new FocusComponent(builder, getFaceViewId());
        gestureComponent = new FaceDetectComponent(builder, getTouchViewId());
        captureComponent = new CameraExposureComponent(builder);
        yuvComponent = new YuvViewComponent(builder, getYuvViewAgent());
        focusComponent = new CameraBeautyManager(builder);
    }

    public void onExit() {

    }

    protected abstract boolean isFaceDetectEnabled();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        camera.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        camera.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera sees the permission result first, then the permission helper.
        camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
        cameraHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        camera.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        camera.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        camera.onStart();

        // Cleared on every start, so permissions are checked again after returning from settings
        // or another app.
        cameraHelper.resetPermissionChecked();
        if (isFaceDetectEnabled()) {
            cameraHelper.requestCameraPermission(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        camera.onStop();
        // Dialogs are dismissed on stop so none stay attached while the fragment is hidden.
        cameraHelper.dismissDialogs();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The camera gets the view before its layout is looked up, since the builder was given the
        // same layout id.
        camera.onViewCreated(view, savedInstanceState);

        cameraLayout = (MTCameraLayout) view.findViewById(getCameraLayoutId());

        faceView = (CameraFaceView) view.findViewById(getFaceViewId());
        // The face view starts hidden; the components that own it decide when to show it.
        faceView.setVisibility(View.GONE);

        // Tracks the view's height and notifies subclasses when it changes
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Only real height changes are reported. If screenHeight is 1920 and the view lays
                // out from 0 to 1794, then h is 1794, the field is updated and
                // onScreenHeightChanged(1794) runs; a later layout at 1794 does nothing.
                int h = bottom - top;
                if (h != screenHeight) {
                    screenHeight = h;
                    onScreenHeightChanged(h);
                }
            }
        });
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void onScreenHeightChanged(int height) {

    }

    /**
     * Stores the extra under the same simple-class-name key that readArguments reads.
     */
    protected static Bundle createArguments(CameraExtra extra) {
        Bundle args = new Bundle();
        args.putParcelable(CameraExtra.class.getSimpleName(), extra);
        return args;
    }
}
