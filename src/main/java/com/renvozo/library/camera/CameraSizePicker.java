/*
 * Chooses a camera size from a candidate list by first narrowing the list through an ordered chain
 * of filters and then taking the entry at a percentage position. Filters are applied in the order
 * addFilter received them, each getting the previous one's output; a null or empty result at any
 * step ends the chain with null. pickSizeOrDefault combines both steps and returns the caller's
 * default when nothing survives. Two filters are provided: one bounds width and height, the other
 * matches aspect ratios.
 */
package com.renvozo.library.camera;

import android.support.annotation.Nullable;

import com.renvozo.library.camera.util.CameraLog;

import java.util.ArrayList;
import java.util.List;

public class CameraSizePicker {

    private List<SizeFilter> sizeFilters = new ArrayList<>();

    public interface SizeFilter {
        <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes);
    }

    /**
     * 提供一种快捷的筛选{picked size}的方式：根据输入的百分比选取大小位置，
     * 比如输入25则取候选的大小队列的1/4位置的大小。<br/>
     * <b>该方法会对比例进行一些检查从而保证能够返回一个有效的size。</b>
     *
     * @param sizes           待选取的{@link Size}
     * @param pickedSizeLevel 百分比0～100
     * @param <Size>          {@link Size}
     * @return {@link Size}可能为null
     */
    @Nullable
    public <Size extends MTCamera.CameraSize> Size pickSizeOrDefault(List<Size> sizes,
                                                                     int pickedSizeLevel,
                                                                     @Nullable Size defSize) {
        List<Size> availableSizes = filterSizes(sizes);
        if (availableSizes == null || availableSizes.isEmpty()) {
            return defSize;
        }

        Size pickedSize = pickSize(availableSizes, pickedSizeLevel);
        return pickedSize == null ? defSize : pickedSize;
    }

    /**
     * The level is clamped to 0..100 and mapped to index ceil(n*level/100)-1, so the position
     * follows the list's given order, not size. Example: n=8 and level 25 give ceil(2.0)-1=1, the
     * second entry; level 1 gives 0; level 100 gives 7.
     */
    private <Size extends MTCamera.CameraSize> Size pickSize(List<Size> sizes, int pickedSizeLevel) {
        Size pickedSize = null;
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        if (sizes.size() == 1) {
            pickedSize = sizes.get(0);
        } else {
            if (pickedSizeLevel > 100) {
                pickedSizeLevel = 100;
            } else if (pickedSizeLevel < 0) {
                pickedSizeLevel = 0;
            }
            int size = sizes.size();
            int index = 0;
            if (pickedSizeLevel == 0) {
                index = 0;
            } else {
                index = (int) Math.ceil(size * pickedSizeLevel / 100f) - 1;
            }
            pickedSize = sizes.get(index);
        }
        return pickedSize;
    }

    @Nullable
    public <Size extends MTCamera.CameraSize> List<Size> filterSizes(List<Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        for (SizeFilter sizeFilter : sizeFilters) {
            sizes = sizeFilter.filter(sizes);
            if (sizes == null || sizes.isEmpty()) {
                return null;
            }
        }
        return sizes;
    }

    public void addFilter(SizeFilter sizeFilter) {
        sizeFilters.add(sizeFilter);
    }

    /**
     * Mode 0 keeps sizes at least as large as the bounds, and any other mode keeps sizes no
     * larger. Width is compared with minHeight and height with minWidth. Example: minWidth 720,
     * minHeight 1280, mode 0 keeps 1920x1080 and 1280x720 but drops 960x540.
     */
    public static class SizeRangeFilter implements SizeFilter {
        private int minWidth;
        private int minHeight;
        private int mode;

        public SizeRangeFilter(int minWidth, int minHeight, int mode) {
            this.minWidth = minWidth;
            this.minHeight = minHeight;
            this.mode = mode;
        }

        @Override
        public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes) {
            List<Size> newSizes = new ArrayList<>();
            for (Size size : sizes) {
                if (mode == 0) {
                    if (size.width >= minHeight && size.height >= minWidth) {
                        newSizes.add(size);
                    }
                } else {
                    if (size.width <= minHeight && size.height <= minWidth) {
                        newSizes.add(size);
                    }
                }
            }
            return newSizes;
        }
    }

    public static class AspectRatioSizeFilter implements SizeFilter {
        private float[] ratios;

        public AspectRatioSizeFilter(float... ratios) {
            this.ratios = ratios;
        }

        private boolean isRatioMatch(float ratioToMatch, float ratio, float threshold) {
            return Math.abs(ratioToMatch - ratio) <= threshold;
        }

        /**
         * Ratios are tried in the given order. For each one, exact width/height matches are
         * preferred, then any within 0.05, and the first ratio with a match wins. A null ratio
         * array yields an empty list. Example: 1.33 matches 1280x960 (1.3333) only within the 0.05
         * tolerance, so that size is returned.
         */
        @Override
        public <Size extends MTCamera.CameraSize> List<Size> filter(List<Size> sizes) {
            List<Size> ratioSizes = new ArrayList<>();
            if (ratios != null) {
                for (float ratio : ratios) {
                    for (Size size : sizes) {
                        float sizeRatio = size.width * 1f / size.height;
                        if (isRatioMatch(sizeRatio, ratio, 0f)) {
                            ratioSizes.add(size);
                        }
                    }
                    CameraLog.d("MTCameraSizePicker", "Filter exact sizes by aspect ratio: " + ratioSizes);
                    if (ratioSizes.isEmpty()) {
                        for (Size size : sizes) {
                            float sizeRatio = size.width * 1f / size.height;
                            if (isRatioMatch(sizeRatio, ratio, 0.05f)) {
                                ratioSizes.add(size);
                            }
                        }
                        CameraLog.d("MTCameraSizePicker", "Filter near sizes by aspect ratio: " + ratioSizes);
                    }
                    if (!ratioSizes.isEmpty()) {
                        return ratioSizes;
                    }
                }
            }
            return ratioSizes;
        }
    }
}
