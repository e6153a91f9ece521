/*
 * A TextView that can draw outlined text. When a stroke width above zero is set and stroking is
 * on, onDraw renders the text twice: first as a stroke in the stroke colour, then as the normal
 * fill in the current text colour. The colour swap between passes goes through
 * setTextColorUseReflection. Stroke settings come from XML attributes or the setters. They are
 * carried across state save and restore by a nested SavedState, which falls back to the plain
 * TextView path for other state objects.
 */
package com.renvozo.makeupcore.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.makeupcore.R;

import java.lang.reflect.Field;

public class MagicTextView extends TextView {

    /**
     * Turned on by the constructor only when the XML stroke width is above zero; setStrokeWidth
     * does not change it.
     */
    private boolean showStroke = false;

    private float strokeWidth;
    private int strokeColor;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MagicTextView);

            boolean boldText = typedArray.getBoolean(R.styleable.MagicTextView_boldText, false);
            // A default of -1 marks "no stroke", so without the attribute no outline pass is
            // drawn.
            this.strokeWidth = typedArray.getDimension(R.styleable.MagicTextView_strokeWidth, -1);
            if (this.strokeWidth > 0) {
                this.showStroke = true;
            }
            this.strokeColor = typedArray.getColor(R.styleable.MagicTextView_strokeColor, Color.BLACK);
            this.setFakeBoldText(boldText);

            typedArray.recycle();
        }
    }

    /**
     * Writes the colour straight into TextView's private current-colour field instead of calling
     * setTextColor, then also sets the paint colour. If the field lookup or write fails, the stack
     * trace is printed and only the paint colour changes.
     */
    private void setTextColorUseReflection(int color) {
        Field textColorField;
        try {
            textColorField = TextView.class.getDeclaredField("mCurTextColor");
            textColorField.setAccessible(true);
            textColorField.set(this, color);
            textColorField.setAccessible(false);
        } catch (NoSuchFieldException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalArgumentException e) {
            ThrowableExtension.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // Done after the reflection attempt, so the paint gets the colour even when the field
        // write fails.
        this.getPaint().setColor(color);

    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Both a positive width and the flag are needed; either one alone leaves only the plain
        // fill pass.
        if (this.strokeWidth > 0 && this.showStroke) {
            final TextPaint paint = this.getPaint();
            Paint.Style style = paint.getStyle();
            // The style and colour are captured before the stroke pass changes them, so both can
            // be put back for the fill pass.
            int curColor = this.getCurrentTextColor();

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(this.strokeWidth);
            this.setTextColorUseReflection(strokeColor);
            super.onDraw(canvas);

            paint.setStyle(style);
            // Only style and colour are restored; the paint's stroke width stays set, which has no
            // effect once the style is back to its previous value.
            this.setTextColorUseReflection(curColor);
        }

        // Runs on every draw; after a stroke pass it paints the fill over it, so the outline shows
        // only around the glyph edges.
        super.onDraw(canvas);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state object, such as a plain TextView state, goes straight to the superclass,
        // and the stroke fields keep their current values.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            this.strokeWidth = savedState.savedStrokeWidth;
            this.strokeColor = savedState.savedStrokeColor;
            this.showStroke = savedState.savedShowStroke;
        }
    }


    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable result = super.onSaveInstanceState();
        SavedState savedState = new SavedState(result);
        savedState.savedStrokeWidth = this.strokeWidth;
        savedState.savedStrokeColor = this.strokeColor;
        savedState.savedShowStroke = this.showStroke;

        return savedState;
    }

    /**
     * The read order (color, then width, then showStroke) must match the write order in
     * writeToParcel.
     */
    private static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        int savedStrokeColor;
        float savedStrokeWidth;
        boolean savedShowStroke;

        private SavedState(Parcel source) {
            super(source);
            this.savedStrokeColor = source.readInt();
            this.savedStrokeWidth = source.readFloat();
            this.savedShowStroke = source.readInt() != 0;
        }

        SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.savedStrokeColor);
            out.writeFloat(this.savedStrokeWidth);
            out.writeInt(this.savedShowStroke ? 1 : 0);
        }
    }

    /**
     * Besides faking bold on the paint, this replaces the typeface with the default bold or normal
     * one, so any custom typeface set earlier is lost.
     */
    public void setFakeBoldText(boolean value) {
        super.getPaint().setFakeBoldText(value);
        if (value) {
            setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.BOLD));
        } else {
            setTypeface(Typeface.defaultFromStyle(android.graphics.Typeface.NORMAL));
        }
    }

    /**
     * 设置是否以描边文字方法进行绘制
     *
     * @param showStroke 是否以描边文字方法进行绘制
     */
    public void setShowStroke(boolean showStroke) {
        if (this.showStroke != showStroke) {
            this.showStroke = showStroke;
            // postInvalidate can be called off the UI thread; redraws are requested only when the
            // value actually changes.
            this.postInvalidate();
        }
    }

    /**
     * 设置描边颜色
     *
     * @param strokeColor 描边颜色
     */
    public void setStrokeColor(int strokeColor) {
        if (this.strokeColor != strokeColor) {
            this.strokeColor = strokeColor;
            this.postInvalidate();
        }
    }

    /**
     * 设置描边宽度
     *
     * @param strokeWidth 描边宽度
     */
    public void setStrokeWidth(float strokeWidth) {
        if (this.strokeWidth != strokeWidth) {
            // A width of 0 or less turns the outline pass off even while showStroke is true.
            this.strokeWidth = strokeWidth;
            this.postInvalidate();
        }
    }
}
