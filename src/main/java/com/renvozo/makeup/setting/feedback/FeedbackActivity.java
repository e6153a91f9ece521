/*
 * Runs the in-app feedback chat screen. It shows a pull-to-refresh list of user messages and
 * support replies held in the shared chatList, a message box capped at 500 characters, a contact
 * field for users without an account, and picture sending through separate selector and send
 * activities. History comes from the local database in onCreate for account users and from
 * FeedbackApi through loadChatHistory, whose callback posts results to FeedbackHandler on the main
 * looper, which merges them through ChatAdapter.setChatList. Upload progress arrives as EventBus
 * Chat events in ChatEventSubscriber, which finds the row already shown by its content and updates
 * it in place. Text starting with certain prefixes goes to token display, the verifier or the
 * try-on product fetch instead of the server. The subscriber is registered in onCreate and
 * unregistered in onDestroy, which also drops the layout listener and pending handler messages.
 */
package com.renvozo.makeup.setting.feedback;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.keyboardsurfer.android.widget.crouton.Style;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.file.FileUtil;
import com.renvozo.library.util.storage.StorageUtils;
import com.renvozo.library.util.net.NetworkUtils;
import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.api.APIException;
import com.renvozo.makeup.api.FeedbackApi;
import com.renvozo.makeup.api.FeedbackInfo;
import com.renvozo.makeup.api.ItemAdapter;
import com.renvozo.makeup.api.ListRefreshHandler;
import com.renvozo.makeup.api.RefreshCallback;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.AccountUser;
import com.renvozo.makeup.bean.Chat;
import com.renvozo.makeup.bean.ChatFiled;
import com.renvozo.makeup.bean.DaoManager;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.bean.Product;
import com.renvozo.makeup.bean.ShadeBean;
import com.renvozo.makeup.bean.dao.ProductRepository;
import com.renvozo.makeup.bean.dao.ShadeBeanRepository;
import com.renvozo.makeup.beauty.trymakeup.activity.TryMakeupListActivity;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolColorShapeBean;
import com.renvozo.makeup.beauty.trymakeup.bean.ToolProduct;
import com.renvozo.makeup.common.activity.MTBaseActivity;
import com.renvozo.makeup.common.mtrl.MDTopBarView;
import com.renvozo.makeup.config.AppConfig;
import com.renvozo.makeup.event.EmptyHolder;
import com.renvozo.makeup.log.LogUploader;
import com.renvozo.makeup.permission.PermissionHelper;
import com.renvozo.makeup.push.business.PushProtocol;
import com.renvozo.makeup.push.core.PushManager;
import com.renvozo.makeup.push.token.PushTokenStore;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.setting.feedback2.FeedbackPrefs;
import com.renvozo.makeup.setting.feedback2.FeedbackVerifier;
import com.renvozo.makeup.setting.tryon.ToolProductFetcher;
import com.renvozo.makeup.setting.tryon.handler.ToolProductHandler;
import com.renvozo.makeup.settings.MakeupPreferences;
import com.renvozo.makeup.util.ChatUploadHelper;
import com.renvozo.makeup.util.DateUtils;
import com.renvozo.makeup.util.PathUtil;
import com.renvozo.makeup.util.UnicodeEscapeUtil;
import com.renvozo.makeup.widget.dialog.CommonAlertDialog;
import com.renvozo.makeup.widget.dialog.SafeDialog;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshBase;
import com.renvozo.makeup.widget.pulltorefresh.PullToRefreshListView;
import com.renvozo.makeupcore.util.ActivityTransitions;
import com.renvozo.makeupcore.util.ExecutorUtil;
import com.renvozo.makeupcore.util.SoftInputAdjuster;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.widget.CircleImageView;
import com.renvozo.makeupcore.widget.CroutonHelper;
import com.renvozo.makeupcore.widget.toast.ToastHelper;
import com.renvozo.pushkit.sdk.MeituPush;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 在线反馈
 */
public class FeedbackActivity extends MTBaseActivity implements View.OnClickListener, PictureShowFragment.OnPictureClickListener {

    /**
     * Tag for the Debug output and warnings below, set to the fully qualified class name.
     */
    private static final String logTag = FeedbackActivity.class.getName();
    private MDTopBarView topBar;// 顶栏
    /**
     * A new fragment is created each time showBigPicture runs; onPictureClick removes whichever
     * fragment carries PictureShowFragment.TAG, not this reference.
     */
    private PictureShowFragment bigPicFragment;

    private PullToRefreshListView feedbackList; // 聊天列表

    /**
     * Made visible in onCreate only for users without an account; the two animators below move it
     * along translationY by R.dimen.top_height.
     */
    private RelativeLayout contactBar;
    private ObjectAnimator hideContactBarAnimator;	// 隐藏联系方式栏的动画
    private ObjectAnimator showContactBarAnimator;// 显示联系方式栏的动画

    private EditText messageEdit; // 消息输入框
    private EditText contactEdit; // 联系方式输入框

    private ImageView selectPicButton; // 发送图片
    private Button sendButton; //	发送按钮
    private View transparentView; // 透明view
    private View rootView; // 根 view
    private ImageLoader imageLoader;
    private ChatAdapter adapter;
    /**
     * The one list the adapter renders and every path here changes: FeedbackHandler puts loaded
     * pages in front, addChat appends, and findChatByContent inserts auto replies. It runs oldest
     * to newest, with local rows of id 0 mixed in. The adapter reads this field directly, so
     * changes belong on the main thread followed by notifyDataSetChanged.
     */
    private List<Chat> chatList = new ArrayList<Chat>();
    private FragmentTransaction fragmentTransaction;
    /**
     * Request code for the picture selector. onActivityResult reads the "send_path" extra under
     * 101, and sendPhotoFromPath starts the send screen with the same literal 101, so both screens
     * end in the same branch.
     */
    private final int requestCode = 101;
    private InputMethodManager inputMethodManager = null;
    /**
     * Compared against the trimmed text in afterTextChanged; going over it reverts the edit and
     * shows alert_words_limit.
     */
    private final int maxMessageLength = 500; // 输入字数上限

    /**
     * Set by layoutListener from the height of the visible window frame; it controls whether the
     * transparent overlay is shown.
     */
    private boolean keyboardVisible = false; // 软键盘是否可见
    /**
     * True until FeedbackHandler has merged the first page of history. While it is true, that
     * merge clears chatList first and adds a welcome row or a product-report row, and
     * pull-to-refresh passes true to loadChatHistory. onCreate and onNewIntent set it back to
     * true.
     */
    private boolean loadFromStart = true; //	是否从起点开始加载
    private boolean isReplyPending = false;
    private boolean contactEmptyOnStart = false; //初次进入列表时，是否联系方式为空
    /**
     * Duration in milliseconds shared by both contact-bar slide animators.
     */
    private final int animationDuration = 800;

    private SafeDialog loadingDialog;
    private DisplayImageOptions imageOptions;

    /**
     * Read from the "productId" intent extra, with 0 as the default, and reset to 0 when no stored
     * Product matches. A positive value adds label 29 and the product id to sent messages, and
     * switches auto replies and the first-page tip to product text. It is a boxed Long, so
     * comparisons such as productId > 0 unbox it.
     */
    private Long productId;
    private Product product;
    /**
     * Set in onActivityResult so the next onResume skips the no-network notice; onResume clears it
     * afterwards. The 101 result branch clears it early, so that resume can still show the notice.
     */
    private boolean returningFromActivity = false;

    private ChatEventSubscriber eventSubscriber = new ChatEventSubscriber();

    /**
     * 是否已经显示过商品报告的自动回复
     */
    private boolean productReplyShown = false;

    /**
     * Default camera output inside PathUtil.FEEDBACK_DIR. sendPhotoFromPath overwrites it with the
     * last path it opened, and a request code 100 result sends whatever path it holds.
     */
    private String cameraPhotoPath = PathUtil.FEEDBACK_DIR + "cameraPhoto.feedback";

    /**
     * EventBus listener registered in onCreate. An EmptyHolder event pulls the newest chats from
     * the server; a Chat event reports the upload progress of a message or picture.
     */
    public class ChatEventSubscriber {
        /**
         * Clears the new-feedback flag and asks for chats with id -1.0, the same value
         * loadChatHistory uses for a load from the start. The callback stores the full result for
         * account users and appends only the support replies newer than what is shown.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(EmptyHolder holder) {
            MakeupPreferences.setNewFeedbackUpdate(false); // 重置新反馈标识
            FeedbackApi feedbackApi = new FeedbackApi();
            feedbackApi.loadChats(-1.0F, new RefreshCallback<Chat>(uiHandler, getSupportFragmentManager()) {

                @Override
                public void onListSuccess(int resultCode, @NonNull ArrayList<Chat> data) {
                    // Replaces the stored chats of the account with this server list. Users
                    // without an account keep nothing on disk, and a database error is only logged
                    // so the UI update still runs.
                    if (data != null) {
                        if (AccountHelper.hasAccountId()) {
                            try {
                                DaoManager.replaceChats(data, AccountHelper.getOldAccount());
                            } catch (Exception e) {
                                Debug.warn(logTag, ">>>DBUserHelper add chat list error");
                                Debug.printStackTrace(e);
                            }
                        }
                    }
                }

                @Override
                public void onRequestError(APIException ex) {
                    super.onRequestError(ex);
                }

                @Override
                public void notifyListSuccess(int statusCode, @NonNull ArrayList<Chat> data) {
                    try {
                        if (data != null) {
                            Collections.sort(data, chatTimeComparator); // 按从小到大排列
                            // findLastChatId returns the newest non-zero id already shown, or -1
                            // when there is none, so on a list without ids nothing is filtered by
                            // id.
                            float lastChatId = findLastChatId(chatList); // 取列表中最后一条有效的 id
                            // Every new chat goes in at this same index while the loop walks back
                            // from the newest, so each earlier one lands before the later ones and
                            // the added block stays oldest to newest. Example: list size 5, data
                            // ids 9, 10, 11, 12, last shown id 10: 12 goes to index 5, 11 goes to
                            // index 5 and pushes 12 to 6, then 10 ends the loop.
                            int insertAt = chatList.size();
                            for (int i = data.size() - 1; i > 0; i--) {
                                Chat chat = data.get(i);
                                // 将最新的客服回复添加到adapter
                                if ((chat.getRole() != null && chat.getRole() == 0) || (chat.getId() != null && chat.getId() <= lastChatId)) {
                                    break;
                                } else {
                                    chatList.add(insertAt, chat);
                                }
                            }
                            adapter.notifyDataSetChanged();
                            scrollToBottom();
                        }
                    } catch (Exception e) {
                        Debug.warn(logTag, ">>>read newest feedback reply error");
                        Debug.printStackTrace(e);
                    }
                }

                @Override
                public void notifyApiError(ErrorBean errorBean) {
                    super.notifyApiError(errorBean);
                }
            });
        }

        /**
         * Upload progress of a sent item. State 1 adds the chat as a new row; state 2 finds the
         * row shown with the same content and copies the outcome onto it. Events arrive on the
         * main thread, so the runOnUiThread blocks here run at once.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEventMainThread(final Chat chat) {
            // A missing upload state reads as 0, which matches neither branch, so such events
            // change nothing.
            int uploadState = UnboxUtils.intOrDefault(chat.getUploadState(), 0);
            if (uploadState == 1) { // 正在发送中的状态 -- 将该对话添加到 ChatAdapter 中，然后显示到屏幕上
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (adapter != null) {
                            adapter.addChat(chat);
                        }
                    }
                });
            } else if (uploadState == 2) { // 发送结束的状态，更新 ChatAdapter，并刷新屏幕
                boolean chatFailed = UnboxUtils.booleanOrDefault(chat.getChatFail(), false);
                if (chatFailed) { // 发送失败的
                    String content = chat.getContent();
                    // 取出原来「正在发送中」的item
                    Chat oldItem = findChatByContent(content, chatFailed);

                    if (oldItem != null && chat != oldItem) {
                        oldItem.setChatFail(true);
                        oldItem.setUploadState(2);
                    }
                    ToastHelper.showToast(R.string.error_network);
                    runOnUiThread(new Runnable() { // 刷新一下
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                } else { // 发送成功的
                    String content = chat.getContent();
                    // With chatFailed false this lookup also inserts an auto reply right after the
                    // matched row, so a successful send shows the reply under it.
                    Chat oldItem = findChatByContent(content, chatFailed);
                    if (oldItem != null) {
                        // When the event carries a different object, the shown row takes the
                        // server content, time and id. A null id becomes 0, which getLatestChatId
                        // and findLastChatId skip.
                        if (chat != oldItem) {
                            oldItem.setChatFail(false);
                            oldItem.setUploadState(2);

                            oldItem.setContent(chat.getContent());
                            oldItem.setTime(chat.getTime());
                            oldItem.setId(UnboxUtils.floatOrDefault(chat.getId(), 0.0F));
                        }
                    }

                    runOnUiThread(new Runnable() {
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    }

    /**
     * 反馈聊天列表的适配器
     */
    class ChatAdapter extends ItemAdapter<Chat> {
        /**
         * Four row kinds; getViewTypeCount returns this so ListView keeps a separate recycle pool
         * for each layout.
         */
        private final int viewTypeCount = 4; // item类型的个数
        private final int viewTypeLeft = 0; // 客服回复
        private final int viewTypeRight = 1; // 用户发送文字
        private final int viewTypePicture = 2; // 用户发送图片
        private final int viewTypePictureError = 3; // 空 view

        /**
         * Returns the id of the first item in the list with a non-zero id, used as the paging
         * anchor for older history. Returns 0 when no such item exists.
         */
        public float getLatestChatId() {
            float id = 0;
            if (chatList != null && chatList.size() > 0) {
                for (Chat chat : chatList) {
                    // Walks from the oldest row, so the result is the oldest loaded id. Example:
                    // rows with ids 0 (welcome), 0, 41, 57 give 41, which loadChatHistory sends as
                    // the anchor for the next older page.
                    if (chat.getId() != null && chat.getId() != 0) {
                        id = chat.getId();
                        break;
                    }
                }
            }
            return id;
        }

        /**
         * Left empty; the list changes only through addChat and setChatList, which write the
         * activity field chatList directly.
         */
        @Override
        public void updateItems(ArrayList<Chat> items) {
        }

        /**
         * 添加一条Chat,加到大列表里
         * @param chat
         */
        public void addChat(Chat chat) {
            // The list is recreated only when it is null. This method and setChatList both write
            // the activity field, so the adapter and the activity work on the same list.
            if (chatList == null) {
                chatList = new ArrayList<Chat>();
            }
            chatList.add(chat);
            notifyDataSetChanged();
        }

        /**
         * Puts chats in front of the current rows and keeps both orders: with clear false, an
         * older page [a, b] before shown [c, d] gives [a, b, c, d]. With clear true the old rows
         * are dropped first. Null or empty chats leave the list unchanged apart from the clear,
         * and the adapter is refreshed in every case.
         */
        public void setChatList(List<Chat> chats, boolean clear) {
            if (chatList == null) {
                chatList = new ArrayList<Chat>();
            }
            if (clear) {
                chatList.clear();
            }
            if (chats != null && chats.size() > 0) {
                List<Chat> oldList = new ArrayList<Chat>();
                oldList.addAll(chatList);
                chatList.clear();
                chatList.addAll(chats);
                chatList.addAll(oldList);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return chatList == null ? 0 : chatList.size();
        }

        @Override
        public Object getItem(int position) {
            return chatList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids shift whenever rows are put in front of the
            // list.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return viewTypeCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Admin role (1) goes left, user text goes right, and user images are pictures. A
            // failed image whose content is not a remote URL gets the empty error row.
            int itemType = viewTypeLeft;
            if (position == 0 && UnboxUtils.intOrZero(chatList.get(position).getRole()) == 1) {
                itemType = viewTypeLeft;
            } else {
                Chat chat = chatList.get(position);
                // 如果角色是管理员，那么在左边
                if (UnboxUtils.intOrZero(chat.getRole()) == 1) {
                    itemType = viewTypeLeft;
                } else {
                    // A missing hasimg reads as 0, a text row. A failed picture whose content is a
                    // local path gets the empty row, and getView then deletes its stored record; a
                    // failed picture with a remote URL still renders as a picture.
                    if (UnboxUtils.intOrDefault(((Chat) getItem(position)).getHasimg(), 0) == 1) {
                        
                        // 需要区分失败和其他两种状态
                        if (UnboxUtils.booleanOrFalse(chat.getChatFail())) {
                            // 失败状态下，再根据内容决定显示图片还是空 view
                            if (FileUtil.isRemoteUrl(chat.getContent())) {
                                itemType = viewTypePicture;
                            } else {
                                itemType = viewTypePictureError;
                            }
                        } else {
                            itemType = viewTypePicture;
                        }
                    } else {
                        itemType = viewTypeRight;
                    }
                }
            }
            return itemType;
        }

        /**
         * Builds or reuses a row for the item's type, then binds the time, the resend button and
         * either text or an image. Reusing convertView relies on ListView only passing views of
         * the same type, which getViewTypeCount and getItemViewType give it.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Chat chat = chatList.get(position);
            int type = getItemViewType(position);
            ChatViewHolder viewHolder;

            View rowView = convertView;

            if (rowView == null) {
                // 构造viewholder, 加载 item 的 view
                viewHolder = new ChatViewHolder();
                // Support rows get only the time and content views; errorButton, picView and
                // progressView stay null, and later binding checks for null before using them.
                if (type == viewTypeLeft) {
                    rowView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.chat_list_item_left, null);

                    viewHolder.timeView = (TextView) rowView.findViewById(R.id.label_sned_time);
                    viewHolder.contentView = (TextView) rowView.findViewById(R.id.label_chat_content);
                } else if (type == viewTypeRight) {
                    rowView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.chat_list_item_right, null);

                    viewHolder.timeView = (TextView) rowView.findViewById(R.id.label_sned_time);
                    viewHolder.contentView = (TextView) rowView.findViewById(R.id.label_chat_content);
                    viewHolder.errorButton = (ImageButton) rowView.findViewById(R.id.imgbtn_chat_send_error);
                } else if (type == viewTypePictureError) {
                    // 空 view，用来处理发图失败的异常
                    rowView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.chat_list_item_empty, null);
                } else { // 发图片用的
                    // Picture rows reuse the right-hand layout, showing the picture container and
                    // hiding the text view.
                    rowView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.chat_list_item_right, null);

                    // 初始化viewholder中的组件
                    viewHolder.timeView = (TextView) rowView.findViewById(R.id.label_sned_time);
                    viewHolder.contentView = (TextView) rowView.findViewById(R.id.label_chat_content);
                    viewHolder.errorButton = (ImageButton) rowView.findViewById(R.id.imgbtn_chat_send_error);

                    viewHolder.picView = (CircleImageView) rowView.findViewById(R.id.img_chat_pic);
                    // Rounds the picture corners with an 11 dp radius converted to pixels.
                    viewHolder.picView.setRadius(ScreenUtil.dipToPx(11.0F));
                    viewHolder.picContainer = (RelativeLayout)rowView.findViewById(R.id.rlayout_chat_pic);
                    viewHolder.picMask = (RelativeLayout) rowView.findViewById(R.id.rlayout_chat_pic_mask);
                    viewHolder.progressView = (ImageView) rowView.findViewById(R.id.progress);

                    viewHolder.picContainer.setVisibility(View.VISIBLE);
                    viewHolder.contentView.setVisibility(View.GONE);
                }
                rowView.setTag(viewHolder);
            } else {
                viewHolder = (ChatViewHolder) convertView.getTag();
            }

            if (type == viewTypePictureError) {
                // Empty rows stand for failed pictures without a remote URL. Binding one deletes
                // its stored ChatFiled by image path, so the row does not come back from
                // loadPendingPictures on the next load.
                DaoManager.deleteChatFiledByImagePath(chat.getContent());
            } else {
                // Only picture rows have a progressView; its background is cast to
                // AnimationDrawable and started on every bind.
                if (viewHolder.progressView != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewHolder.progressView.getBackground();
                    if (animationDrawable != null)
                        animationDrawable.start();
                }

                // 为组件赋值
                boolean hasTime = !TextUtils.isEmpty(chat.getTime());
                if (!hasTime) {
                    viewHolder.timeView.setVisibility(View.GONE);
                } else {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    // Today's messages show only the time, older ones the date and time to the
                    // minute. Rows built locally carry an empty time and so hide the label.
                    if (DateUtils.isToday(chat.getTime())) {
                        viewHolder.timeView.setText(DateUtils.formatTime(chat.getTime()));
                    } else {
                        viewHolder.timeView.setText(DateUtils.formatDateTimeMinute(chat.getTime()));
                    }
                }

                // Only right-hand rows have this button. The listener is set again on every bind
                // with this row's chat, content and hasimg captured, so a reused view resends the
                // item it now shows.
                if (viewHolder.errorButton != null) {
                    if (chat.getChatFail() != null && chat.getChatFail()) {
                        viewHolder.errorButton.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.errorButton.setVisibility(View.INVISIBLE);
                    }

                    final String content = chat.getContent();
                    final int hasImg = UnboxUtils.intOrDefault(chat.getHasimg(), 0);
                    viewHolder.errorButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // 弹出 重新发送 对话框
                            new CommonAlertDialog.Builder(FeedbackActivity.this).setMessage(R.string.alert_send_msg_error).setNegativeButton(R.string.cancel, null).setPositiveButton(R.string.resend, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Resend is refused while a guest's contact field is empty,
                                    // the same rule as for new messages.
                                    if (isContactEmpty()) {
                                        showAlert(getString(R.string.alert_empty_contact));
                                    } else {
                                        // The failed row is removed before sending again. Text is
                                        // resent with the saved contact rather than the field; a
                                        // picture with a remote URL goes back through
                                        // sendPictureMessage, while a local one only has its
                                        // stored record deleted.
                                        chatList.remove(chat);
                                        if (hasImg == 1) { //发送图片
                                            if (!FileUtil.isRemoteUrl(content)) {
                                                DaoManager.deleteChatFiledByImagePath(content);
                                            } else {
                                                sendPictureMessage(content);
                                            }
                                        } else {
                                            sendMessage(content, MakeupPreferences.getContactWay());
                                        }

                                        // A zero-distance smooth scroll stops any running scroll
                                        // before the list switches to always-scroll mode, so the
                                        // refreshed list settles at the bottom.
                                        feedbackList.getRefreshableView().smoothScrollBy(0, 0);
                                        setListScrollMode(true);
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }).create().show();
                        }
                    });
                }

                // 如果是发图片，就显示图片
                if (type == viewTypePicture) {
                    if (viewHolder.picView != null) {
                        viewHolder.picView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showBigPicture(chat);
                            }
                        });
                    }
                    // 需要区分图片是已经发送成功、失败重发或者正在发送中
                    boolean chatFailed = UnboxUtils.booleanOrDefault(chat.getChatFail(),false);
                    int uploadState = UnboxUtils.intOrDefault(chat.getUploadState(),2);
                    // The image loader is configured here on demand when it has not been set up
                    // yet, before any display call.
                    if (!ImageLoader.getInstance().isInited()) {
                        ConfigurationUtils.initCommonConfiguration(MakeupApplication.getCurrentApplication(), false);
                    }


                    // Uploading rows and failed rows hold a local file path and load through
                    // displaySdCardImage; finished rows that did not fail hold a URL. The mask
                    // overlay shows only while uploading.
                    if (uploadState == 1) {
                        if (viewHolder.picMask != null) {
                            viewHolder.picMask.setVisibility(View.VISIBLE);
                        }
                        String imagePath = chat.getContent();
                        Debug.debug("Test", "展示【正在发送中】的图片路径： "+imagePath);
                        imageLoader.displaySdCardImage(imagePath, viewHolder.picView, imageOptions);
                    } else {
                        if (viewHolder.picMask != null) {
                            viewHolder.picMask.setVisibility(View.GONE);
                        }
                        if (!chatFailed) {
                            String imageUrl = chat.getContent();
                            Debug.debug("Test", "展示的图片路径： "+imageUrl);
                            imageLoader.displayImage(imageUrl, viewHolder.picView, imageOptions);
                        } else {
                            String imagePath = chat.getContent();
                            Debug.debug("Test", "展示的图片路径： "+imagePath);
                            imageLoader.displaySdCardImage(imagePath, viewHolder.picView, imageOptions);
                        }
                    }

                } else {
                    // Stored text is unescaped before display; sendNormalMessage escapes invalid
                    // XML characters before sending.
                    viewHolder.contentView.setText(UnicodeEscapeUtil.unescapeUnicode(chat.getContent()));
                }
            }
            return rowView;
        }

        class ChatViewHolder {
            TextView timeView;
            TextView contentView;
            ImageButton errorButton;
            ImageView progressView;

            CircleImageView picView;
            RelativeLayout picContainer;
            RelativeLayout picMask;
        }
    }

    /**
     * Callback from PictureShowFragment that removes the big-picture fragment by tag.
     * commitAllowingStateLoss lets it run even after the activity state is saved, at the cost that
     * the change can be lost if that state is restored.
     */
    @Override
    public void onPictureClick(){
        PictureShowFragment f = (PictureShowFragment) getSupportFragmentManager().findFragmentByTag(PictureShowFragment.TAG);
        if (f != null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.remove(f);
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Scans from the end for the newest row with a non-zero id and returns -1 when none is found.
     * Example: ids [0, 12, 15, 0] give 15.
     */
    private float findLastChatId(List<Chat> chatList) {
        Float latestId = null;
        for (int i = chatList.size() - 1; i > 0; i--) {
            Chat chat = chatList.get(i);
            if (chat.getId() != 0) {
                latestId = chat.getId();
                break;
            }
        }
        return latestId != null ? latestId : -1;
    }

    /**
     * 根据消息内容，查找对应消息(返回聊天列表中最新一个)
     * 如果找到且未失败，则在其后插入一条自动回复
     * @param content
     * @return
     */
    private Chat findChatByContent(final String content, boolean chatFailed) {
        Chat oldItem = null;
        int index = -1;
        if (chatList != null && !TextUtils.isEmpty(content)) {
            // Searches from the newest row, so of two rows with the same text the later one is
            // matched.
            for (int i = chatList.size() - 1; i >= 0; i--) {
                Chat chat = chatList.get(i);
                String st = chat.getContent();
                if (content.equals(st)) {
                    oldItem = chat;
                    index = i;
                    break;
                }
            }
        }
        
        // The auto reply goes at index + 1, which for the last row is the end of the list;
        // createAutoReply also marks productReplyShown when a product is set.
        if (!chatFailed && index >= 0 && index <= chatList.size() - 1) {
            // 插入一条自动回复
            chatList.add(index+1, createAutoReply());
        }
        
        return oldItem;
    }



    /**
     * 从缓存数据库或网络加载聊天记录成功
     */
    private class FeedbackHandler extends ListRefreshHandler<Chat> {

        private FeedbackHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 7 comes from refresh failures and missing network, and only ends the
                // pull-to-refresh spinner.
                case 7:
                    if (feedbackList != null) {
                        feedbackList.onRefreshComplete();
                    }
                    break;

                // Code 1 carries the list loaded by loadChatHistory, possibly null.
                case 1:
                    if (feedbackList != null && feedbackList.isRefreshing()) {
                        feedbackList.onRefreshComplete();
                    }
                    // 如果product有值，那么加入report提示数据
                    ArrayList<Chat> chatArrayList = (ArrayList<Chat>) msg.obj;
                    // For the first page, the product tip is added after the loaded history when a
                    // product is set and no product auto reply has been shown yet; otherwise the
                    // welcome row goes to the front. Math.max(0, size) equals the size, so the tip
                    // lands at the end.
                    if (loadFromStart) {
                        if (productId > 0 && !productReplyShown) {
                            chatArrayList.add(Math.max(0, chatArrayList.size()), createReportChat());
                        } else {
                            chatArrayList.add(0, createWelcomeChat());
                        }
                    }

                    if (adapter != null) {
                        // With loadFromStart true the shown list is replaced; later pages go in
                        // front of the rows already shown.
                        adapter.setChatList(chatArrayList, loadFromStart);
                    }

                    if (loadFromStart) {
                        loadFromStart = false;
                    }
                    if (chatArrayList != null) {
                        // Moves the selection to just after the merged rows; for a first load that
                        // is past the end of the list.
                        feedbackList.getRefreshableView().setSelection(chatArrayList.size()+1);
                    }
                    break;
                // Code 23 carries a Boolean that turns pull-to-refresh on or off; loadChatHistory
                // sends false after a short page, which stops further pulls.
                case 23:
                    Boolean enable = (Boolean) msg.obj;
                    if (enable != null) {
                        setRefreshMode(enable);
                    }
                    break;
            }
        }
    }

    /**
     * Built at field initialisation on the main looper, so every message handled above runs on the
     * UI thread whichever thread posts it.
     */
    private FeedbackHandler uiHandler = new FeedbackHandler(Looper.getMainLooper());

    /**
     * 列表滚动监听，停止滚动时根据是否到达底部切换列表的滚动模式
     */
    private AbsListView.OnScrollListener onSrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                // 当不滚动时
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 判断滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
                        Debug.debug(logTag, "to the end");
                        setListScrollMode(true);
                    } else {
                        setListScrollMode(false);
                        Debug.debug(logTag, "un end");
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    /**
     * 各个反馈对象根据 id 进行排序
     */
    Comparator<Chat> chatTimeComparator = new Comparator() {
        // Orders by id ascending despite the name. A null chat or null id compares equal to
        // anything, and Collections.sort is stable, so rows that compare equal keep their input
        // order.
        public int compare(Object object1, Object object2) {// 实现接口中的方法
            Chat o1 = (Chat) object1;
            Chat o2 = (Chat) object2;

            if (o1 == null || o2 == null || o1.getId() == null || o2.getId() == null) {
                return 0;
            }

            // Using the sign of the float difference avoids casting it to int, where a difference
            // of 0.5 would become 0.
            float result = o1.getId() - o2.getId();
            return result > 0 ? 1 : result < 0 ? -1 : 0;
        }
    };

    /**
     * The product is looked up before views and chats are set up, since the report tip and auto
     * reply read product fields; views and the adapter exist before any chats are loaded into
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);

        EventBus.getDefault().register(eventSubscriber);

        SoftInputAdjuster.assistActivity(this);

        Intent i = getIntent();
        // A missing extra gives 0. A positive id with no stored Product goes back to 0, so code
        // that reads product fields only runs when product is present.
        productId = i.getLongExtra("productId", 0);
        if (productId > 0) {
            product = ProductRepository.getProductById(productId);
            if (product == null) {
                productId = 0l;
            }
        }

        ChatUploadHelper.resendUnsentChats();

        inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        initImageLoader();
        initViews();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        loadFromStart = true;
        // Users without an account have no stored history, so only local picture records are
        // shown; account users get stored chats sorted by id with those records after them.
        if (!AccountHelper.hasAccountId()) {
            List<Chat> chatList = loadPendingPictures();
            if (adapter != null) {
                adapter.setChatList(chatList, true);
                scrollToBottom();
            }
        } else {
            loadLocalChats();
        }
        uiHandler.obtainMessage(10, true).sendToTarget();

        // The contact bar is shown only for users without an account, and contactEmptyOnStart
        // records whether they have no saved contact yet.
        if (!AccountHelper.hasAccountId()) {
            contactBar.setVisibility(View.VISIBLE);

            String oldContact = MakeupPreferences.getContactWay();
            if (TextUtils.isEmpty(oldContact)) {
                contactEmptyOnStart = true;
            }
        }
    }

    /**
     * Detects the soft keyboard from layout changes: the part of the root view outside the visible
     * window frame is taken as the keyboard height. Example: root 2000 px and visible frame 1200
     * px give 800 > 500, so the keyboard counts as shown and the transparent overlay appears to
     * catch taps.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = r.bottom - r.top;
            int rootViewHeight = rootView.getRootView().getHeight();
            // keypadHeight是根窗口view和其内容的高度的差值。如果这个差值大于整个屏幕的1/4那就可以确定屏幕上已经显示了软键盘。
            int keypadHeight = rootViewHeight - screenHeight;
            if (keypadHeight > rootViewHeight / 4) {
                // 显示软键盘时
                keyboardVisible = true;
            } else {
                // 隐藏软键盘时
                keyboardVisible = false;
            }

            if (keyboardVisible) {
                transparentView.setVisibility(View.VISIBLE);
            } else {
                transparentView.setVisibility(View.GONE);
            }
        }
    };

    /**
     * 初始化界面
     */
    private void initViews() {
        // 处理透明view的点击事件
        transparentView = findViewById(R.id.view_transet);
        // A touch down on the overlay hides the keyboard; returning false leaves the event
        // unconsumed by this listener, so the view's normal handling still runs.
        transparentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputMethodManager != null && messageEdit != null) {
                        inputMethodManager.hideSoftInputFromWindow(messageEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                return false;
            }
        });

        topBar = (MDTopBarView) findViewById(R.id.bottom_bar);
        topBar.setOnLeftClickListener(this);
        applyImmersiveMode(topBar, false, true);

        contactBar = (RelativeLayout) findViewById(R.id.rlayout_contact_bar);
        contactEdit = (EditText) findViewById(R.id.edit_contact);
        // Fills the field with the saved contact unless contactEmptyOnStart is set.
        if (!contactEmptyOnStart) { // 读取之前输入过的联系方式
            String oldContact = MakeupPreferences.getContactWay();
            contactEdit.setText(oldContact);
        }
        // Hiding slides the bar down by top_height and showing slides it back to 0, each over
        // animationDuration milliseconds.
        hideContactBarAnimator = ObjectAnimator.ofFloat(contactBar, "translationY", 0, getResources().getDimension(R.dimen.top_height)).setDuration(animationDuration);
        showContactBarAnimator = ObjectAnimator.ofFloat(contactBar, "translationY", getResources().getDimension(R.dimen.top_height), 0).setDuration(animationDuration);

        feedbackList = (PullToRefreshListView) findViewById(R.id.listview_feedback);
        feedbackList.setOnScrollListener(onSrollListener);
        // Any refresh state is cleared, then the list starts following the bottom with
        // pull-to-refresh disabled until code 23 or a failed pull turns it on.
        feedbackList.onRefreshComplete();
        feedbackList.setIsShowLastudateTime(false); // 不显示最后更新时间
        feedbackList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Without network the pull ends at once through code 7 and pulling stays on for a
                // retry; otherwise loadChatHistory runs with the current loadFromStart, so a pull
                // before the first merged page reloads from the start.
                if (!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    uiHandler.obtainMessage(7).sendToTarget();
                    setRefreshMode(true);
                    showNetworkError();
                } else {
                    loadChatHistory(loadFromStart);
                }
            }
        });
        setListScrollMode(true);
        setRefreshMode(false);

        selectPicButton = (ImageView) findViewById(R.id.img_select_pic);
        selectPicButton.setOnClickListener(this);

        sendButton = (Button) findViewById(R.id.btn_send_message);
        sendButton.setOnClickListener(this);
        // Send starts disabled and is enabled by the text watcher below once non-blank text is
        // entered.
        sendButton.setEnabled(false);

        messageEdit = (EditText) findViewById(R.id.edit_send_message);
        messageEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the message field snaps the list to the bottom so the newest rows stay
                // in view while typing.
                if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                    FeedbackActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ListView listView = feedbackList.getRefreshableView();
                            listView.smoothScrollBy(0, 0);
                            setListScrollMode(true);
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
                return false;
            }
        });
        messageEdit.addTextChangedListener(new TextWatcher() { // 设置聊天输入框实时检测
            private int selectionStart;
            private int selectionEnd;
            private String st;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The text before each change is kept so that an edit with no selection that goes
                // over the limit can be undone by restoring it.
                st = messageEdit.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String str = editable.toString().trim();
                // Send is enabled only for non-empty trimmed text, so whitespace alone cannot be
                // sent from the button.
                if (str.length() > 0) {
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                    sendButton.setEnabled(true);
                } else {
                    sendButton.setTextColor(getResources().getColor(R.color.white50));
                    sendButton.setEnabled(false);
                }

                selectionStart = messageEdit.getSelectionStart();
                selectionEnd = messageEdit.getSelectionEnd();
                // Over the limit, a range selection has the character before it and the range
                // removed, otherwise the previous text is restored; the cursor then moves to the
                // end. Example: pasting 10 characters into 495 gives 505, so the field returns to
                // the 495 characters. setText runs this watcher again.
                if (str.length() > maxMessageLength) {
                    if (selectionStart != selectionEnd) {
                        editable.delete(selectionStart - 1, selectionEnd);
                        messageEdit.setText(editable.toString());
                    } else {
                        messageEdit.setText(st);
                    }
                    messageEdit.setSelection(messageEdit.length());

                    showAlert(getString(R.string.alert_words_limit));
                }

            }
        });

        // The adapter is created only after the list view exists, and the handler receives the
        // list view it updates.
        adapter = new ChatAdapter();
        feedbackList.setAdapter(adapter);

        uiHandler.setListView(feedbackList);
        FrameLayout content = (FrameLayout)findViewById(android.R.id.content);
        // The first child of the content frame is watched for layout changes until onDestroy
        // removes the listener.
        rootView = content.getChildAt(0);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    protected void onResume() {
        // 如果没有网络，显示无网提示
        if (!NetworkUtils.isNetworkAvailable(this) && !returningFromActivity) {
            showNetworkError();
        }
        // The adapter is notified on every resume so rows show changes made while the screen was
        // away, such as upload states.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        returningFromActivity = false;
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (layoutListener != null) {
            // removeGlobalOnLayoutListener is the older name of removeOnGlobalLayoutListener in
            // the Android SDK.
            rootView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        }
        if (uiHandler != null) {
            // A null token removes every pending message and callback, so no queued list update
            // reaches the views after destruction.
            uiHandler.removeCallbacksAndMessages(null);
        }

        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        EventBus.getDefault().unregister(eventSubscriber);
        CroutonHelper.cancelAll(this);
        super.onDestroy();
    }

    /**
     * ALWAYS_SCROLL makes the ListView jump to the end whenever its data changes; NORMAL does so
     * only when the last row was already visible.
     */
    private void setListScrollMode(boolean isToEnd) {
        if (feedbackList != null) {
            if (isToEnd) {
                feedbackList.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                feedbackList.getRefreshableView().setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    /**
     * Reads the stored chats of the account, sorts them by id, appends local picture records, then
     * replaces the shown list. When the database holds no chats, the picture records are not shown
     * either; errors are printed and the list stays as it was.
     */
    private void loadLocalChats() {
        try {
            List<Chat> chatList = DaoManager.queryChats(AccountHelper.getOldAccount());
            if (chatList != null && chatList.size() > 0) {
                Collections.sort(chatList, chatTimeComparator);
                List<Chat> chats = loadPendingPictures();
                if (chats != null && chats.size() > 0) {
                    chatList.addAll(chats);
                }

                if (adapter != null) {
                    adapter.setChatList(chatList, true);
                    scrollToBottom();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works through transcript mode: 50 ms after the call, always-scroll mode is set and the
     * adapter notified, which moves the ListView to its last row.
     */
    private void scrollToBottom() {
        feedbackList.postDelayed(new Runnable() {
            @Override
            public void run() {
                setListScrollMode(true);
                adapter.notifyDataSetChanged();
            }
        }, 50);
    }

    /**
     * 切换刷新样式
     * @param isRefreshUp
     */
    private void setRefreshMode(Boolean isRefreshUp) {
        if (isRefreshUp != null && isRefreshUp) {
            feedbackList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        } else {
            feedbackList.setMode(PullToRefreshBase.Mode.DISABLED);
        }
    }

    /**
     * 向服务器发送消息
     * msg 发送消息内容
     * contact 联系方式
     */
    private void sendMessage(final String msg, String contact) {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            addFailedChat(msg);
            if (!AccountHelper.hasAccountId() && !TextUtils.isEmpty(contact)) {
                MakeupPreferences.setContactWay(contact);
            }
            showNetworkError();
        } else {
            FeedbackApi feedbackApi = new FeedbackApi();
            FeedbackInfo feedbackInfo = new FeedbackInfo();
            feedbackInfo.fillDeviceInfo();
            feedbackInfo.setContent(msg);
            if (AccountHelper.hasAccountId()) { //  如果有用户id,则填入账号信息
                AccountUser accountUser = AccountHelper.findUserById(AccountHelper.getAccountId());
                if (accountUser != null) {
                    feedbackInfo.setContact(accountUser.getPhone());
                    feedbackInfo.setUserName(accountUser.getName());
                }
            } else {    // 若无，则填入联系方式
                if (!TextUtils.isEmpty(contact)) {
                    feedbackInfo.setContact(contact);
                    if (!TextUtils.isEmpty(contact)) { // 记录联系方式
                        MakeupPreferences.setContactWay(contact);
                    }
                }
            }

            String permissionLog = PermissionHelper.getPermissionLog(this);// 读取权限日志
            feedbackInfo.setLog(permissionLog);

            // With a product, label 29 is set and the log is overwritten with the product id, so
            // the permission log is not sent with product reports.
            if (productId > 0) {
                feedbackInfo.setLabelId(29);
                feedbackInfo.setLog(String.valueOf(productId));
            }

            feedbackApi.submitFeedback(feedbackInfo, new RefreshCallback<Chat>(getString(R.string.sending), getSupportFragmentManager()) {
                public void onChatSent(int statusCode, @NonNull Chat data) {
                    if (data != null && adapter != null) {
                        adapter.addChat(data);
                        adapter.addChat(createAutoReply());
                        // Only account users store the sent chat; a database error is logged and
                        // the rows already added stay.
                        if (AccountHelper.hasAccountId()) {
                            try {
                                DaoManager.insertChat(data);
                            } catch (Exception e) {
                                Debug.warn(logTag, ">>>>DBUserHelper insert chat error ");
                                Debug.printStackTrace(e);
                            }
                        }
                    }
                }

                @Override
                public void notifySuccess(int statusCode, @NonNull Chat data) {
                    onChatSent(statusCode, data);
                }

                @Override
                public void notifyError(APIException ex) {
                    super.notifyError(ex);
                    Debug.warn(logTag, ">>>>FeedbackAPI postException");
                    if (ex != null) {
                        // The error type text is shown as a toast when present, then the message
                        // stays on screen as a failed row so its resend button can retry it.
                        if (!TextUtils.isEmpty(ex.getErrorType())) {
                            ToastHelper.showToast(ex.getErrorType());
                        }
                    }
                    addFailedChat(msg);
                }

                @Override
                public void notifyApiError(ErrorBean errorBean) {
                    super.notifyApiError(errorBean);
                    Debug.warn(logTag, ">>>>FeedbackAPI postAPIError");
                    // 如果错误，将消息显示在界面上,出错了
                    addFailedChat(msg);

                    // An API error also shows a dialog that must be confirmed, since it cannot be
                    // cancelled.
                    new CommonAlertDialog.Builder(FeedbackActivity.this).setMessage(R.string.alert_send_msg_error).setPositiveButton(R.string.alert_know, null).setCancelable(false).create().show();
                }
            });
        }
    }

    /**
     * 添加失败Chat信息
     * @param msg
     */
    public void addFailedChat(final String msg) {
        // 将当前内容显示在界面上
        final Chat chat = new Chat();
        chat.setRole(0);
        chat.setTime("");
        chat.setId((float)0);
        chat.setChatFail(true);
        chat.setHasimg(0);
        chat.setContent(msg);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (adapter != null) {
                    adapter.addChat(chat);
                }
            }
        });
    }

    /**
     * 加载聊天的历史记录
     * @param fromStart 是否从开始加载
     */
    private void loadChatHistory(boolean fromStart) {
        // -1 asks for history from the start. Otherwise the anchor is the first non-zero list id.
        float newestId = -1;
        if (adapter != null && !fromStart) {
            newestId = adapter.getLatestChatId();
        }
        uiHandler.setRefreshing(fromStart);

        FeedbackApi feedbackApi = new FeedbackApi();
        feedbackApi.loadChats(newestId, new RefreshCallback<Chat>(uiHandler) {

            @Override
            public void onListSuccess(int resultCode, @NonNull ArrayList<Chat> data) {
                if(data != null){
                    // threshold comes from RefreshCallback. A page with fewer than 20 - threshold
                    // rows turns pulling off through code 23, a fuller page keeps it on.
                    if (data.size() < 20 - threshold) {
                        uiHandler.obtainMessage(23, false).sendToTarget();
                    } else {
                        uiHandler.obtainMessage(23, true).sendToTarget();
                    }

                    // Only a load from the start replaces the stored chats of an account user and,
                    // when the new-feedback flag is set, sends the OPEN_FEEDBACK protocol and
                    // clears the flag.
                    if (fromStart) {
                        if (AccountHelper.hasAccountId()) { // 如果是已登录用户，才写到db文件里
                            try {
                                DaoManager.replaceChats(data, AccountHelper.getOldAccount());
                            } catch (Exception e) {
                                Debug.warn(logTag, ">>>DBUserHelper add chat list error");
                                Debug.printStackTrace(e);
                            }
                        }

                        if (MakeupPreferences.isNewFeedbackUpdate()) {
                            PushManager.getInstance().sendProtocol(PushProtocol.OPEN_FEEDBACK.getType());
                            MakeupPreferences.setNewFeedbackUpdate(false); // 重置新反馈标识
                        }
                    }
                    // Sorted by id before local picture records are appended, so those records
                    // stay after the server history.
                    Collections.sort(data, chatTimeComparator);

                    // 加载本地保存的图片反馈
                    if (fromStart) {
                        List<Chat> chats = loadPendingPictures();
                        if (chats != null && chats.size() > 0) {
                            data.addAll(chats);
                        }
                    }
                }
                // Posted to FeedbackHandler's code 1 even when data is null.
                uiHandler.obtainMessage(1, data).sendToTarget();
            }

            @Override
            public void onRequestError(APIException ex) {
                super.onRequestError(ex);
                uiHandler.obtainMessage(7).sendToTarget();
                // After a failed first load pulling stays on so the user can retry; a failed
                // older-page load leaves the pull mode as it was.
                if (fromStart) {
                    uiHandler.obtainMessage(23, true).sendToTarget();
                }
            }

            @Override
            public void notifyApiError(ErrorBean errorBean) {
                super.notifyApiError(errorBean);
                uiHandler.obtainMessage(7).sendToTarget();
                if (fromStart) {
                    uiHandler.obtainMessage(23, true).sendToTarget();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick(300L)) {
            return;
        }

        switch (v.getId()) {
            case R.id.top_bar_left_v: // 返回
                finish();
                break;

            case R.id.img_select_pic: // 选择图片
                if (isContactEmpty()) {
                    showAlert(getString(R.string.alert_empty_contact));
                } else {
                    openPictureSelector();
                }
                break;

            case R.id.btn_send_message: // 发送消息
                // Prefixes are checked in this order on the trimmed text, and only text matching
                // none of them is sent to the server as feedback. "mttest" has no colon, so any
                // text that starts with it counts.
                if (startsWithPrefix("mttoken:")) {
                    sendTokenMessage();
                } else if (isSecretCommand() || isTestCommand()) {
                    sendChatMessage();
                } else if (isTryOnCommand()) {
                    sendTryMakeupMessage();
                } else {
                    sendNormalMessage();
                    // 日志目录不为空时上传日志
                    if (PathUtil.isDirectoryNotEmpty(LogUploader.OPTIMUS_DIR) && AppConfig.isBeta()) {
                        LogUploader.uploadFeedback(LogUploader.OPTIMUS_DIR);
                    }
                }
                break;
        }
    }

    /**
     * Echoes the typed text as a local user row and, when the push SDK returns token info, adds a
     * support-side row showing it; nothing goes to the server. The input is cleared only when
     * token info exists.
     */
    private void sendTokenMessage() {
        Chat chat = new Chat();
        chat.setContent(messageEdit.getText().toString());
        chat.setRole(0);
        chat.setId((float)0);
        chat.setTime("");
        chat.setHasimg(0);
        adapter.addChat(chat);

        if (MeituPush.getTokenInfo(MakeupApplication.getCurrentApplication()) == null) {
            ToastHelper.showToast(R.string.feedback_get_token_fail);
        } else {
            Chat chat2 = new Chat();
            chat2.setContent(MeituPush.getTokenInfo(MakeupApplication.getCurrentApplication()).toString());
            chat2.setRole(1);
            chat2.setId((float)0);
            chat2.setTime("");
            chat2.setHasimg(0);
            adapter.addChat(chat2);
            messageEdit.setText("");
        }
    }

    /**
     * 处理测试命令
     */
    private void sendChatMessage() {
        // The trimmed text goes to FeedbackVerifier, whose result arrives through
        // chatSendListener; the input is cleared only when the network is available.
        String msg = messageEdit.getText().toString().trim();
        if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            FeedbackVerifier.getInstance().verifyPassKey(msg, false, chatSendListener);
            messageEdit.setText("");
        } else {
            showNetworkError();
        }
    }

    /**
     * Success adds the environment reply row on the UI thread, a failure with a message is shown
     * as a toast, and a plain failure only turns off the test-environment preference.
     */
    FeedbackVerifier.VerifyCallback chatSendListener = new FeedbackVerifier.VerifyCallback() {

        @Override
        public void onSuccess() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adapter.addChat(createEnvironmentReply());
                }
            });
        }

        @Override
        public void onFailureWithMessage(final String msg) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastHelper.showToast(msg);
                }
            });
        }

        @Override
        public void onFailure() {
            FeedbackPrefs.setTestEnvironment(false);
        }
    };

    /**
     * Shows the progress dialog and hands the trimmed text to ToolProductFetcher; each callback of
     * productCheckListener dismisses the dialog on the UI thread.
     */
    private void sendTryMakeupMessage() {
        String msg = messageEdit.getText().toString().trim();
        if (NetworkUtils.isNetworkAvailable(MakeupApplication.getCurrentApplication())) {
            showProgress();
            ToolProductFetcher.getInstance().fetchToolProducts(msg, productCheckListener);
            messageEdit.setText("");
        } else {
            showNetworkError();
        }
    }

    /**
     * A loaded product opens try-on at once. When color shapes or shades come back, a dialog asks:
     * the positive button sets the new list on the product before opening, the negative opens it
     * unchanged and stores the product's current colors or shades through ExecutorUtil.execute.
     */
    ToolProductFetcher.ToolProductCallback productCheckListener = new ToolProductFetcher.ToolProductCallback() {

        @Override
        public void onProductLoaded(final ToolProduct toolProduct) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    openTryMakeup(toolProduct);
                }
            });
        }

        @Override
        public void onColorShapesLoaded(final ToolProduct toolProduct, final List<ToolColorShapeBean> colors) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    new CommonAlertDialog.Builder(FeedbackActivity.this)
                            .setMessage(R.string.try_makeup_edit_check_msg)
                            .setPositiveButton(R.string.try_makeup_edit_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toolProduct.setColorShapeBeanList(colors);
                                    openTryMakeup(toolProduct);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openTryMakeup(toolProduct);
                                    ExecutorUtil.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (toolProduct != null && toolProduct.getColors() != null) {
                                                // The product id becomes the string key by
                                                // concatenating it with an empty string.
                                                ToolProductHandler.buildColorShapes("" + toolProduct.getProduct().getId(), toolProduct.getColors());
                                            }
                                        }
                                    });
                                }
                            })
                            .create()
                            .show();
                }
            });
        }

        @Override
        public void onShadesLoaded(final ToolProduct toolProduct, final List<ShadeBean> shades) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    new CommonAlertDialog.Builder(FeedbackActivity.this)
                            .setMessage(R.string.try_makeup_edit_check_msg)
                            .setPositiveButton(R.string.try_makeup_edit_again, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    toolProduct.setShade(shades);
                                    openTryMakeup(toolProduct);
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    openTryMakeup(toolProduct);
                                    ExecutorUtil.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (toolProduct != null && toolProduct.getShade() != null) {
                                                ShadeBeanRepository.replaceByPid("" + toolProduct.getProduct().getId(), toolProduct.getShade());
                                            }
                                        }
                                    });
                                }
                            })
                            .create()
                            .show();
                }
            });
        }

        @Override
        public void onFailureWithMessage(final String failMessage) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    ToastHelper.showToast(failMessage);
                }
            });
        }

        @Override
        public void onFailure() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    // The failure notice appears as an alert crouton inside the top toast
                    // container rather than as a toast.
                    CroutonHelper.showCrouton(FeedbackActivity.this,
                            getResources().getText(R.string.try_makeup_check_failure),
                            (FrameLayout) findViewById(R.id.feedback_top_toast_container_fl),
                            Style.ALERT);
                }
            });
        }
    };

    private void openTryMakeup(ToolProduct product) {
        // Opens the try-on list for the product and plays a slide-in-from-bottom transition.
        TryMakeupListActivity.start(this, product, true, false);
        ActivityTransitions.slideInBottom(this);
    }

    private boolean isSecretCommand() {
        return startsWithPrefix("mtsecret:");
    }

    public boolean isTestCommand() {
        return startsWithPrefix("mttest");
    }

    private boolean isTryOnCommand() {
        return startsWithPrefix("mt_tryon:");
    }

    /**
     * 检查输入信息是否以指定的前缀开头，用于处理隐藏命令
     * @param prefix
     * @return
     */
    private boolean startsWithPrefix(String prefix) {
        boolean b = false;
        if(messageEdit.getText() != null){
            String msg = messageEdit.getText().toString().trim();
            // Empty or whitespace-only input matches no prefix; String.startsWith compares
            // case-sensitively.
            if (!TextUtils.isEmpty(msg)) {
                b = msg.startsWith(prefix);
            }
        }
        return b;
    }

    private void openPictureSelector() {
        // The selector result returns through onActivityResult under 101 with a "send_path" extra.
        Intent intent = new Intent(this, FeedbackPictureSelectActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 打开图片发送页面，路径无效或存储不可用时返回 false
     */
    private boolean sendPhotoFromPath(String path, String photoFrom) {
        boolean started = false;
        // Needs available storage and an existing file. The path is kept in cameraPhotoPath before
        // the send screen opens, and that screen also reports back under 101.
        if (StorageUtils.isSdCardAvailable() && !TextUtils.isEmpty(path) && new File(path).exists()) {
            cameraPhotoPath = path;
            Intent intent = new Intent(this, FeedbackPictureSendActivity.class);
            intent.putExtra("ori_path", path);
            intent.putExtra("photo_from", photoFrom);
            startActivityForResult(intent, 101);
            started = true;
        }
        return started;
    }

    /**
     * 发送普通消息
     */
    private void sendNormalMessage() {
        // Users without an account must fill the contact field; account users pass null and
        // sendMessage takes the contact from the account.
        String contact = null;
        if (!AccountHelper.hasAccountId()) {
            contact = contactEdit.getText().toString().trim();
            if (TextUtils.isEmpty(contact)) {
                showAlert(getString(R.string.alert_empty_contact));
                return;
            }
        }

        String msg = messageEdit.getText().toString();
        // Text is escaped for invalid XML characters and checked for emptiness after escaping,
        // without trimming.
        msg = UnicodeEscapeUtil.escapeInvalidXmlChars(msg);
        if (TextUtils.isEmpty(msg)) {
            showAlert(getString(R.string.alert_empty_msg));
        } else {
            sendMessage(msg, contact);
            messageEdit.setText("");
        }
    }


    /**
     * 加载本地保存的用户反馈图片
     * @return
     */
    private List<Chat> loadPendingPictures() {
        // Turns stored picture records into user image rows with id 0. Account users are looked up
        // by the stored account, other users by the push token. Upload state 1 marks the row as
        // sending; any other state, including a missing one read as 0, marks it failed so it shows
        // the resend button.
        List<Chat> chats = new ArrayList<Chat>();
        List<ChatFiled> fileds;
        if (AccountHelper.hasAccountId()) {
            fileds = DaoManager.queryChatFileds(AccountHelper.getOldAccount(), true);
        } else {
            fileds = DaoManager.queryChatFileds(PushTokenStore.getToken(MakeupApplication.getCurrentApplication()), false);
        }
        if (fileds != null && fileds.size() > 0) {
            for (ChatFiled chatFiled : fileds) {
                Chat chat = new Chat();
                chat.setRole(0);
                chat.setHasimg(1);
                chat.setId((float)0);
                chat.setContent(chatFiled.getImagePath());
                int uploadState = UnboxUtils.intOrDefault(chatFiled.getUploadState(), 0);
                chat.setUploadState(uploadState);
                if(uploadState == 1){
                    chat.setChatFail(false);
                }else {
                    chat.setChatFail(true);
                }
                chats.add(chat);
            }
        }
        return chats;
    }

    /**
     * 显示大图
     * @param chat
     */
    private void showBigPicture(Chat chat) {
        // Only image rows open the viewer. Uploading and failed rows point at a local file,
        // finished rows at a URL; the fragment replaces flayout_big_pic_show and joins the back
        // stack, so Back closes it.
        if (UnboxUtils.intOrDefault(chat.getHasimg(), 0) == 1) {
            String imgPath;
            boolean needResend = UnboxUtils.booleanOrDefault(chat.getChatFail(), false);
            boolean isLocalFile = false;
            int uploadState = UnboxUtils.intOrDefault(chat.getUploadState(), 2);
            if (uploadState == 1) {
                imgPath = chat.getContent();
                isLocalFile = true;
            } else {
                if (!needResend) {
                    imgPath = chat.getContent();
                } else {
                    imgPath = chat.getContent();
                    isLocalFile = true;
                }
            }
            Debug.debug("Test", "大图显示路径："+imgPath + ", isLocal:"+isLocalFile);

            bigPicFragment = new PictureShowFragment();
            bigPicFragment.setData(imgPath, isLocalFile, FeedbackActivity.this);
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.flayout_big_pic_show, bigPicFragment, PictureShowFragment.TAG);
            fragmentTransaction.addToBackStack(PictureShowFragment.TAG);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 拍照或者选择图片返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results act. Code 100 forwards the camera file to the send screen; code
        // 101 comes from both the selector and the send screen and sends the returned path once a
        // guest's contact is filled.
        returningFromActivity = true;

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    /* 拍照的请求标志 */
                    sendPhotoFromPath(cameraPhotoPath, "photo_from_camera");
                    break;

                case 101:
                    /* 自定义选择图片的返回值 */
                    if (data != null) {
                        // Cleared here so the next onResume can still show the no-network notice
                        // after a picture is sent.
                        returningFromActivity = false;
                        String path = data.getStringExtra("send_path");
                        if (isContactEmpty()) {
                            showAlert(getString(R.string.alert_empty_contact)); // 如果联系方式为空，则提示警告
                        } else {
                            sendPictureMessage(path);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * 发送图片到服务器端
     * @param imgPath
     */
    public void sendPictureMessage(String imgPath) {
        // Saves a guest's contact, builds a user image row in upload state 0 and hands it to
        // ChatUploadHelper with the product id. This method does not add the row to the list; rows
        // for sending items are added when a Chat event with upload state 1 arrives.
        String contact = contactEdit.getText().toString().trim();
        if (!AccountHelper.hasAccountId() && !TextUtils.isEmpty(contact)) { // 保存联系方式
            MakeupPreferences.setContactWay(contact);
        }

        Chat chat = new Chat();
        chat.setRole(0);
        chat.setTime("");
        chat.setId((float)0);
        chat.setChatFail(false);
        chat.setHasimg(1);
        chat.setContent(imgPath);
        chat.setUploadState(0);

        ChatUploadHelper.uploadChat(imgPath, contact, chat, productId);
    }

    private boolean isContactEmpty() {
        // Account users never count as empty; others count as empty when the trimmed field is
        // blank.
        return !AccountHelper.hasAccountId() && TextUtils.isEmpty(contactEdit.getText().toString().trim());
    }

    public void showAlert(String msg) {
        // Modal alert; confirming moves focus to the contact field and toggles the keyboard 50 ms
        // later, whichever alert was shown.
        new CommonAlertDialog.Builder(this).setMessage(msg).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                contactEdit.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        contactEdit.requestFocus();
                        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }, 50);
            }
        }).setCancelable(false).create().show();
    }

    /**
     * 创建欢迎对话
     * @return
     */
    public Chat createWelcomeChat(){
        // Local support row with id 0 and no time, so it shows no timestamp and id-based paging
        // skips it.
        Chat welcomeChat = new Chat();
        welcomeChat.setContent(getString(R.string.alert_welcome));
        welcomeChat.setRole(1);
        welcomeChat.setTime("");
        welcomeChat.setId((float)0);
        return welcomeChat;
    }

    /**
     * 创建report对话
     * @return
     */
    public Chat createReportChat(){
        // Built only when productId is positive, which onCreate keeps true only with a stored
        // product, since getReportTip reads its brand and name.
        Chat reportChat = new Chat();
        reportChat.setContent(getReportTip());
        reportChat.setRole(1);
        reportChat.setTime("");
        reportChat.setId((float) 0);
        return reportChat;
    }

    /**
     * 创建自动回复
     * @return
     */
    private Chat createAutoReply() {
        Chat autoReply = new Chat();
        // With a product, the reply names the brand and product and sets productReplyShown, which
        // stops FeedbackHandler from adding the report tip on a later first-page load.
        if (productId > 0) {
            autoReply.setContent(getString(R.string.feedback_report_answer, product.getBrand_name(), product.getName()));
            productReplyShown = true;
        } else {
            autoReply.setContent(getString(R.string.alert_auto_reply));
        }
        autoReply.setRole(1); // 角色(0为用户,1为管理员)
        autoReply.setId((float)0);
        autoReply.setTime("");
        autoReply.setHasimg(0);
        return autoReply;
    }

    private Chat createEnvironmentReply() {
        Chat chat = new Chat();
        chat.setContent(getString(R.string.feedback_pre_enviroment_reply));
        chat.setRole(1); // 角色(0为用户,1为管理员)
        chat.setId((float)0);
        chat.setTime("");
        chat.setHasimg(0);
        return chat;
    }

    private String getReportTip() {
        return getString(R.string.feedback_report_tip, product.getBrand_name(), product.getName());
    }


    private void showProgress() {
        // Does nothing while paused. The dialog is built once and reused, and errors from show are
        // only logged.
        if (isPaused) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new SafeDialog.SafeDialogBuilder(this)
                    .setCanceledOnTouchOutside(false)
                    .create();
        }

        try {
            loadingDialog.show();
        } catch (Exception ex) {
            Debug.printStackTrace(ex);
        }
    }

    private void dismissProgress() {
        try {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initImageLoader() {
        // Uses the same mask drawable for loading, empty and failed images, and passes 640 as the
        // cache size.
        imageLoader = ImageLoader.getInstance();
        imageOptions = buildImageOptions(
                R.drawable.feedback_pic_mask_shape,
                R.drawable.feedback_pic_mask_shape,
                R.drawable.feedback_pic_mask_shape,
                640);
    }

    public static DisplayImageOptions buildImageOptions(int loadingResId, int emptyResId,
                                                        int failResId, int width) {
        // Caches in memory and on disk and honours EXIF orientation. A width above 0 is passed to
        // both cache size options as width by width; 0 or less leaves them unset.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(loadingResId).showImageForEmptyUri(emptyResId)
                .showImageOnFail(failResId).cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true);
        if (width > 0) {
            builder.memoryCacheExtraOptions(width, width);
            builder.diskCacheExtraOptions(width, width);
        }
        return builder.build();
    }

    public static void start(Activity act) {
        final Intent intent = new Intent(act, FeedbackActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Opening the running activity again treats the next history merge as a first page, sets
        // the list to follow the bottom and sends code 10 to the handler, as onCreate does; the
        // new intent's extras are not read.
        super.onNewIntent(intent);
        Debug.warn(logTag, ">>>onNewIntent");
        loadFromStart = true;
        scrollToBottom();
        uiHandler.obtainMessage(10, true).sendToTarget();
    }
}
