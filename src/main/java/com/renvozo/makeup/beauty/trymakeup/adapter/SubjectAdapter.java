/*
 * Binds Subject entries into rows that each hold one picture. The picture's height is set to half
 * the screen width, and it is loaded through the shared ImageLoader with options built in the
 * constructor.
 */
package com.renvozo.makeup.beauty.trymakeup.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvozo.library.util.device.ScreenUtil;
import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.Subject;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.List;

public class SubjectAdapter extends BindingRecyclerAdapter<Subject> {

    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader;
    private int itemHeight;

    public SubjectAdapter(List<Subject> items) {
        super(items);
        ConfigurationUtils.initCommonConfiguration(MakeupApplication
                .getCurrentApplication(), false);
        displayOptions = ConfigurationUtils.getHttpDownloadDisOptions(
                R.color.colorf0f0f0, R.color.colorf0f0f0, R.color.colorf0f0f0);
        imageLoader = ImageLoader.getInstance();
        // Computed once per adapter; for example, a screen 1080 px wide gives rows 540 px high.
        itemHeight = ScreenUtil.getScreenWidth() / 2;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_list_subject;
    }

    @Override
    public void bindView(ViewHelper holder, int position, Subject data) {

        ImageView iv = (ImageView) holder.findView(R.id.iv_item_list_subject);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // The height is written only when it differs, so a recycled row that already has the right
        // height keeps its params as they are.
        if (params.height != itemHeight) {
            params.height = itemHeight;
        }
        imageLoader.displayImageAsGif(data.getPic(), iv, displayOptions);
    }

}
