/*
 * Binds to a title bar view and styles its background, title and back and close buttons. bindViews
 * must run first; every setter is a no-op on a view it did not find. Each style value comes from
 * the global MtbAdSetting when non-zero, else from the subclass, else it is left as the layout
 * sets it.
 */
package com.renvozo.business.ads.meitu.ui.widget.titlebar;

import android.annotation.TargetApi;
import android.os.Build.VERSION_CODES;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.meitu.MtbAdSetting;
import com.renvozo.makeup.R;

public abstract class TitleBar {
    protected static final boolean DEBUG = LogUtils.isEnabled;
    private static final CharSequence ELLIPSIS = "...";

    private View toolbar;
    private TextView titleView;
    private ImageButton backButton;
    private ImageButton closeButton;

    /**
     * TitleBarFactory uses this layout to inflate a ViewStub before calling bindViews.
     */
    protected abstract int getLayoutRes();

    protected abstract int getBackgroundColor();

    protected abstract int getTitleColor();

    protected abstract int getBackIconRes();

    protected abstract int getCloseIconRes();

    /**
     * A null root, or a view of the wrong type, throws inside the try. Fields assigned before the
     * failure stay set and the rest stay null. The update calls then skip the null ones.
     */
    @TargetApi(VERSION_CODES.LOLLIPOP)
    public void bindViews(View root) {
        try {
            toolbar = root.findViewById(R.id.tootbar);
            titleView = (TextView) root.findViewById(R.id.tv_toolbar_title);
            backButton = (ImageButton) root.findViewById(R.id.btn_back);
            closeButton = (ImageButton) root.findViewById(R.id.btn_close);

        } catch (Exception e) {
            LogUtils.e(e);
        }

        updateBackground();
        updateTitleColor();
        updateBackIcon();
        updateCloseIcon();
    }

    /**
     * A value of 0 means unset at both levels, so a fully transparent color (0) can never be
     * applied.
     */
    private void updateBackground() {
        if (toolbar != null) {
            int color = MtbAdSetting.getInstance().getTitleBarBackgroundColor();
            if (color != 0) {
                toolbar.setBackgroundColor(color);
            } else {
                color = getBackgroundColor();
                if (color != 0) {
                    toolbar.setBackgroundColor(color);
                }
            }
        }
    }

    private void updateTitleColor() {
        if (titleView != null) {
            int color = MtbAdSetting.getInstance().getTitleBarTitleColor();
            if (color != 0) {
                titleView.setTextColor(color);
            } else {
                color = getTitleColor();
                if (color != 0) {
                    titleView.setTextColor(color);
                }
            }
        }
    }

    private void updateBackIcon() {
        if (backButton != null) {
            int res = MtbAdSetting.getInstance().getTitleBarBackIcon();
            if (res != 0) {
                backButton.setImageResource(res);
            } else {
                res = getBackIconRes();
                if (res != 0) {
                    backButton.setImageResource(res);
                }
            }
        }
    }

    private void updateCloseIcon() {
        if (closeButton != null) {
            int res = MtbAdSetting.getInstance().getTitleBarCloseIcon();
            if (res != 0) {
                closeButton.setImageResource(res);
            } else if (getCloseIconRes() != 0) {
                closeButton.setImageResource(getCloseIconRes());
            }
        }
    }

    /**
     * Does nothing until bindViews has found the toolbar view.
     */
    public final void setToolbarVisibility(int visibility) {
        if (toolbar != null) {
            toolbar.setVisibility(visibility);
        }
    }

    public final void setTitleText(CharSequence title) {
        if (titleView != null && title != null) {
            if (DEBUG) {
                LogUtils.d("TitleBar","setTitleText title="+title);
            }

            //获取最多18个字+“...”。

            if (title.length() > 18) {
                // A 20-character title becomes its first 18 characters plus "...", for 21 in all.
                // A title of exactly 18 characters is left unchanged.
                CharSequence subSequence = title.subSequence(0, 18);
                StringBuilder sb = new StringBuilder();
                sb.append(subSequence);
                title = sb.append(ELLIPSIS).toString();
            }

            titleView.setText(title);

        }
    }

    public final void setBackClickListener(View.OnClickListener listener) {
        if (backButton != null) {
            backButton.setOnClickListener(listener);
        }
    }

    public final void setCloseClickListener(View.OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    /**
     * Null if bindViews found no close button or has not run.
     */
    public final ImageView getCloseButton() {
        return closeButton;
    }
}
