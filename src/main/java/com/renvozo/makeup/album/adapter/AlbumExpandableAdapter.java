/*
 * Shows album buckets in an ExpandableListView, where each group is a BucketData holding either
 * model entries or images and each child is one row of columnCount square thumbnails.
 * getChildrenCount turns a group's item count into rows, getChildView builds or reuses a
 * LinearLayout row through ChildViewHolder, and bindRow fills that row with the slice of items it
 * covers. Item size and spacing are read only when a row is first created, so setItemSize and
 * setItemSpacing belong before the list draws. Clicks reach the OnItemClickListener with the
 * item's index in its group.
 */
package com.renvozo.makeup.album.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.album.callback.data.BucketData;
import com.renvozo.makeup.album.callback.BucketManager;
import com.renvozo.makeup.album.callback.ThumbnailLoader;
import com.renvozo.makeup.album.model.Image;
import com.renvozo.makeup.bean.ModelAlbumBean;
import com.renvozo.makeup.widget.SquareImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Fixed by the constructor; it also sizes each holder's thumbnail array, and the row math
     * needs it above zero.
     */
    private int columnCount;

    /**
     * Item的大小
     */
    private int itemSize;

    /**
     * 缓存Count的值
     */
    private int cachedFlatCount = -1;

    private List<BucketData> groups;

    private OnItemClickListener itemClickListener;

    /**
     * 图片加载器
     */
    private ThumbnailLoader imageLoader;

    private int itemSpacing;


    /**
     * 构造
     *
     * @param groups      数据
     * @param columnCount 列数
     */
    public AlbumExpandableAdapter(List<BucketData> groups, int columnCount) {
        this.groups = groups;
        this.columnCount = columnCount;
    }


    /**
     * 转换为行数
     *
     * @param data 总数
     * @return 行数
     */
    private int getRowCount(int data) {
        // Rounds up: 7 items in 3 columns need 3 rows, and 0 items need none.
        return (int) Math.ceil(data * 1.0 / columnCount);
    }


    /**
     * Returns -1 with no groups, 1 with a single group, and otherwise the first group's row count
     * plus 2; for example, 2 groups whose first holds 7 images in 3 columns give 5.
     */
    public int getFlatCount() {
        int count;
        if (cachedFlatCount != -1) {
            count = cachedFlatCount;
        } else {
            int tempGroupCount = getGroupCount();
            if (tempGroupCount == 0) {
                count = -1;
            } else if (tempGroupCount == 1) {//只有一个分类的情况
                count = 1;
            } else {
                count = getChildrenCount(0) + 2;
            }
        }
        return count;
    }


    /**
     * 设置Item的大小
     *
     * @param itemSize Item
     */
    public void setItemSize(int itemSize) {
        this.itemSize = itemSize;
    }

    /**
     * 设置Item的点击事件
     *
     * @param itemClickListener 点击事件
     */
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setImageLoader(ThumbnailLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * 设置Item间间距
     *
     * @param spacing 设置Item间间距
     */
    public void setItemSpacing(int spacing) {
        itemSpacing = spacing;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // childPosition is used directly as an index into the group's model or image list, and
        // null is returned when that list is absent.
        BucketData group = groups.get(groupPosition);
        Object o;
        if (group.isModel()) {
            if (group.getModels() == null) {
                o = null;
            } else {
                o = group.getModels().get(childPosition);
            }

        } else {
            if (group.getImages() == null) {
                o = null;
            } else {
                o = group.getImages().get(childPosition);
            }
        }
        return o;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row gets bottom padding of itemSpacing so rows are spaced like the columns; a
        // recycled row reuses the holder stored in its tag.
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = new LinearLayout(parent.getContext());
            convertView.setPadding(0, 0, 0, itemSpacing);
            holder = new ChildViewHolder();
            holder.initViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        holder.bindRow(groupPosition, childPosition);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Counts rows, not items; a null list gives 0 rows, so bindRow is never asked for a row of
        // it.
        BucketData group = groups.get(groupPosition);
        int count;
        if (group.isModel()) {
            if (group.getModels() == null) {
                count = 0;
            } else {
                count = group.getModels().size();
                count = getRowCount(count);
            }
        } else {
            if (group.getImages() == null) {
                count = 0;
            } else {
                count = group.getImages().size();
                count = getRowCount(count);
            }
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // A null group list behaves as empty.
        return groups == null ? 0 : groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_elv_group_item, parent, false);
            holder = new GroupViewHolder();
            holder.findViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        holder.bind(groupPosition);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sets the cache field back to -1, the value getFlatCount treats as no cache, before
        // listeners are notified; notifyDataSetInvalidated does the same.
        cachedFlatCount = -1;
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        cachedFlatCount = -1;
        super.notifyDataSetInvalidated();
    }

    /**
     * Item的点击事件
     */
    public interface OnItemClickListener {
        /**
         * Image类型数据的点击事件
         *
         * @param image 图片
         * @param index 在图片文件夹的索引
         */
        void onItemClick(Image image, int index);

        /**
         * Model类型数据的点击事件
         *
         * @param model 模特
         * @param index 在模特文件夹的索引
         */
        void onItemClick(ModelAlbumBean model, int index);
    }

    /**
     * 组视图持有者
     */
    private class GroupViewHolder {
        TextView titleView;

        void findViews(View convertView) {
            titleView = ((TextView) convertView.findViewById(R.id.album_elv_group_item_name_tv));
        }

        void bind(int groupPosition) {
            // Model groups and image groups differ only in their title string.
            if (groups.get(groupPosition).isModel()) {
                titleView.setText(R.string.album_select_model);
            } else {
                titleView.setText(R.string.album_select_image);
            }
        }
    }


    /**
     * 子视图持有者
     */
    private class ChildViewHolder {
        /**
         * Sized from columnCount when the holder is created, matching the views initViews adds.
         */
        SquareImageView[] thumbnails = new SquareImageView[columnCount];

        /**
         * 绑定行数据
         *
         * @param groupPosition 组位置
         * @param rowIndex      行脚标
         */
        void bindRow(int groupPosition, final int rowIndex) {
            // The lists are read without null checks; a null list has 0 rows, so this is only
            // reached for groups with data.
            BucketData dataGroup = groups.get(groupPosition);
            int dataCount;
            final List<? extends Object> dataList;
            if (dataGroup.isModel()) {
                dataCount = dataGroup.getModels().size();
                dataList = dataGroup.getModels();
            } else {
                dataCount = dataGroup.getImages().size();
                dataList = dataGroup.getImages();
            }
            //数据的脚标
            int position = columnCount * rowIndex;
            // Example: with 3 columns, row 2 covers items 6 to 8, and the loop stops early at
            // dataCount on a short last row.
            int endIndex = position + columnCount;
            int i = 0;

            for (; position < dataCount && position < endIndex; position++) {
                //数据实体
                final Object data;
                //头像路径
                final String iconPath;
                if (dataGroup.isModel()) {
                    ModelAlbumBean model = (ModelAlbumBean) dataList.get(position);
                    data = model;
                    iconPath = model.getPath();
                } else {
                    Image image = (Image) dataList.get(position);
                    data = image;
                    iconPath = image.getPath();
                }
                // The item's position in the whole group, not in the row, captured for the click
                // callback.
                final int index = position;
                SquareImageView tempImageView = thumbnails[i];
                // Made visible again because a recycled row may have had this slot hidden as part
                // of a short last row.
                tempImageView.setVisibility(View.VISIBLE);
                tempImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            if (data instanceof ModelAlbumBean) {
                                itemClickListener.onItemClick((ModelAlbumBean) data, index);
                            } else {
                                itemClickListener.onItemClick((Image) data, index);
                            }

                        }
                    }
                });

                //头像加载
                if (data instanceof Image && BucketManager.isAllImages((Image) data)) {
                    //拍照样式
                    ImageLoader.getInstance().displaySdCardImage(null, tempImageView);
                    // The entry that BucketManager.isAllImages accepts shows the camera layer
                    // drawable instead of a thumbnail.
                    tempImageView.setImageResource(R.drawable.album_camera_layer);
                } else {
                    // Other thumbnails are only loaded when setImageLoader has supplied a loader.
                    if (imageLoader != null) {
                        imageLoader.load(iconPath, tempImageView);
                    }
                }
                i++;
            }
            //最后一行不足一行的部分隐藏
            if (rowIndex == getChildrenCount(groupPosition) - 1) {
                // Example: 7 items in 3 columns leave 1 on the last row, so slot 0 stays visible
                // and slots 1 and 2 become INVISIBLE, which keeps their space so the visible
                // thumbnail keeps its size and position.
                int imageCount = dataCount % columnCount;

                //如果不是0，但是可以整除
                if (dataCount > 0 && imageCount == 0) {
                    // Example: 6 items in 3 columns give a remainder of 0 but a full last row of
                    // 3.
                    imageCount = columnCount;
                }
                for (int index = 0; index < columnCount; index++) {
                    if (index < imageCount) {
                        thumbnails[index].setVisibility(View.VISIBLE);
                    } else {
                        thumbnails[index].setVisibility(View.INVISIBLE);
                    }
                }

            }

        }

        /**
         * 布局中添加View
         *
         * @param convertView   布局
         */
        void initViews(View convertView) {
            LinearLayout rowView = ((LinearLayout) convertView);
            // Every slot is itemSize square, with itemSpacing to its left except the first: 3
            // columns of 100 px with spacing 4 make a 308 px row.
            for (int i = 0; i < columnCount; i++) {
                SquareImageView tempImageView = new SquareImageView(convertView.getContext());
                tempImageView.setId(R.id.album_elv_child_item_img_siv);
                tempImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                LinearLayout.LayoutParams tempLP = new LinearLayout.LayoutParams(itemSize, itemSize);
                if (i > 0) {
                    tempLP.leftMargin = itemSpacing;
                }
                rowView.addView(tempImageView, tempLP);
                thumbnails[i] = tempImageView;
            }
        }
    }
}
