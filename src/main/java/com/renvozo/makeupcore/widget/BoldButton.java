/*
 * Button whose text is drawn in fake bold unless its layout attribute turns that off. The
 * attribute defaults to true, so buttons inflated with attributes are bold by default.
 */
package com.renvozo.makeupcore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Button;

import com.renvozo.makeupcore.R;

public class BoldButton extends Button {
    public BoldButton( Context context, AttributeSet attrs ) {
        super( context, attrs );
        if ( attrs != null ) {
            TypedArray a = context.obtainStyledAttributes( attrs, R.styleable.BoldButton );
            setFakeBoldText( a.getBoolean( R.styleable.BoldButton_boldButton, true ) );
            a.recycle();
        }
    }

    public void setFakeBoldText( boolean fakeBoldText ) {
        // Only true changes the paint; passing false leaves an earlier bold setting in place.
        if ( fakeBoldText ) {
            super.getPaint().setFakeBoldText( true );
        }
    }
}
