/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoViewAttacher (pinch zoom, double-tap zoom and drag on an
 * ImageView): fits the drawable into the view by the chosen ScaleType, and on touch scales and moves it with an
 * image matrix, kept within the view.
 */
package com.github.chrisbanes.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher implements View.OnTouchListener, View.OnLayoutChangeListener {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 1.75f;
	private static final float MAX_SCALE = 3.0f;

	private final ImageView mImageView;
	private final Matrix mBaseMatrix = new Matrix();
	private final Matrix mSuppMatrix = new Matrix();
	private final Matrix mDrawMatrix = new Matrix();
	private final float[] mMatrixValues = new float[9];
	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;
	private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;

	public PhotoViewAttacher(ImageView imageView) {
		mImageView = imageView;
		mImageView.setOnTouchListener(this);
		mImageView.addOnLayoutChangeListener(this);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);

		mScaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float factor = detector.getScaleFactor();
						float scale = getScale();
						if (scale * factor > MAX_SCALE) {
							factor = MAX_SCALE / scale;
						} else if (scale * factor < MIN_SCALE) {
							factor = MIN_SCALE / scale;
						}
						mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (mScaleDetector.isInProgress()) {
					return false;
				}
				mSuppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				float scale = getScale();
				float target = scale < MID_SCALE ? MID_SCALE : (scale < MAX_SCALE ? MAX_SCALE : MIN_SCALE);
				mSuppMatrix.postScale(target / scale, target / scale, e.getX(), e.getY());
				applyMatrix();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return mImageView.performClick();
			}
		});
		update();
	}

	public void setScaleType(ImageView.ScaleType scaleType) {
		if (scaleType == ImageView.ScaleType.MATRIX) {
			return;
		}
		mScaleType = scaleType;
		update();
	}

	/** 按当前图片和视图大小重新适配，并取消缩放 */
	public void update() {
		mSuppMatrix.reset();
		updateBaseMatrix();
		applyMatrix();
	}

	public float getScale() {
		mSuppMatrix.getValues(mMatrixValues);
		return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
				+ mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
	}

	private int viewWidth() {
		return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
	}

	private int viewHeight() {
		return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
	}

	private void updateBaseMatrix() {
		mBaseMatrix.reset();
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return;
		}
		float viewWidth = viewWidth();
		float viewHeight = viewHeight();
		int drawableWidth = drawable.getIntrinsicWidth();
		int drawableHeight = drawable.getIntrinsicHeight();
		if (viewWidth <= 0 || viewHeight <= 0 || drawableWidth <= 0 || drawableHeight <= 0) {
			return;
		}
		float widthScale = viewWidth / drawableWidth;
		float heightScale = viewHeight / drawableHeight;
		RectF src = new RectF(0, 0, drawableWidth, drawableHeight);
		RectF dst = new RectF(0, 0, viewWidth, viewHeight);
		switch (mScaleType) {
			case CENTER:
				mBaseMatrix.postTranslate((viewWidth - drawableWidth) / 2f, (viewHeight - drawableHeight) / 2f);
				break;
			case CENTER_CROP: {
				float scale = Math.max(widthScale, heightScale);
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
						(viewHeight - drawableHeight * scale) / 2f);
				break;
			}
			case CENTER_INSIDE: {
				float scale = Math.min(1.0f, Math.min(widthScale, heightScale));
				mBaseMatrix.postScale(scale, scale);
				mBaseMatrix.postTranslate((viewWidth - drawableWidth * scale) / 2f,
						(viewHeight - drawableHeight * scale) / 2f);
				break;
			}
			case FIT_XY:
				mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
				break;
			case FIT_START:
				mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
				break;
			case FIT_END:
				mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
				break;
			default:
				mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
				break;
		}
	}

	/** 图片比视图小的方向居中，比视图大的方向不留空白 */
	private void checkBounds() {
		Drawable drawable = mImageView.getDrawable();
		if (drawable == null) {
			return;
		}
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		mDrawMatrix.mapRect(rect);
		float viewWidth = viewWidth();
		float viewHeight = viewHeight();
		float dx = 0;
		float dy = 0;
		if (rect.width() <= viewWidth) {
			dx = (viewWidth - rect.width()) / 2f - rect.left;
		} else if (rect.left > 0) {
			dx = -rect.left;
		} else if (rect.right < viewWidth) {
			dx = viewWidth - rect.right;
		}
		if (rect.height() <= viewHeight) {
			dy = (viewHeight - rect.height()) / 2f - rect.top;
		} else if (rect.top > 0) {
			dy = -rect.top;
		} else if (rect.bottom < viewHeight) {
			dy = viewHeight - rect.bottom;
		}
		mSuppMatrix.postTranslate(dx, dy);
	}

	private void applyMatrix() {
		checkBounds();
		mDrawMatrix.set(mBaseMatrix);
		mDrawMatrix.postConcat(mSuppMatrix);
		mImageView.setImageMatrix(mDrawMatrix);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (mImageView.getDrawable() == null) {
			return false;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
			v.getParent().requestDisallowInterceptTouchEvent(true);
		}
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
			int oldRight, int oldBottom) {
		updateBaseMatrix();
		applyMatrix();
	}
}
