/*
 * Builds a Button for a button element. It is renderable only when the element has no background
 * image or that image is already in the disk cache; otherwise a broken-resource report is sent and
 * nothing is built. Binding applies text, size and colors. For button_type 1 it also installs a
 * background rounded to half the button's height, recomputed on each pre-draw if the height
 * changed. The background image is then loaded through the image cache, with a report if the load
 * fails.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;

import com.renvozo.business.ads.core.data.DataManager;
import com.renvozo.business.ads.core.data.bean.RenderInfoBean;
import com.renvozo.business.ads.core.data.cache.disk.ImageLoadListeners.ImageLoadCallback;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;

/**
 * 按钮
 */

public class ButtonBuilder extends ViewBuilder {
    private static final boolean DEBUG = LogUtils.isEnabled;

    @Override
    protected View createView(BuilderParams params) {
        return createButton(params);
    }

    protected void bindButton(final Button button, final BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();

        String text = element.text;
        int fontSize = element.font_size;
        String buttonLink = element.bg_img;
        final int buttonType = element.button_type; // 1是圆弧形button配置，0或者默认是之前方形button

        final int textColor = UIUtils.parseColor(element.text_color);
        final int backGroundColor = UIUtils.parseColor(element.background_color);
        // Clearing the platform's default padding lets the text center within the element's exact
        // box.
        button.setPadding(0, 0, 0, 0);
        button.setText(text);
        // setTextSize with a bare number uses scaled pixels, unlike TextViewBuilder, which sets
        // dip.
        button.setTextSize(fontSize);
        button.setGravity(Gravity.CENTER);
        // A parsed value of -4352 leaves the button's default text color in place; the same check
        // gates the background below.
        if (textColor != -4352) {
            button.setTextColor(textColor);
        }

        if (backGroundColor != -4352) {
            // 判断圆角btn
            if (buttonType == 1) {
                // 增加圆弧形btn的背景颜色
                button.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Height is only known after layout, so the radius is set here rather than
                        // during bind. The background is rebuilt when it is not yet a
                        // GradientDrawable, when no half-height tag exists, or when the current
                        // half height differs from the tag. For example, a button laid out at 80
                        // px gets radius 40 and tag 40; a later height of 100 gives 50, which
                        // differs, so it is rebuilt with radius 50.
                        Drawable drawable = button.getBackground();
                        if (!(drawable instanceof GradientDrawable)) {
                            updateBackground();
                        } else {
                            Integer heightTag = (Integer) button.getTag();
                            if (heightTag != null) {
                                int currentHeight = button.getHeight();
                                if (currentHeight / 2 != heightTag.intValue()) {
                                    updateBackground();
                                }
                            } else {
                                updateBackground();
                            }
                        }
                        // Returning true lets the current frame draw.
                        return true;
                    }

                    private void updateBackground() {
                        GradientDrawable background = new GradientDrawable();
                        background.setColor(backGroundColor);
                        background.setCornerRadius(button.getHeight() / 2);
                        // The half height is kept in the view's tag for the comparison above; this
                        // replaces any other tag on the button.
                        button.setTag(button.getHeight() / 2);
                        button.setBackgroundDrawable(background);
                    }
                });
            } else {
                // Square buttons just take the flat color.
                button.setBackgroundColor(backGroundColor);
            }
        }
        // isRenderable lets an empty bg_img through, so this call also runs with an empty link; a
        // failed load sends the broken-resource report.
        DataManager.ImageCacheHelper.loadImage(button, buttonLink, false, true, new ImageLoadCallback() {
            @Override
            public void onFailure(Throwable e, String resourceUri) {
                reportShown(params.getAdPresenter(), params.getAdInfo());
            }
        });

    }

    @Override
    protected boolean isRenderable(BuilderParams params) {
        RenderInfoBean.ElementsBean element = params.getElement();
        // An empty bg_img means no image is needed; a non-empty one must already be in the disk
        // cache, since no network check happens here.
        if (TextUtils.isEmpty(element.bg_img) || DataManager.ImageCacheHelper.hasCachedFile(element.bg_img)) {
            return true;
        } else {
            // reportShown sends a broken-resource report only when a request object is present.
            reportShown(params.getAdPresenter(), params.getAdInfo());
            if (DEBUG) {
                LogUtils.d("ButtonBuilder", "setRenderIsFailed resource :" + element.bg_img);
            }
            return false;
        }
    }


    @Override
    protected void bindView(View view, BuilderParams params) {
        bindButton((Button) view, params);
    }

    protected Button createButton(BuilderParams params) {
        // A bare Button in the parent's context; ViewBuilder gives it layout params when adding it
        // to the parent.
        return new Button(params.getParent().getContext());
    }
}
