// Stand-in for the native model-photo data (com.renvozo.makeup.parse.MakeupModelData): eye
// information, 118 face points and the model picture's size.
package com.renvozo.makeup.parse;

public class MakeupModelData {
    private final float[] eyeInfo;
    private final float[] facePoints;
    private final int imageWidth;
    private final int imageHeight;

    public MakeupModelData(float[] eyeInfo, float[] facePoints, int imageWidth, int imageHeight) {
        this.eyeInfo = eyeInfo;
        this.facePoints = facePoints;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
    }

    public float[] getEyeInfo() {
        return eyeInfo;
    }

    public float[] getFacePoints() {
        return facePoints;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }
}
