package com.renvozo.makeup.startup.widget;

import com.renvozo.makeup.R;
import com.renvozo.makeup.startup.bean.PermissionBean;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;

import java.util.List;

/**
 * The rows of the permission explanation dialog.
 */
public class PermissionListAdapter extends BindingRecyclerAdapter<PermissionBean> {

    public PermissionListAdapter(List<PermissionBean> items) {
        super(items);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.startup_permission_item;
    }

    @Override
    public void bindView(ViewHelper helper, int position, PermissionBean item) {
        helper.getImageView(R.id.permission_item_icon_iv).setImageResource(item.getIconRes());
        helper.setText(R.id.permission_item_title_tv, item.getTitle());
        helper.setText(R.id.permission_item_msg_tv, item.getMessage());
    }
}
