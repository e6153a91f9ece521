/*
 * Turns a raw HTTP response string into typed results and reports each outcome twice: first by
 * calling onSuccess, onListSuccess, onApiError or onRequestError on the parsing thread, then by
 * queuing message 0 to 3 on a main-looper Handler that calls the matching notify hook.
 * handleResult feeds parseResponse, which tries these cases in order: a 401 to 999 status as a
 * network error, an error object, a single bean of the subclass's type argument, a JSON array of
 * such beans, and finally a data-analysis error. The FragmentManager constructors call onStart and
 * post showing a progress dialog, and every parse path posts its dismissal and calls onFinish. T
 * is read by reflection, so a direct subclass must fix it, as in new ApiCallback<Foo>() {}.
 */
package com.renvozo.makeup.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.renvozo.library.util.Debug.Debug;
import com.renvozo.makeup.bean.ErrorBean;
import com.renvozo.makeup.api.net.listener.NetCallback;
import com.renvozo.makeup.setting.account.countrycode.AccountHelper;
import com.renvozo.makeup.widget.dialog.ProgressDialogFragment;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Json数据转换接口回调
 * 
 * @param <T>
 */
@SuppressWarnings({ "unused" })
public abstract class ApiCallback<T> extends NetCallback {
    private static final String logTag = BaseApi.apiTag;
    // Set to the request URL by onStartRequest and put in brackets at the front of every log line.
    // It stays empty if that method is never called.
    private String requestTag = "";

    private FragmentManager fragmentManager;
    private DialogFragment progressDialog;
    private String progressMessage = "";
    // Becomes true once dismissProgress has run with a FragmentManager. After that, showProgress
    // does nothing, so a show that runs late cannot reopen the dialog.
    private boolean progressDismissed;
    // Applied only when showProgress creates a new dialog.
    private boolean progressCancelable = false;

    // This hook is called from init inside the constructor, on the constructing thread, and only
    // by the FragmentManager constructors. Fields of an anonymous subclass have not been assigned
    // yet when it runs.
    public void onStart() {

    }

    // Without a FragmentManager there is no onStart call and no progress dialog, and
    // dismissProgress does nothing.
    public ApiCallback() {
        super();
    }

    public ApiCallback(FragmentManager fragmentManager) {
        this();
        this.fragmentManager = fragmentManager;
        init();
    }

    // An empty message makes showProgress build the dialog with its default text.
    public ApiCallback(String progressMessage, FragmentManager fragmentManager) {
        this();
        this.progressMessage = progressMessage;
        this.fragmentManager = fragmentManager;
        init();
    }

    private void init() {
        onStart();
        postShowProgress();
    }

    // Only error codes 10109 and 10113 count as an expired login. A null bean counts as not
    // expired.
    private boolean isLoginExpired(ErrorBean errorBean) {
        if (errorBean != null) {
            int err_code = errorBean.getError_code();
            return err_code == 10109 || err_code == 10113;
        } else {
            return false;
        }
    }

    // Showing is posted to the main looper because fragment transactions must run on the main
    // thread, while the constructor may run elsewhere.
    private void postShowProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgress();
            }
        });
    }

    // An existing dialog is dismissed if it is attached and then shown again under the same tag.
    // Otherwise, a new dialog is created only when a FragmentManager is present. Show failures are
    // caught, for example a transaction after the host's state has been saved.
    private void showProgress() {
        if (!progressDismissed) {
            if (progressDialog != null) {
                if (progressDialog.isAdded()) {
                    progressDialog.dismiss();
                }
                try {
                    progressDialog.show(fragmentManager, "CommonProgressDialogFragment");
                } catch (Exception e) {
                }

            } else if (fragmentManager != null) {
                if (TextUtils.isEmpty(progressMessage)) {
                    progressDialog = ProgressDialogFragment.newInstance();
                } else {
                    progressDialog = ProgressDialogFragment.newInstance(progressMessage);
                }
                progressDialog.setCancelable(progressCancelable);
                try {
                    progressDialog.show(fragmentManager, "CommonProgressDialogFragment");
                } catch (Exception e) {
                    Debug.b(e);
                }

            }
        }
    }

    private void postDismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
            }
        });
    }

    private void dismissProgress() {
        if (fragmentManager != null) {
            try {
                // Pending transactions are run first, so a show that was committed but not yet
                // executed is attached before the isAdded check. Without this, the dialog could
                // miss the dismissal and stay on screen.
                fragmentManager.executePendingTransactions();
            } catch (Exception e) {
                Debug.d(logTag, e);
            }
            if (progressDialog != null && progressDialog.isAdded()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            progressDismissed = true;
        }
    }

    /**
     * 请求成功,对象回调.
     * <p>
     * 注：DEBUG包, 自动以日志输出
     * 
     * @param statusCode
     *            HTTP返回码, 200成功.
     */
    public void onSuccess(int statusCode, @NonNull T result) {

    }

    /**
     * 请求成功,json数组回调
     * 
     * @param statusCode
     *            HTTP返回码, 200成功.
     */
    public void onListSuccess(int statusCode, @NonNull ArrayList<T> results) {

    }

    /**
     * 请求失败.
     * 
     * @param e
     *            请求异常
     */
    public void onRequestError(APIException e) {

    }

    /**
     * 请求失败.
     * 
     * @param errorBean
     *            error json.
     */
    public void onApiError(ErrorBean errorBean) {

    }

    /**
     * 解析response,自动分析出Response结果，对应的bean，并进行相应情况的回调
     * 
     * @param statusCode
     *            Http 返回码
     * @param response
     *            原始string
     */
    public void parseResponse(int statusCode, String response) {
        try {
            // The bounds are exclusive. A 404 or 500 becomes ERROR_NET, while 400 or 1000 falls
            // through to normal parsing.
            if (statusCode > 400 && statusCode < 1000) {
                onException(statusCode, response, APIException.ERROR_NET);
                return;
            }
            Gson gson = GsonHolder.getInstance().getGson();
            // This test is a plain substring check on the raw text. Any body that contains both
            // quoted names, at any depth, is parsed as an ErrorBean and never as T.
            if (!TextUtils.isEmpty(response) && response.contains("\"error\"") && response.contains("\"error_code\"")) {
                // 客户端与服务器端约定：返回的错误对象结构中，有“error”和“error_code”字段
                ErrorBean errorBean = gson.fromJson(response, ErrorBean.class);
                errorBean.setStatusCode(statusCode);
                Debug.a(logTag, "[" + this.requestTag + "] onAPIError - error:" + "\r\n" + "" + errorBean);
                // Logout runs before either error hook, so those hooks already see the logged-out
                // state.
                if (isLoginExpired(errorBean)) {
                    AccountHelper.logout();
                }
                onApiError(errorBean);
                // Message 0 is routed to notifyApiError on the main thread, after onApiError has
                // already run here.
                handler.obtainMessage(0, errorBean).sendToTarget();
                return;
            }

            // This cast needs the runtime class to extend ApiCallback directly with a concrete
            // argument. A raw subclass, or a subclass of a subclass, throws here. Nothing catches
            // that, so it leaves parseResponse after the finally block runs.
            ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
            Class<T> tClass = (Class<T>) type.getActualTypeArguments()[0];

            try {
                // A JSON array body makes this throw JsonSyntaxException. That exception is caught
                // with no action, so control falls through to the array parse below.
                T bean = gson.fromJson(response, tClass);
                // A null bean, which Gson returns for an empty body or the literal null, is
                // reported as ERROR_DATA_ANALYSIS instead of success.
                if (bean != null && bean.getClass() != null) {
                    Debug.a(logTag, "[" + this.requestTag + "] onComplete[" + statusCode + "] - " + bean.toString());
                    onSuccess(statusCode, bean);
                    // Message 1 carries the bean in obj and the HTTP status in arg1 for
                    // notifySuccess.
                    Message result = handler.obtainMessage(1, bean);
                    result.arg1 = statusCode;
                    result.sendToTarget();
                } else {
                    onException(statusCode, response, APIException.ERROR_DATA_ANALYSIS);
                }
                return;
            } catch (JsonSyntaxException e) {
            } catch (Exception e) {
                // Any failure other than a JSON syntax error, including one thrown by an
                // overridden onSuccess, is reported as ERROR_SERVER_EXCEPTION.
                Debug.b(e);
                onException(statusCode, response, APIException.ERROR_SERVER_EXCEPTION);
                return;
            }

            try {
                // A body that is not a JSON array throws here. The catch below logs it, and the
                // code ends at the final ERROR_DATA_ANALYSIS report.
                JSONArray array = new JSONArray(response);
                ArrayList<T> beans = new ArrayList<T>();
                if (array.length() == 0) {
                    Debug.a(logTag, "[" + this.requestTag + "] onComplete[" + statusCode + "] ArrayList - empty");
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        // Each element is parsed from its own JSON text, and null results are
                        // dropped. For example, [{...}, null, {...}] gives a list of size 2.
                        T bean = gson.fromJson(array.getString(i), tClass);
                        if (bean != null && bean.getClass() != null) {
                            Debug.a(logTag, "[" + this.requestTag + "] onComplete[" + statusCode + "] - " + "item-" + i + "-"
                                    + bean.toString());
                            beans.add(bean);
                        }
                    }
                    Debug.a(logTag, "[" + this.requestTag + "] onComplete[" + statusCode + "] ArrayList - "
                            + beans.getClass().getSimpleName() + ": list.size()=" + beans.size());
                }

                // An empty array still counts as success and delivers an empty list.
                onListSuccess(statusCode, beans);
                // Message 2 carries the list in obj and the status in arg1 for notifyListSuccess.
                Message result = handler.obtainMessage(2, beans);
                result.arg1 = statusCode;
                result.sendToTarget();
                return;
            } catch (Exception e) {
                Debug.b(e);
            }

            // 异常情况
            onException(statusCode, response, APIException.ERROR_DATA_ANALYSIS);
            return;
        } finally {
            // This block runs on every path, including early returns and thrown exceptions.
            // onFinish runs on the parsing thread before the queued notify messages are handled.
            // When onException has already posted a dismissal, this second post finds the dialog
            // detached.
            postDismissProgress();
            onFinish();
        }
    }

    @Override
    public void onException(int statusCode, String content, String errorType) {
        Debug.b(logTag, "[" + this.requestTag + "] onException - errorType=" + errorType + " statusCode=" + statusCode + " text="
                + content);
        APIException e = new APIException(statusCode, content, errorType);
        onRequestError(e);
        handler.obtainMessage(3, e).sendToTarget();
        postDismissProgress();
    }

    /**
     * 开始一个请求. 用于存储requestUrl
     * 
     * @param url
     */
    public void onStartRequest(String url) {
        this.requestTag = url;
        Debug.c(logTag, "[" + this.requestTag + "] onStartRequest - ");
    }

    /**
     * 请求处理结束时回调
     */
    public void onFinish() {
    }

    @Override
    public void handleResult(int requestCode, Object response) {
        // The response must be a String, or the cast throws. The request code is used as the HTTP
        // status.
        parseResponse(requestCode, (String) response);
    }

    // Field initializers run before any constructor body, so this handler already exists when init
    // posts the progress task. Each message code maps to one notify hook, and the hooks run on the
    // main thread after their synchronous counterparts.
    Handler handler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    notifyApiError((ErrorBean) msg.obj);
                    break;
                case 1:
                    notifySuccess(msg.arg1, (T) msg.obj);
                    break;
                case 2:
                    notifyListSuccess(msg.arg1, (ArrayList<T>) msg.obj);
                    break;
                case 3:
                    notifyError((APIException) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    /** 在主线程中回调 **/
    public void notifySuccess(int statusCode, @NonNull T result) {
    }

    /**
     * 在主线程中回调
     */
    public void notifyListSuccess(int statusCode, @NonNull ArrayList<T> results) {
    }

    /**
     * 在主线程中回调
     */
    public void notifyError(APIException e) {
    }

    /**
     * 在主线程中回调
     */
    public void notifyApiError(ErrorBean errorBean) {
    }

}
