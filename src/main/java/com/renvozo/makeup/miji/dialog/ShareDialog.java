package com.renvozo.makeup.miji.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.makeup.R;
import com.renvozo.makeup.platform.SharePlatform;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The share panel of a web page: one button per platform, and cancel. A tap on a platform closes
 * the panel and tells the listener.
 */
public class ShareDialog extends Dialog {

    private final List<SharePlatform> platforms = new ArrayList<>();
    private PlatformAdapter adapter;
    private ShareDialogBuilder.ShareDialogListener listener;

    private ShareDialog(Context context) {
        super(context);
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.miji_share_dialog);
        RecyclerView list = findViewById(R.id.miji_share_platform_rv);
        list.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new PlatformAdapter(platforms);
        adapter.setOnItemClickListener(new BindingRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                dismiss();
                if (listener != null) {
                    listener.onPlatformSelected(platforms.get(position));
                }
            }
        });
        list.setAdapter(adapter);
        findViewById(R.id.miji_share_cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPlatforms(List<SharePlatform> platforms) {
        this.platforms.clear();
        if (platforms != null) {
            this.platforms.addAll(platforms);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private static class PlatformAdapter extends BindingRecyclerAdapter<SharePlatform> {

        PlatformAdapter(List<SharePlatform> items) {
            super(items);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.miji_share_dialog_item;
        }

        @Override
        public void bindView(ViewHelper helper, int position, SharePlatform item) {
            helper.getTextView(R.id.miji_share_platform_tv).setCompoundDrawablesWithIntrinsicBounds(0, item.getShareIcon(), 0, 0);
            helper.setText(R.id.miji_share_platform_tv, item.getPlatformName());
        }
    }

    public static class ShareDialogBuilder {

        public interface ShareDialogListener {
            void onPlatformSelected(SharePlatform platform);
        }

        private final Context context;
        private List<SharePlatform> platforms;
        private ShareDialogListener listener;

        public ShareDialogBuilder(Context context) {
            this.context = context;
        }

        public ShareDialogBuilder setPlatforms(List<SharePlatform> platforms) {
            this.platforms = platforms;
            return this;
        }

        public ShareDialogBuilder setListener(ShareDialogListener listener) {
            this.listener = listener;
            return this;
        }

        public ShareDialog create() {
            ShareDialog dialog = new ShareDialog(context);
            dialog.listener = listener;
            dialog.init();
            dialog.setPlatforms(platforms);
            return dialog;
        }
    }
}
