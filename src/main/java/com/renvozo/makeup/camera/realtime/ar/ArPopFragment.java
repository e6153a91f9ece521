/*
 * Shows one picture inside a clipping layout, with shape and decoration clips, plus a button whose
 * clicks go to a registered listener. A picture URL may arrive before or after the views exist.
 * setPicUrl stores it while the image view is still null, and onViewCreated loads it once the view
 * is inflated. Later calls load straight away unless the URL is unchanged.
 */
package com.renvozo.makeup.camera.realtime.ar;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.common.fragment.BaseFragment;
import com.renvozo.makeup.thememakeup.support.ThemeMakeupImageLoader;
import com.renvozo.makeupcore.widget.clip.ClipDecoration;
import com.renvozo.makeupcore.widget.clip.ClipShape;
import com.renvozo.makeupcore.widget.clip.CommonClipLayout;

public class ArPopFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ar_camera_pop_fragment, container, false);
    }

    private CommonClipLayout clipLayout;
    private ImageView picView;
    private Button picButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        clipLayout = (CommonClipLayout) view.findViewById(R.id.camera_pop_pic_layout);
        // Each clip is registered under its own class name as the key.
        clipLayout.addClip(ClipShape.class.getName(), new ClipShape());
        clipLayout.addClip(ClipDecoration.class.getName(), new ClipDecoration());
        picView = (ImageView) view.findViewById(R.id.camera_pop_pic_iv);
        picButton = (Button) view.findViewById(R.id.camera_pop_pic_btn);
        picButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when no listener is set.
                if (listener != null) {
                    listener.onPicClick();
                }
            }
        });
        // Load a picture url that was set before the view existed
        if (!loadPending) {
            // Setting the flag back to true means a recreated view will not load the same pending
            // URL again.
            loadPending = true;
            ThemeMakeupImageLoader.showImage(pendingPicUrl, picView);
        }
    }

    private OnPicClickListener listener;

    public void setListener(OnPicClickListener listener) {
        this.listener = listener;
    }

    public static interface OnPicClickListener {
        void onPicClick();
    }

    /**
     * True when nothing is waiting to load; setPicUrl sets it false only while picView is null.
     */
    private boolean loadPending = true;
    private String pendingPicUrl;
    private String currentPicUrl;

    public void setPicUrl(String picUrl) {
        // Null or empty URLs are ignored and leave the current picture as it is.
        if (!TextUtils.isEmpty(picUrl)) {
            if (picView == null) {
                pendingPicUrl = picUrl;
                // currentPicUrl is set here too, so a later call with the same URL after the view
                // exists does not load it a second time.
                currentPicUrl = picUrl;
                loadPending = false;
                return;
            }
            if (!picUrl.equals(currentPicUrl)) {
                currentPicUrl = picUrl;
                ThemeMakeupImageLoader.showImage(picUrl, picView);
            }
        }
    }

}
