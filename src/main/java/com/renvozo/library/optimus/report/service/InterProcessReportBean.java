/*
 * Carries one exception report from the caller to the report service as a Serializable intent
 * extra. Callers fill in the log text, the tag and the timing limits through the public setters.
 * The service reads these values and moves the status from un-reported to reporting through the
 * package-private setter.
 */
package com.renvozo.library.optimus.report.service;

import java.io.Serializable;

public class InterProcessReportBean implements Serializable{
    

    /**
     * Status codes kept package-private, so only code in this package changes or tests the status.
     */
    final static int STATUS_UN_REPORT = 0;
    final static int STATUS_REPORTING = 1;
    final static int STATUS_REPORTED = 2;

    /**
     * Defaults to true, so when no upload strategy is stored, the service uploads unless the
     * caller turns this off.
     */
    private boolean mIsDefaultNeedReport = true;
    private boolean mIsNeedRefreshConfig;

    /* Report state*/
    private int mStatus = STATUS_UN_REPORT;

    /**
     * Passed unchanged to AppInitExceptionManager.shouldReport along with the log string.
     */
    private long mSameExceptionRecordInterval;
    private String mLogTag;
    private String mLogString;
    /**
     * Milliseconds allowed since the last config refresh; a longer gap makes isConfigInvalid
     * return true.
     */
    private long mConfigValidTime;

    public boolean isDefaultNeedReport() {
        return mIsDefaultNeedReport;
    }

    public void setDefaultNeedReport(boolean mIsDefaultNeedReport) {
        this.mIsDefaultNeedReport = mIsDefaultNeedReport;
    }

    void setReportStatus(int status) {
        mStatus = status;
    }

    boolean isUnReport() {
        return mStatus == STATUS_UN_REPORT;
    }

    boolean isReporting() {
        return mStatus == STATUS_REPORTING;
    }

    boolean isReported() {
        return mStatus == STATUS_REPORTED;
    }

    public long getSameExceptionRecordInterval() {
        return mSameExceptionRecordInterval;
    }

    public void setSameExceptionRecordInterval(long sameExceptionRecordInterval) {
        this.mSameExceptionRecordInterval = sameExceptionRecordInterval;
    }

    public String getLogTag() {
        return mLogTag;
    }

    public void setLogTag(String logTag) {
        this.mLogTag = logTag;
    }

    public String getLogString() {
        return mLogString;
    }

    public void setLogString(String logString) {
        this.mLogString = logString;
    }

    public boolean isNeedRefreshConfig() {
        return mIsNeedRefreshConfig;
    }

    public void setNeedRefreshConfig(boolean needRefreshConfig) {
        mIsNeedRefreshConfig = needRefreshConfig;
    }

    public long getConfigValidTime() {
        return mConfigValidTime;
    }

    public void setConfigValidTime(long configValidTime) {
        mConfigValidTime = configValidTime;
    }
}
