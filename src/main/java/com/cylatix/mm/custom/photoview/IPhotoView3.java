/*
 * Zoomable photo view that outlines eyes on the image. notify stores the left and right eye data
 * together with the image's on-screen rectangle and scale, and onDraw joins points 0 to 4 of each
 * selected eye with four straight pink segments. invalidateWithEyeType chooses which eyes to draw,
 * or hides the lines, and then redraws. Both eyes are drawn by default, so lines appear as soon as
 * notify delivers data.
 */
package com.cylatix.mm.custom.photoview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.cylatix.mm.module.picture.EyeInfoInner;
import com.cylatix.mm.module.picture.EyeType;
import com.cylatix.mm.module.picture.IPhotoView3DrawListener;

import uk.co.senab.photoview.PhotoView;

/**
 * 绘制线条
 * 
 * 
 */
public class IPhotoView3 extends PhotoView implements IPhotoView3DrawListener {
	private int left = 0;
	private int top = 0;
	private float scale = 0;
	private EyeInfoInner eyeInfo_left;
	private EyeInfoInner eyeInfo_right;
	private EyeType eyeType;
	private Paint paint;
	private boolean isDrawLine = true;
	private Point pointPre, pointCurrent;

	public IPhotoView3(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public IPhotoView3(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		init();
	}

	public IPhotoView3(Context context) {
		super(context);
		init();
	}

	private void init() {
		eyeType = EyeType.eyeType_double;
		paint = new Paint();
		paint.setStrokeWidth(5);
		paint.setStyle(Paint.Style.STROKE);

		paint.setColor(Color.parseColor("#ff52c6"));
		paint.setAntiAlias(true);
		paint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float startX, startY, stopX, stopY;
		// Nothing is drawn until notify has supplied the left eye. The right eye has no such
		// check, so it must also be set when the type is double or right.
		if (eyeInfo_left == null || eyeType == EyeType.eyeType_none || !isDrawLine) {
			return;
		}

		// 绘制左眼
		if (eyeType == EyeType.eyeType_double || eyeType == EyeType.eyeType_left) {
			for (int i = 1; i < 5; i++) {
				pointPre = eyeInfo_left.getPoint(i - 1);
				pointCurrent = eyeInfo_left.getPoint(i);

				// Image coordinates map to the screen as the rectangle origin plus the point times
				// scale, e.g. left 100, scale 0.5 and x 40 give 120.
				startX = left + pointPre.x * scale;
				startY = top + pointPre.y * scale;

				stopX = left + pointCurrent.x * scale;
				stopY = top + pointCurrent.y * scale;

				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
		}

		// 绘制右眼
		if (eyeType == EyeType.eyeType_double || eyeType == EyeType.eyeType_right) {
			for (int i = 1; i < 5; i++) {
				pointPre = eyeInfo_right.getPoint(i - 1);
				pointCurrent = eyeInfo_right.getPoint(i);

				// Right-eye points use the same left and top offsets as the left eye.
				startX = left + pointPre.x * scale;
				startY = top + pointPre.y * scale;

				stopX = left + pointCurrent.x * scale;
				stopY = top + pointCurrent.y * scale;

				canvas.drawLine(startX, startY, stopX, stopY, paint);
			}
		}

	}

	@Override
	public void notify(EyeInfoInner eyeInfo_left, EyeInfoInner eyeInfo_right, float scale, RectF rectF) {
		this.eyeInfo_left = eyeInfo_left;
		this.eyeInfo_right = eyeInfo_right;
		// The rectangle's origin is truncated to whole pixels, e.g. 10.7 becomes 10.
		this.top = (int) rectF.top;
		this.left = (int) rectF.left;
		this.scale = scale;

		invalidate();
	}

	public void invalidateWithEyeType(EyeType eyeType, boolean isDrawLine) {
		this.eyeType = eyeType;
		this.isDrawLine = isDrawLine;
		invalidate();
	}
}
