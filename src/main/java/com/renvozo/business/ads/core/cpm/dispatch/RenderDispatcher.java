/*
 * Posts render events to a handler on the main looper, where RenderCommand.findCommand maps each
 * message type to a command run with a RenderContext. handleSchedule and onFailure build a new
 * context from the schedule, the dsp render info, the listener and this dispatcher. The layout and
 * render-notify methods repost the context they receive. reset removes queued render messages and
 * drops the listener, so contexts built afterwards carry a null listener.
 */
package com.renvozo.business.ads.core.cpm.dispatch;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvozo.business.ads.core.cpm.callback.ICpmListener;
import com.renvozo.business.ads.core.cpm.config.Constants;
import com.renvozo.business.ads.core.cpm.config.DspScheduleInfo;
import com.renvozo.business.ads.core.cpm.handler.RenderContext;
import com.renvozo.business.ads.core.cpm.handler.RenderCommand;
import com.renvozo.business.ads.core.dsp.bean.DspRender;
import com.renvozo.business.ads.core.utils.LogUtils;

public class RenderDispatcher implements Dispatcher {
    private static final boolean debugEnabled = LogUtils.isEnabled;

    private DspRender dspInfo;
    private ICpmListener listener;

    /**
     * Created in the constructor on the main looper, so every render command runs on the main
     * thread whichever thread posts it.
     */
    private Handler handler;

    public RenderDispatcher(DspRender dspInfo, ICpmListener listener) {
        handler = new RenderHandler();
        this.dspInfo = dspInfo;
        this.listener = listener;
    }

    private class RenderHandler extends Handler {
        public RenderHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Unlike NetworkHandler, this has no shutdown check; only the message removal in reset
            // keeps queued events from running.
            RenderCommand.findCommand(msg.what).execute((RenderContext) msg.obj);
        }
    }

    private void postMessage(int messageType, DspScheduleInfo.DspSchedule schedule) {
        Message message = Message.obtain();
        message.what = messageType;
        // A fresh context is built on every post and captures the listener as it is now, which is
        // null once reset has run.
        message.obj = new RenderContext(schedule, dspInfo, listener, this);
        handler.sendMessage(message);
    }

    private void postMessage(int messageType, RenderContext context) {
        Message message = Message.obtain();
        message.what = messageType;
        message.obj = context;
        handler.sendMessage(message);
    }

    @Override
    public void reset() {
        // Removes only the types in Constants.RENDER_MESSAGES; events posted after reset are still
        // queued and run.
        for (int msg : Constants.RENDER_MESSAGES) {
            handler.removeMessages(msg);
        }
        listener = null;
    }

    @Override
    public void handleSchedule(DspScheduleInfo.DspSchedule schedule) {
        if (debugEnabled) {
            LogUtils.d("RenderDispatcher", "[CPMTest] network dispatcher receives SUCCESS data schedule = " + schedule);
        }
        postMessage(0, schedule);
    }

    @Override
    public void onLayout(RenderContext renderContext) {
        if (debugEnabled) {
            LogUtils.d("RenderDispatcher", "[CPMTest] network dispatcher receives LAYOUT");
        }
        postMessage(2, renderContext);
    }

    @Override
    public void onFailure() {
        if (debugEnabled) {
            LogUtils.d("RenderDispatcher", "[CPMTest] network dispatcher receives FAILURE");
        }
        // The cast selects the schedule overload; a bare null would match both postMessage
        // overloads and fail to compile.
        postMessage(5, (DspScheduleInfo.DspSchedule) null);
    }

    @Override
    public void onRenderNotifySuccess(RenderContext renderContext) {
        if (debugEnabled) {
            LogUtils.d("RenderDispatcher", "[CPMTest] network dispatcher receives RENDER_NOTIFY_SUCCESS");
        }
        postMessage(3, renderContext);
    }

    @Override
    public void onRenderNotifyFailure(RenderContext renderContext) {
        if (debugEnabled) {
            LogUtils.d("RenderDispatcher", "[CPMTest] network dispatcher receives RENDER_NOTIFY_FAILURE");
        }
        postMessage(4, renderContext);
    }
}
