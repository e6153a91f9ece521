/*
 * Builds a bottom-anchored share sheet whose buttons come from an array of type strings, laid out
 * four per row in at most three rows. setShareItemTypes rebuilds the buttons and rows only when
 * the type array changes. setShareInfo or setShareInfoFromUri store the payload in shareContent,
 * which the click handler reads later. A click copies the link for "Share_Link", notifies the item
 * listener, hands a ShareInfo to the global share callback and dismisses. show records the dialog
 * on the activity's decor view under a tag, and the dismiss listener clears that tag.
 */
package com.renvozo.business.ads.core.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvozo.business.ads.core.AdContext;
import com.renvozo.business.ads.core.MtbGlobalAdConfig;
import com.renvozo.business.ads.core.StartupAdClient;
import com.renvozo.business.ads.core.callback.ShareCallback;
import com.renvozo.business.ads.core.data.bean.ShareInfo;
import com.renvozo.business.ads.core.utils.LogUtils;
import com.renvozo.business.ads.core.utils.UIUtils;
import com.renvozo.webview.listener.MTCommandScriptListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ShareDialog extends Dialog {
    private static final boolean DEBUG = LogUtils.enabled;

    /**
     * Global share callback. It is fetched at construction, fetched again on every click, and set
     * to null when the window detaches.
     */
    private ShareCallback shareCallback;
    /**
     * Last array passed to setShareItemTypes, kept for the identity and element-wise comparison
     * that decides whether to rebuild.
     */
    private String[] shareItemTypes;
    /**
     * Screen width in pixels. It picks one of three size tiers (1080 and up, 480 to 1079, below
     * 480) used for row margins and icon sizes.
     */
    private int screenWidth;

    /**
     * One TextView per type, in the same order as shareItemTypes; addShareItemViews distributes
     * them into rows.
     */
    private final List<TextView> shareItemViews = new ArrayList<>();
    private Activity activity;
    private LinearLayout container;

    private ShareItemClickListener itemClickListener;
    /**
     * A single holder whose fields each setShareInfo call overwrites, so a click always shares the
     * latest payload.
     */
    private final ShareContent shareContent = new ShareContent();

    private static class ShareContent {
        private String shareTitle;
        private String shareImage;
        private String shareLink;
        private String shareText;
        private MTCommandScriptListener.ShareCallback shareCallback;
    }

    public ShareDialog(@NonNull Activity context) {
        super(context, AdContext.StyleRes.CustomDialog);
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "MtbShareDialog");
        }

        activity = context;
        // Takes the text before the first "x" of the resolution string, e.g. "1080x1920" gives
        // 1080. It is parsed as a float and truncated, so "720.0" would also give 720. A
        // non-numeric part throws NumberFormatException.
        screenWidth = (int) Float.parseFloat(UIUtils.getScreenResolution(context).split("x")[0]);
        shareCallback = StartupAdClient.getInstance().getShareCallback();
        container = new LinearLayout(context);
        container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.setBackgroundColor(context.getResources().getColor(android.R.color.white));
        container.setOrientation(LinearLayout.VERTICAL);
        setContentView(container);
        // The listener holds the activity only weakly, so the dialog's listener does not keep the
        // activity alive.
        setOnDismissListener(new ActivityDismissListener(this.activity));
        // Anchors the window to the bottom with the popup animation at full screen width.
        setDialogWindowStyle(this);
        setCanceledOnTouchOutside(true);
    }

    /**
     * Creates one horizontal row. Only row 0 gets a top margin, which sets the gap between the
     * sheet edge and the first row. For example, at width 720 the row gets 19px on each side and
     * 32px on top for row 0.
     */
    private LinearLayout createShareItemLayout(Context context, int index) {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "createShareItemContent");
        }
        LinearLayout linearLayoutLine;
        linearLayoutLine = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParamsView =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayoutLine.setLayoutParams(layoutParamsView);
        linearLayoutLine.setOrientation(LinearLayout.HORIZONTAL);
        if (screenWidth >= 1080) {
            if (index == 0) {
                layoutParamsView.setMargins(38, 64, 38, 0);
            } else {
                layoutParamsView.setMargins(38, 0, 38, 0);
            }
        } else if (screenWidth < 1080 && screenWidth >= 480) {
            if (index == 0) {
                layoutParamsView.setMargins(19, 32, 19, 0);
            } else {
                layoutParamsView.setMargins(19, 0, 19, 0);
            }
        } else if (screenWidth < 480) {
            if (index == 0) {
                layoutParamsView.setMargins(9, 16, 9, 0);
            } else {
                layoutParamsView.setMargins(9, 0, 9, 0);
            }
        }
        return linearLayoutLine;
    }

    private TextView createShareItemView(Context context, String type, final String shareTitle) {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "createShareItemView type=" + type);
        }
        TextView textView;
        textView = new TextView(context);
        // Zero width with weight 0.1 lets the four slots in a row share the width equally,
        // whatever the label length.
        LinearLayout.LayoutParams layoutParamsText =
                new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
        textView.setLayoutParams(layoutParamsText);
        bindShareItemView(context, type, textView, shareTitle);
        return textView;
    }

    private void setDialogWindowStyle(Dialog dialog) {
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(AdContext.StyleRes.PopupBottom);
        android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // setAttributes applies the full-width change to the window.
        dialogWindow.setAttributes(lp);
    }

    /**
     * Fills rows of four from shareItemViews in order, adding a row to the container only when an
     * item remains for it; items beyond 3 × 4 = 12 are dropped. Example: with 6 items, row 0 holds
     * items 0–3 and row 1 holds items 4–5 plus two blank padding views. Row 2 is created but never
     * added.
     */
    private void addShareItemViews(Context context) {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "addShareItemView");
        }
        int count = shareItemViews.size();
        // The fixed array length of three caps the grid at three rows.
        LinearLayout[] shareItemLineContents = new LinearLayout[3];
        for (int index = 0; index < shareItemLineContents.length; index++) {
            shareItemLineContents[index] = createShareItemLayout(context, index);
        }
        int indexShareView = 0;
        int offsetShareView = 0;
        while (indexShareView < count) {
            // When a fourth row would be needed, the remaining items are skipped.
            if (offsetShareView < shareItemLineContents.length) {
                container.addView(shareItemLineContents[offsetShareView]);
            } else {
                if (DEBUG) {
                    LogUtils.logInfo("MtbShareDialog",
                            "line count more than shareItemLineContents length:"
                                    + shareItemLineContents.length);
                }
                break;
            }
            TextView shareView;
            int offsetLineItemView = 0;
            // Adds items until the row holds four or the list runs out; offsetLineItemView ends at
            // the number of real items in the row.
            do {
                if (offsetLineItemView >= 4) {
                    break;
                }
                if (indexShareView < count) {
                    shareView = shareItemViews.get(indexShareView);
                    shareItemLineContents[offsetShareView].addView(shareView);
                    indexShareView++;
                } else {
                    break;
                }
                offsetLineItemView++;
            } while (true);
            // 每行补足4个位置
            while (offsetLineItemView < 4) {
                TextView textView;
                textView = new TextView(context);
                // Blank views use the same zero width and weight, so items in a partial row keep
                // the width and column they would have in a full row.
                LinearLayout.LayoutParams layoutParamsText =
                        new LinearLayout.LayoutParams(0,
                                ViewGroup.LayoutParams.WRAP_CONTENT, 0.1f);
                textView.setLayoutParams(layoutParamsText);
                shareItemLineContents[offsetShareView].addView(textView);
                offsetLineItemView++;
            }
            offsetShareView++;
        }
    }

    /**
     * Sets the label only when it is non-empty and places the icon above the text.
     * setCompoundDrawables uses the drawable's own bounds, which is why each tier sets a square
     * size: 150px, 75px or 40px.
     */
    private void bindShareItemViewUI(Context context, TextView textView, String shareTitle , int drawableId) {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "bindShareItemViewUI mDeviceScreenWidth=" + screenWidth);
        }
        if(!TextUtils.isEmpty(shareTitle)) {
            textView.setText(shareTitle);
        }
        Drawable drawable;
        drawable = context.getResources().getDrawable(drawableId);
        if (drawable != null) {
            if (screenWidth >= 1080) {
                drawable.setBounds(0, 0, 150, 150);
            } else if (screenWidth < 1080 && screenWidth >= 480) {
                drawable.setBounds(0, 0, 150 / 2, 150 / 2);
            } else if (screenWidth < 480) {
                drawable.setBounds(0, 0, 80 / 2, 80 / 2);
            }
        }
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * Maps a type string to its icon. An unknown type gets no icon or label but is still tagged
     * and wired to the click handler. The tag carries the type to onClick. A null type throws
     * NullPointerException at the switch.
     */
    private void bindShareItemView(Context context, String type, TextView textView, final String shareTitle) {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "bindShareItemView type=" + type);
        }
        switch (type) {
            default:
                if (DEBUG) {
                    LogUtils.logInfo("MtbShareDialog", "share item type error, unknown:" + type);
                }
                break;
            case "SHARE_ITEM_QQ":
                bindShareItemViewUI(context, textView , shareTitle ,AdContext.Drawable.mtb_main_share_qq_2x);
                break;
            case "WeChat_Friend":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_wechat_friend_2x);
                break;
            case "WeChat_Moments":
                bindShareItemViewUI(context, textView ,shareTitle ,AdContext.Drawable.mtb_main_share_wechat_moments_2x);
                break;
            case "WeiBo":
                bindShareItemViewUI(context, textView ,shareTitle ,AdContext.Drawable.mtb_main_share_weibo_2x);
                break;
            case "QQ_Zone":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_qq_zone_2x);
                break;
            case "Share_Link":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_link_normal_2x);
                break;
            case "MeiPai":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_meipai_2x);
                break;
            case "Line":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_line_2x);
                break;
            case "Facebook":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_facebook_2x);
                break;
            case "Twitter":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_twitter_2x);
                break;
            case "Instagram":
                bindShareItemViewUI(context, textView ,shareTitle, AdContext.Drawable.mtb_main_share_ins_2x);
                break;
        }
        textView.setTag(type);
        textView.setOnClickListener(itemClickHandler);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Reads the share_title, share_text, share_image and share_link query parameters. A null uri
     * or a missing parameter leaves that field null, and this path always passes a null payload
     * callback.
     */
    public void setShareInfoFromUri(Uri uri){
        if(DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "setShareInfo");
        }
        String shareTitle = null;
        String shareImage = null;
        String shareLink = null;
        String shareContent = null;
        if(uri != null) {
            if(DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "itemArray uri:" + uri.toString());
            }
            shareTitle = uri.getQueryParameter("share_title");
            shareContent = uri.getQueryParameter("share_text");
            shareImage = uri.getQueryParameter("share_image");
            shareLink = uri.getQueryParameter("share_link");
        }
        setShareInfo(shareTitle, shareImage, shareLink, shareContent, null);
    }

    public void setItemClickListener(ShareItemClickListener listener) {
        // The listener receives the raw type string on each click, before the global share
        // callback runs.
        itemClickListener = listener;
    }

    /**
     * 设置分享的标题、图片地址、链接、内容等信息
     *
     * @param shareTitle    标题
     * @param shareImage    分享链接的图标
     * @param shareLink     分享连接
     * @param shareText     分享显示内容
     * @param shareCallback 分享回调
     */
    public void setShareInfo(String shareTitle, String shareImage, String shareLink, String shareText, MTCommandScriptListener.ShareCallback shareCallback) {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog",
                    "setShareInfo, shareTitleText = [" + shareTitle + "], shareImageUrl = [" + shareImage
                            + "], shareLinkUrl = [" + shareLink + "], shareContentText = [" + shareText
                            + "], shareCallback = [" + shareCallback + "]");
        }
        // The values are only stored; the click handler reads them at click time, so calling this
        // after show still changes what a click shares.
        this.shareContent.shareTitle = shareTitle;
        this.shareContent.shareImage = shareImage;
        this.shareContent.shareLink = shareLink;
        this.shareContent.shareText = shareText;
        this.shareContent.shareCallback = shareCallback;
    }

    /**
     * 配置分享按钮的类型，类型与上次相同时不会重新创建分享按钮
     *
     * @param itemArray 添加进分享Dialog 的分享按钮类型数组
     */
    public void setShareItemTypes(String[] itemArray) {
        // A visible dialog is dismissed first, even when the types later turn out unchanged.
        if (isShowing()) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "setShareItemTypes, setDialogConfigs when share dialog show, dismiss pre show dialog");
            }
            this.dismiss();
        }
        // The same array reference, including both being null, returns without rebuilding.
        if (shareItemTypes == itemArray) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "setShareItemTypes, share items not changed, don't create");
            }
            return;
        }

        boolean itemsDifferent;
        // Arrays of equal length are compared element by element, so a new array holding the same
        // strings in the same order skips the rebuild. A null element in itemArray throws
        // NullPointerException at equals.
        if (shareItemTypes == null || itemArray == null || shareItemTypes.length != itemArray.length) {
            itemsDifferent = true;
        } else {
            itemsDifferent = false;
            for (int i = 0; i < shareItemTypes.length; i++) {
                if (!itemArray[i].equals(shareItemTypes[i])) {
                    itemsDifferent = true;
                    break;
                }
            }
        }
        if (!itemsDifferent) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "setShareItemTypes, share items not changed, don't create");
            }
            return;
        }

        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "setShareItemTypes, share items different, recreate");
        }
        // Stores the caller's array reference. If the caller later changes that array in place and
        // passes it again, the identity check skips the rebuild.
        this.shareItemTypes = itemArray;
        // shareTitle stays null here, so bindShareItemViewUI sets no label and the buttons created
        // by this path show icons only.
        String shareTitle = null;
        // Both the view list and the container are cleared so old rows never sit beside new ones.
        // A null or empty array leaves an empty sheet.
        shareItemViews.clear();
        container.removeAllViews();
        if (shareItemTypes != null && shareItemTypes.length > 0) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog",
                        "setShareItemTypes, item array length:" + shareItemTypes.length);
            }
            for (String type : shareItemTypes) {
                TextView shareView = createShareItemView(activity, type, shareTitle);
                shareItemViews.add(shareView);
            }
            addShareItemViews(activity);
        } else {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "setShareItemTypes, item array empty");
            }
        }
    }

    /**
     * Clears the decor-view tag that show set, so the activity stops referring to the dialog after
     * dismissal.
     */
    private static class ActivityDismissListener implements OnDismissListener {
        final WeakReference<Activity> activityRef;

        ActivityDismissListener(Activity refActivity) {
            this.activityRef = new WeakReference<>(refActivity);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "dismiss");
            }
            Activity activityWeak = activityRef.get();
            // The weak reference may already be cleared if the activity was collected, in which
            // case nothing is done.
            if (activityWeak != null) {
                activityWeak.getWindow().getDecorView().setTag(AdContext.Id.tag_mtb_mei_tu_ad_share_dialog, null);
            }
        }
    }

    /**
     * Handles a click in a fixed order: copy the link to the clipboard for "Share_Link", call the
     * item listener, call the global share callback, then dismiss.
     */
    private View.OnClickListener itemClickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "mOnShareButtonClickListener click share button");
            }

            // The tag is the type string set in bindShareItemView.
            final String shareItem = (String) v.getTag();
            final Context context = v.getContext();
            if("Share_Link".equals(shareItem)) {
                if (DEBUG) {
                    LogUtils.logInfo("MtbShareDialog", "SHARE_ITEM_SHARE_LINK equals type type:" + shareItem);
                }
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                cm.setText(shareContent.shareLink);
                Toast.makeText(MtbGlobalAdConfig.getApplication(), AdContext.StringRes.mtb_copy_success, Toast.LENGTH_SHORT).show();
            }
            if (itemClickListener != null) {
                itemClickListener.onItemClick(shareItem);
            }
            // Fetched again on each click because onDetachedFromWindow sets the field to null, so
            // a reopened dialog still reaches the callback.
            shareCallback = StartupAdClient.getInstance().getShareCallback();
            if (shareCallback != null) {
                if (DEBUG) {
                    LogUtils.logInfo("MtbShareDialog", "shareCallback onItemClick");
                }
                // A fresh ShareInfo combines the current shareContent with the clicked type.
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setShareTitle(shareContent.shareTitle);
                shareInfo.setShareImage(shareContent.shareImage);
                shareInfo.setShareLink(shareContent.shareLink);
                shareInfo.setShareText(shareContent.shareText);
                shareInfo.setShareCallback(shareContent.shareCallback);
                shareInfo.setType(shareItem);
                shareCallback.onShareInfo(context, shareInfo);
            } else {
                if (DEBUG) {
                    LogUtils.logInfo("MtbShareDialog", "shareCallback null");
                }
            }
            if (isShowing()) {
                if (DEBUG) {
                    LogUtils.logInfo("MtbShareDialog", "dismiss share dialog");
                }
                dismiss();
            }
        }
    };

    /**
     * Drops the cached callback when the window detaches; the click handler fetches it again when
     * needed.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (DEBUG) {
            LogUtils.logDebug("MtbShareDialog", "[onDetachedFromWindow] mMtbShareCallback 赋值为null");
        }
        shareCallback = null;
    }

    /**
     * Acts as a toggle. If the dialog is already showing, it is dismissed, any exception is
     * logged, and it is not shown again. Otherwise the dialog is recorded on the decor view and
     * then shown.
     */
    @Override
    public void show() {
        if (DEBUG) {
            LogUtils.logInfo("MtbShareDialog", "show, itemList size : " + shareItemViews.size());
        }
        if (isShowing()) {
            if (DEBUG) {
                LogUtils.logInfo("MtbShareDialog", "show, shareDialog is showing");
            }
            try {
                dismiss();
            } catch (Exception e) {
                LogUtils.logException(e);
                if (DEBUG) {
                    LogUtils.logError("MtbShareDialog", "show, dialog dismiss error : ");
                }
            }
        } else {
            // 将Dialog的对象记录到activity的DecorView上
            Activity context = activity;
            // The tag is set before super.show so it is already in place while the dialog is
            // visible; ActivityDismissListener resets it to null.
            context.getWindow().getDecorView().setTag(AdContext.Id.tag_mtb_mei_tu_ad_share_dialog, this);
            super.show();
        }
    }

    /**
     * Besides unknown types, "MeiPai", "Share_Link" and "Line" also map to "other". A null
     * shareType throws NullPointerException at the switch.
     */
    public static class ShareChannelMapper {

        /**
         * 将分享按钮类型转换为上报用的渠道名，未知类型返回 other
         *
         * @param shareType share item type
         * @return channel name
         */
        public static String getShareChannel(String shareType) {
            String channel = "other";
            switch (shareType) {
                case "WeChat_Friend": {
                    channel = "weixin";
                }
                break;
                case "WeChat_Moments": {
                    channel = "weixinCycle";
                }
                break;
                case "MeiPai": {
                    channel = "other";
                }
                break;
                case "WeiBo": {
                    channel = "weibo";
                }
                break;
                case "SHARE_ITEM_QQ": {
                    channel = "qq";
                }
                break;
                case "QQ_Zone": {
                    channel = "qqzone";
                }
                break;
                case "Share_Link": {
                    channel = "other";
                }
                break;
                case "Instagram": {
                    channel = "instagram";
                }
                break;
                case "Facebook": {
                    channel = "facebook";
                }
                break;
                case "Twitter": {
                    channel = "twitter";
                }
                break;
                case "Line":
                    break;
                default: {
                    break;
                }
            }
            return channel;
        }
    }

    /**
     * Receives the type string read from the clicked view's tag.
     */
    public interface ShareItemClickListener {
        void onItemClick(String shareItem);
    }
}
