// Stand-in for the native video filter of the media tools library (libmmtools). There is no video
// codec here: a file can't be opened, so every query answers "nothing decoded".
package com.renvozo.media.tools.filter;

public class MediaFilter {
    private boolean initialized;
    private String openedFile;

    public void init() {
        initialized = true;
    }

    /**
     * No decoder is available, so no file opens.
     */
    public boolean open(String file, long callback) {
        openedFile = null;
        return false;
    }

    public void close() {
        openedFile = null;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public int strip(String inFile, String outFile, int type, long callback) {
        return -1;
    }

    /**
     * Bytes needed for one decoded frame; 0 while nothing is open.
     */
    public int getFrameSize(int[] width, int[] height) {
        return 0;
    }

    public int getFrameData(float pts, byte[] data) {
        return -1;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getShowWidth() {
        return 0;
    }

    public int getShowHeight() {
        return 0;
    }

    public int getVideoRotation() {
        return 0;
    }

    public int getVideoBitrate() {
        return 0;
    }

    public long getExtraInfo() {
        return 0;
    }

    public long getDurationMs() {
        return 0;
    }

    public double getMediaDuration() {
        return 0;
    }
}
