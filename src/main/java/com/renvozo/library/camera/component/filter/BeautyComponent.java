package com.renvozo.library.camera.component.filter;

import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

import com.renvozo.library.camera.component.yuvview.MTYuvViewAgent;
import com.renvozo.render.MTBeautyRender;

/**
 * Beauty renderer component.
 */
public class BeautyComponent extends AbstractYuvComponent {
    @Nullable
    private MTBeautyRender beautyRender;
    private final RenderCallback renderCallback = new RenderCallback();

    private Builder config;
    /**
     * Levels are on a 0..100 scale and applied as alpha divided by 100, so 42 becomes 0.42.
     */
    private int smoothLevel = 42;
    private int whitenLevel = 60;

    private BeautyComponent(@NonNull Builder config) {
        // The builder's featureEnabled flag is stored as the base class's mirrored flag, which
        // isMirrored() returns.
        super(config.featureEnabled);
        this.config = config;
    }

    /**
     * Set current smooth level.
     *
     * @param level the curren smooth level.
     */
    public void setSmoothLevel(@IntRange(from = 0, to = 100) int level) {
        smoothLevel = level;
        // The level is kept so a render created later picks it up. The float cast avoids integer
        // division, where 42 / 100 would give 0.
        if (beautyRender != null) {
            beautyRender.setSkinAlpha((float) level / 100F);
        }
    }

    @Override
    @WorkerThread
    public void onGlResourceInit() {
        // Runs on the GL thread. Until this creates the render, setSmoothLevel only stores values
        // and render() returns false.
        beautyRender = new MTBeautyRender();
        beautyRender.setBeautyType(config.beautyType);
        beautyRender.setEnabled(isMirrored());
        beautyRender.setSkinAlpha((float) smoothLevel / 100F);
        beautyRender.setWhiteAlpha((float) whitenLevel / 100F);
    }

    /**
     * Return the render callback of current component.
     *
     * @return return the render callback.
     */
    public MTYuvViewAgent.Renderer getRenderCallback() {
        return renderCallback;
    }

    /**
     * {@link MTYuvViewAgent.Renderer} implementation class.
     *
     * <p>Current callback only enables rendering when {@link #isMirrored()} is true.</p>
     */
    public final class RenderCallback implements MTYuvViewAgent.Renderer {

        @Override
        public boolean isRenderEnabled() {
            return isMirrored();
        }

        @Override
        public boolean render(int oes, int w, int h, int rotation) {

            if (beautyRender != null) {
                // Returns false whenever GL init has not yet created the render.
                return beautyRender.renderToTexture(oes, w, h, rotation);
            }

            return false;
        }
    }

    /**
     * The builder class to help build {@link BeautyComponent} instance.
     *
     * @see Builder#build()
     */
    public static class Builder {
        private MTBeautyRender.BeautyType beautyType = MTBeautyRender.BeautyType.Beauty_ScaleBeautyLevel;
        /**
         * The feature is off unless enabled explicitly.
         */
        private boolean featureEnabled = false;

        public Builder setBeautyType(MTBeautyRender.BeautyType type) {
            this.beautyType = type;
            return this;
        }

        /**
         * Set whether current feature is enabled.
         *
         * <p>Default value is false.</p>
         *
         * @param enabled the feature enable state of current camera component.
         * @return return current builder instance.
         */
        public Builder setFeatureEnabled(boolean enabled) {
            this.featureEnabled = enabled;
            return this;
        }

        /**
         * Build a new component instance.
         *
         * @return a component instance
         */
        public BeautyComponent build() {
            return new BeautyComponent(this);
        }
    }
}
