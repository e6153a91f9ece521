/*
 * Wraps one native filter renderer. Its handle is created in the constructor and released when the
 * object is finalized, and every setter and the render call pass that handle to native code.
 * Filter and face data are passed as their own native handles, with 0 standing for none. Rendering
 * draws an input texture into an output texture at the given size using the stored alpha.
 */
package com.renvozo.core;

import android.graphics.RectF;
import android.support.annotation.Keep;

import com.renvozo.core.types.FaceData;
import com.renvozo.parse.FilterData;

@Keep
public class MTFilterGLRender {
	protected long nativeInstance = 0;
	protected float falpha = 1.0f;

	static {
		// The libraries load in this order once, when the class initializes, before any native
		// method can be called; a missing one fails class initialization.
		System.loadLibrary("mttypes");
		System.loadLibrary("android-skia");
		System.loadLibrary("gnustl_shared");
		System.loadLibrary("filtergl");
	}

	public MTFilterGLRender() {
		nativeInstance = nCreate();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// The handle is freed only here, so the native renderer lives until the garbage
			// collector finalizes this object.
			nFinalizer(nativeInstance);
		} finally {
			super.finalize();
		}
	}

	/**
	 * 设置滤镜数据，fdata为空时传0
	 */
	protected boolean setFilterData(FilterData fdata) {
		long ptr = 0L;
		if (fdata != null) {
			ptr = fdata.nativeInstance;
		}
		return nSetFilterData(nativeInstance, ptr);
	}

	protected void changeUniformValue(int index,String name,float value,int size){
		nChangeUniformValue(nativeInstance, index, name, value,size);
	}

	protected void isNeedBlurAlongMask(boolean isNeed){
		nIsNeedBlurAlongMask(nativeInstance,isNeed);
	}

	public void setFaceData(FaceData faceData){
		long faceDataptr = 0L;
		if(faceData!=null){
			faceDataptr = faceData.nativeInstance();
		}
		nSetFaceData(nativeInstance, faceDataptr);
	}
	/**
	 * 设置滤镜界面在屏幕中的位置
	 * @param displayv  四个元素依次传递
	 * [left,top,right,bottom]
	 */
	public void setDisPlayView(RectF displayv){
		// A null rect throws NullPointerException here, before native code is reached.
		float[] f = new float[]{
							displayv.left,
							displayv.top,
							displayv.right,
							displayv.bottom
							};
		nSetDisPlayView(nativeInstance,f);
	}
	/**
	 * 方向进行的外部设置接口
	 */
	public void setOrientation(int orientation){
		nSetOrientation(nativeInstance,orientation);
	}
	/**
	 * 渲染滤镜到输出纹理
	 * 
	 * @param width 渲染输出图的宽度
	 * @param height 渲染输出图的高度
	 */
	public boolean renderToTexture(int inputTexture, int outTexture, int width,
			int height) {
		// The alpha passed is falpha, which stays 1.0 unless setRenderAlpha changes it.
		return nRenderToOutTexture(nativeInstance, inputTexture, outTexture,
				width, height,falpha);
	}

	private void setRenderAlpha(float f) {
		falpha = f;
	}

	/* 渲染的尺寸类型 */
	public void setFilterScaleType(MTFilterType.MTFilterScaleType scale) {
		// Maps the enum to native codes: 1:1 to 1, 16:9 to 2, 4:3 to 3, and any other value to 0;
		// a null scale throws in the switch.
		int sc = 0;
		switch (scale) {
		case Filter_Scale_1_1:
			sc = 1;
			break;
		case Filter_Scale_4_3:
			sc = 3;
			break;
		case Filter_Scale_16_9:
			sc = 2;
			break;
		default:
			break;

		}
		nSetFilterScaleType(nativeInstance, sc);
	}

	private native long nCreate();

	private native void nFinalizer(long instance);

	private native boolean nSetFilterData(long instance, long filterdata);

	private native void nChangeUniformValue(long instance,int index, String name, float value,int size) ;

	private native void nIsNeedBlurAlongMask(long instance,boolean isNeed);

	private native void nSetFaceData(long instance,long faceData);

	private native void nSetDisPlayView(long instance,float[] f);

	private native void nSetOrientation(long instance,int orientation);

	private native boolean nRenderToOutTexture(long instance,
			int intputTextureId, int outTextureId, int width, int height,float alpha);

	private native void nSetFilterScaleType(long instance,int type);
}
