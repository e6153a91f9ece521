/*
 * Displays one picture, local or remote, through the Universal Image Loader and reports taps on
 * the root layout to a listener. setData stores the path, its kind and the listener, and
 * onCreateView reads them, so setData must be called before the view is created. Local paths use
 * options built by buildOptions with a 640-pixel cache bound, and remote paths use the library's
 * HTTP download options.
 */
package com.renvozo.makeup.setting.feedback;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.makeup.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

public class PictureShowFragment extends Fragment {
    public static final String TAG = PictureShowFragment.class.getSimpleName();
    private ImageView pictureView;
    private String picturePath;
    private boolean isLocalPath;
    private LinearLayout rootLayout;
    private OnPictureClickListener listener;


    /**
     * Caches in memory and on disk and honours EXIF orientation; a positive bound caps the cached
     * picture's width and height, while zero or less keeps the library's defaults.
     */
    public static DisplayImageOptions buildOptions(int loadingImageResId,
                                                   int unknowSrcImageResId, int errorImageResId, int maxImageWidthOrHeight) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(loadingImageResId)
                .showImageForEmptyUri(unknowSrcImageResId)
                .showImageOnFail(errorImageResId)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true);//build SdCard image options by this.
        //限制内存和磁盘缓存中的图片尺寸
        if (maxImageWidthOrHeight > 0) {
            builder.memoryCacheExtraOptions(maxImageWidthOrHeight, maxImageWidthOrHeight);
            builder.diskCacheExtraOptions(maxImageWidthOrHeight, maxImageWidthOrHeight);
        }
        return builder.build();
    }


    /**
     * The path and its kind are read only in onCreateView, so later calls do not change a picture
     * already shown, but the listener is read at each click.
     */
    public void setData(String picturePath, boolean isLocalPath, OnPictureClickListener listener) {
        this.picturePath = picturePath;
        this.isLocalPath = isLocalPath;
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.feedback_picture_show_fragment, container, false);
        pictureView = (ImageView) root.findViewById(R.id.img_show);
        rootLayout = (LinearLayout) root.findViewById(R.id.llayout_root);
        rootLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPictureClick();
                }
            }
        });
        // A null or empty path leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(picturePath)) {
            ImageLoader loader = ImageLoader.getInstance();
            if (isLocalPath) {
                // The same drawable is used for loading, empty path and failure, with cached
                // copies bounded to 640 pixels.
                DisplayImageOptions options = buildOptions(R.drawable.material_download_show_img, R.drawable.material_download_show_img, R.drawable.material_download_show_img, 640);
                loader.displaySdCardImage(picturePath, pictureView, options);
            } else {
                DisplayImageOptions options = ConfigurationUtils.getHttpDownloadDisOptions(R.drawable.material_download_show_img, R.drawable.material_download_show_img, R.drawable.material_download_show_img);
                loader.displayImage(picturePath, pictureView, options);
            }
        }
        return root;
    }

    public interface OnPictureClickListener {
        void onPictureClick();
    }

}
