/*
 * Answers page file-upload requests with an image chooser (gallery plus any camera app), routes
 * selected JS prompt messages to native handlers, and swaps the WebView for a full-screen custom
 * view. setCommonWebView must come before any chooser or custom-view callback, since those methods
 * dereference mCommonWebView. A file request stores its ValueCallback and, when a camera is
 * offered, the photo path in fields. The hosting Activity must forward onActivityResult here; that
 * method answers the stored callback once and clears the fields. The custom-view fields likewise
 * link onShowCustomView to onHideCustomView.
 */
package com.renvozo.webview.core;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.os.Process;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.renvozo.webview.R;
import com.renvozo.webview.mtscript.MTCommandImageBase64SaveScript;
import com.renvozo.webview.mtscript.MTCommandOpenAlbumScript;
import com.renvozo.webview.mtscript.MTCommandOpenCameraScript;
import com.renvozo.webview.mtscript.MTCommandSharePhotoScript;
import com.renvozo.webview.utils.FileNameGenerator;
import com.renvozo.webview.utils.Utils;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CommonWebChromeClient extends WebChromeClient {
    private static final String TAG = "CommonWebChromeClient";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell the
     * single-Uri callback (693) from the Uri-array callback (694).
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 693;
    private static final int FILE_CHOOSER_RESULT_CODE_L = 694;

    private CommonWebView mCommonWebView;

    /**
     * Pending callback from openFileChooser. It is answered with one Uri or with null, then
     * cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending callback from onShowFileChooser. It is answered with an array that holds one Uri or
     * is empty.
     */
    private ValueCallback<Uri[]> mUploadMessageL;
    /**
     * Set by startFileChooser only when a camera app is found; onActivityResult uses it as the
     * result when the returned Intent carries no data.
     */
    private String mCameraFilePath;   // 拍照文件的路径
    /**
     * Non-null while a full-screen custom view is attached; it also blocks showing a second one.
     */
    private View mCustomView;
    private IX5WebChromeClient.CustomViewCallback mCustomViewCallback;

    /**
     * Returns true below API 23, when the manifest does not request CAMERA, or when CAMERA is
     * granted to this process. Returns false if CAMERA is requested but not granted, or if the
     * package lookup throws. Example: on API 30 with CAMERA declared and denied, needPermission
     * becomes true and checkPermission is not granted, so the result is false and the chooser
     * offers no camera intents.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasCameraPermissions(Context context) {
        boolean hasAllPermissions = false;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            hasAllPermissions = true;
        else {
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
                String[] permissions = packageInfo.requestedPermissions;

                boolean needPermission = false;
                if (permissions != null) {
                    for (String permission : permissions) {
                        if (Manifest.permission.CAMERA.equals(permission)) {
                            needPermission = true;
                            break;
                        }
                    }
                }

                // Android refuses ACTION_IMAGE_CAPTURE only when an app declares CAMERA without
                // holding it, so an undeclared permission counts as allowed.
                if (!needPermission)
                    hasAllPermissions = true;
                else {
                    if (context.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)
                        hasAllPermissions = true;
                }
            } catch (Throwable t) {
                ThrowableExtension.printStackTrace(t);
            }
        }

        return hasAllPermissions;
    }

    public CommonWebView getCommonWebView() { return mCommonWebView; }

    /**
     * Must receive the hosting Activity's onActivityResult, since startFileChooser launches
     * through that Activity. Codes 693 and 694 answer the stored upload callback, while 680 and
     * 681 pass the outcome to the camera and album command scripts. Other codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // With nothing pending the result is dropped, and mCameraFilePath is left untouched.
            if (null == mUploadMessage)
                return;

            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = intent == null ? null : intent.getData(); // 取得返回的选择文件(照片)
                // A camera app given EXTRA_OUTPUT can return no data. In that case the photo
                // written to mCameraFilePath becomes the result if the file exists. A cancelled
                // capture leaves no file, so the result stays null.
                if (result == null && mCameraFilePath != null) {
                    File file = new File(mCameraFilePath);
                    if (file.exists()) {
                        result = Uri.fromFile(file);

                        // 手动scan拍照后的文件
                        Utils.scanFile(mCameraFilePath);
                    }
                }
            }

            // Exceptions from the page's callback are only logged, so the fields below are still
            // cleared.
            try {
                // 设置返回的文件结果
                mUploadMessage.onReceiveValue(result);
            } catch (Exception e) {
                Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                ThrowableExtension.printStackTrace(e);
            }

            // 将上次的选择结果设置为空
            mUploadMessage = null;
            // Clearing both fields keeps a later result from reaching an old callback or being
            // paired with an old photo path.
            mCameraFilePath = null;
        } else if (requestCode == FILE_CHOOSER_RESULT_CODE_L) {
            if (null == mUploadMessageL)
                return;

            Uri result = null;
            if (resultCode == Activity.RESULT_OK) {
                result = intent == null ? null : intent.getData(); // 取得返回的选择文件(照片)
                if (result == null && mCameraFilePath != null) {
                    File file = new File(mCameraFilePath);
                    if (file.exists()) {
                        result = Uri.fromFile(file);

                        // 手动scan拍照后的文件
                        Utils.scanFile(mCameraFilePath);
                    }
                }
            }

            // The array callback gets an empty array instead of null when nothing was chosen or
            // the user cancelled.
            try {
                // 设置返回的文件结果
                if (result != null)
                    mUploadMessageL.onReceiveValue(new Uri[] { result });
                else
                    mUploadMessageL.onReceiveValue(new Uri[] { });
            } catch (Exception e) {
                Utils.e(TAG, "mUploadMessage.onReceiveValue failure");
                ThrowableExtension.printStackTrace(e);
            }

            // 将上次的选择结果设置为空
            mUploadMessageL = null;
            mCameraFilePath = null;
        } else if (requestCode == 680) {
            if (resultCode == Activity.RESULT_OK)
                MTCommandOpenCameraScript.postImageInfoToH5(getCommonWebView(), null);
        } else if (requestCode == 681) {
            if (resultCode == Activity.RESULT_OK && intent != null)
                MTCommandOpenAlbumScript.postImageInfoToH5(getCommonWebView(), intent.getData());
        }
    }

    /**
     * Undoes onShowCustomView in reverse order. It hides and detaches the custom view, ends the
     * full-screen request, notifies the engine through the saved callback, and then shows the
     * WebView again. It does nothing when no custom view is shown, so repeated calls have no
     * effect.
     */
    @Override
    public void onHideCustomView() {
        if (mCustomView != null) {
            mCustomView.setVisibility(View.GONE);
            onWebViewRequestFullScreen(false);
            ((ViewGroup)mCommonWebView.getParent()).removeView(mCustomView);
            mCustomView = null;

            if (mCustomViewCallback != null) {
                mCustomViewCallback.onCustomViewHidden();
                mCustomViewCallback = null;
            }

            mCommonWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The JavascriptExecutor gets the first chance at each prompt. Otherwise two fixed messages
     * carry their payload in defaultValue to the save and share-image scripts. Handled prompts
     * call result.cancel() and return true, so no prompt dialog appears; any other message goes to
     * the default handling.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (mCommonWebView != null && mCommonWebView.mJavascriptExecutor != null && mCommonWebView.mJavascriptExecutor.onResultForScript(message, defaultValue)) {
            result.cancel();
            return true;
        } else if ("MTJs:saveToClient".equals(message)) {
            MTCommandImageBase64SaveScript.saveToClient(defaultValue);
            result.cancel();
            return true;
        } else if ("MTJs:saveShareImage".equals(message)) {
            MTCommandSharePhotoScript.saveShareImage(defaultValue);
            result.cancel();
            return true;
        } else
            return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * When a custom view is already shown, the new one is refused by firing its callback at once.
     * Otherwise the WebView is hidden and the view is added to the WebView's parent, which must be
     * a ViewGroup.
     */
    @Override
    public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
        if (mCustomView != null)
            callback.onCustomViewHidden();
        else {
            mCommonWebView.setVisibility(View.GONE);

            // SYSTEM_UI_FLAG_FULLSCREEN exists only from API 16, so older devices skip it.
            if (Build.VERSION.SDK_INT >= 16)
                view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);

            onWebViewRequestFullScreen(true);
            ViewGroup decor = (ViewGroup)mCommonWebView.getParent();
            decor.addView(view);

            // Stored so onHideCustomView can later remove the view and notify the engine.
            mCustomView = view;
            mCustomViewCallback = callback;

            decor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returning true tells the engine that the callback is kept and will be answered later from
     * onActivityResult with code 694. fileChooserParams is not read, so the chooser always offers
     * images.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageL = filePathCallback;
        startFileChooser(FILE_CHOOSER_RESULT_CODE_L);
        return true;
    }

    /**
     * Hook for subclasses to enter or leave full screen; the default only logs.
     */
    protected void onWebViewRequestFullScreen(boolean shouldFull) { Utils.d(TAG, "onWebViewRequestFullScreen " + shouldFull); }

    /**
     * Entry point with a single-Uri callback. It and the two overloads below ignore acceptType and
     * capture and always open the image chooser with code 693.
     */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        startFileChooser(FILE_CHOOSER_RESULT_CODE);
    }

    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }

    public void setCommonWebView(CommonWebView webView) {
        mCommonWebView = webView;
    }

    protected void startFileChooser(final int resultCode) {
        final Context context = mCommonWebView.getContext();
        if (context instanceof Activity) {
            List<Intent> cameraIntents = null;

            if (hasCameraPermissions(context)) {
                cameraIntents = new ArrayList<>();

                // 照相
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                List<ResolveInfo> resInfoList = context.getPackageManager().queryIntentActivities(cameraIntent, 0);

                if (resInfoList != null && resInfoList.size() > 0) {
                    // One path is shared by every camera Intent, so whichever camera app the user
                    // picks writes to the file that onActivityResult checks.
                    mCameraFilePath = FileNameGenerator.generateImageSavePath();

                    for (ResolveInfo resInfo : resInfoList) {
                        String packageName = resInfo.activityInfo.packageName;
                        Intent intent = new Intent(cameraIntent);

                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
                        // Pinning each Intent to one activity makes every camera app appear as its
                        // own entry in the chooser.
                        intent.setComponent(new ComponentName(resInfo.activityInfo.packageName, resInfo.activityInfo.name));
                        intent.setPackage(packageName);

                        cameraIntents.add(intent);
                    }
                }
            }

            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent intentForUpload = Intent.createChooser(contentSelectionIntent, context.getString(R.string.meitu_webview_choose_file));

            // EXTRA_INITIAL_INTENTS lists the camera entries alongside the content pickers. With
            // no camera apps or no permission, only the picker appears.
            if (cameraIntents != null && cameraIntents.size() > 0)
                intentForUpload.putExtra(Intent.EXTRA_INITIAL_INTENTS, cameraIntents.toArray(new Parcelable[] {  }));

            // 启动文件选择器(选择图片或者照相)
            ((Activity)context).startActivityForResult(intentForUpload, resultCode);
        }
    }
}
