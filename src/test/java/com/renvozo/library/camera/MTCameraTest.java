package com.renvozo.library.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.library.camera.component.ZoomComponent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera opens the device when its page starts, sizes and starts the preview once the surface
 * exists, hands frames and pictures to its components and callbacks, and closes on stop.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = Application.class, shadows = ShadowHostCamera.class, qualifiers = "w360dp-h640dp")
public class MTCameraTest {

    private static final int LAYOUT_ID = 0x7f0f0001;

    /** A page that builds its camera the way the camera pages do. */
    public static class HostFragment extends Fragment {
        final List<String> events = new ArrayList<>();
        final Probe probe = new Probe(events);
        MTCamera camera;
        MTCamera.PictureData picture;
        MTCamera.FocusSettings openedSettings;
        final List<MTCamera.CameraError> errors = new ArrayList<>();
        boolean permissionDenied;
        boolean frontFacing = true;
        final List<CameraComponent> extraComponents = new ArrayList<>();

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            MTCamera.Builder builder = new MTCamera.Builder(this, SurfaceHolder.class, LAYOUT_ID);
            builder.setCameraConfig(new MTCamera.CameraConfig() {
                @Override
                protected MTCamera.Facing configFacing(boolean backSupported, boolean frontSupported) {
                    return frontFacing ? MTCamera.Facing.FRONT : MTCamera.Facing.BACK;
                }
            });
            builder.addComponent(probe);
            for (CameraComponent component : extraComponents) {
                builder.addComponent(component);
            }
            builder.setCameraStateCallback(new MTCamera.StateListener() {
                @Override
                protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
                    openedSettings = settings;
                    events.add("state:opened");
                }

                @Override
                protected void onCameraError(@NonNull MTCamera camera, @NonNull MTCamera.CameraError error) {
                    errors.add(error);
                }
            });
            builder.setTakePictureCallback(new MTCamera.TakePictureCallback() {
                @Override
                protected void onPictureTaken(@NonNull MTCamera camera, @Nullable MTCamera.FocusSettings settings,
                                              @NonNull MTCamera.PictureData data) {
                    picture = data;
                }
            });
            builder.setPermissionCallback(new MTCamera.PermissionCallback() {
                @Override
                protected void onPermissionDenied() {
                    permissionDenied = true;
                }
            });
            camera = builder.build();
            camera.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(inflater.getContext());
            MTCameraLayout layout = new MTCameraLayout(inflater.getContext());
            layout.setId(LAYOUT_ID);
            root.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return root;
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            camera.onViewCreated(view, savedInstanceState);
        }

        @Override
        public void onStart() {
            super.onStart();
            camera.onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            camera.onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            camera.onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            camera.onStop();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            camera.onDestroy();
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {
            camera.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /** Records what the camera tells a component. */
    public static class Probe extends CameraComponent {
        final List<String> events;
        final Rect displayRect = new Rect();
        int frames;

        Probe(List<String> events) {
            this.events = events;
        }

        @Override
        protected void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings settings) {
            events.add("component:opened:" + settings.getFacing());
        }

        @Override
        protected void onDisplayRectChanged(@NonNull Rect displayRect, @NonNull Rect previewRect) {
            this.displayRect.set(displayRect);
        }

        @Override
        protected void onPreviewStarted(@NonNull MTCamera camera) {
            super.onPreviewStarted(camera);
            events.add("component:preview");
        }

        @Override
        protected void onFirstFrameAvailable() {
            events.add("component:firstFrame");
        }

        @Override
        protected void onPreviewFrame(byte[] data) {
            frames++;
        }

        @Override
        protected void onCameraClosed(@NonNull MTCamera camera) {
            events.add("component:closed");
        }
    }

    private ActivityController<FragmentActivity> controller;
    private HostFragment fragment;

    @Before
    public void setUp() {
        CameraHost.handPicture();
    }

    @org.junit.After
    public void closePage() {
        // The device allows one open camera at a time: the page closes it before the next test.
        if (controller != null) {
            controller.pause().stop().destroy();
            CameraHost.await(() -> !fragment.camera.isCameraOpened());
        }
    }

    private void startPage(boolean front, CameraComponent... components) {
        controller = Robolectric.buildActivity(FragmentActivity.class).create();
        fragment = new HostFragment();
        fragment.frontFacing = front;
        fragment.extraComponents.addAll(java.util.Arrays.asList(components));
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        controller.start().resume().visible();
    }

    private void openAndPreview() {
        assertTrue("camera opened", CameraHost.await(() -> fragment.camera.isCameraOpened()
                && fragment.openedSettings != null));
        assertTrue(CameraHost.createSurface(fragment.getView()));
        assertTrue("preview started", CameraHost.await(() -> fragment.camera.isPreviewing()));
    }

    @Test
    public void opensPreviewsAndTakesAPictureForTheComponentsAndCallbacks() {
        CameraHost.grantCamera();
        startPage(true);
        openAndPreview();

        MTCamera.FocusSettings settings = fragment.camera.getCameraInfo();
        assertEquals(MTCamera.Facing.FRONT, settings.getFacing());
        assertNotNull(settings.getPreviewSize());
        assertTrue(fragment.camera.isFrontFacing());
        assertFalse(fragment.probe.displayRect.isEmpty());

        MTCamera.PreviewSize size = settings.getPreviewSize();
        CameraHost.deliverFrame(size.width, size.height, 100);
        CameraHost.await(() -> fragment.events.contains("component:firstFrame"));
        assertEquals(1, fragment.probe.frames);
        assertTrue(fragment.events.indexOf("component:opened:FRONT") < fragment.events.indexOf("component:preview"));
        assertTrue(fragment.events.indexOf("component:preview") < fragment.events.indexOf("component:firstFrame"));

        fragment.camera.takePicture(false);
        assertTrue("picture taken", CameraHost.await(() -> fragment.picture != null));
        Bitmap bitmap = MTCameraUtils.decodeBitmap(fragment.picture.data, 1280, fragment.picture.orientation,
                fragment.picture.mirror, fragment.picture.cropRect);
        assertNotNull(bitmap);
        assertTrue("front pictures are mirrored as previewed", fragment.picture.mirror);
        assertFalse(fragment.camera.isTakingPicture());

        controller.pause().stop();
        assertTrue(CameraHost.await(() -> fragment.events.contains("component:closed")));
        assertFalse(fragment.camera.isCameraOpened());
        controller.destroy();
        controller = null;
    }

    @Test
    public void switchingCameraReopensTheOtherFacing() {
        CameraHost.grantCamera();
        startPage(false);
        openAndPreview();
        assertTrue(fragment.camera.isBackFacingCamera());

        fragment.camera.switchCamera();

        assertTrue(CameraHost.await(() -> fragment.camera.isCameraOpened() && fragment.camera.isFrontFacing()));
        assertTrue(fragment.events.contains("component:closed"));
        assertTrue(fragment.events.contains("component:opened:FRONT"));
    }

    @Test
    public void aPageStoppedWhileItsCameraIsOpeningLetsTheCameraGo() {
        CameraHost.grantCamera();
        startPage(true);
        assertTrue(CameraHost.await(() -> fragment.camera.isCameraOpened()));
        ActivityController<FragmentActivity> below = controller;

        // A second camera page: its camera opens once the page below lets the device go, and the
        // user leaves it before that.
        startPage(true);
        HostFragment left = fragment;
        controller.pause().stop();
        below.pause().stop();

        assertTrue("the camera opened late is closed", CameraHost.await(() -> left.events.contains("component:closed")));
        assertFalse(left.camera.isCameraOpened());
        below.destroy();
        controller.destroy();
        controller = null;
    }

    @Test
    public void withoutPermissionTheCameraWaitsForTheGrant() {
        startPage(true);
        CameraHost.await(() -> false);
        assertFalse(fragment.camera.isCameraOpened());

        CameraHost.grantCamera();
        fragment.onRequestPermissionsResult(1, new String[]{android.Manifest.permission.CAMERA},
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});

        assertTrue(CameraHost.await(() -> fragment.camera.isCameraOpened()));
    }

    @Test
    public void aCameraThatCannotOpenIsReportedAsBlocked() {
        org.robolectric.shadows.ShadowCamera.clearCameraInfo();
        CameraHost.grantCamera();
        startPage(true);

        assertTrue(CameraHost.await(() -> fragment.permissionDenied));
        assertFalse(fragment.camera.isCameraOpened());
        assertTrue(fragment.errors.contains(MTCamera.CameraError.OPEN_CAMERA_ERROR));
    }

    @Test
    public void aScaleZoomsTheBackCameraAndTellsTheZoomListener() {
        // The phone's back camera, with a zoom of 0 to 10.
        android.hardware.Camera device = android.hardware.Camera.open(0);
        android.hardware.Camera.Parameters zoomable = device.getParameters();
        device.release();
        zoomable.set("zoom-supported", "true");
        zoomable.set("max-zoom", "10");
        final List<String> heard = new ArrayList<>();
        ZoomComponent zoom = new ZoomComponent();
        zoom.setZoomListener(new ZoomComponent.ZoomListener() {
            @Override
            public void onZoomStart() {
                heard.add("start");
            }

            @Override
            public void onZoomChanged(int value) {
                heard.add("zoom:" + value);
            }

            @Override
            public void onZoomEnd() {
                heard.add("end");
            }
        });
        try {
            CameraHost.grantCamera();
            startPage(false, zoom);
            openAndPreview();

            assertTrue(zoom.onScaleBegin());
            zoom.onScale(1.5f);
            zoom.onScaleEnd();

            assertEquals(java.util.Arrays.asList("start", "zoom:5", "end"), heard);
            assertEquals(5, fragment.camera.getCameraInfo().getZoom());
        } finally {
            zoomable.remove("zoom-supported");
            zoomable.remove("max-zoom");
            zoomable.remove("zoom");
        }
    }

    @Test
    public void aNewRatioResizesTheDisplayArea() {
        CameraHost.grantCamera();
        startPage(true);
        openAndPreview();
        Rect fullScreen = new Rect(fragment.probe.displayRect);

        MTCamera.PreviewParams params = fragment.camera.getPreviewParams();
        params.aspectRatio = MTCamera.AspectRatio.RATIO_1_1;
        fragment.camera.setPreviewParams(params);

        Rect square = fragment.probe.displayRect;
        assertEquals(square.width(), square.height());
        assertEquals(fullScreen.width(), square.width());
        assertEquals(MTCamera.AspectRatio.RATIO_1_1, fragment.camera.getCameraInfo().getPreviewRatio());
    }

    @Test
    public void theYuvAgentCapturesTheFrameUprightAndCroppedToTheDisplay() {
        final Bitmap[] captured = new Bitmap[1];
        MTYuvViewAgentHolder holder = new MTYuvViewAgentHolder(captured);
        CameraHost.grantCamera();
        startPage(true, holder.agent);
        openAndPreview();
        assertTrue("GL thread ready", CameraHost.await(() -> holder.agent.getYuvView() != null
                && holder.agent.getYuvView().getSurfaceTexture() != null));

        MTCamera.PreviewSize size = fragment.camera.getCameraInfo().getPreviewSize();
        CameraHost.deliverFrame(size.width, size.height, 200);
        holder.agent.takePicture(false);

        assertTrue("frame captured", CameraHost.await(() -> captured[0] != null));
        Bitmap bitmap = captured[0];
        // The 4:3 landscape frame of the front camera stands upright, then loses the sides that
        // the taller display area does not show.
        assertEquals(size.width, bitmap.getHeight());
        assertTrue(bitmap.getWidth() < size.height);
        assertTrue(android.graphics.Color.red(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2)) > 150);
    }

    /** An enabled YUV agent whose captures are kept. */
    static class MTYuvViewAgentHolder {
        final com.renvozo.library.camera.component.yuvview.MTYuvViewAgent agent;

        MTYuvViewAgentHolder(final Bitmap[] captured) {
            agent = new com.renvozo.library.camera.component.yuvview.MTYuvViewAgent.Builder()
                    .setMaxSize(2)
                    .setEnabled(true)
                    .setFrameCallback(new com.renvozo.library.camera.component.yuvview.MTYuvViewAgent.CaptureCallback() {
                        @Override
                        protected void onBitmapCaptured(Bitmap bitmap, int orientation) {
                            captured[0] = bitmap;
                        }
                    })
                    .build();
        }
    }
}
