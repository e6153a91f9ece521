/*
 * Builds a TextView for a text element: padding removed, size in dip, text ellipsized at the end,
 * and colors applied only when they parse to something other than -4352. asset_type 3 gets a
 * single vertically centered line; every other type wraps to at most two lines.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * 文字
 */

public class TextViewBuilder extends ViewBuilder {
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected View createView(BuilderParams params) {
        return createTextView(params);
    }

    @Override
    protected void bindView(View view, BuilderParams params) {
        bindTextView((TextView) view, params);
    }

    protected void bindTextView(TextView textView, BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();
        String text = element.text;
        int fontSize = element.font_size;

        int textColor = UIUtils.parseColor(element.text_color);

        int backGroundColor = UIUtils.parseColor(element.background_color);

        // 去掉TextView 默认的padding
        textView.setPadding(0, 0, 0, 0);

        // The line-spacing getters exist only from API 16, so the version check guards this debug
        // log, which changes nothing on the view.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (DEBUG) {
                LogUtils.i("TextViewBuilder", "LineSpacingMultiplier : " + textView.getLineSpacingMultiplier()
                        + "\ngetLineSpacingExtra : " + textView.getLineSpacingExtra());
            }
        }

        // 根据类型判断是标题单行，还是描述多行
        if (element.asset_type == 3) {
            textView.setMaxLines(1);
            textView.setSingleLine(true);
            textView.setGravity(Gravity.CENTER_VERTICAL);
        } else {
            textView.setMaxLines(2);
        }

        // With one or two lines allowed, any overflow ends in an ellipsis on the last line instead
        // of being cut.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        // Dip units keep the size independent of the user's font scale, unlike the scaled-pixel
        // default ButtonBuilder uses.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        if (textColor != -4352) {
            textView.setTextColor(textColor);
        }

        // Only a flat color is applied; text elements get no rounded background.
        if (backGroundColor != -4352) {
            textView.setBackgroundColor(backGroundColor);
        }
    }

    protected TextView createTextView(BuilderParams params) {
        return new TextView(params.getParent().getContext());
    }
}
