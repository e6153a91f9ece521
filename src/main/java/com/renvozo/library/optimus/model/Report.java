package com.renvozo.library.optimus.model;

import com.renvozo.library.optimus.apm.file.ReportFile;

import java.util.List;

/**
 * A report to upload: its category, type, the user's comment and phone, files to attach, and the
 * date (year, month, day) that picks the log file sent with it.
 */
public class Report {

    /**
     * Who asked for the report; the value is the APM log type.
     */
    public enum LogType {
        APP_FEEDBACK("app_feedback"),
        USER_FEEDBACK("user_feedback"),
        OTHER_FEEDBACK("other_feedback");

        private final String value;

        LogType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private final LogType category;
    private final int minLogNum;
    private final int lastLogNum;
    private final int logCount;
    private String type;
    private String comment;
    private String phone;
    private List<ReportFile> files;

    /**
     * year, month (1-12) and day name the log file of that date.
     */
    public Report(LogType category, int year, int month, int day) {
        this.category = category;
        this.minLogNum = year;
        this.lastLogNum = month;
        this.logCount = day;
    }

    public LogType getCategory() {
        return category;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public List<ReportFile> getFiles() {
        return files;
    }

    public void setFiles(List<ReportFile> files) {
        this.files = files;
    }

    public int getMinLogNum() {
        return minLogNum;
    }

    public int getLastLogNum() {
        return lastLogNum;
    }

    public int getLogCount() {
        return logCount;
    }
}
