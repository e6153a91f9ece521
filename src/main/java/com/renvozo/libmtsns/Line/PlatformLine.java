/*
 * Shares an image, text or both to LINE through an ACTION_SEND intent limited to its package.
 * processRequest forwards only LineShareParams, and only while the context is valid. shareLine
 * requires an existing image file or non-empty text, then checks that LINE is installed. Success
 * (-1001) is reported before the intent starts, so a launch failure is only logged.
 */
package com.renvozo.libmtsns.Line;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.libmtsns.framwork.platform.BasePlatform;
import com.renvozo.libmtsns.framwork.response.SNSResponse;
import com.renvozo.libmtsns.framwork.util.ShareUtil;

import java.io.File;

public class PlatformLine extends BasePlatform {

    public PlatformLine(Activity activity) {
        super(activity);
    }

    private void shareLine(LineShareParams params) {
        File image = null;
        // The File is created inside the condition and only when imagePath is non-empty. For
        // example, a path to a missing file with text "hi" passes this check, and the text/plain
        // branch below is used.
        if ((TextUtils.isEmpty(params.imagePath) || !(image = new File(params.imagePath)).exists())
                && TextUtils.isEmpty(params.text)) {
            notifyResponse(params.getAction(), SNSResponse.fromCode(getActivity(), -1004), params.listener);
            return;
        }
        // Any install state other than 1 is treated as not installed.
        if (ShareUtil.getAppInstallState(getActivity(), "jp.naver.line.android") != 1) {
            if (TextUtils.isEmpty(params.errorMessage)) {
                params.errorMessage = getActivity().getString(LineR.Strings.share_uninstalled_line);
            }
            if (params.showToastOnError) {
                Toast.makeText(getActivity(), params.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyResponse(params.getAction(), new SNSResponse(-1006, params.errorMessage), params.listener);
            }
        } else {
            // Sent before startActivity, so an exception below still leaves the caller with a
            // success result.
            notifyResponse(params.getAction(), new SNSResponse(-1001, ""), params.listener);
            try {
                final Intent lineIntent = new Intent(Intent.ACTION_SEND);
                lineIntent.setPackage("jp.naver.line.android");
                // The image type is chosen only when the file exists; otherwise a text-only share
                // is sent.
                if (image != null && image.exists()) {
                    lineIntent.setType("image/*");
                    ShareUtil.attachShareFile(getActivity(), lineIntent, image);
                } else {
                    lineIntent.setType("text/plain");
                }
                if (!TextUtils.isEmpty(params.text)) {
                    lineIntent.putExtra(Intent.EXTRA_TEXT, params.text);
                }
                getActivity().startActivity(lineIntent);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    protected SNSResponse createFailureResult(int code) {
        return null;
    }

    @Override
    protected void processRequest(@NonNull BaseRequestParams params) {
        if (isContextValid() && params instanceof LineShareParams) {
            shareLine((LineShareParams) params);
        }
    }

    @Override
    protected void onRequestResult(BaseShareRequest request) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStatusChange(int newStatus) {
    }

    @Override
    public void onPause() {
    }

    public static class LineShareParams extends BaseRequestParams {
        public String errorMessage;
        /**
         * With the default of true, a missing app shows a toast and sends no response.
         */
        public boolean showToastOnError = true;

        @Override
        protected int getAction() {
            // 4001 tags every response for LINE shares.
            return 4001;
        }
    }
}
