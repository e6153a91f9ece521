/*
 * Dialog whose content view is sized to 87.5% of the screen width, plus a reflective switch on the
 * platform Dialog's private mShowing field. setShowing records the requested value and writes its
 * negation into that field. Reflection failures are only printed and leave the field unchanged.
 */
package com.renvozo.makeupcore.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.library.util.device.ScreenUtil;

import java.lang.reflect.Field;

public class ShowingDialog
        extends Dialog {
    private boolean showingOverride;

    public ShowingDialog(final Context context, final int themeResId) {
        super(context, themeResId);
    }

    public void setShowing(final boolean showing) {
        this.showingOverride = showing;
        try {
            final Field field = getClass().getClassLoader()
                                          .loadClass(Dialog.class.getName())
                                          .getDeclaredField("mShowing");
            field.setAccessible(true);
            field.set(this, !showing);
        } catch (final Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // When an override was set, dismiss calls setShowing(false), which clears the override and
        // writes true into mShowing after the real dismiss.
        if (showingOverride) {
            setShowing(false);
        }
    }

    @Override
    public void setContentView(final View layoutResID) {
        // Example: on a 1080-pixel-wide screen the content is (int)(1080 * 0.875) = 945 pixels
        // wide, and its height wraps the content.
        super.setContentView(layoutResID,
                             new ViewGroup.LayoutParams((int) (ScreenUtil.getScreenWidth(getContext()) * .875F),
                                                        ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
