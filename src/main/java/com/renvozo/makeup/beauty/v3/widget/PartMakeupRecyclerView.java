/*
 * Shows the material choices for one makeup part as a horizontal list, with an inner adapter that
 * draws each row's cover, thumbnail, selection mark, wave animation and download state. Callers
 * fill it with setPartMaterials, which also sets the color-mode and special-part flags from the
 * part id, can add a cycle of default materials with setDefaultMaterials, and mark a choice with
 * selectMaterialById or setCurrentPartBean. Taps go through itemClickAdapterListener, which may
 * ask for a download, advance the default cycle, or move the selection and report it to
 * PartMakeupItemListener. bindView reads the shared selectedMaterial, flags and checkedStates to
 * decide how each row looks.
 */
package com.renvozo.makeup.beauty.v3.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvozo.makeup.R;
import com.renvozo.makeup.app.MakeupApplication;
import com.renvozo.makeup.bean.ThemeMakeupMaterial;
import com.renvozo.makeup.beauty.common.tips.TipsPreferences;
import com.renvozo.makeup.beauty.v3.material.ColorDrawableCache;
import com.renvozo.makeup.beauty.v3.model.BeautyMakeupState;
import com.renvozo.makeup.material.download.core.MaterialDownloadStatus;
import com.renvozo.makeup.util.AppVersionUtils;
import com.renvozo.makeupcore.adapter.BindingRecyclerAdapter;
import com.renvozo.makeupcore.adapter.ViewHelper;
import com.renvozo.makeupcore.util.UnboxUtils;
import com.renvozo.makeupcore.widget.CommonRecyclerView;
import com.renvozo.makeupcore.widget.recyclerview.LayoutScrollUtil;
import com.renvozo.makeupcore.widget.recyclerview.layoutmanager.MTLinearLayoutManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.ConfigurationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 部位列表
 */
public class PartMakeupRecyclerView extends CommonRecyclerView {

    private Context context;
    /**
     * Backing list handed to the adapter; it is refilled in place so the adapter keeps reading the
     * same list object.
     */
    private List<ThemeMakeupMaterial> materials = new ArrayList<>();
    /**
     * Cycle of alternatives walked by selectNextDefault; defaultCount mirrors its size and
     * defaultIndex points at the current entry.
     */
    private List<ThemeMakeupMaterial> defaultMaterials = new ArrayList<>();
    private int defaultCount = 0;
    private MTLinearLayoutManager layoutManager;
    private PartMakeupAdapter partMakeupAdapter;
    private ThemeMakeupMaterial selectedMaterial;
    private DisplayImageOptions displayOptions;
    private PartMakeupItemListener itemListener;
    private int partId;
    private boolean isColorMode = false;
    private boolean isSpecialPart = false;


    private int defaultIndex = 0;
    private ThemeMakeupMaterial defaultMaterial;
    /**
     * defaultColor fills the cover of non-color-mode rows with a positive id; currentColor is
     * refreshed by updateCurrentColor and painted on the selected row of a special part.
     */
    private final String defaultColor = "#ffffff";
    private String currentColor = "#ffffff";

    //选中的item
    private int selectedPosition = -1;
    /**
     * Kept so that both the old and the new selected rows can be rebound after a selection change.
     */
    private int previousPosition = -1;
    /**
     * Keyed by part id (4, 10, 11); true means the selected row of that part still shows the wave
     * animation.
     */
    private SparseBooleanArray checkedStates = new SparseBooleanArray();

    public PartMakeupRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    /**
     * 展示图片
     */
    private void loadThumbnail(ImageView imageView, ThemeMakeupMaterial item) {
        // Local items are read from assets under senior_materials/; an empty thumbnail passes a
        // null URI so the empty-URI placeholder from displayOptions appears.
        String imgUrl = item.getThumbnail();
        if (!TextUtils.isEmpty(imgUrl)) {
            // Sets up the image loader configuration if it has not been set up yet, before any
            // display call.
            if (!ImageLoader.getInstance().isInited()) {
                ConfigurationUtils.initCommonConfiguration(MakeupApplication.getCurrentApplication(), false);
            }
            if (item.getIsLocal()) {
                ImageLoader.getInstance().displayAssetsImage("senior_materials/" + imgUrl, imageView, displayOptions);
            } else {
                ImageLoader.getInstance().displayImage(imgUrl, imageView, displayOptions);
            }
        } else {
            ImageLoader.getInstance().displayImage(null, imageView, displayOptions);
        }
    }

    private void initView() {
        // Skipped in the layout editor, where the image loader setup is not done.
        if (!isInEditMode()) {
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.v3_beauty_senior_part_default_drawable)
                    .showImageOnFail(R.drawable.v3_beauty_senior_part_default_drawable)
                    .showImageOnLoading(R.drawable.v3_beauty_senior_part_default_drawable)
                    .cacheInMemory(true).cacheOnDisk(true).build();
            ConfigurationUtils.initCommonConfiguration(context, false);
        }
        layoutManager = new MTLinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        setLayoutManager(layoutManager);
        // The adapter wraps the materials list itself, so changes to that list appear after a
        // notify call.
        partMakeupAdapter = new PartMakeupAdapter(materials);
        partMakeupAdapter.setOnItemClickListener(itemClickAdapterListener);
        setAdapter(partMakeupAdapter);
        addItemDecoration(new SpacingItemDecoration(getResources()
                .getDimensionPixelOffset(R.dimen.beauty_part_space),
                getResources().getDimensionPixelOffset(R.dimen.beauty_part_space_top)));

        ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        /** 波纹需要 */
        if (checkedStates != null) {
            // A part's wave starts on while its tip preference is false; the click handler later
            // stores true and turns the flag off, so the wave shows until the selected item is
            // tapped again.
            checkedStates.put(4, !TipsPreferences.isWaveEyebrowTip());
            checkedStates.put(10, !TipsPreferences.isWaveEyelineTip());
            checkedStates.put(11, !TipsPreferences.isWaveEyelashTip());
        }
    }

    /**
     * Moves defaultIndex forward and wraps it at defaultCount, e.g. with 3 defaults, index 2
     * becomes 3 and then 0; initDefaultIndex forces it back to 0. The chosen default's material id
     * is then written into BeautyMakeupState under that default's native position.
     */
    private void selectNextDefault(boolean initDefaultIndex) {
        defaultIndex++;
        if (defaultIndex == defaultCount) {
            defaultIndex = 0;
        }
        if (initDefaultIndex) {
            defaultIndex = 0;
        }

        // Guards against an index beyond the list, such as when no defaults were set.
        if (defaultMaterials.size() > defaultIndex) {
            ThemeMakeupMaterial bean = defaultMaterials.get(defaultIndex);
            BeautyMakeupState.getInstance().setLongValue(bean.getNativePosition(), bean.getMaterialId());
        }
    }

    //更新当前颜色
    private void updateCurrentColor() {
        // When defaultIndex is out of range, currentColor keeps its previous value.
        if (defaultMaterials.size() > defaultIndex) {
            ThemeMakeupMaterial bean = defaultMaterials.get(defaultIndex);
            currentColor = bean.getColor();
        }
    }

    /**
     * 获得当前的素材
     *
     * @param withDefault 为true时部位3和601返回默认值
     */
    public ThemeMakeupMaterial getMaterial(boolean withDefault) {
        // For parts 3 and 601 with withDefault set, returns defaultMaterial, which is null if
        // setDefaultMaterials found no matching id.
        if (withDefault && (partId == 3 || partId == 601)) {
            return defaultMaterial;
        }
        return selectedMaterial;
    }

    public void clearMaterials() {
        if (materials != null) {
            materials.clear();
        }
        // Redraws all rows so the list shows empty.
        partMakeupAdapter.notifyDataSetChanged();
    }

    /**
     * 滑到指定位置
     */
    public void scrollToItem(int position) {

        if (layoutManager != null) {
            LayoutScrollUtil.scrollToPosition(layoutManager, this, position);
        }
    }

    /**
     * A null list is ignored entirely, leaving partId and the flags unchanged. Rows are not
     * redrawn here; of this class's methods, setCurrentPartBean is the one that rebinds every row
     * after a refill.
     */
    public void setPartMaterials(int partId, List<ThemeMakeupMaterial> eptities) {
        if (eptities != null) {
            this.partId = partId;
            setSelectedType(partId);
            if (materials == null) {
                materials = new ArrayList<>();
                partMakeupAdapter = new PartMakeupAdapter(materials);
                partMakeupAdapter.setOnItemClickListener(itemClickAdapterListener);
                setAdapter(partMakeupAdapter);
            }
            materials.clear();
            materials.addAll(eptities);
        }
    }

    /**
     * Searches linearly for the id. If nothing matches, selectedMaterial stays null but the
     * position falls back to 0, so row 0 is rebound and, with canLoadData, scrolled to. Only the
     * new and the previous rows are notified.
     */
    public void selectMaterialById(long materialId, boolean canLoadData) {
        selectedMaterial = null;
        int position = 0;
        for (int i = 0, size = materials.size(); i < size; i++) {
            ThemeMakeupMaterial bean = materials.get(i);
            long topicId = bean.getMaterialId();
            if (UnboxUtils.longOrZero(topicId) == materialId) {
                selectedMaterial = bean;
                position = i;
                break;
            }
        }
        previousPosition = selectedPosition;
        selectedPosition = position;
        partMakeupAdapter.notifyItemChanged(selectedPosition);
        partMakeupAdapter.notifyItemChanged(previousPosition);
        if (canLoadData) {
            scrollToPosition(position);
        }
    }

    public interface PartMakeupItemListener {
        void onMaterialSelected(ThemeMakeupMaterial material, int position, boolean isWave);

        void onMaterialDownload(ThemeMakeupMaterial material);

        void onMaterialsCleared();
    }

    /**
     * Finds the row with indexOf. While the item is DOWNLOADING, the progress payload lets
     * bindViewWithPayloads redraw only the progress bar; any other status uses a null payload and
     * a full rebind, which hides the bar or shows the download icon.
     */
    public void refreshDownloadProgress(ThemeMakeupMaterial material) {
        int position = materials.indexOf(material);
        if (position != -1) {
            String payLoad = null;
            MaterialDownloadStatus downloadStatus = MaterialDownloadStatus
                    .setValue(material.getDownloadStatus());
            if (downloadStatus == MaterialDownloadStatus.DOWNLOADING) {
                payLoad = PartMakeupAdapter.PAYLOAD_UPDATE_PROGRESS;
            }
            partMakeupAdapter.notifyItemChanged(position, payLoad);
        }
    }

    /**
     * Copies the given list and records its size, then takes the entry whose id matches as
     * defaultMaterial and its index as defaultIndex. With no match, defaultMaterial is null and
     * defaultIndex keeps its old value; a null list changes nothing.
     */
    public void setDefaultMaterials(List<ThemeMakeupMaterial> materials, long materialId) {
        if (materials != null) {
            defaultMaterial = null;
            defaultMaterials.clear();
            defaultMaterials.addAll(materials);
            defaultCount = defaultMaterials.size();
            for (int i = 0; i < defaultCount; i++) {
                ThemeMakeupMaterial info = materials.get(i);
                if (UnboxUtils.longOrZero(info.getMaterialId()) == materialId) {
                    defaultMaterial = info;
                    defaultIndex = i;
                    return;
                }
            }
        }
    }

    public int getCurrentPartId() {
        return partId;
    }

    public int getCurrentPosition() {
        return selectedPosition;
    }

    /**
     * Same id search as selectMaterialById, including the fallback to row 0, but it rebinds every
     * row and always scrolls to the position.
     */
    public void setCurrentPartBean(long materialId) {
        selectedMaterial = null;
        int position = 0;
        for (int i = 0, size = materials.size(); i < size; i++) {
            ThemeMakeupMaterial bean = materials.get(i);
            if (UnboxUtils.longOrZero(bean.getMaterialId()) == materialId) {
                selectedMaterial = bean;
                position = i;
                break;
            }
        }
        previousPosition = selectedPosition;
        selectedPosition = position;
        partMakeupAdapter.notifyDataSetChanged();
        scrollToPosition(position);
    }

    public void setCurrentPartId(int partId) {
        this.partId = partId;
    }

    public void setPartMakeupItemClick(PartMakeupItemListener itemListener) {
        this.itemListener = itemListener;
    }


    /**
     * Handles a tap in this order: drop throttled or out-of-range taps, reject items outside the
     * app version range, hold back remote items that are downloading or not yet downloaded, treat
     * a re-tap of the current item, then move the selection.
     */
    BindingRecyclerAdapter.OnItemClickListener itemClickAdapterListener = new BindingRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {

            // isRapidClick(500L) throttles repeated taps; the bounds check protects against
            // positions from a list that has since shrunk.
            if (isRapidClick(500L) || materials == null || materials.size() <= position || position < 0) {
                return;
            }
            ThemeMakeupMaterial material = materials.get(position);
            if (material == null) {
                return;
            }

            // An item outside its version range is never selected; the listener is told through
            // onMaterialsCleared instead.
            if (!AppVersionUtils.isVersionInRange(material.getMaxVersion(), material.getMinVersion())) {
                if (itemListener != null) {
                    itemListener.onMaterialsCleared();
                }
                return;
            }

            boolean isNewClick = false;
            // Local items and the none entry (id -1) skip the download check. A DOWNLOADING item
            // ignores the tap, and an INIT item triggers onMaterialDownload without being
            // selected.
            if (!material.getIsLocal() && material.getMaterialId() != -1) {
                MaterialDownloadStatus downloadStatus = MaterialDownloadStatus.setValue(material.getDownloadStatus());
                if (downloadStatus == MaterialDownloadStatus.DOWNLOADING) {
                    return;
                }
                if (downloadStatus == MaterialDownloadStatus.INIT) {
                    if (itemListener != null) {
                        itemListener.onMaterialDownload(material);
                    }
                    return;
                }
            }
            // Items are matched by id through longOrZero rather than by object identity.
            if (selectedMaterial != null) {
                long oldId = UnboxUtils.longOrZero(selectedMaterial.getMaterialId());
                long topicId = UnboxUtils.longOrZero(material.getMaterialId());
                if (oldId == topicId) {
                    // Re-tapping the selected item of a special part (not the none entry) turns
                    // its wave off for good, advances the default cycle, and falls through to
                    // reselect with isWave true; any other re-tap only scrolls.
                    if (isSpecialPart && UnboxUtils.longOrZero(material.getMaterialId()) != -1L) {
                        //波纹取消选中之后 设置value 和 数据
                        boolean isWavePart = true;
                        switch (partId) {
                            case 4:
                                if (checkedStates != null && checkedStates.get(4, false)) {
                                    TipsPreferences.setWaveEyebrowTip(true);
                                    checkedStates.put(4, false);
                                }
                                break;
                            case 10:
                                if (checkedStates != null && checkedStates.get(10, false)) {
                                    TipsPreferences.setWaveEyelineTip(true);
                                    checkedStates.put(10, false);
                                }
                                break;
                            case 11:
                                if (checkedStates != null && checkedStates.get(11, false)) {
                                    TipsPreferences.setWaveEyelashTip(true);
                                    checkedStates.put(11, false);
                                }
                                break;
                            default:
                                isWavePart = false;
                                break;
                        }
                        selectNextDefault(false);
                        // True only for a re-tap on parts 4, 10 or 11; it reaches the listener as
                        // isWave.
                        isNewClick = isWavePart;
                    } else {
                        scrollToItem(position);
                        return;
                    }
                }
            }

            // Records the new selection and rebinds both affected rows before the listener is
            // called.
            selectedMaterial = material;
            previousPosition = selectedPosition;
            selectedPosition = position;
            partMakeupAdapter.notifyItemChanged(selectedPosition);
            partMakeupAdapter.notifyItemChanged(previousPosition);
            scrollToItem(position);

            if (itemListener != null) {
                itemListener.onMaterialSelected(material, position, isNewClick);
            }
        }
    };

    /**
     * Binds a ThemeMakeupMaterial row using the enclosing view's selection, flags and colors.
     */
    public class PartMakeupAdapter extends BindingRecyclerAdapter<ThemeMakeupMaterial> {
        /**
         * Payload for a partial rebind that only updates the download progress bar.
         */
        public static final String PAYLOAD_UPDATE_PROGRESS = "UPDATE_PROGRESS";

        private PartMakeupAdapter(List<ThemeMakeupMaterial> beans) {
            super(beans);
        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.beauty_part_makeup_item;
        }

        @Override
        public void bindView(ViewHelper helper, int position, ThemeMakeupMaterial item) {
            if (item == null) {
                return;
            }
            ImageView coverIV = helper.getImageView(R.id.beauty_part_makeup_cover_iv);
            TextView nameTV = helper.getTextView(R.id.beauty_part_makeup_tv);
            ImageView selectIV = helper.getImageView(R.id.beauty_part_makeup_select_iv);
            ImageView makeupIconImageView = helper.getImageView(R.id.beauty_part_makeup_iv);
            ImageView puttonImageView = helper.getImageView(R.id.beauty_part_makeup_click_iv);
            WaveView mispWW = (WaveView) helper.findView(R.id.beauty_part_makeup_ww);
            ImageView downStateImageView = helper.getImageView(R.id.beauty_part_makeup_download_iv);
            RoundProgressBar downProgressBar = (RoundProgressBar) helper.findView(R.id.beauty_part_makeup_download_pb);
            // Color-mode parts that are not special show the item's own color; otherwise a
            // positive id gets white and any other id, such as the none entry -1, gets light gray.
            if (isColorMode && !isSpecialPart) {
                coverIV.setImageDrawable(ColorDrawableCache.getColorDrawable(item.getColor()));
            } else {
                if (item.getMaterialId() > 0) {
                    coverIV.setImageDrawable(ColorDrawableCache.getColorDrawable(defaultColor));
                } else {
                    coverIV.setImageDrawable(ColorDrawableCache.getColorDrawable("#e8e8e8"));
                }
            }

            // Tags the row view with its material id.
            helper.getView().setTag(item.getMaterialId());

            // Rows are recycled, so the wave is stopped and hidden on every bind; only the
            // selected row of a special part starts it again.
            mispWW.stopWave();
            mispWW.setVisibility(View.GONE);
            if (isColorMode && !isSpecialPart) {
                nameTV.setTextColor(getResources().getColor(R.color.white));
            } else {
                nameTV.setTextColor(getResources().getColor(R.color.color98969c));
            }

            if (!TextUtils.isEmpty(item.getTitle())) {
                nameTV.setText(item.getTitle());
            } else {
                nameTV.setText("");
            }

            if (selectedMaterial != null && UnboxUtils.longOrZero(selectedMaterial.getMaterialId()) == UnboxUtils.longOrZero(item.getMaterialId())) {
                // The none entry (id -1) shows the none icon and hides its name whether or not it
                // is selected.
                if (UnboxUtils.longOrZero(item.getMaterialId()) == -1L) {
                    puttonImageView.setVisibility(View.VISIBLE);
                    makeupIconImageView.setVisibility(View.GONE);
                    selectIV.setImageResource(R.drawable.v3_beauty_senior_none_ic);

                    nameTV.setVisibility(View.GONE);
                } else {
                    nameTV.setVisibility(View.VISIBLE);
                    // In color mode the selected row shows the check icon with no thumbnail;
                    // otherwise the thumbnail and the tap overlay are shown.
                    if (isColorMode) {
                        puttonImageView.setVisibility(View.GONE);
                        makeupIconImageView.setVisibility(View.GONE);
                        selectIV.setImageResource(R.drawable.v3_beauty_makeup_select_ic);
                    } else {
                        makeupIconImageView.setVisibility(View.VISIBLE);
                        loadThumbnail(makeupIconImageView, item);
                        puttonImageView.setVisibility(View.VISIBLE);
                    }

                    // The selected row of a special part plays the wave if its flag is set, gets
                    // white text, and has its cover filled with the current default color plus the
                    // change icon.
                    if (isSpecialPart) {

                        if (checkedStates != null && checkedStates.get(partId, false)) {
                            mispWW.stopWave();
                            mispWW.setTag(partId);
                            mispWW.setVisibility(View.VISIBLE);
                            mispWW.startWave();
                        }
                        nameTV.setTextColor(getResources().getColor(R.color.white));
                        updateCurrentColor();
                        coverIV.setImageDrawable(ColorDrawableCache.getColorDrawable(currentColor));
                        selectIV.setImageResource(R.drawable.beauty_senior_change_ic);
                    }
                }
            } else {
                // Unselected rows show the thumbnail without the overlay, except the none entry.
                if (UnboxUtils.longOrZero(item.getMaterialId()) == -1L) {
                    puttonImageView.setVisibility(View.GONE);
                    makeupIconImageView.setVisibility(View.GONE);
                    selectIV.setImageResource(R.drawable.v3_beauty_senior_none_ic);

                    nameTV.setVisibility(View.GONE);
                } else {
                    nameTV.setVisibility(View.VISIBLE);
                    puttonImageView.setVisibility(View.GONE);
                    makeupIconImageView.setVisibility(View.VISIBLE);
                    loadThumbnail(makeupIconImageView, item);
                }
            }
            // Local items and the none entry never show download UI.
            if (item.getIsLocal() || item.getMaterialId() == -1) {
                downProgressBar.setVisibility(View.GONE);
                downStateImageView.setVisibility(View.GONE);
            } else {
                // DOWNLOADING shows the progress bar with the item's progress; INIT shows the
                // download icon; every other status hides both.
                MaterialDownloadStatus downloadStatus = MaterialDownloadStatus.setValue(item.getDownloadStatus());
                switch (downloadStatus) {
                    case DOWNLOADING:
                        downProgressBar.setVisibility(View.VISIBLE);
                        downProgressBar.setProgress(item.getProgress());
                        downStateImageView.setVisibility(View.GONE);
                        break;
                    default:
                        downProgressBar.setVisibility(View.GONE);
                        if (downloadStatus == MaterialDownloadStatus.INIT) {
                            downStateImageView.setVisibility(View.VISIBLE);
                        } else {
                            downStateImageView.setVisibility(View.GONE);
                        }
                        break;
                }
            }
        }

        @Override
        public void bindViewWithPayloads(ViewHelper helper, int position,
                                         ThemeMakeupMaterial item, @NonNull List<Object> payloads) {
            // Handles only the progress payload; it shows the bar, sets the progress and hides the
            // download icon without touching the rest of the row.
            for (Object payload : payloads) {
                if (payload.equals(PAYLOAD_UPDATE_PROGRESS)) {
                    RoundProgressBar downProgressBar = (RoundProgressBar) helper.findView(R.id.beauty_part_makeup_download_pb);
                    ImageView downStateImageView = (ImageView) helper.findView(R.id.beauty_part_makeup_download_iv);
                    downProgressBar.setVisibility(View.VISIBLE);
                    downProgressBar.setProgress(item.getProgress());
                    downStateImageView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Color mode applies to every part except 3, 6, 7, 8 and 9; parts 4, 10 and 11 are special.
     * For example, part 4 is both, so bindView skips the color-mode cover for it and uses the
     * special-part styling.
     */
    public void setSelectedType(int partId) {
        isColorMode = !(partId == 6
                || partId == 9
                || partId == 8
                || partId == 7
                || partId == 3);
        isSpecialPart = partId == 4
                || partId == 10
                || partId == 11;
    }
}
