package com.renvozo.library.camera.component;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;

import com.renvozo.library.camera.CameraComponent;
import com.renvozo.library.camera.CameraSession;
import com.renvozo.library.camera.MTCamera;
import com.renvozo.library.camera.MTCameraLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A component which used for camera focus.
 *
 * <p>This component focuses the camera on tap events, and can be configured to
 * focus on the center of the display region once after the camera is opened.</p>
 */
@Deprecated
public class TouchFocusComponent extends CameraComponent {
    /**
     * The benchmark to resolve the focus size.
     *
     * @see com.renvozo.library.camera.component.TouchFocusComponent.FocusTarget#getWidth()
     */
    private FocusTarget sizeProvider;

    private MTCamera.FocusSettings cameraConfig;

    /**
     * Whether focusing on the display center without a tap is enabled.
     */
    private boolean autoFocus;

    /**
     * Whether focus when tap-to-focus is enabled.
     */
    private boolean focusEnabled = true;

    /**
     * Whether exposure when tap-to-focus is enabled.
     */
    private boolean meteringEnabled;

    /**
     * The target id of current focus target.
     *
     * @see CameraSession#findViewById(int)
     */
    private int targetId;

    /**
     * The preview rect on the whole screen.
     */
    private Rect previewRect;

    /**
     * The displayable region of current preview.
     */
    private Rect displayRect;

    /**
     * The tap region(focus region) on the whole screen.
     */
    private Rect focusRect;

    /**
     * Camera control instance.
     */
    private MTCamera camera;

    /**
     * Converts tap positions to camera focus and metering areas.
     */
    private FocusMatrixHelper matrixHelper;

    /**
     * Whether perform auto-focus in next preview frame.
     */
    private boolean focusPending;

    /**
     * Constructor.
     *
     * @param targetId  current target id of camera focus callback
     * @param autoFocus enable focusing on the display center without a tap.
     * @see TouchFocusComponent#TouchFocusComponent(int, boolean, boolean)
     */
    public TouchFocusComponent(int targetId, boolean autoFocus) {
        this(targetId, autoFocus, true);
    }

    /**
     * Constructor.
     *
     * @param targetId      current target id of camera focus callback
     * @param autoFocus     enable focusing on the display center without a tap.
     * @param meteringArea  whether enable metering area when tap-to-focus.
     */
    public TouchFocusComponent(int targetId, boolean autoFocus, boolean meteringArea) {
        this.targetId = targetId;
        this.previewRect = new Rect();
        this.displayRect = new Rect();
        this.focusRect = new Rect();
        this.focusEnabled = true;
        this.autoFocus = autoFocus;
        this.meteringEnabled = meteringArea;
        if (isSupported()) {
            matrixHelper = new FocusMatrixHelper();
        }
    }

    /**
     * Update position of focus rect.
     *
     * <p>The {@link #focusRect} is centered on the given position and sized
     * by the current focus target.</p>
     *
     * @param x the x position of tap position
     * @param y the y position of tap position
     */
    private void updateFocusRect(int x, int y) {
        // Uses integer division, so an odd width of 81 gives halfWidth 40 and an 80-pixel rect.
        // The rect is in screen coordinates, the same space as the tap. It relies on sizeProvider
        // having been set in onViewCreated.
        int halfWidth = sizeProvider.getWidth() / 2;
        int halfHeight = sizeProvider.getHeight() / 2;
        focusRect.left = x - halfWidth;
        focusRect.top = y - halfHeight;
        focusRect.right = x + halfWidth;
        focusRect.bottom = y + halfHeight;
    }

    /**
     * Whether this component is supported on current target sdk.
     *
     * @return true if this component is supported
     */
    private boolean isSupported() {
        return Build.VERSION.SDK_INT < Integer.MAX_VALUE;
    }

    @Override
    public void onPreviewRectChanged(@NonNull Rect rect, @NonNull Rect previewRect) {
        super.onPreviewRectChanged(rect, previewRect);
        // Only the first rect is kept. focusAt subtracts its origin to turn screen taps into
        // preview-relative positions.
        this.previewRect.set(rect);
    }

    @Override
    protected void onTouchEvent(final MotionEvent event, MotionEvent rawEvent, final boolean isTap) {
        super.onTouchEvent(event, rawEvent, isTap);
        final MTCamera camera = getCamera();
        final MTCamera.FocusSettings config = getFocusSettings();
        // A tap is acted on only while previewing, with settings known and at least one area type
        // supported. Otherwise the event passes through with no focus change.
        if (camera.isPreviewing() && config != null && isTap && focusEnabled
                && (config.isFocusAreaSupported() || config.isMeteringAreaSupported())) {
            // 自动对焦
            int x = (int) event.getX();
            int y = (int) event.getY();
            // focusRect is updated before focusing, so onFocusStart and the later focus callbacks
            // draw the view at the tap position.
            updateFocusRect(x, y);
            if (isSupported()) {
                matrixHelper.focusAt(x, y);
            }
        }
    }

    @Override
    public void onCameraOpened(@NonNull MTCamera camera, @NonNull MTCamera.FocusSettings config) {
        super.onCameraOpened(camera, config);
        this.camera = camera;
        cameraConfig = config;
        // Focus on the display center in the next onFirstFrameAvailable().
        focusPending = true;
    }

    @Override
    protected void onViewCreated(@NonNull CameraSession session, @NonNull MTCameraLayout cameraLayout, Bundle savedState) {
        super.onViewCreated(session, cameraLayout, savedState);
        // The cast throws ClassCastException if the view with targetId does not implement
        // FocusTarget.
        sizeProvider = (FocusTarget) session.findViewById(targetId);
    }

    @Override
    public void onDisplayRectChanged(@NonNull Rect rect, @NonNull Rect previewRect) {
        super.onDisplayRectChanged(rect, previewRect);
        displayRect.set(rect);
    }

    /**
     * Set whether enable focus when tap-to-focus.
     *
     * @param enabled true if the focus feature is enabled.
     */
    public void setFocusEnabled(boolean enabled) {
        focusEnabled = enabled;
    }

    @Override
    protected void onFirstFrameAvailable() {
        super.onFirstFrameAvailable();
        // cameraConfig and camera are set in onCameraOpened, so this relies on the first frame
        // arriving after the camera has opened.
        if (focusEnabled && autoFocus
                && (cameraConfig.isFocusAreaSupported() || cameraConfig.isMeteringAreaSupported())) {
            // 1.重置处理
            // 2.自动对焦处理
            if (focusPending) {
                // Cleared before focusing, so the center focus runs once per camera open. The next
                // onCameraOpened sets it again.
                focusPending = false;
                updateFocusRect(displayRect.centerX(), displayRect.centerY());
                // No areas are passed here. focusRect is updated only so the focus view is drawn
                // at the display center.
                camera.autoFocus(null, null);
            }
        }
    }

    @Override
    public void onFocusStart(@NonNull MTCamera camera) {
        super.onFocusStart(camera);
        // All focus callbacks share focusRect, so they show whichever position the last tap or
        // center focus set.
        sizeProvider.showFocusView(focusRect);
    }

    @Override
    public void onFocusSuccess(@NonNull MTCamera camera) {
        super.onFocusSuccess(camera);
        sizeProvider.updateFocusView(focusRect);
    }

    @Override
    public void onFocusFailed(@NonNull MTCamera camera) {
        super.onFocusFailed(camera);
        sizeProvider.hideFocusView(focusRect);
    }

    @Override
    public void onFocusCanceled(@NonNull MTCamera camera) {
        super.onFocusCanceled(camera);
        sizeProvider.resetFocusView();
    }

    /**
     * If current target want focus, the target must has implement this interface.
     */
    public interface FocusTarget {
        /**
         * The focus area width.
         *
         * @return the width of the focus area, in unit of pixel.
         */
        int getWidth();

        /**
         * The focus area height.
         *
         * @return the height of the focus area, in unit of pixel.
         */
        int getHeight();

        /**
         * Show the current focus rect.
         *
         * @param rect the rect that focus target is located.
         */
        void showFocusView(@NonNull Rect rect);

        /**
         * Update the current focus rect.
         *
         * @param rect the rect that focus target is located.
         */
        void updateFocusView(@NonNull Rect rect);

        /**
         * Hide the current focus rect.
         *
         * @param rect the rect that focus target is located.
         */
        void hideFocusView(@NonNull Rect rect);

        /**
         * Switch the focus rect of current target to initial state.
         */
        void resetFocusView();
    }

    /**
     * A helper class, used for calculate the focus and metering areas
     * for camera focus.
     *
     * <p>In default, will generate two areas for one focus rect:
     * the metering area is one and a half times the width and height of the focus area.</p>
     */
    private class FocusMatrixHelper {

        /**
         * Create a matrix to convert the coordinate from view pixels
         * to the camera area coordinate system.
         *
         * @param mirror      whether needs to mirror coordinate or not
         * @param orientation display orientation based on the natural orientation
         * @param width       the width of this view
         * @param height      the height of this view
         * @return a {@link Matrix} object to convert the coordinate.
         */
        private Matrix createInverseMatrix(boolean mirror, int orientation, int width, int height) {
            // The forward matrix maps camera area coordinates (-1000..1000 on each axis) to view
            // pixels. It mirrors, rotates by orientation, scales 2000 units to the view size, then
            // moves the origin to the view center. The inverse maps view pixels back to camera
            // areas. For a 1080x1920 view with no mirror or rotation, the point (540, 960) maps to
            // (0, 0) and (1080, 1920) maps to (1000, 1000).
            Matrix matrix = new Matrix();
            Matrix inverse = new Matrix();
            matrix.setScale(mirror ? -1 : 1, 1);
            // Rotation comes before scaling, so it happens in the square camera space rather than
            // in the non-square view.
            matrix.postRotate(orientation);
            matrix.postScale(width / 2000f, height / 2000f);
            matrix.postTranslate(width / 2f, height / 2f);
            matrix.invert(inverse);
            return inverse;
        }

        /**
         * 触摸对焦的操作.
         *
         * @param x the x coordinate of touch position, in unit of physical pixel.
         * @param y the y coordinate of touch position, in unit of physical pixel.
         */
        private void focusAt(int x, int y) {
            // Taps arrive in screen coordinates; the matrix expects positions relative to the
            // preview.
            applyFocusArea(x - previewRect.left, y - previewRect.top);
        }

        /**
         * Calculate the focus area for camera focus, and apply it.
         *
         * @param x pixel position of x, relative to the preview rect.
         * @param y pixel position of y, relative to the preview rect.
         */
        private void applyFocusArea(int x, int y) {
            int halfWidth = sizeProvider.getWidth() / 2;
            int halfHeight = sizeProvider.getHeight() / 2;

            final RectF focus = new RectF();
            focus.left = x - halfWidth;
            focus.top = y - halfHeight;
            focus.right = x + halfWidth;
            focus.bottom = y + halfHeight;

            final RectF metering = new RectF();
            // The metering rect is 1.5 times the focus rect on each axis. With halfWidth 50 the
            // focus rect is 100 pixels wide and the metering rect is 150 pixels wide, before
            // mapping.
            metering.left = x - halfWidth * 1.5f;
            metering.top = y - halfHeight * 1.5f;
            metering.right = x + halfWidth * 1.5f;
            metering.bottom = y + halfHeight * 1.5f;

            final Rect focusRect = new Rect();
            final Rect meteringRect = new Rect();

            // Front-facing cameras are mirrored. The matrix is built from the preview size, not
            // the display rect.
            final Matrix matrix = createInverseMatrix(camera.isFrontFacing(),
                    cameraConfig.getOrientation(), previewRect.width(), previewRect.height());

            // 转换矩阵
            matrix.mapRect(focus);
            matrix.mapRect(metering);

            // 确保四舍五入
            metering.round(meteringRect);
            focus.round(focusRect);

            // 保证区域正确
            final Rect frame = new Rect(-1000, -1000, 1000, 1000);
            // The rect is shifted, not clipped, so it keeps its size while moving back inside the
            // frame. A focus rect spanning -1100..-900 shifts by +100 to -1000..-800. Only one
            // edge per axis is corrected.
            int deltaX = 0;
            int deltaY = 0;
            if (focusRect.left < frame.left) {
                deltaX = frame.left - focusRect.left;
            } else if (focusRect.right > frame.right) {
                deltaX = frame.right - focusRect.right;
            }

            if (focusRect.top < frame.top) {
                deltaY = frame.top - focusRect.top;
            } else if (focusRect.bottom > frame.bottom) {
                deltaY = frame.bottom - focusRect.bottom;
            }

            focusRect.offset(deltaX, deltaY);

            // On an axis that needs no clamping, the metering rect keeps the focus rect's offset.
            if (meteringRect.left < frame.left) {
                deltaX = frame.left - meteringRect.left;
            } else if (meteringRect.right > frame.right) {
                deltaX = frame.right - meteringRect.right;
            }

            if (meteringRect.top < frame.top) {
                deltaY = frame.top - meteringRect.top;
            } else if (meteringRect.bottom > frame.bottom) {
                deltaY = frame.bottom - meteringRect.bottom;
            }

            meteringRect.offset(deltaX, deltaY);

            final List<MTCamera.FocusArea> focusAreas = new ArrayList<>();
            focusAreas.add(new MTCamera.FocusArea(1, focusRect));

            List<MTCamera.FocusArea> meteringAreas = new ArrayList<>();
            meteringAreas.add(new MTCamera.FocusArea(1, meteringRect));

            // The focus area is always sent. Metering areas are sent only when metering was
            // enabled in the constructor.
            camera.autoFocus(focusAreas, meteringEnabled ? meteringAreas : null);
        }
    }
}
