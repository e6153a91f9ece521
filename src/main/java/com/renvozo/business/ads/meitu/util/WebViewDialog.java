/*
 * Builds and shows a fixed-size confirmation dialog naming an app. The cancel button only
 * dismisses it, while the confirm button dismisses it and then calls the optional ConfirmListener.
 * The home key is consumed, and touches outside do not cancel.
 */
package com.renvozo.business.ads.meitu.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.makeup.R;

/**
 * 自定义WebView弹窗
 */

public class WebViewDialog {
    public static Dialog createDialog(final Context context, String appName, final ConfirmListener listener) {
        //创建一个自定义的对话框
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);
        //获取dialog的根布局
        LayoutInflater inflater = LayoutInflater.from(context);
        //获取转换后的view对象
        View view = inflater.inflate(R.layout.mtb_kit_webview_dialog, (ViewGroup) dialog.findViewById(android.R.id.content), false);
        TextView textView_title = (TextView) view.findViewById(R.id.mtb_webview_dialog_title);
        String title = appName;
        // If the given name equals the default title text it is used as is. Any other name,
        // including null, is wrapped in curly quotes before being formatted into the title string.
        if (context.getResources().getString(R.string.mtb_webview_dialog_title_default).equals(title)) {
            title = context.getResources().getString(R.string.mtb_webview_dialog_title_default);
        } else {
            title = "“" + appName + "”";
        }
        textView_title.setText(context.getString(R.string.mtb_webview_dialog_title, title));
        //将自定义view对象设置到dialog中去
        dialog.setContentView(view);
        //点击取消，取消对话框
        view.findViewById(R.id.mtb_webview_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        //点击确定，取消对话框并回调
        dialog.findViewById(R.id.mtb_webview_dialog_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if(listener != null){
                    listener.onConfirm();
                }
            }
        });

        dialog.setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes the home key event for this dialog; every other
                        // key falls through to default handling.
                        if (keyCode == KeyEvent.KEYCODE_HOME) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
        );
        // Without a window the dialog is returned unsized and not shown, so the caller must show
        // it.
        if (dialog.getWindow() == null) {
            return dialog;
        }
        //设置dialog在界面中显示的属性值
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Fixed size of 280 by 140 dp, converted to pixels for the current screen density.
        lp.height = UIUtils.dp2px(context, 140);
        lp.width = UIUtils.dp2px(context, 280);
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(R.drawable.mtb_webview_dialog_shape);
        // The changed attributes take effect only when set back on the window, which happens
        // before show is called.
        dialog.getWindow().setAttributes(lp);
        //对话框显示
        dialog.show();
        return dialog;
    }

    public interface ConfirmListener {
        void onConfirm();
    }

}
