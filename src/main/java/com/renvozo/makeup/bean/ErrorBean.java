package com.renvozo.makeup.bean;

/**
 * Error body of the app's API: the server sends "error" and "error_code" (and may send
 * "error_detail"); statusCode is the HTTP status the client sets.
 */
public class ErrorBean extends BaseBean {

    private String error;
    private int error_code;
    private String error_detail;
    private int statusCode;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public int getError_code() {
        return error_code;
    }

    public String getError_detail() {
        return error_detail;
    }

    public void setError_detail(String error_detail) {
        this.error_detail = error_detail;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public String toString() {
        return "ErrorBean{error=" + error + ", error_code=" + error_code + ", error_detail=" + error_detail
                + ", statusCode=" + statusCode + "}";
    }
}
