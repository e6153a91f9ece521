/*
 * Declares the static native entry points behind MediaRecorder. Each recorder call takes the
 * handle returned by new_MediaRecorder together with the Java object that holds it. Most calls
 * return an int status, which MediaRecorder hands back unchanged. The class loads no library
 * itself; MediaRecorder's static initializer loads them before any of its methods reach these.
 */
package com.renvozo.media.mediarecord.softrecord;

public class MTMediaRecorderJNI {
  /**
   * Allocates a native recorder and returns its handle as a long; MediaRecorder's public
   * constructor stores it as an owned handle.
   */
  public final static native long new_MediaRecorder();

  /**
   * Frees the native recorder at the given handle. MediaRecorder.dispose calls this at most once
   * per owned handle, then zeroes its copy.
   */
  public final static native void delete_MediaRecorder(long jarg1);

  public final static native int MediaRecorder_setRecordRate(long jarg1, MediaRecorder jarg1_, float jarg2);

  public final static native int MediaRecorder_setVideoRotate(long jarg1, MediaRecorder jarg1_, int jarg2);

  public final static native int MediaRecorder_setOutVideoParam(long jarg1, MediaRecorder jarg1_, int jarg2, int jarg3);

  public final static native int MediaRecorder_setInVideoParam(long jarg1, MediaRecorder jarg1_, int jarg2, int jarg3, int jarg4);

  public final static native int MediaRecorder_setCropRegion(long jarg1, MediaRecorder jarg1_, int jarg2, int jarg3, int jarg4, int jarg5);

  public final static native int MediaRecorder_setRecordFile(long jarg1, MediaRecorder jarg1_, String jarg2);

  public final static native int MediaRecorder_setVideoBitRate(long jarg1, MediaRecorder jarg1_, int jarg2);

  public final static native int MediaRecorder_setInAudioParam(long jarg1, MediaRecorder jarg1_, int jarg2, int jarg3, int jarg4);

  public final static native int MediaRecorder_setOutAudioParam(long jarg1, MediaRecorder jarg1_, int jarg2, int jarg3, int jarg4);

  /**
   * MediaRecorder.writeData passes its buffer, byte count, type and timestamp here in that order.
   */
  public final static native int MediaRecorder_writeData(long jarg1, MediaRecorder jarg1_, byte[] jarg2, long jarg3, int jarg4, long jarg5);

  public final static native int MediaRecorder_setRecordQuality(long jarg1, MediaRecorder jarg1_, float jarg2);

  public final static native int MediaRecorder_init(long jarg1, MediaRecorder jarg1_);

  public final static native int MediaRecorder_prepare(long jarg1, MediaRecorder jarg1_);

  public final static native int MediaRecorder_start(long jarg1, MediaRecorder jarg1_);

  public final static native int MediaRecorder_stop(long jarg1, MediaRecorder jarg1_);

  public final static native int MediaRecorder_release(long jarg1, MediaRecorder jarg1_);

  public final static native long MediaRecorder_getProgressListener(long jarg1, MediaRecorder jarg1_);

  /**
   * Listener entries take a second handle and object pair: one for the recorder and one for the
   * MediaRecorderStateListener.
   */
  public final static native void MediaRecorder_setStateListener(long jarg1, MediaRecorder jarg1_, long jarg2, MediaRecorderStateListener jarg2_);

  public final static native void MediaRecorderStateListener_MediaRecordProgressBegan(long jarg1, MediaRecorderStateListener jarg1_, long jarg2, MediaRecorder jarg2_);

  public final static native void MediaRecorderStateListener_MediaRecordProgressEnded(long jarg1, MediaRecorderStateListener jarg1_, long jarg2, MediaRecorder jarg2_);

  public final static native void MediaRecorderStateListener_MediaRecordProgressCanceled(long jarg1, MediaRecorderStateListener jarg1_, long jarg2, MediaRecorder jarg2_);

  public final static native void MediaRecorderStateListener_MediaRecordProgressChanged(long jarg1, MediaRecorderStateListener jarg1_, long jarg2, MediaRecorder jarg2_, int jarg3);

  /**
   * Frees a native state listener by its own handle, separately from delete_MediaRecorder.
   */
  public final static native void delete_MediaRecorderStateListener(long jarg1);
}
