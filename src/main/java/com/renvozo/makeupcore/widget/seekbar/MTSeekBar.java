/*
 * Extends SeekBar so the progress can be drawn outward from the middle of the track. When the flag
 * is on and a centre-start drawable exists, wrapProgressDrawable swaps the android.R.id.progress
 * ClipDrawable layer of the progress LayerDrawable for a centre-clipping GravityClipDrawable. It
 * keeps the unwrapped layer so restoreProgressDrawable can put it back. updateCenterTickMark sizes
 * a centerStartTickMark layer around the track's centre or collapses it. applyCenterStartProgress
 * runs the swap and then the tick update; the setters, state restore, onSizeChanged and
 * setProgressDrawable all feed into this path.
 */
package com.renvozo.makeupcore.widget.seekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.SeekBar;

import com.renvozo.makeupcore.R;

/**
 * 动态设定 SeekBar 进度起点的控件
 */
public class MTSeekBar extends SeekBar {

    /**
     * Persists the tick mark size and the centre-start flag; the drawables themselves are not
     * saved and come back from the layout.
     */
    static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int savedTickMarkWidth;
        int savedTickMarkHeight;
        boolean savedCenterStartProgress;

        private SavedState(Parcel source) {
            super(source);
            this.savedTickMarkWidth = source.readInt();
            this.savedTickMarkHeight = source.readInt();
            // The flag travels as a single byte, 1 for true; fields are read in the same order
            // writeToParcel writes them.
            this.savedCenterStartProgress = source.readByte() == 1;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(this.savedTickMarkWidth);
            dest.writeInt(this.savedTickMarkHeight);
            dest.writeByte((byte) (this.savedCenterStartProgress ? 1 : 0));
        }
    }

    /**
     * 带控制 Progress Level 起点能力的 Progress Drawable
     */
    private GravityClipDrawable centerStartDrawable;

    /**
     * 中间起点设置的进度条 Drawable
     */
    private Drawable centerStartProgressDrawable;

    /**
     * 原先的进度条的 Drawable
     */
    private Drawable originalProgressDrawable;

    /**
     * 中间起点 Tick Mark 宽度
     */
    private int centerTickMarkWidth;
    /**
     * 中间起点 Tick Mark 高度
     */
    private int centerTickMarkHeight;

    /**
     * 是否启用中间起点
     */
    private boolean centerStartProgress;

    public MTSeekBar(Context context) {
        this(context, null);
    }

    public MTSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MTSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Fields declared without initialisers still hold false, null or 0 if the superclass
        // constructor reaches the overridden setProgressDrawable. That call therefore wraps
        // nothing, which is why wrapping is repeated once the attributes are read.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MTSeekBar, defStyleAttr, 0);

            this.centerStartProgress = typedArray.getBoolean(R.styleable.MTSeekBar_centerStartProgress, false);
            this.centerStartProgressDrawable = typedArray.getDrawable(R.styleable.MTSeekBar_centerStartProgressDrawable);
            this.centerTickMarkWidth = typedArray.getDimensionPixelSize(R.styleable.MTSeekBar_centerTickMarkWidth, 0);
            this.centerTickMarkHeight = typedArray.getDimensionPixelSize(R.styleable.MTSeekBar_centerTickMarkHeight, 0);

            // The tick mark is not sized here; that waits for onSizeChanged, when the drawable has
            // real bounds.
            if (this.centerStartProgress && this.centerStartProgressDrawable != null) {
                this.wrapProgressDrawable(this.getProgressDrawable());
            }

            typedArray.recycle();
        }
    }

    /**
     * 包装进度条 Drawable，使之具备从中间起点绘制的能力
     *
     * @param drawable 原进度条 Drawable
     */
    private void wrapProgressDrawable(Drawable drawable) {
        // Wrapping needs the flag on and a centre-start drawable; otherwise the progress layer is
        // left as it is.
        if (drawable == null || !this.centerStartProgress || this.centerStartProgressDrawable == null) return;

        // 原先的 Progress Drawable 一般是 LayerDrawable 与 ClipDrawable 的结合
        if (!(drawable instanceof LayerDrawable)) return;

        final LayerDrawable layerDrawable = (LayerDrawable) drawable;

        Drawable progressDrawable = layerDrawable.findDrawableByLayerId(android.R.id.progress);
        // Only a progress layer that is a ClipDrawable is replaced, so a custom progress layer of
        // another type disables centre start silently.
        if (!(progressDrawable instanceof ClipDrawable)) return;

        // 仅记录未经包装的原进度条
        if (!(progressDrawable instanceof GravityClipDrawable)) {
            // A layer that is already the GravityClipDrawable is not recorded, so wrapping twice
            // never overwrites the true original.
            this.originalProgressDrawable = progressDrawable;
        }

        // Created once and reused; setCenterStartProgressDrawable clears it so the next wrap
        // builds one around the new drawable. It anchors left and clips horizontally, with the
        // centre clip doing the actual cropping.
        if (this.centerStartDrawable == null) {
            // 创建自定义裁剪区域 Drawable
            this.centerStartDrawable = new GravityClipDrawable(this.centerStartProgressDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

            // 启用以中点为起点的自定义裁剪区域
            this.centerStartDrawable.setCustomClipEnabled(true);
        }

        // 将原进度条的位图指定的层从原先的 Level 值，还原到新的实例上
        this.centerStartDrawable.setLevel(progressDrawable.getLevel());

        // 使用新的进度条 Drawable 对象进行替换
        layerDrawable.setDrawableByLayerId(android.R.id.progress, this.centerStartDrawable);

        // 重新绘制控件
        this.invalidate();
    }

    /**
     * 不使用中心起点
     */
    private void restoreProgressDrawable(Drawable drawable) {
        // Restoring is done only with the flag off and an original recorded by an earlier wrap;
        // without that record there is nothing to swap back.
        if (drawable == null || this.centerStartProgress || this.centerStartProgressDrawable == null || this.originalProgressDrawable == null)
            return;

        // 原先的 Progress Drawable 一般是 LayerDrawable 与 ClipDrawable 的结合
        if (!(drawable instanceof LayerDrawable)) return;

        final LayerDrawable layerDrawable = (LayerDrawable) drawable;

        // 使用新的进度条 Drawable 对象进行替换
        layerDrawable.setDrawableByLayerId(android.R.id.progress, this.originalProgressDrawable);

        // 将新进度条的位图指定的层从原先的 Level 值，还原到原实例上
        this.originalProgressDrawable.setLevel(this.centerStartProgressDrawable.getLevel());

        // 隐藏中心对齐的点标志位
        Drawable centerStartTickMarkDrawable = layerDrawable.findDrawableByLayerId(R.id.centerStartTickMark);
        // Zero bounds make the tick mark draw nothing without removing the layer.
        if (centerStartTickMarkDrawable != null) {
            centerStartTickMarkDrawable.setBounds(0, 0, 0, 0);
        }

        // 重新绘制控件
        this.invalidate();
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        this.centerTickMarkWidth = savedState.savedTickMarkWidth;
        this.centerTickMarkHeight = savedState.savedTickMarkHeight;
        this.centerStartProgress = savedState.savedCenterStartProgress;

        // Re-runs the swap so the progress layer and tick mark match the restored flag.
        this.applyCenterStartProgress();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();

        SavedState savedState = new SavedState(superState);
        savedState.savedTickMarkWidth = this.centerTickMarkWidth;
        savedState.savedTickMarkHeight = this.centerTickMarkHeight;
        savedState.savedCenterStartProgress = this.centerStartProgress;

        return savedState;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Tick bounds depend on the drawable's bounds, which change with the view size.
        this.updateCenterTickMark(this.getProgressDrawable());
    }

    /**
     * 更新进度条中点标记的大小
     *
     * @param drawable SeekBar 进度条 Drawable 实例
     */
    private void updateCenterTickMark(Drawable drawable) {
        // Only GradientDrawable tick layers are resized; other layer types are left untouched.
        if (drawable == null || !(drawable instanceof LayerDrawable)) return;

        LayerDrawable layerDrawable = (LayerDrawable) drawable;

        Drawable tickMarkDrawable = layerDrawable.findDrawableByLayerId(R.id.centerStartTickMark);
        if (!(tickMarkDrawable instanceof GradientDrawable)) return;

        if (this.centerStartProgress && this.centerStartProgressDrawable != null) {
            // copyBounds returns a new Rect, so insetting it leaves the drawable's bounds
            // unchanged.
            Rect bounds = drawable.copyBounds();
            if (bounds.width() > 0 && bounds.height() > 0) {
                // 根据中点标记的大小，重新设置区域大小
                bounds.inset((bounds.width() - centerTickMarkWidth) / 2, (bounds.height() - centerTickMarkHeight) / 2);
                // Insets centre a rectangle of the tick size; for bounds of 400x20 and a 4x12
                // tick, the insets are 198 and 4, giving left 198, right 202, top 4, bottom 16.
                tickMarkDrawable.setBounds(bounds);
            }
        } else {
            // 隐藏中心对齐的点标志位
            tickMarkDrawable.setBounds(0, 0, 0, 0);
        }

        // 重新绘制控件
        this.invalidate();
    }

    /**
     * 指定进度条中点进行绘制进度
     *
     * @param value 是否以中点为起点进行绘制
     */
    public void setCenterStartProgress(boolean value) {
        // Setting the same value again does nothing, which avoids a redundant swap and invalidate.
        if (this.centerStartProgress != value) {
            this.centerStartProgress = value;
            this.applyCenterStartProgress();
        }
    }

    /**
     * Wrap and restore each check the flag again themselves, so calling this with any state is
     * harmless; the tick update runs in both branches.
     */
    private void applyCenterStartProgress() {
        Drawable progressDrawable = this.getProgressDrawable();
        if (this.centerStartProgress) {
            this.wrapProgressDrawable(progressDrawable);
        } else {
            this.restoreProgressDrawable(progressDrawable);
        }

        // 更新中间起点的点标
        this.updateCenterTickMark(progressDrawable);
    }

    public void setCenterStartProgressDrawable(@DrawableRes int resId) {
        this.setCenterStartProgressDrawable(this.getResources().getDrawable(resId));
    }

    public void setCenterStartProgressDrawable(Drawable drawable) {
        if (this.centerStartProgressDrawable != drawable) {
            this.centerStartProgressDrawable = drawable;
            // Dropping the cached wrapper forces wrapProgressDrawable to build a new one around
            // the new drawable. Wrapping is still skipped while the flag is off.
            this.centerStartDrawable = null;

            Drawable progressDrawable = this.getProgressDrawable();
            this.wrapProgressDrawable(progressDrawable);

            // 更新中间起点的点标
            this.updateCenterTickMark(progressDrawable);
        }
    }

    @Override
    public void setProgressDrawable(Drawable d) {
        // Passing the drawable already installed does nothing.
        if (this.getProgressDrawable() != d) {
            // 指定了新的 progress drawable ，获取原先的 progress drawable。后续用来计算宽度
            Rect savedBounds = null;
            if (this.getProgressDrawable() != null) {
                // The old drawable's bounds are read before super replaces it, so the new drawable
                // can start at the same size.
                savedBounds = this.getProgressDrawable().getBounds();
            }

            // 包装新的 progress drawable
            this.wrapProgressDrawable(d);
            this.updateCenterTickMark(d);

            // The new drawable is wrapped before super installs it, so the centre-clipping layer
            // is in place from its first draw.
            super.setProgressDrawable(d);

            // 新的 progress drawable 沿用原先的边界大小
            if (savedBounds != null && savedBounds.width() > 0 && savedBounds.height() > 0) {
                // Applied only for non-empty bounds, so a view not yet laid out leaves the new
                // drawable's own bounds alone.
                d.setBounds(savedBounds);
            }
        }
    }
}
