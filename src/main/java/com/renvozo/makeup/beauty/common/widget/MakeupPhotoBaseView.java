/*
 * Base view that shows a bitmap scaled to fit and lets subclasses pan, pinch-zoom and double-tap
 * zoom it through one Matrix. onSizeChanged fits the image once. handleTouchMove rebuilds matrix
 * from savedMatrix, and syncFromMatrix refreshes the position and size fields that checkBounds
 * reads when it animates the image back inside the view. animateTransform writes the end state
 * into matrix at once, while drawImage interpolates animMatrix from animStartMatrix until the
 * duration ends; point mapping therefore uses animMatrix while animating. When rotated is set, a
 * rotation step is put in front of the display matrix for drawing.
 */
package com.renvozo.makeup.beauty.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.renvozo.library.util.Debug.Debug;
import com.renvozo.library.util.bitmap.BitmapUtils;
import com.renvozo.makeup.R;
import com.renvozo.makeup.beauty.common.bean.TaggedPoint;

/**
 * 美妆模块照片基础View类
 * 
 */
public class MakeupPhotoBaseView extends View {

	private final String tag = MakeupPhotoBaseView.class.getName();
	/**
	 * These codes and the current rotation are static, so a rotation chosen for one view applies
	 * to every instance; applyRotation acts only on the 90, 180 and 270 codes.
	 */
	public static int ROTATE_0 = 1, ROTATE_90 = 2, ROTATE_180 = 3,
			ROTATE_270 = 4, rotation = ROTATE_0;

	/**
	 * Set in fitImage; a 1080 px wide view gives (int)(1080 * 0.15) = 162.
	 */
	public int edgeSize;// 边缘宽度，为view宽度的edgeRatio倍

	// 图片左上坐标
	public float imageX, imageY;
	// 显示宽度与高度
	public float displayWidth, displayHeight, fitWidth;
	// view宽度和高度
	public float viewWidth, viewHeight;
	/**
	 * Per-millisecond rates from animateTransform, multiplied by elapsed time in drawImage.
	 */
	private float animSpeedX, animSpeedY, animScaleSpeed;
	private OnLoadCompleteListener loadCompleteListener;

	public Bitmap bitmap;

	/**
	 * 绘制图片的画笔
	 */
	public Paint paint;

	/**
	 * 图片平移量X
	 */
	public float offsetX;

	/**
	 * 图片平移量Y
	 */
	public float offsetY;

	// 触控模式
	public final int modeNone = 0, modeDrag = 1, modeZoom = 2, modeZoomPan = 3;

	/**
	 * 判断是否是拖动、缩放等多指触控模式，见modeNone、modeDrag。。。
	 */
	public int mode = modeNone;

	/**
	 * 超时后重置双击检测状态的Runnable
	 */
	public Runnable longPressRunnable;

	/**
	 * 手指按下时的位置
	 */
	public TaggedPoint startPoint = new TaggedPoint();

	/**
	 * 缩放的中心点
	 */
	public PointF pivot = new PointF();

	/**
	 * 缩放前的点之间的距离
	 */
	public float scaleBase = 1f;

	/**
	 * 存放matrix的元素矩阵用于求图片左上角的x和y
	 */
	public float[] matrixValues = new float[9];

	// 转换矩阵
	public Matrix matrix = new Matrix();
	/**
	 * Snapshot of matrix at gesture start; handleTouchMove rebuilds matrix from it on every move,
	 * so each change is relative to the start rather than cumulative.
	 */
	public Matrix savedMatrix = new Matrix();

	// view中心坐标
	public PointF viewCenter = new PointF();
	// 缩放系数
	public float scale = 1.0f;

	/**
	 * Upper zoom limit enforced by checkBounds; fitImage raises it to the fit scale when fitting
	 * alone would exceed it.
	 */
	public float maxScale = 16.0f;

	/**
	 * Bound to the looper of the thread that constructs the view, which is where longPressRunnable
	 * runs.
	 */
	public Handler handler = new Handler();

	// 该变量用于区分之前的动画是双指缩放还是双击引起的，它会影响双击动画的目标位置
	public boolean fitted = false;

	// 该变量用于区分判断该图片最初是以宽贴边还是高贴边的
	public boolean fitByWidth = true;

	// 临时的点
	public TaggedPoint spareOne = new TaggedPoint(0, 0);
	public TaggedPoint spareTwo = new TaggedPoint(0, 0);

	/**
	 * Replaced in initPaint by the platform's scaled touch slop.
	 */
	public float touchSlop = 10.0f;

	public boolean animating = false;

	// 动画变换矩阵
	public Matrix animStartMatrix = new Matrix();
	public Matrix animMatrix = new Matrix();
	private long animStartTime = -1;
	/**
	 * Milliseconds. stopAnimation and a no-op animateTransform restore 130, so a value from
	 * setAnimationTime lasts for one animation only.
	 */
	public long animDuration = 130;
	public boolean animationPending = false;
	// 为true时checkBounds只将图片移回view中心而不缩放
	public boolean centerImage = false;
	// 以下两个变量用于双击检测
	public long touchDownTime = -1;
	public long touchUpTime = -1;
	/**
	 * A second tap must come within this many ms; longPressRunnable also fires after it and clears
	 * the first tap.
	 */
	public long longPressTimeout = 300;
	public int pointerCount = 0;
	/**
	 * Cleared by fitImage when maxScale has to be raised to the fit scale.
	 */
	public boolean autoMaxScale = true;
	public TaggedPoint firstTap = new TaggedPoint();
	public TaggedPoint secondTap = new TaggedPoint();
	public float doubleTapDistance;

	/**
	 * 边缘宽度占view宽度的比例
	 */
	public final float edgeRatio = 0.15f;

	/**
	 * Guards onSizeChanged so that fitting and the load callback happen once.
	 */
	private boolean sizeReady = false;

	public boolean rotated = false;
	public boolean mirrored = false;

	public Matrix rotatedMatrix = new Matrix();

	public MakeupPhotoBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Largest distance, in pixels, allowed between the two taps of a double tap.
		doubleTapDistance = getResources().getDimension(R.dimen.double_click_distance);
		initPaint();
		longPressRunnable = new Runnable() {
			@Override
			public void run() {
				resetTouch();
			}
		};
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setFilterBitmap(true);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	/**
	 * Scales the bitmap to fit inside the view and centers it, starting from a reset matrix.
	 * Example: a 1080x1920 view and a 2000x3000 bitmap give factors 0.54 and 0.64, so fitByWidth
	 * is true, the scale is 0.54, the display is 1080x1620 and the offsets are 0 and 150. A
	 * rotated, unmirrored bitmap swaps width and height first. viewWidth, viewHeight and bitmap
	 * must already be set.
	 */
	private void fitImage() {
		matrix.reset();
		float scaleFactorX = viewWidth / (float) bitmap.getWidth();
		float scaleFactorY = viewHeight / (float) bitmap.getHeight();
		if (rotated && !mirrored) {
			scaleFactorX = viewWidth / (float) bitmap.getHeight();
			scaleFactorY = viewHeight / (float) bitmap.getWidth();
		}
		fitByWidth = scaleFactorX < scaleFactorY;
		// 取较小的缩放比例，使照片完整显示在屏幕正中
		float finalScale = Math.min(scaleFactorX, scaleFactorY);
		if (finalScale > maxScale) {
			maxScale = finalScale;
			autoMaxScale = false;
		}
		edgeSize = (int) (viewWidth * edgeRatio);
		viewCenter.set(viewWidth / 2f, viewHeight / 2f);
		matrix.postScale(finalScale, finalScale);
		displayWidth = bitmap.getWidth() * finalScale;
		displayHeight = bitmap.getHeight() * finalScale;

		if (rotated && !mirrored) {
			displayWidth = bitmap.getHeight() * finalScale;
			displayHeight = bitmap.getWidth() * finalScale;
		}

		fitWidth = displayWidth;
		offsetX = (viewWidth / 2f) - (displayWidth / 2f);
		offsetY = (viewHeight / 2f) - (displayHeight / 2f);
		matrix.postTranslate(offsetX, offsetY);
		fitted = true;
	}

	/**
	 * Ends the interpolation so that drawing uses matrix, which already holds the final state, and
	 * clears tap state and any custom duration.
	 */
	private void stopAnimation() {
		animating = false;
		animationPending = false;
		animMatrix.reset();
		animStartMatrix.reset();
		resetTouch();
		animDuration = 130;
	}

	/**
	 * Falls back to 1 when the event has fewer than two pointers, so the zoom ratio is then
	 * computed from 1.
	 */
	public float getPointerDistance(MotionEvent event) {
		float distance = 1f;
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			distance = (float) Math.sqrt(x * x + y * y);
		} catch (IllegalArgumentException e) {
		}
		return distance;
	}

	public float distance(TaggedPoint first, TaggedPoint second) {
		return (float) Math.sqrt((first.getX() - second.getX())
				* (first.getX() - second.getX()) + (first.getY() - second.getY())
				* (first.getY() - second.getY()));
	}

	/**
	 * Maps a rectangle given as fractions (0 to 1) of the bitmap size to screen coordinates; for
	 * example, left 0.5 on a 2000 px wide bitmap becomes image x 1000 before the matrix is
	 * applied. A rotated, unmirrored image uses swapped dimensions. Null input or an unusable
	 * bitmap yields an empty rect.
	 */
	public RectF mapRect(RectF rect) {
		RectF retRect;
		if (rect != null && BitmapUtils.isEffectiveBitmap(bitmap)) {
			float width = bitmap.getWidth();
			float height = bitmap.getHeight();
			TaggedPoint upperLeft = new TaggedPoint(rect.left * width,
					rect.top * height);
			TaggedPoint lowerRight = new TaggedPoint(
					rect.right * width, rect.bottom * height);
			if (rotated && !mirrored) {
				upperLeft.setPosition(rect.left * height, rect.top * width);
				lowerRight.setPosition(rect.right * height, rect.bottom
						* width);
			}
			TaggedPoint ll = new TaggedPoint();
			TaggedPoint ur = new TaggedPoint();
			// ur receives the mapped upper-left corner and ll the lower-right, which become
			// left/top and right/bottom of the result.
			imageToScreen(upperLeft, ur);
			imageToScreen(lowerRight, ll);
			retRect = new RectF(ur.getX(), ur.getY(), ll.getX(), ll.getY());
		} else {
			retRect = new RectF();
		}
		return retRect;
	}

	/**
	 * 将屏幕上的点映射至图片坐标并检测点是否在图片范围内
	 * 
	 * @param tp
	 *            该点在屏幕上的坐标
	 * @return 该点在图像原始坐标上的坐标，不在图片内时为null
	 */
	public TaggedPoint screenToImagePoint(TaggedPoint tp) {
		TaggedPoint transformed = new TaggedPoint();
		if (tp != null && BitmapUtils.isEffectiveBitmap(bitmap)) {
			float[] practice = new float[] { tp.getX(), tp.getY() };
			Matrix inverse = new Matrix();
			// While animating, matrix already holds the end state, so the on-screen point must be
			// inverted through the current frame's animMatrix.
			if (animating) {
				animMatrix.invert(inverse);
				inverse.mapPoints(practice);
			} else {
				matrix.invert(inverse);
				inverse.mapPoints(practice);
			}
			// The bounds check below uses the unrotated bitmap width and height; points exactly on
			// an edge count as inside.
			transformed.setX(practice[0]);
			transformed.setY(practice[1]);
			// 检测转换后的点是在图内部
			if (transformed.getX() < 0 || transformed.getY() < 0
					|| transformed.getY() > bitmap.getHeight()
					|| transformed.getX() > bitmap.getWidth()) {
				transformed = null;
			}
		} else {
			transformed = null;
		}
		return transformed;
	}

	/**
	 * Reads translation and horizontal scale back from matrix. offsetX and offsetY become the
	 * centering offsets for the current size, negative when the image is larger than the view on
	 * that axis; checkBounds relies on these values being current.
	 */
	public void syncFromMatrix() {
		if (BitmapUtils.isEffectiveBitmap(bitmap)) {
			matrix.getValues(matrixValues);
			imageX = matrixValues[Matrix.MTRANS_X];
			imageY = matrixValues[Matrix.MTRANS_Y];
			scale = matrixValues[Matrix.MSCALE_X];
			displayWidth = bitmap.getWidth() * scale;
			displayHeight = bitmap.getHeight() * scale;
			if (rotated && !mirrored) {
				displayWidth = bitmap.getHeight() * scale;
				displayHeight = bitmap.getWidth() * scale;
			}
			offsetX = (viewWidth / 2f) - (displayWidth / 2f);
			offsetY = (viewHeight / 2f) - (displayHeight / 2f);
		}
	}

	// 动画
	public void animateTransform(float shiftX, float shiftY, float scaleFactor) {
		// A zero move at unit scale starts nothing and only restores the default duration.
		if (shiftX == 0 && shiftY == 0 && scaleFactor == 1) {
			animDuration = 130;
		} else if (!(Math.abs(shiftY) <= 1 && Math.abs(shiftX) <= 1 && Math
				.abs(shiftX) != 0 && Math.abs(shiftY) != 0)) {
			// Moves where both components are nonzero yet within 1 px are skipped. Example: shiftX
			// 130 over 130 ms gives 1 px/ms, and scale 2 gives (2 - 1) / 130 per ms, so the frame
			// factor is 1.5 halfway through.
			animSpeedX = shiftX / animDuration;
			animSpeedY = shiftY / animDuration;
			animScaleSpeed = 1f;
			if (scaleFactor != 1f) {
				float timeFactor = animDuration;
				animScaleSpeed = (scaleFactor - animScaleSpeed) / timeFactor;
			}
			animStartMatrix.set(matrix);
			animationPending = true;
			animating = true;
			animStartTime = System.currentTimeMillis();
			// The end state goes into matrix immediately; drawImage replays the path from
			// animStartMatrix.
			matrix.postScale(scaleFactor, scaleFactor, pivot.x, pivot.y);
			matrix.postTranslate(shiftX, shiftY);
			postInvalidate();
		}
	}

	public void drawImage(Canvas canvas) {
		if (animating) {
			animMatrix.set(animStartMatrix);
			long currTime = System.currentTimeMillis();
			long interval = currTime - animStartTime;
			// Within the duration, animMatrix is the start snapshot plus elapsed-time scale and
			// shift, and invalidate requests the next frame. After the duration, the animation
			// stops and matrix is drawn.
			if (interval <= animDuration) {
				if (animScaleSpeed != 1) {
					float totalSeconds = interval;
					float factor = 1 + totalSeconds * animScaleSpeed;
					animMatrix.postScale(factor, factor, pivot.x, pivot.y);
				}
				float intervalX = interval * animSpeedX;
				float intervalY = interval * animSpeedY;
				animMatrix.postTranslate(intervalX, intervalY);
				if (!rotated) {
					canvas.drawBitmap(bitmap, animMatrix, paint);
				} else {
					applyRotation(animMatrix);
					canvas.drawBitmap(bitmap, rotatedMatrix, paint);
				}
				invalidate();
			} else {
				stopAnimation();
				if (!rotated) {
					canvas.drawBitmap(bitmap, matrix, paint);
				} else {
					applyRotation(matrix);
					canvas.drawBitmap(bitmap, rotatedMatrix, paint);
				}
			}
		} else {
			if (!rotated) {
				canvas.drawBitmap(bitmap, matrix, paint);
			} else {
				applyRotation(matrix);
				canvas.drawBitmap(bitmap, rotatedMatrix, paint);
			}
		}
	}

	/**
	 * Builds rotatedMatrix as a rotation about the origin, then a shift back into non-negative
	 * coordinates, then the display matrix. For 90 degrees, point (x, y) goes to (-y, x), and
	 * adding the bitmap height puts x in 0..height. For other codes rotatedMatrix keeps its
	 * previous contents.
	 */
	public void applyRotation(Matrix martix) {
		if (BitmapUtils.isEffectiveBitmap(bitmap)) {
			if (rotation == ROTATE_90) {
				rotatedMatrix.reset();
				rotatedMatrix.postRotate(90f);
				rotatedMatrix.postTranslate(bitmap.getHeight(), 0f);
				rotatedMatrix.postConcat(martix);
			} else if (rotation == ROTATE_180) {
				rotatedMatrix.reset();
				rotatedMatrix.postRotate(180f);
				rotatedMatrix.postTranslate(bitmap.getWidth(),
						bitmap.getHeight());
				rotatedMatrix.postConcat(martix);
			} else if (rotation == ROTATE_270) {
				rotatedMatrix.reset();
				rotatedMatrix.postRotate(270f);
				rotatedMatrix.postTranslate(0, bitmap.getWidth());
				rotatedMatrix.postConcat(martix);
			}
		}
	}

	public void getMidPoint(PointF p, MotionEvent point) {
		try {
			float x = point.getX(0) + point.getX(1);
			float y = point.getY(0) + point.getY(1);
			p.set(x / 2f, y / 2f);
		} catch (Exception e) {
			com.google.a.a.a.a.a.a_2.a(e);
		}
	}

	/**
	 * Animates the image back until it covers the view without gaps, or refits it when it is
	 * smaller than the view on both axes, and clamps zoom through addScale. Example: scale 20 with
	 * maxScale 16 gives addScale 0.8, which is applied to every correction.
	 */
	public void checkBounds() {
		float addScale = 1.0f;
		boolean done = false;
		if (scale >= maxScale) {
			addScale = maxScale / scale;
			done = true;
		}

		// Image at least view-sized on both axes: a positive imageX or imageY is a gap at the left
		// or top, and an image edge short of viewWidth or viewHeight is a gap at the right or
		// bottom. Each shift closes the gap; imageX 50 shifts by -50.
		if (offsetX <= 0.0f && offsetY <= 0.0f) {

			if (imageX > 0 && imageY > 0) {
				animateTransform(-imageX * addScale, -imageY * addScale,
						addScale);
				done = false;
			} else if (imageX > 0 && imageY + displayHeight < viewHeight) {
				animateTransform(-imageX * addScale, -(imageY + displayHeight
						- viewHeight)
						* addScale, addScale);
				done = false;
			} else if (imageX + displayWidth < viewWidth && imageY > 0) {
				animateTransform(-(imageX + displayWidth - viewWidth)
						* addScale, -imageY * addScale, addScale);
				done = false;
			} else if (imageX + displayWidth < viewWidth
					&& imageY + displayHeight < viewHeight) {
				animateTransform(-(imageX + displayWidth - viewWidth)
						* addScale, -(imageY + displayHeight - viewHeight)
						* addScale, addScale);
				done = false;
			} else if (imageX > 0) {
				animateTransform(-imageX * addScale, 0, addScale);
				done = false;
			} else if (imageX + displayWidth < viewWidth) {
				animateTransform(-(imageX + displayWidth - viewWidth)
						* addScale, 0, addScale);
				done = false;
			} else if (imageY > 0) {
				animateTransform(0.0f, -imageY * addScale, addScale);
				done = false;
			} else if (imageY + displayHeight < viewHeight) {
				animateTransform(0.0f, -(imageY + displayHeight - viewHeight)
						* addScale, addScale);
				done = false;
			}
		}

		// Wider but shorter than the view: the image is centered vertically at offsetY and any
		// horizontal gap is closed.
		if (offsetX <= 0 && offsetY > 0) {
			if (imageY != offsetY && (imageX < 0 && imageX + displayWidth > viewWidth)) {
				animateTransform(0.0f, -(imageY - offsetY) * addScale, addScale);
				done = false;
			}
			if (imageX > 0) {
				animateTransform(-imageX * addScale, -(imageY - offsetY)
						* addScale, addScale);
				done = false;
			}
			if (imageX + displayWidth < viewWidth) {
				animateTransform(-(imageX + displayWidth - viewWidth)
						* addScale, -(imageY - offsetY) * addScale, addScale);
				done = false;
			}
		}
		// Taller but narrower: the image is centered horizontally at offsetX and any vertical gap
		// is closed.
		if (offsetY <= 0 && offsetX > 0) {
			if (imageX != offsetX && (imageY < 0 && imageY + displayHeight > viewHeight)) {
				animateTransform(-(imageX - offsetX) * addScale, 0.0f, addScale);
				done = false;
			}
			if (imageY > 0) {
				animateTransform(-(imageX - offsetX) * addScale, -imageY
						* addScale, addScale);
				done = false;
			}
			if (imageY + displayHeight < viewHeight) {
				animateTransform(-(imageX - offsetX) * addScale, -(imageY
						+ displayHeight - viewHeight)
						* addScale, addScale);
				done = false;
			}
		}
		// Smaller on both axes: the image is scaled about the view center so its fitting side
		// fills the view again; fitByWidth with displayWidth 540 in a 1080 view gives scale 2.
		// With centerImage set, only the center is moved.
		if (offsetX > 0 && offsetY > 0) {
			if (!centerImage) {
				float setScale = 1.0f;
				if (fitByWidth) {
					setScale = viewWidth / displayWidth;
					pivot.set(viewCenter);
					animateTransform(
							(pivot.x - (imageX + displayWidth / 2f)) * setScale,
							(pivot.y - (imageY + displayHeight / 2f))
									* setScale, setScale);
				} else {
					setScale = viewHeight / displayHeight;
					pivot.set(viewCenter);
					animateTransform(
							(pivot.x - (imageX + displayWidth / 2f)) * setScale,
							(pivot.y - (imageY + displayHeight / 2f))
									* setScale, setScale);
				}
				fitted = true;
			} else {
				animateTransform(viewWidth / 2f - (imageX + displayWidth / 2f),
						viewHeight / 2f - (imageY + displayHeight / 2f), 1);
			}
		}
		// Set when scale reached maxScale; the overflow corrections clear it, so this pure
		// scale-down runs only when none of them did.
		if (done) {
			animateTransform(0, 0, maxScale / scale);
		}
	}

	/**
	 * 双击检测动作 根据上次与本次tap之间的时间差，两次touch之间的距离差判断是否是双击事件
	 * 
	 * @param event
	 */
	public void handleTap(MotionEvent event) {
		if (event == null) {
			return;
		}
		// Each call counts one tap. The first records position and time and schedules the reset; a
		// second tap within longPressTimeout and closer than doubleTapDistance toggles the zoom.
		pointerCount++;

		if (pointerCount == 1) {
			firstTap.setPosition(event.getX(), event.getY());
			touchDownTime = System.currentTimeMillis();
			handler.postDelayed(longPressRunnable, longPressTimeout);
		} else if (pointerCount == 2) {// handleDoubleTap
			secondTap.setPosition(event.getX(), event.getY());
			float currDistance = distance(firstTap, secondTap);
			touchUpTime = System.currentTimeMillis();
			if (touchUpTime - touchDownTime < longPressTimeout
					&& currDistance < doubleTapDistance) {// condition for
															// double tap
				handler.removeCallbacks(longPressRunnable);
				// When fitted, zooms about the view center until the other side fills the view
				// too; 1080x1620 shown in 1080x1920 by width gives 1920 / 1620 ≈ 1.185. Otherwise
				// the image is refitted as in checkBounds.
				if (fitted) {
					float setScale = 1.0f;
					if (fitByWidth) {
						setScale = viewHeight / displayHeight;
						pivot.set(viewCenter);
						animateTransform(0f, 0f, setScale);
					} else {
						setScale = viewWidth / displayWidth;
						pivot.set(viewCenter);
						animateTransform(0f, 0f, setScale);
					}
					fitted = false;
				} else {
					float setScale = 1.0f;
					if (fitByWidth) {
						setScale = viewWidth / displayWidth;
						pivot.set(viewCenter);
						animateTransform(
								(pivot.x - (imageX + displayWidth / 2f))
										* setScale,
								(pivot.y - (imageY + displayHeight / 2f))
										* setScale, setScale);
					} else {
						setScale = viewHeight / displayHeight;
						pivot.set(viewCenter);
						animateTransform(
								(pivot.x - (imageX + displayWidth / 2f))
										* setScale,
								(pivot.y - (imageY + displayHeight / 2f))
										* setScale, setScale);
					}
					fitted = true;
				}
			}
			// Tap state resets after every second tap, whether or not it qualified.
			resetTouch();
			mode = modeNone;
		}
	}

	/**
	 * 将图像坐标转换为屏幕上的显示坐标，并带上原点的tag
	 * 
	 * @param imGood
	 * @param scGood
	 */
	public void imageToScreen(TaggedPoint imGood, TaggedPoint scGood) {
		// Maps through the animating or final matrix, so mapped points follow the frame being
		// drawn; an empty source tag leaves the destination's tag as it was.
		if (imGood != null && scGood != null) {
			float[] temp = new float[] { imGood.getX(), imGood.getY() };
			if (animating) {
				animMatrix.mapPoints(temp);
			} else {
				matrix.mapPoints(temp);
			}
			scGood.setX(temp[0]);
			scGood.setY(temp[1]);
			if (!TextUtils.isEmpty(imGood.getTag())) {
				scGood.setTag(imGood.getTag());
			}
		}
	}

	/**
	 * 清空检测双击的相关临时变量
	 */
	public void resetTouch() {
		pointerCount = 0;
		touchDownTime = -1;
		touchUpTime = -1;
		firstTap.setPosition(0, 0);
		secondTap.setPosition(0, 0);
	}

	/**
	 * 触屏移动触发的行为与触屏缩放触发的行为
	 * 
	 * @param event
	 */
	public void handleTouchMove(MotionEvent event) {
		if (event != null) {
			if (mode == modeDrag) {
				// Any movement cancels double-tap detection.
				resetTouch();
				matrix.set(savedMatrix);
				matrix.postTranslate(event.getX() - startPoint.getX(),
						event.getY() - startPoint.getY());
			} else if (mode == modeZoom) {
				resetTouch();
				centerImage = false;
				fitted = false;
				// Ratio of the current finger spread to the starting one; 300 / 200 scales by 1.5
				// about pivot.
				float distance = getPointerDistance(event) / scaleBase;
				matrix.set(savedMatrix);
				matrix.postScale(distance, distance, pivot.x, pivot.y);
			} else if (mode == modeZoomPan) {
				resetTouch();
				centerImage = false;
				fitted = false;
				float distance = getPointerDistance(event) / scaleBase;
				matrix.set(savedMatrix);
				PointF p = new PointF();
				getMidPoint(p, event);
				// Dividing by the ratio offsets the following postScale, which multiplies the
				// translation back, so the net pan equals the movement of the finger midpoint.
				matrix.postTranslate((p.x - startPoint.getX()) / distance,
						(p.y - startPoint.getY()) / distance);
				matrix.postScale(distance, distance, pivot.x, pivot.y);
			}
		}
	}

	public boolean getIsRotate() {
		return rotated;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only the first size change is handled; later resizes neither refit the image nor notify
		// the listener.
		if (sizeReady) {
			return;
		} else {
			sizeReady = true;
		}
		viewWidth = w;
		viewHeight = h;
		if (bitmap != null) {
			// The fit happens only if the bitmap is already set, and the guard above prevents a
			// later rerun.
			fitImage();
		}
		if (loadCompleteListener != null) {
			loadCompleteListener.onLoadComplete();
		}
		Debug.log(tag, ">>>width = " + w + " height=" + h);
	}

	public void setAnimationTime(long animTime) {
		// Negative values are ignored. Clearing animating switches drawing and mapping to matrix,
		// which already holds the end state of any running animation.
		if (animTime >= 0) {
			this.animDuration = animTime;
			animating = false;
		}
	}

	public void setLoadCompleteInterface(OnLoadCompleteListener loadCompleteListener) {
		this.loadCompleteListener = loadCompleteListener;
	}

	public interface OnLoadCompleteListener {
		void onLoadComplete();
	}
}
