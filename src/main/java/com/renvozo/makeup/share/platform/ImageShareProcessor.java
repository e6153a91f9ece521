package com.renvozo.makeup.share.platform;

/**
 * Shares the image through the system chooser.
 */
public class ImageShareProcessor extends SystemShare {
}
