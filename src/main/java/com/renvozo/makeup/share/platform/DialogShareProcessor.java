package com.renvozo.makeup.share.platform;

/**
 * Shares the image through the system chooser. ShareFragment runs it behind a "processing" dialog,
 * since finding the image's media Uri takes a moment.
 */
public class DialogShareProcessor extends SystemShare {
}
