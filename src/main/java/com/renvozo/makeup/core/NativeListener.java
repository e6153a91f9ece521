/*
 * Collects error and playback-timer reports arriving through two private static entry points and
 * forwards them to one shared instance. That instance records the latest error, relays nonzero
 * errors to the registered makeup error callback, and relays timer reports to the timer callback.
 * A missing callback means the report is only logged or dropped.
 */
package com.renvozo.makeup.core;

import com.renvozo.core.types.NDebug;

public class NativeListener {
    /**
     * Copies of the most recent error report, returned by getErrorCode and getErrorInfo; they are
     * 0 and null until a report arrives.
     */
    private int ErrorCode = 0;
    private String ErrorInfo = null;

    private int mMakeupPartID = 0;
    private int mMakeupErrorID = 0;
    private String mMakeupErrorInfo = null;

    /**
     * Static and shared by all callers, true by default. setNeedCallBack changes it through the
     * instance, getNeedCallBack reads it statically, and nothing else in this class acts on it.
     */
    private static boolean needCallBack = true;

    //全局错误代码
    public static final int ERROR_LOAD_MATERIAL = -1;   //读取数据报错
    public static final int ERROR_MAKEUP = -2;
    public static final int ERROR_LOAD_SHADER = -3;
    public static final int ERROR_FILE_MISSING = -4;
    public static final int ERROR_REALTIME_RENDER = -10;

    public static final int ERROR_NONE = 0;  //正确的回调值

    public interface ListenerErrorCallback {
        void listenerErrorCall(int ErrorCode);
    }

    public interface MakeupListenerErrorCallback {
        void makeupListenerErrorCall(int makeuppartid, int errorcode, String errorinfo);
    }

    public interface ListenerTimerCallback {
        void listenerTimerCall(float position, float duration);
    }

    /**
     * One slot per callback kind; each setter replaces the previous listener and each remove
     * method clears the slot to null.
     */
    private ListenerErrorCallback mErrorCallback;
    private MakeupListenerErrorCallback mMakeupErrorCallback;
    private ListenerTimerCallback mTimerCallback;

    /**
     * Holder idiom: the JVM builds the single instance when this nested class is first used, and
     * class initialization makes that happen once even with concurrent callers.
     */
    private static class NativeListenerHolder
    {
        private static final NativeListener listenerInstance = new NativeListener();
    }
    //单例模式
    private NativeListener() {
    }

    public static boolean getNeedCallBack() {
        return needCallBack;
    }

    public static NativeListener instance() {
        return NativeListenerHolder.listenerInstance;
    }

    //设置错误回调
    public void setErrorListenerCallback(ListenerErrorCallback callback) {
        this.mErrorCallback = callback;
    }

    //用来移除NativeListener对象的错误回调
    public void removeErrorListenerCallback() {
        this.mErrorCallback = null;
    }

    public void setTimerListenerCallback(ListenerTimerCallback callback) {
        this.mTimerCallback = callback;
    }

    public void removeTimerListenerCallback() {
        this.mTimerCallback = null;
    }

    public void setMakeupErrorListenerCallback(MakeupListenerErrorCallback makeupErrorCallback) {
        this.mMakeupErrorCallback = makeupErrorCallback;
    }

    public void removeMakeupErrorListenerCallback() {
        this.mMakeupErrorCallback = null;
    }

    public void setNeedCallBack(boolean need) {
        needCallBack = need;
    }

    //用来返回错误的代码及错误的信息
    public int getErrorCode() {
        return ErrorCode;
    }

    public String getErrorInfo() {
        return ErrorInfo;
    }

    private static void onErrorStaticCallBack(int makeuppartid, int makeuperrorid, String makeuperrorinfo) {
        NativeListenerHolder.listenerInstance.onErrorCallBack(makeuppartid, makeuperrorid, makeuperrorinfo);
    }

    private void onErrorCallBack(int makeuppartid, int makeuperrorid, String makeuperrorinfo) {
        this.mMakeupPartID = makeuppartid;
        this.mMakeupErrorID = makeuperrorid;
        this.mMakeupErrorInfo = makeuperrorinfo;
        // The public error fields are overwritten even for error ID 0, so a success report after a
        // failure resets getErrorCode to ERROR_NONE and getErrorInfo to the new text.
        this.ErrorCode = makeuperrorid;
        this.ErrorInfo = makeuperrorinfo;
        // Only nonzero IDs are logged and relayed. For example, a report (2, -4, text) reaches
        // makeupListenerErrorCall as part 2 with ERROR_FILE_MISSING, while (2, 0, text) stops
        // here.
        if (this.mMakeupErrorID != 0) {
            NDebug.i(NDebug.TAG, "mMakeupPartID" + this.mMakeupPartID + "mMakeupErrorID: " + this.mMakeupErrorID + ".mMakeupErrorInfo: " + this.mMakeupErrorInfo);
            if (mMakeupErrorCallback != null)
                mMakeupErrorCallback.makeupListenerErrorCall(makeuppartid, makeuperrorid, makeuperrorinfo);
            else
                NDebug.d(NDebug.TAG, "mMakeupErrorCallback is null");
        }
    }

    private static void onTimerStaticCallBack(float position, float duration) {
        NativeListenerHolder.listenerInstance.onRealtimeTimerCallBack(position, duration);
    }

    /**
     * Position and duration pass through unchanged; with no timer callback registered, the event
     * is dropped.
     */
    private void onRealtimeTimerCallBack(float position, float duration) {
        if (mTimerCallback != null)
            mTimerCallback.listenerTimerCall(position, duration);
    }
}
