/*
 * Shares a local image or video to the Instagram app through an ACTION_SEND intent limited to its
 * package. processRequest checks that the context is valid and then dispatches by parameter type
 * to shareImage or shareVideo. Each of these checks the path, then whether Instagram is installed,
 * then whether the file exists, and then starts the intent. Results reach the listener through
 * notifyResponse: -1001 after launch, -1004 for an empty or missing file, and -1006 when the app
 * is missing or the launch throws. When showToastOnError is set, that last case shows a toast
 * instead and sends no response.
 */
package com.renvozo.libmtsns.Instagram;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.libmtsns.framwork.platform.BasePlatform;
import com.renvozo.libmtsns.framwork.response.SNSResponse;
import com.renvozo.libmtsns.framwork.util.ShareUtil;

import java.io.File;

public class PlatformInstagram extends BasePlatform {

    public PlatformInstagram(Activity activity) {
        super(activity);
    }

    private void shareImage(InstagramImageParams params) {
        Log.d("MLogd", "shareInstagramProcess: 11");
        if (TextUtils.isEmpty(params.imagePath)) {
            notifyResponse(params.getAction(), SNSResponse.fromCode(getActivity(), -1004), params.listener);
            return;
        }
        // Only state 0 counts as not installed here, while shareVideo rejects any state other than
        // 1.
        if (ShareUtil.getAppInstallState(getActivity(), "com.instagram.android") == 0) {
            if (TextUtils.isEmpty(params.errorMessage)) {
                params.errorMessage = getActivity().getString(InstagramR.Strings.share_uninstalled_instagram);
            }
            // Under the default showToastOnError of true, the listener receives no response for
            // this failure.
            if (params.showToastOnError) {
                Toast.makeText(getActivity(), params.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyResponse(params.getAction(), new SNSResponse(-1006, params.errorMessage), params.listener);
            }
            return;
        }
        // The file is checked only after the install check, so a missing file on a device without
        // Instagram reports -1006, not -1004.
        File image = new File(params.imagePath);
        if (image.exists()) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.setPackage("com.instagram.android");
                Log.d("MLogd", "shareInstagramProcess: 22");
                ShareUtil.attachShareFile(getActivity(), shareIntent, image);
                if (!TextUtils.isEmpty(params.text)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, params.text);
                }
                getActivity().startActivity(shareIntent);
                // -1001 is sent once startActivity returns, not when Instagram finishes posting;
                // if startActivity throws, this line is skipped and the catch runs.
                notifyResponse(params.getAction(), new SNSResponse(-1001, ""), params.listener);
            } catch (Exception e) {
                Log.d("MLogd", "shareInstagramProcess: 33  " + e.getMessage());
                ThrowableExtension.printStackTrace(e);
                // Any exception, including one unrelated to installation, falls back to the
                // uninstalled-app message.
                if (TextUtils.isEmpty(params.errorMessage)) {
                    params.errorMessage = getActivity().getString(InstagramR.Strings.share_uninstalled_instagram);
                }
                if (params.showToastOnError) {
                    Toast.makeText(getActivity(), params.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    notifyResponse(params.getAction(), new SNSResponse(-1006, params.errorMessage), params.listener);
                }
            }
        } else {
            notifyResponse(params.getAction(), SNSResponse.fromCode(getActivity(), -1004), params.listener);
        }
    }

    private void shareVideo(InstagramVideoParams params) {
        if (TextUtils.isEmpty(params.videoPath)) {
            notifyResponse(params.getAction(), SNSResponse.fromCode(getActivity(), -1004), params.listener);
            return;
        }

        // Any state other than 1 is treated as not installed, which is stricter than the image
        // path.
        if (ShareUtil.getAppInstallState(getActivity(), "com.instagram.android") != 1) {
            if (TextUtils.isEmpty(params.errorMessage)) {
                params.errorMessage = getActivity().getString(InstagramR.Strings.share_uninstalled_instagram);
            }
            if (params.showToastOnError) {
                Toast.makeText(getActivity(), params.errorMessage, Toast.LENGTH_SHORT).show();
            } else {
                notifyResponse(params.getAction(), new SNSResponse(-1006, params.errorMessage), params.listener);
            }
            return;
        }
        File video = new File(params.videoPath);
        if (video.exists()) {
            try {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.setPackage("com.instagram.android");
                ShareUtil.attachShareFile(getActivity(), shareIntent, video);
                if (!TextUtils.isEmpty(params.text)) {
                    shareIntent.putExtra(Intent.EXTRA_TEXT, params.text);
                }
                getActivity().startActivity(shareIntent);
                notifyResponse(params.getAction(), new SNSResponse(-1001, ""), params.listener);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                if (TextUtils.isEmpty(params.errorMessage)) {
                    params.errorMessage = getActivity().getString(InstagramR.Strings.share_uninstalled_instagram);
                }
                if (params.showToastOnError) {
                    Toast.makeText(getActivity(), params.errorMessage, Toast.LENGTH_SHORT).show();
                } else {
                    notifyResponse(params.getAction(), new SNSResponse(-1006, params.errorMessage), params.listener);
                }
            }
        } else {
            notifyResponse(params.getAction(), SNSResponse.fromCode(getActivity(), -1004), params.listener);
        }
    }

    @Override
    public boolean isAvailable() {
        // Always reports available; installation is checked for each request instead.
        return true;
    }

    @Override
    protected SNSResponse createFailureResult(int code) {
        return null;
    }

    @Override
    protected void processRequest(@NonNull BaseRequestParams params) {
        // An invalid context, or parameters of any other type, are dropped with no response to the
        // listener.
        if (isContextValid()) {
            if (params instanceof InstagramImageParams) {
                shareImage((InstagramImageParams) params);
            } else if (params instanceof InstagramVideoParams) {
                shareVideo((InstagramVideoParams) params);
            }
        }
    }

    /**
     * Instagram returns nothing here; outcomes are reported directly by shareImage and shareVideo.
     */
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

    public static class InstagramImageParams extends BaseRequestParams {
        public String errorMessage;
        /**
         * Set to false to receive -1006 through the listener instead of a toast.
         */
        public boolean showToastOnError = true;

        @Override
        protected int getAction() {
            // 5001 tags every response for image shares; video shares use 5002.
            return 5001;
        }
    }

    public static class InstagramVideoParams extends BaseRequestParams {
        /**
         * Used instead of the inherited imagePath for video shares.
         */
        public String videoPath;
        public String errorMessage;
        public boolean showToastOnError = true;

        @Override
        protected int getAction() {
            return 5002;
        }
    }
}
