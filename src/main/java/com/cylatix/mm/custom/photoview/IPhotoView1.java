/*
 * Zoomable photo view that overlays two markers on the image. drawStartCircle fixes a start point,
 * drawn as a centred bitmap. drawEndCircle sets an end point, after which onDraw adds a white line
 * from start to end, discs at both ends and a second bitmap on the end. initDefaultView builds
 * both bitmaps and the paint, so it or setScale_circle must run before either draw method. reset
 * hides both markers so a new start point can be placed.
 */
package com.cylatix.mm.custom.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.cylatix.mm.R;

import uk.co.senab.photoview.PhotoView;

public class IPhotoView1 extends PhotoView {

	private Paint paint_1 = new Paint();
	private Paint paint_2 = new Paint();
	private float scale_circle = 0.35f;
	/**
	 * Base size: the disc radius and the line stroke are both scale_circle * width, e.g. 0.35 * 15
	 * = 5.25 px.
	 */
	private float width = 15;

	// 第一个点的坐标
	private float left_start = 0;
	private float top_start= 0;
	private boolean isDrawCircle_start = false;

	// 第二个点的坐标: 与第一个点所在的位置绘制圆形线条
	private float rawX = 0;
	private float rawY = 0;

	private boolean isDrawLine = false;

	private Bitmap bitmap_start;
	private Bitmap bitmap_2;
	public IPhotoView1(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IPhotoView1(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public IPhotoView1(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDrawCircle_start) {
			// Subtracting half the bitmap size (integer division) centres the image on the start
			// point.
			canvas.drawBitmap(bitmap_start, left_start - (bitmap_start.getWidth() / 2), top_start - (bitmap_start.getHeight() / 2), paint_1);
		}

		if (isDrawLine) {
			// paint_2 keeps the default fill style, so these circles are solid discs.
			canvas.drawCircle(left_start, top_start, scale_circle * width, paint_2);
			canvas.drawLine(left_start, top_start, rawX, rawY, paint_2);
			canvas.drawCircle(rawX, rawY, scale_circle * width, paint_2);
			canvas.drawBitmap(bitmap_2, rawX - (bitmap_2.getWidth() / 2), rawY - (bitmap_2.getHeight() / 2), paint_1);
		}
	}

	public float getLeft_start() {
		return left_start;
	}

	public void setLeft_start(float left_start) {
		this.left_start = left_start;
	}

	public float getTop_start() {
		return top_start;
	}

	public void setTop_start(float top_start) {
		this.top_start = top_start;
	}

	public void drawStartCircle(float rawX, float rawY) {
		// Once a start point with positive x is set, later calls do nothing until reset puts
		// left_start back to 0.
		if (this.left_start > 0) {
			return;
		}
		isDrawCircle_start = true;
		this.left_start = rawX;
		this.top_start = rawY;
		invalidate();
	}

	public void reset() {
		isDrawCircle_start = false;
		this.left_start = 0;
		this.top_start = 0;

		isDrawLine = false;

		invalidate();
	}

	public void drawEndCircle(float rawX, float rawY) {
		isDrawLine = true;

		this.rawX = rawX;
		this.rawY = rawY;

		invalidate();
	}

	public void initDefaultView() {
		bitmap_start = BitmapFactory.decodeResource(getResources(), R.drawable.mm_fdj_centercircle_1);
		Matrix matrix = new Matrix();
		// The same matrix shrinks both images, e.g. a 200 px wide image becomes 70 px wide at
		// 0.35.
		matrix.postScale(scale_circle, scale_circle);
		bitmap_start = Bitmap.createBitmap(bitmap_start, 0, 0, bitmap_start.getWidth(), bitmap_start.getHeight(), matrix, true);

		paint_2.setColor(Color.WHITE);
		paint_2.setAntiAlias(true);
		paint_2.setStrokeWidth(scale_circle * width);

		bitmap_2 = BitmapFactory.decodeResource(getResources(), R.drawable.mm_fdj_centercircle_2);
		bitmap_2 = Bitmap.createBitmap(bitmap_2, 0, 0, bitmap_2.getWidth(), bitmap_2.getHeight(), matrix, true);

	}

	public float getScale_circle() {
		return scale_circle;
	}

	public void setScale_circle(float scale_circle) {
		this.scale_circle = scale_circle;

		// Rebuilds the bitmaps and the stroke width so they follow the new scale.
		initDefaultView();
	}

}
