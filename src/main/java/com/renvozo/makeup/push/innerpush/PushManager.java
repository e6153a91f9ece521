/*
 * Keeps an in-memory list of in-app popup configs and chooses which one to show on a page. The
 * single instance is created lazily. addPush fills the list, selectBestPush picks a candidate that
 * PushManager2 has not yet recorded as shown and remembers it, and onPopupCancel forgets it.
 */
package com.renvozo.makeup.push.innerpush;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PushManager {

    private List<InnerPushConfig> pushList = new ArrayList<InnerPushConfig>();
    private InnerPushConfig selectedPush;

    public static PushManager instance;

    private PushManager() {
    }

    /**
     * Creation is lazy and unsynchronized, so the first calls should come from one thread.
     */
    public static PushManager getInstance() {
        if (PushManager.instance == null) {
            PushManager.instance = new PushManager();
        }
        return PushManager.instance;
    }

    // 多个推送选择一个
    public InnerPushConfig selectBestPush(Context act, String page) {
        if (pushList != null) {
            selectedPush = null;
            for (InnerPushConfig innerPush : pushList) {
                String toPage = innerPush.page;
                if (!TextUtils.isEmpty(toPage) && toPage.equals(page)) { // 只检测未显示过的弹窗
                    if (!PushManager2.hasPopupPushed(act, innerPush)) {
                        // 取 priority 最大的，相同时取 id 较大的
                        if (selectedPush == null) {
                            selectedPush = innerPush;
                        } else {
                            if (selectedPush.priority < innerPush.priority) {
                                selectedPush = innerPush;
                            } else if (selectedPush.priority == innerPush.priority) {
                                if (selectedPush.id < innerPush.id) {
                                    selectedPush = innerPush;
                                }
                            }
                        }
                    }
                }
            }
            return selectedPush;
        } else {
            return null;
        }
    }

    /**
     * Duplicates are kept, and the list can hold the same config twice.
     */
    public void addPush(InnerPushConfig item) {
        if (pushList == null) {
            pushList = new ArrayList<InnerPushConfig>();
        }
        pushList.add(item);
    }

    public List<InnerPushConfig> getPushList() {
        return pushList;
    }

    public InnerPushConfig getSelectedPush() {
        return selectedPush;
    }

    /** The shown popup was closed: it is no longer the selected one. */
    public void onPopupCancel() {
        selectedPush = null;
    }
}
