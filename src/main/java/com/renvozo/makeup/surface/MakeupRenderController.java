/*
 * Drives a MakeupAdvanceRender from its own render thread. The constructor creates the renderer
 * and starts RenderThread, which first builds an EGL context and surface at width by height and
 * then sleeps until it is woken. Each requestRender wakes the thread to call runPendingTasks, and
 * destroy asks it to terminate EGL and blocks until it has done so. The public setters pass their
 * arguments to the renderer on the caller's thread, several of them making one call per id, and
 * some follow with requestRender. The thread reaches the controller only through a weak reference,
 * so it skips renderer calls once the controller has been collected.
 */
package com.renvozo.makeup.surface;

import android.graphics.Bitmap;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.core.types.FaceData;
import com.renvozo.makeup.image.MtImageControl;
import com.renvozo.makeup.parse.MakeupData;
import com.renvozo.makeup.parse.MakeupEffectColor;
import com.renvozo.makeup.render.MakeupAdvanceRender;
import com.renvozo.makeup.render.MakeupRealTimeRenderer;
import com.renvozo.makeup.render.MakeupSetting;

import java.lang.ref.WeakReference;

public class MakeupRenderController {

    /**
     * Size of the EGL surface; width and height start from these, and no method here reassigns
     * them.
     */
    private static int DEFAULT_WIDTH = 720;
    private static int DEFAULT_HEIGHT = 1280;

    private int width = DEFAULT_WIDTH;
    private int height = DEFAULT_HEIGHT;

    /**
     * Assigned in the constructor and again by setRenderer, and never set back to null in this
     * class.
     */
    private MakeupAdvanceRender renderer;
    /**
     * Created exactly once by setRenderer; checkRendererNotSet tests whether it exists.
     */
    private RenderThread renderThread;
    /**
     * Shared with the render thread; being weak, it does not keep the controller reachable from
     * that thread.
     */
    private final WeakReference<MakeupRenderController> rendererRef =
            new WeakReference<MakeupRenderController>(this);

    /**
     * Because the constructor itself calls setRenderer, any later setRenderer call on the same
     * instance throws IllegalStateException.
     */
    public MakeupRenderController(){
        renderer = new MakeupAdvanceRender();
        this.setRenderer(renderer);
    }

    /**
     * Tests renderThread rather than renderer, because the renderer field is already assigned
     * before setRenderer runs.
     */
    private void checkRendererNotSet() {
        if (renderThread != null) {
            throw new IllegalStateException(
                    "setRenderer has already been called for this instance.");
        }
    }

    //renderer的所有操作都在此线程中执行，由requestDraw()唤醒
    static class RenderThread extends Thread {

        /**
         * Each pass re-reads this reference, so the thread never holds the controller strongly
         * between passes.
         */
        private WeakReference<MakeupRenderController> rendererRef;

        public RenderThread(WeakReference<MakeupRenderController> rendererRef) {
            super();
            this.rendererRef = rendererRef;
        }

        /**
         * Set by requestDraw and requestExitAndWait under pauseLock, and cleared by the loop
         * before it runs pending tasks.
         */
        private boolean drawPending = false;

        /**
         * pauseLock guards the wake-up flags and is the monitor the loop waits on; exitLock guards
         * the exit handshake with requestExitAndWait.
         */
        private Object pauseLock = new Object();
        private Object exitLock = new Object();

        /**
         * exitRequested stays true until the loop has terminated EGL; exited then stays true, so
         * any later exit request returns at once.
         */
        private boolean exitRequested = false;
        private boolean exited = false;

        private void renderLoop() throws InterruptedException {
            // True only on the first pass, so EGL setup happens once per thread and before any
            // pending task runs.
            boolean createSurface = true;
            while (true) {
                // Null once the controller has been collected; every renderer call is then
                // skipped, but the loop keeps waiting for wake-ups.
                MakeupRenderController renderController = rendererRef.get();
                if (createSurface) {
                    createSurface = false;
                    if(renderController != null && renderController.renderer != null) {
                        renderController.renderer.createEglContext(renderController.width,
                                renderController.height);
                        // The surface callbacks are invoked directly, created first and then
                        // changed, with null GL arguments and the stored size.
                        renderController.renderer.onSurfaceCreated(null, null);
                        renderController.renderer.onSurfaceChanged(null, renderController.width,
                                renderController.height);
                    }
                }
                if (drawPending) {
                    // The flag is cleared before the tasks run, so a requestDraw that arrives
                    // while they run sets it again and the wait below is skipped instead of losing
                    // the request.
                    synchronized (pauseLock) {
                        drawPending = false;
                    }
                    if(renderController != null && renderController.renderer != null) {
                        renderController.renderer.runPendingTasks();
                    }
                }
                // An exit request also sets drawPending, so tasks queued before destroy still run
                // before terminateEgl.
                if (exitRequested) {
                    if(renderController != null && renderController.renderer != null) {
                        renderController.renderer.terminateEgl();
                    }
                    // Clearing exitRequested ends the wait loop in requestExitAndWait, and notify
                    // wakes it; it can take exitLock because wait released it.
                    synchronized (exitLock) {
                        exitRequested = false;
                        exited = true;
                        exitLock.notify();
                    }
                    break;
                }
                synchronized (pauseLock) {
                    // Both flags are rechecked after every wake, and neither wait is entered if a
                    // flag was already set before it, so a spurious wake-up or an early notify
                    // does not stall or skip work.
                    while (!drawPending && !exitRequested) {
                        pauseLock.wait();
                    }
                }
            }
        }

        /**
         * This only sets the flag and wakes the loop; several calls made before the thread wakes
         * collapse into one runPendingTasks pass.
         */
        public void requestDraw() {
            synchronized (pauseLock) {
                drawPending = true;
                pauseLock.notify();
            }
        }

        /**
         * Blocks the caller until the render thread has run its last pass and terminated EGL.
         * While waiting it releases exitLock, which lets the loop take that lock to report
         * completion; interruptions are printed and the wait continues.
         */
        public void requestExitAndWait() {
            synchronized (exitLock) {
                if (exited) return;
                synchronized (pauseLock) {
                    exitRequested = true;
                    drawPending = true;
                    pauseLock.notify();
                }
                while (exitRequested) {
                    try {
                        exitLock.wait();
                    } catch (InterruptedException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }

        @Override
        public void run() {
            // An InterruptedException from the wait ends the loop without terminating EGL; finally
            // then sets the thread's interrupt flag again.
            setName("GLThread " + getId());
            try {
                renderLoop();
            } catch (InterruptedException e) {
            } finally {
                Thread.currentThread().interrupt();
            }
        }
    }

    //========================================================
    //              提供操作renderer的方法
    //========================================================

    public void requestRender() {
        // renderThread is created in the constructor, so it is present here; the call only wakes
        // the thread.
        renderThread.requestDraw();
    }

    /**
     * effectMode is passed through as the argument of setMakingUpBeautyAlpha.
     */
    public void setMakeupMode(int effectMode) {
        if(renderer != null) {
            renderer.setMakingUpBeautyAlpha(effectMode);
        }
    }

    public void setEffectValue(int type, float x, float y) {
        if(renderer != null) {
            renderer.setEyePupilCenter(type, x, y);
        }
    }

    /**
     * Applies the same level and type to each id, one renderer call per id in array order; a null
     * or empty ids array does nothing.
     */
    public void applyMakeupParts(int level, int type, int[] ids) {
        if(ids == null || ids.length == 0) return;
        if(renderer != null) {
            for(int id : ids) {
                renderer.setMakingUpPositionAlpha(id, level, type);
            }
        }
    }

    /**
     * Calls clearMakingUpPart for every id with the same level.
     */
    public void applyMakeupPartIds(int level, int[] ids) {
        if(ids == null || ids.length == 0) return;
        if(renderer != null) {
            for(int id : ids) {
                renderer.clearMakingUpPart(id, level);
            }
        }
    }

    public void setInputBitmap(Bitmap bitmap) {
        if(renderer != null) {
            renderer.updateRealtimeMeiYanImage(bitmap);
        }
    }

    public void setInputBitmapWithPath(Bitmap bitmap, String path) {
        if(renderer != null) {
            renderer.setEraserMask(bitmap, path);
        }
    }

    public void setFaceData(FaceData faceData, int level) {
        if(renderer != null) {
            renderer.setFacePoint(faceData, level);
        }
    }

    /**
     * Returns quietly if either argument is null; otherwise hands both to renderer.loadImage along
     * with the level.
     */
    public void applyFaceData(MtImageControl imageControl, FaceData faceData, int level) {
        if(imageControl == null || faceData == null) return;
        if(renderer != null) {
            renderer.loadImage(imageControl, faceData, level);
        }
    }

    /**
     * Sets each listed part from the same makeupData at the same alpha; null data or no ids does
     * nothing.
     */
    public void applyMakeupData(MakeupData makeupData, int alpha, int[] ids) {
        if(ids == null || ids.length == 0) return;
        if(makeupData == null) return;
        if(renderer != null) {
            for(int id : ids) {
                renderer.setMakingUpPart(makeupData, id, alpha);
            }
        }
    }

    public void applyMakeupColor(MakeupEffectColor effectColor, int alpha, int[] ids) {
        if(ids == null || ids.length == 0) return;
        if(effectColor == null) return;
        if(renderer != null) {
            for(int id : ids) {
                renderer.setMakingUpPartColor(effectColor, id, alpha);
            }
        }
    }

    public void setRenderListener(MakeupAdvanceRender.RenderListener listener) {
        if(renderer != null) {
            renderer.setRenderListener(listener);
        }
    }

    /**
     * The thread check runs before the null check, and the constructor has already called this, so
     * on any constructed instance this call throws IllegalStateException.
     */
    public void setRenderer(MakeupAdvanceRender renderer) {
        checkRendererNotSet();
        if (renderer == null) {
            throw new IllegalArgumentException("setRenderer: renderer can not be null!!!");
        }
        this.renderer = renderer;
        renderThread = new RenderThread(rendererRef);
        renderThread.start();
    }

    public void setFaceLift(MakeupRealTimeRenderer.FaceLiftType faceLiftType, float value) {
        if(renderer != null && faceLiftType != null) {
            renderer.setFaceLiftParam(faceLiftType, value);
        }
    }

    /**
     * faceIds must not be null; an empty array makes no call, and a null faceLiftType skips the
     * loop.
     */
    public void setFaceLiftForFaces(MakeupRealTimeRenderer.FaceLiftType faceLiftType, float value, int[] faceIds) {
        if(renderer != null && faceLiftType != null) {
            for(int faceId : faceIds) {
                renderer.setFaceLiftParamWithFlag(faceLiftType, value, faceId);
            }
        }
    }

    /**
     * After the renderer call this also wakes the render thread, so a runPendingTasks pass
     * follows.
     */
    public void applySetting(MakeupSetting setting) {
        if(setting == null) return;
        if(renderer != null) {
            renderer.applyAdvancedMeiYan(setting);
            this.requestRender();
        }
    }

    public void setMakeupPath(String mMaskPath) {
        if(renderer != null) {
            renderer.setHairMaskFromFile(mMaskPath);
            this.requestRender();
        }
    }

    /**
     * requestRender here runs whether or not a renderer is present.
     */
    public void setMakeupPaths(String foundationPath, String resultPath) {
        if(renderer != null) {
            renderer.saveFoundationAndResult(foundationPath, resultPath);
        }
        this.requestRender();
    }

    public void applyMakeupWithParams(String makeupPath, String skinPath, String lipPath, int faceCount) {
        if(renderer != null) {
            renderer.saveMakeupImages(makeupPath, skinPath, lipPath, faceCount);
        }
        this.requestRender();
    }

    public void setTrackingEnabled(boolean whiten) {
        if(renderer != null) {
            renderer.setTeethWhiten(whiten);
        }
    }

    public void setPartVisible(boolean water, int faceCount) {
        if(renderer != null) {
            renderer.setWaterWithLanguage(water, faceCount);
        }
    }

    /**
     * Calls setDeEyebrow once per type with the same flag; a null or empty array does nothing.
     */
    public void setPartsVisible(boolean eyebrow, int[] types) {
        if(types == null || types.length == 0) return;
        if(renderer != null) {
            for(int type : types) {
                renderer.setDeEyebrow(eyebrow, type);
            }
        }
    }

    /**
     * Forwards to renderAndNotifyComplete and then wakes the render thread.
     */
    public void clearMakeup() {
        if(renderer != null) {
            renderer.renderAndNotifyComplete();
            this.requestRender();
        }
    }

    public void setBeautyEnabled(boolean beauty) {
        if(renderer != null) {
            renderer.setHaveOutFilter(beauty);
        }
    }

    /**
     * faceIds must not be null; each face id gets the same renderForPart flag through
     * setIsHalfFace.
     */
    public void setPartsRenderEnabled(boolean renderForPart, int[] faceIds) {
        if(renderer != null) {
            for(int faceId : faceIds) {
                renderer.setIsHalfFace(renderForPart, faceId);
            }
        }
    }

    public void resetEffects() {
        if(renderer != null) {
            renderer.renderAndNotifyMakeup();
            this.requestRender();
        }
    }

    public void setFaceLiftEnabled(boolean faceLift) {
        if(renderer != null) {
            renderer.setPreferEPBeautityFaceLift(faceLift);
        }
    }

    /**
     * The thread keeps running after this; the method calls renderAndNotifyFilter and wakes the
     * loop, and only destroy ends the thread.
     */
    public void release() {
        if(renderer != null) {
            renderer.renderAndNotifyFilter();
            this.requestRender();
        }
    }

    /**
     * clearGlPool runs on the calling thread, not on the render thread.
     */
    public void onPause() {
        if(renderer != null) {
            renderer.clearGlPool();
        }
    }

    /**
     * Returns the renderer's getBeautyLevel result, or 0 when there is no renderer.
     */
    public int getFaceCount() {
        return renderer != null ? renderer.getBeautyLevel() : 0;
    }

    public void onResume() {
        if(renderer != null) {
            renderer.resetGlPool();
        }
    }

    /**
     * clearGlPool runs first, and then the call blocks until the render thread has finished its
     * final tasks and terminated EGL. A second destroy runs clearGlPool again but returns from the
     * exit wait at once because exited is already set.
     */
    public void destroy() {
        if(renderThread != null) {
            this.onPause();
            renderThread.requestExitAndWait();
        }
    }
}
