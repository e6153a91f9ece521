/*
 * Maps the integer download status stored on beans to three states. setValue() turns any unknown
 * integer into INIT, so isFinished() is true only for FINISHED's value, 2.
 */
package com.renvozo.makeup.material.download.core;

public enum MaterialDownloadStatus {
    INIT(0),
    DOWNLOADING(1),
    FINISHED(2);

    int mValue = 0;

    MaterialDownloadStatus(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    public static MaterialDownloadStatus setValue(int value) {
        for (MaterialDownloadStatus status : MaterialDownloadStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        return INIT;
    }

    public static boolean isFinished(int value) {
        return setValue(value) == FINISHED;
    }
}
