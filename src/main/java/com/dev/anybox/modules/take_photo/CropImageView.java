package com.dev.anybox.modules.take_photo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.dev.anybox.common.utils.ImageUtil;
import com.dev.anybox.modules.take_photo.camare.CropperImage;

/**
 * Shows a bitmap (fit into the view) with a crop frame the user moves by dragging inside it and
 * resizes by dragging a corner. The frame starts as the largest one that fits, free or at the
 * ratio set with setAspectRatio; getCroppedImage cuts it out of the bitmap.
 */
public class CropImageView extends ImageView {
	private static final int NONE = 0, MOVE = 1, TOP_LEFT = 2, TOP_RIGHT = 3,
			BOTTOM_LEFT = 4, BOTTOM_RIGHT = 5;

	private Bitmap mBitmap;
	/** The crop frame in bitmap pixels. */
	private final RectF mFrame = new RectF();
	private int mAspectX = 0;
	private int mAspectY = 0;
	private final Paint mDimPaint = new Paint();
	private final Paint mLinePaint = new Paint();
	private final float mTouchRadius;
	private int mDrag = NONE;
	private float mLastX, mLastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.FIT_CENTER);
		mDimPaint.setColor(0x99000000);
		mLinePaint.setColor(0xFFFFFFFF);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		mTouchRadius = 24 * getResources().getDisplayMetrics().density;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		mBitmap = bm;
		super.setImageBitmap(bm);
		resetFrame();
	}

	/**
	 * Shows the bitmap turned upright as the EXIF orientation tag says.
	 */
	public void setImageBitmap(Bitmap bm, ExifInterface exif) {
		int degrees = 0;
		switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
				ExifInterface.ORIENTATION_NORMAL)) {
		case ExifInterface.ORIENTATION_ROTATE_90:
			degrees = 90;
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			degrees = 180;
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			degrees = 270;
			break;
		}
		if (bm != null && degrees != 0) {
			bm = ImageUtil.rotate(bm, degrees);
		}
		setImageBitmap(bm);
	}

	/**
	 * Keeps the frame at x:y; 0 for either lets it take any shape.
	 */
	public void setAspectRatio(int x, int y) {
		mAspectX = x;
		mAspectY = y;
		resetFrame();
	}

	/**
	 * The part of the bitmap inside the frame, or null when no bitmap is shown.
	 */
	public CropperImage getCroppedImage() {
		if (mBitmap == null) {
			return null;
		}
		int x = Math.max(0, Math.round(mFrame.left));
		int y = Math.max(0, Math.round(mFrame.top));
		int w = Math.max(1, Math.min(Math.round(mFrame.width()), mBitmap.getWidth() - x));
		int h = hasRatio() ? Math.round(w * (float) mAspectY / mAspectX) : Math.round(mFrame.height());
		h = Math.max(1, Math.min(h, mBitmap.getHeight() - y));
		return new CropperImage(Bitmap.createBitmap(mBitmap, x, y, w, h), x, y, w, h);
	}

	private boolean hasRatio() {
		return mAspectX > 0 && mAspectY > 0;
	}

	private void resetFrame() {
		if (mBitmap == null) {
			mFrame.setEmpty();
		} else {
			float bw = mBitmap.getWidth(), bh = mBitmap.getHeight();
			float w = bw, h = bh;
			if (hasRatio()) {
				h = bw * mAspectY / mAspectX;
				if (h > bh) {
					h = bh;
					w = bh * mAspectX / mAspectY;
				}
			}
			mFrame.set((bw - w) / 2, (bh - h) / 2, (bw + w) / 2, (bh + h) / 2);
		}
		invalidate();
	}

	/** Bitmap pixels to view pixels. */
	private Matrix toView() {
		Matrix m = new Matrix(getImageMatrix());
		m.postTranslate(getPaddingLeft(), getPaddingTop());
		return m;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mBitmap == null) {
			return;
		}
		RectF r = new RectF();
		toView().mapRect(r, mFrame);
		int w = getWidth(), h = getHeight();
		canvas.drawRect(0, 0, w, r.top, mDimPaint);
		canvas.drawRect(0, r.bottom, w, h, mDimPaint);
		canvas.drawRect(0, r.top, r.left, r.bottom, mDimPaint);
		canvas.drawRect(r.right, r.top, w, r.bottom, mDimPaint);
		canvas.drawRect(r, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mBitmap == null) {
			return false;
		}
		Matrix toBitmap = new Matrix();
		toView().invert(toBitmap);
		float[] p = { event.getX(), event.getY() };
		toBitmap.mapPoints(p);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			RectF r = new RectF();
			toView().mapRect(r, mFrame);
			float x = event.getX(), y = event.getY();
			boolean left = Math.abs(x - r.left) < mTouchRadius;
			boolean right = Math.abs(x - r.right) < mTouchRadius;
			boolean top = Math.abs(y - r.top) < mTouchRadius;
			boolean bottom = Math.abs(y - r.bottom) < mTouchRadius;
			if (top && left) {
				mDrag = TOP_LEFT;
			} else if (top && right) {
				mDrag = TOP_RIGHT;
			} else if (bottom && left) {
				mDrag = BOTTOM_LEFT;
			} else if (bottom && right) {
				mDrag = BOTTOM_RIGHT;
			} else if (r.contains(x, y)) {
				mDrag = MOVE;
			} else {
				return false;
			}
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mDrag == MOVE) {
				moveFrame(p[0] - mLastX, p[1] - mLastY);
			} else if (mDrag != NONE) {
				resizeFrame(p[0], p[1], toBitmap.mapRadius(3 * mTouchRadius));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mDrag = NONE;
			break;
		}
		mLastX = p[0];
		mLastY = p[1];
		return true;
	}

	private void moveFrame(float dx, float dy) {
		dx = Math.max(-mFrame.left, Math.min(dx, mBitmap.getWidth() - mFrame.right));
		dy = Math.max(-mFrame.top, Math.min(dy, mBitmap.getHeight() - mFrame.bottom));
		mFrame.offset(dx, dy);
	}

	/** Moves the dragged corner to (x, y), the opposite corner staying where it is. */
	private void resizeFrame(float x, float y, float min) {
		boolean left = mDrag == TOP_LEFT || mDrag == BOTTOM_LEFT;
		boolean top = mDrag == TOP_LEFT || mDrag == TOP_RIGHT;
		float ax = left ? mFrame.right : mFrame.left;
		float ay = top ? mFrame.bottom : mFrame.top;
		float roomW = left ? ax : mBitmap.getWidth() - ax;
		float roomH = top ? ay : mBitmap.getHeight() - ay;
		min = Math.min(min, Math.min(roomW, roomH));
		float w = Math.max(min, Math.min(Math.abs(x - ax), roomW));
		float h = Math.max(min, Math.min(Math.abs(y - ay), roomH));
		if (hasRatio()) {
			h = w * mAspectY / mAspectX;
			if (h > roomH) {
				h = roomH;
				w = h * mAspectX / mAspectY;
			}
		}
		mFrame.set(left ? ax - w : ax, top ? ay - h : ay, left ? ax : ax + w, top ? ay : ay + h);
	}
}
