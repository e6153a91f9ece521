/*
 * Two image-loader listeners drive the RoundProgressBar laid over a banner image. The loading
 * listener shows the bar when a load starts and hides it on completion, failure or cancellation.
 * The progress listener updates the bar's max and progress on each update and hides it once the
 * download is complete. Both reach the bar only through a WeakReference, so a pending load does
 * not hold the view, and each callback does nothing once the bar has been collected.
 */
package com.renvozo.makeup.widget.banner;

import android.view.View;

import com.renvozo.makeup.beauty.v3.widget.RoundProgressBar;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.BaseBitmapDrawable;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.lang.ref.WeakReference;

public class BannerImageListeners {

    public static class BannerLoadingListener implements ImageLoadingListener {

        /**
         * Weak so this listener, held by the loader for the whole request, does not keep the
         * page's view tree reachable; checked for null on every callback.
         */
        private WeakReference<RoundProgressBar> barRef;

        public BannerLoadingListener(RoundProgressBar pb) {
            barRef = new WeakReference<>(pb);
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {
            RoundProgressBar pb = barRef.get();
            if (null != pb) {
                pb.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, BaseBitmapDrawable bitmap) {
            RoundProgressBar pb = barRef.get();
            if (null != pb) {
                pb.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            RoundProgressBar pb = barRef.get();
            if (null != pb) {
                pb.setVisibility(View.GONE);
            }
        }

        @Override
        public void onLoadingStarted(String arg0, View arg1) {
            RoundProgressBar pb = barRef.get();
            if (null != pb) {
                pb.setVisibility(View.VISIBLE);
            }
        }
    }

    public static class BannerProgressListener implements ImageLoadingProgressListener {

        private WeakReference<RoundProgressBar> barRef;

        public BannerProgressListener(RoundProgressBar pb) {
            barRef = new WeakReference<>(pb);
        }

        @Override
        public void onProgressUpdate(String imageUri, View view, int current, int total) {
            RoundProgressBar pb = barRef.get();
            if (null != pb) {
                // Equal counts mean the download is done, e.g. current 100 of total 100 hides the
                // bar, while 40 of 100 shows it with max 100 and progress 40; a report of 0 of 0
                // also hides it.
                if (current == total) {
                    pb.setVisibility(View.GONE);
                } else {
                    pb.setVisibility(View.VISIBLE);
                    pb.setMax(total);
                    pb.setProgress(current);
                }
            }
        }
    }
}
