/*
 * Carries the details of a failed API call (HTTP status code, raw response text and an error-type
 * string) as a bean. The three ERROR_ constants are localized messages read from the app's
 * resources when the class is first loaded, so the application instance must already exist by
 * then. The full constructor passes the error type through a static lookup map before storing it.
 * The setters overwrite fields directly and bypass that lookup.
 */
package com.renvozo.makeup.api;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.BaseBean;

import java.util.HashMap;

public class APIException extends BaseBean {

    /**
     * Resolved once during class initialization, so the text follows the locale in effect at that
     * moment and does not change later.
     */
    public static final String ERROR_NET = MakeupApplication.getCurrentApplication().getString(R.string.error_network);
    public static final String ERROR_DATA_ANALYSIS = MakeupApplication.getCurrentApplication().getString(
            R.string.error_data_illegal);
    public static final String ERROR_SERVER_EXCEPTION = MakeupApplication.getCurrentApplication().getString(
            R.string.error_server_exception);

    private static HashMap<String, String> mErrorTextMap = new HashMap<String, String>();

    public int statusCode;
    public String response;
    public String errorType;

    public APIException() {
    }

    public APIException(int statusCode, String response, String errorType) {
        super();
        this.statusCode = statusCode;
        this.response = response;
        // Uses the mapped text when the map has an entry for this type, and otherwise keeps the
        // given value, including null.
        this.errorType = mErrorTextMap.containsKey(errorType) ? mErrorTextMap.get(errorType) : errorType;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getResponse() {
        return response;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

}
