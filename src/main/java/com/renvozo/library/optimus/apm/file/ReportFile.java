package com.renvozo.library.optimus.apm.file;

import java.io.File;

/**
 * A file attached to an APM report, under a tag. A size limit above 0 (bytes) keeps a larger
 * file out of the upload; a sticky file is kept on disk after the upload.
 */
public class ReportFile {
    private final String tag;
    private final File file;
    private long sizeLimit = 0;
    private boolean sticky = false;

    public ReportFile(String tag, File file) {
        this.tag = tag;
        this.file = file;
    }

    public String getTag() {
        return tag;
    }

    public File getFile() {
        return file;
    }

    public long getSizeLimit() {
        return sizeLimit;
    }

    public void setSizeLimit(long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public boolean isSticky() {
        return sticky;
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
    }
}
