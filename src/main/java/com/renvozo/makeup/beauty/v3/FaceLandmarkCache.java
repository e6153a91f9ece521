/*
 * Process-wide singleton that holds the latest FaceData with the processed image size, plus
 * per-face maps of 118 landmark points keyed by the point index as a string. Presenters call
 * setFaceData and then cacheAllLandmarks after detection. getFaceLandmarks serves maps from
 * landmarkCache or builds and caches one on demand, and setLandmarks replaces a face's map and
 * writes its points back into FaceData. savedLandmarks keeps the first map offered per face
 * through cacheLandmarks; computeFaceAngles writes those back and measures two point-pair
 * distances for each face.
 */
package com.renvozo.makeup.beauty.v3;

import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.renvozo.core.types.FaceData;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;
import com.renvozo.makeup.beauty.v3.bean.MaterialIdLists;
import com.renvozo.makeup.beauty.v3.material.TouchGeometry;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 面部点的缓存表
 */
public class FaceLandmarkCache {

    /**
     * 加载去处理的图片的宽度
     */
    private int imageWidth;
    /**
     * 加载到处理的图片的高度
     */
    private int imageHeight;
    /**
     * 人脸检测结果
     */
    private FaceData faceData;
    /**
     * 面部点位缓存对象
     * <p>
     * {@code 0:{a->xy,b->xy}, 1:{a->xy,b->xy},...}
     * 整体用一个Hash来表示一张人脸面部点集合，key表示人脸，value用一个Map表示，key表示面部点标记，value表示点的坐标信息
     */
    private HashMap<Integer, HashMap<String, TaggedPoint>> landmarkCache = new HashMap<Integer, HashMap<String, TaggedPoint>>();
    /**
     * 已检试过的面部点信息
     */
    private HashMap<Integer, HashMap<String, TaggedPoint>> savedLandmarks = new HashMap<Integer, HashMap<String, TaggedPoint>>();

    /**
     * 检测的脸部索引
     */
    private int[] faceIndexes;

    /**
     * 单例创建对象
     */
    public static FaceLandmarkCache getInstance() {
        // The holder class creates the instance on first call, and JVM class initialisation
        // guarantees a single instance.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 静态内部类单例
     */
    private static class InstanceHolder {
        private static final FaceLandmarkCache INSTANCE = new FaceLandmarkCache();
    }

    /**
     * 获取面部点Map
     *
     * @param index 人脸索引值
     * @return 返回该人脸的部位点集合Map, 其中key表示点的tag对象，value表示点的坐标信息
     */
    public HashMap<String, TaggedPoint> getFaceLandmarks(int index) {
        // Returns the cached map object itself, so callers that mutate it change the cache. With
        // no faceData, or fewer than 118 points, it returns a new empty map without caching it.
        // Otherwise it builds keys "0" to "117" and caches the result for this index.
        HashMap<String, TaggedPoint> landmarks;
        if (landmarkCache != null && landmarkCache.containsKey(index)) {
            landmarks = landmarkCache.get(index);
            return landmarks;
        }
        if (faceData == null) {
            return new HashMap<String, TaggedPoint>();
        }

        // Uses the same arguments (2, 1, 1) as setLandmarks, so points read and written back stay
        // in one form.
        ArrayList<PointF> unconvertedLandmarks = faceData.getFaceLandmark(index, 2, 1, 1);

        if (unconvertedLandmarks == null || unconvertedLandmarks.size() < 118) {
            return new HashMap<String, TaggedPoint>();
        }

        landmarks = new HashMap<String, TaggedPoint>();
        TaggedPoint tpoint;
        for (int i = 0; i < 118; i++) {
            tpoint = new TaggedPoint();
            tpoint.setPosition(unconvertedLandmarks.get(i).x, unconvertedLandmarks.get(i).y);
            tpoint.setTag(i + "");

            landmarks.put(i + "", tpoint);
        }

        if (landmarks.size() > 0) {
            if (landmarkCache == null) {
                landmarkCache = new HashMap<Integer, HashMap<String, TaggedPoint>>();
            }
            landmarkCache.put(index, landmarks);
            return landmarks;
        }

        return new HashMap<String, TaggedPoint>();
    }

    /**
     * Replaces the detection result and image size, and rebuilds faceIndexes as 0..count-1 (three
     * faces give {0,1,2}); a null faceData leaves faceIndexes as it was. Landmark maps from an
     * earlier image remain until overwritten or cleared.
     */
    public void setFaceData(FaceData faceData, int imageWidth, int imageHeight) {
        this.faceData = faceData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        if (this.faceData != null) {
            int c = this.faceData.getFaceCount();
            faceIndexes = new int[c];
            for (int i = 0; i < c; i++) {
                faceIndexes[i] = i;
            }
        }
    }

    /**
     * 设置部位点集合
     *
     * @param catchedLandmarks 部位点集合，Hash结构
     * @param index            人脸索引值
     */
    public void setLandmarks(HashMap<String, TaggedPoint> catchedLandmarks, int index) {
        // Stores the map as given, then rebuilds an ordered list from keys "0" to "117", skipping
        // missing keys. A missing key therefore shifts later points down: without "5", list entry
        // 5 holds point "6" and the list has 117 entries.
        if (landmarkCache == null) {
            return;
        }
        if (catchedLandmarks == null) {
            return;
        }
        landmarkCache.put(index, catchedLandmarks);
        ArrayList<PointF> unconvertedLandmarks = new ArrayList<PointF>();

        TaggedPoint cach;
        for (int i = 0; i < 118; i++) {
            cach = catchedLandmarks.get(i + "");
            if (cach != null) {
                unconvertedLandmarks.add(new PointF(cach.getX(), cach.getY()));
            }
        }

        if (faceData != null) {
            faceData.setFaceLandmark(unconvertedLandmarks, index, 2, 1, 1);
        }
    }

    /**
     * 获取指定脸部的面部矩形的大小属性
     * 数据结构为RectF，但是值为相对原始大小的比例，使用时需要根据图片宽和高，还原为具体的像素值才能使用
     *
     * @param index 人脸索引值
     * @return 人脸矩形对象, 注意：值为相对原始图片的比例值
     */
    public RectF getFaceRect(int index) {
        // FaceData supplies a pixel rectangle for the stored image size; each edge is divided by
        // the width or height to give a ratio, e.g. left 100 on a 400-wide image gives 0.25. The
        // result is an all-zero rectangle when there is no data or no rectangle.
        RectF rect;
        if (faceData == null) {
            rect = new RectF(0, 0, 0, 0);
        } else {
            Rect r = faceData.getFaceRect(index, imageWidth, imageHeight);
            if (r == null) {
                rect = new RectF(0, 0, 0, 0);
            } else {
                rect = new RectF(r.left * 1.0f / imageWidth, r.top * 1.0f / imageHeight, r.right * 1.0f / imageWidth, r.bottom * 1.0f / imageHeight);
            }
        }
        return rect;
    }

    /**
     * 获取人脸识别结果对象实例值
     */
    public FaceData getFaceData() {
        return faceData;
    }

    /**
     * Cache the point set of positions, only if none is cached for the index yet
     */
    public void cacheLandmarks(HashMap<String, TaggedPoint> landmarks, int index) {
        // First write wins: later maps for an index already saved are ignored until clearAll or
        // clearCaches empties savedLandmarks.
        if (savedLandmarks == null) {
            return;
        }
        if (landmarks == null) {
            return;
        }
        if (!savedLandmarks.containsKey(index)) {
            savedLandmarks.put(index, landmarks);
        }
    }

    /**
     * 获取图片的宽度
     */
    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * 获取图片的高度
     */
    public int getImageHeight() {
        return imageHeight;
    }

    /**
     * 获取指定人脸中所有点位的坐标信息(x,y)
     *
     * @param faceIndex
     * @return 格式 {x,y}{x,y}....
     */
    public String getLandmarkString(int faceIndex) {
        // Appends the points in index order with no separator between them, e.g.
        // "{0.1,0.2}{0.3,0.4}", and skips missing keys; it returns "" when nothing is cached for
        // the face.
        if (landmarkCache == null) {
            return "";
        }
        if (!landmarkCache.containsKey(faceIndex)) {
            return "";
        }
        HashMap<String, TaggedPoint> points = landmarkCache.get(faceIndex);
        StringBuilder sb = new StringBuilder();
        TaggedPoint point;
        for (int i = 0; i < 118; i++) {
            point = points.get(i + "");
            if (point != null) {
                sb.append("{");
                sb.append(point.getX()).append(",").append(point.getY());
                sb.append("}");
            }
        }
        return sb.toString();
    }

    /**
     * Narrows getFaceIndexes to one face until the next setFaceData with non-null data.
     */
    public void setSingleFaceIndex(int index) {
        faceIndexes = new int[1];
        faceIndexes[0] = index;
    }

    /**
     * 缓存所有人脸的面部点信息
     */
    public void cacheAllLandmarks() {
        // Rebuilds and overwrites the map of every face that has at least 118 points. Faces with
        // fewer points are skipped and keep any older entry, and entries for indexes beyond the
        // current count are left in place.
        if (faceData == null) return;
        int c = faceData.getFaceCount();
        if (c == 0) return;
        HashMap<String, TaggedPoint> landmarks;
        for (int i = 0; i < c; i++) {
            ArrayList<PointF> unconvertedLandmarks = faceData.getFaceLandmark(i, 2, 1, 1);

            if (unconvertedLandmarks == null || unconvertedLandmarks.size() < 118) {
                continue;
            }
            landmarks = new HashMap<String, TaggedPoint>();
            for (int j = 0; j < 118; j++) {
                TaggedPoint tpoint = new TaggedPoint();
                tpoint.setPosition(unconvertedLandmarks.get(j).x, unconvertedLandmarks.get(j).y);
                tpoint.setTag(j + "");

                landmarks.put(j + "", tpoint);
            }

            if (landmarks.size() > 0) {
                if (landmarkCache == null) {
                    landmarkCache = new HashMap<Integer, HashMap<String, TaggedPoint>>();
                }
                landmarkCache.put(i, landmarks);
            }
        }
    }

    /**
     * 将已缓存的面部点写回，并计算每张人脸两组标记点之间的距离
     *
     * @return K: 人脸索引 , V: 该人脸所对应的两个距离值
     */
    public HashMap<Integer, float[]> computeFaceAngles() {
        // Returns null when nothing is saved. For each saved face, setLandmarks runs first, so
        // landmarkCache and FaceData take the saved points. Distances are then taken between
        // extraIds[0] and [1] and between [2] and [3], passing both x values first and then both y
        // values. A face missing any of the four points gets no entry.
        if (savedLandmarks == null || savedLandmarks.isEmpty()) {
            return null;
        }
        HashMap<Integer, float[]> angles = new HashMap<Integer, float[]>();
        float[] data;
        for (Map.Entry<Integer, HashMap<String, TaggedPoint>> set : savedLandmarks.entrySet()) {
            int index = set.getKey();
            HashMap<String, TaggedPoint> landmarks = set.getValue();
            setLandmarks(landmarks, index);
            TaggedPoint L1 = landmarks.get(MaterialIdLists.extraIds[0]);
            TaggedPoint L2 = landmarks.get(MaterialIdLists.extraIds[1]);
            TaggedPoint R1 = landmarks.get(MaterialIdLists.extraIds[2]);
            TaggedPoint R2 = landmarks.get(MaterialIdLists.extraIds[3]);

            if (L2 == null || R1 == null || L1 == null || R2 == null) {
                continue;
            }
            float distance0 = TouchGeometry.computeDistance(L1.getX(), L2.getX(), L1.getY(), L2.getY());
            float distance1 = TouchGeometry.computeDistance(R1.getX(), R2.getX(), R1.getY(), R2.getY());
            data = new float[2];
            data[0] = distance0;
            data[1] = distance1;
            angles.put(index, data);
        }
        return angles;
    }

    /**
     * 获取人脸识别数量
     */
    public int getFaceCount() {
        // Reports 0 until faceData is set.
        int c = 0;
        if (faceData != null) {
            c = faceData.getFaceCount();
        }
        return c;
    }

    /**
     * 获取人脸索引数组
     */
    public int[] getFaceIndexes() {
        // When no indexes were set, the default {0} is stored and returned, so callers always get
        // at least one index.
        if (faceIndexes == null) {
            faceIndexes = new int[1];
            faceIndexes[0] = 0;
        }
        return faceIndexes;
    }

    /**
     * 清空编辑时的缓存
     */
    public void clearAll() {
        // Empties the FaceData contents but keeps its reference, the image size and faceIndexes.
        if (faceData != null) {
            faceData.clear();
        }
        if (landmarkCache != null) {
            landmarkCache.clear();
        }
        if (savedLandmarks != null) {
            savedLandmarks.clear();
        }
    }

    /**
     * Unlike clearAll, this leaves faceData untouched and clears only the two landmark maps.
     */
    public void clearCaches() {
        if (landmarkCache != null) {
            landmarkCache.clear();
        }
        if (savedLandmarks != null) {
            savedLandmarks.clear();
        }
    }

}
