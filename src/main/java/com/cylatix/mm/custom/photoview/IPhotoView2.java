/*
 * Zoomable photo view that lets a finger trace a pink stroke over the image. enableDrawing starts
 * a path at a point, runDrawing extends it to each later point and redraws, and reset clears it.
 * The stroke width comes from setScale_circle, which must be called before drawing because it is
 * what runs initDefaultView.
 */
package com.cylatix.mm.custom.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

public class IPhotoView2 extends PhotoView {
	private float scale_circle;
	private float maxWidth = 30;

	// 当前线条
	private Path path = new Path();
	private Paint paint = new Paint();
	private boolean isDraw = false;
	private float cur_x;
	private float cur_y;

	public IPhotoView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public IPhotoView2(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
	}

	public IPhotoView2(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isDraw) {
			canvas.drawPath(path, paint);
		}
	}

	public float getScale_circle() {
		return scale_circle;
	}

	public void setScale_circle(float scale_circle) {
		this.scale_circle = scale_circle;
		initDefaultView();
	}

	public void enableDrawing(Float x, Float y) {
		this.isDraw = true;
		this.cur_x = x;
		this.cur_y = y;
		path.moveTo(cur_x, cur_y);
	}

	/**
	 * Nothing is added while the last point is the origin, which is also the state before the
	 * first enableDrawing.
	 */
	public void runDrawing(Float x, Float y) {
		if (cur_x == 0 && cur_y == 0) {

		} else {
			path.quadTo(cur_x, cur_y, x, y);
			cur_x = x;
			cur_y = y;
			invalidate();
		}
	}

	public void initDefaultView() {
		paint.setColor(Color.parseColor("#ff52c6"));
		// For example, a scale of 0.5 gives 0.5 * 30 = 15 px.
		paint.setStrokeWidth(scale_circle * maxWidth);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	public void reset() {
		path.reset();
		invalidate();
		this.isDraw = false;
	}

}
