/*
 * Decodes images from Uris with power-of-two subsampling, corrects EXIF rotation, scales bitmaps
 * to fit inside a box while keeping their aspect ratio, writes them as PNG or JPEG, encodes them
 * to bytes and masks them to rounded corners. The Uri loaders first decode a cheap subsampled
 * bitmap and then call the exact Bitmap scaler, which the dp and width variants also use. Saving
 * goes through one private method that creates parent folders and reports failure as false instead
 * of throwing.
 */
package com.cylatix.mm.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 工具类 <br />
 * 功能:图片的保存、缩放、旋转、圆角 <br />
 */
public class IImageUtils {

	/**
	 * 按指定格式(质量100)保存图片,自动创建父目录
	 */
	public static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
		return save(bitmap, path, format, 100);
	}

	/**
	 * 保存为JPEG,quality为空时质量100,自动创建父目录
	 */
	public static boolean save(Bitmap bitmap, String path, int... quality) {
		// An empty varargs array means quality 100. Only the first value is used.
		return save(bitmap, path, Bitmap.CompressFormat.JPEG, quality.length > 0 ? quality[0] : 100);
	}

	private static boolean save(Bitmap bitmap, String path, Bitmap.CompressFormat format, int quality) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// compress returns false when the bitmap cannot be written. An exception from opening
			// the file is also turned into false below.
			return bitmap.compress(format, quality, out);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取图片,按EXIF方向旋转,并缩放到宽高框之内
	 */
	public static Bitmap scaleImageWithRotate(Uri uri, int width, int height, Context context) {
		// The first decode fits a square of the larger side. A 90 or 270 degree turn swaps width
		// and height, so fitting the box directly would lose detail before the final fit.
		Bitmap bitmap = scaleBitmap(uri, Math.max(width, height), Math.max(width, height), context);
		int degree = 0;
		// The stream is opened again because scaleBitmap opens and closes its own streams. Any
		// EXIF read error leaves the degree at 0, so the image is not rotated.
		try (InputStream in = context.getContentResolver().openInputStream(uri)) {
			int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degree = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degree = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degree = 270;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (bitmap != null && degree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		return bitmap == null ? null : scaleBitmap(bitmap, width, height);
	}

	/**
	 * 读取图片(按采样率节省内存),并缩放到宽高框之内
	 */
	public static Bitmap scaleBitmap(Uri uri, int width, int height, Context context) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			InputStream in = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			options.inSampleSize = 1;
			// Doubles the sample size while one more halving would still cover the box. For a
			// 4000x3000 image and a 1000x1000 box, 1 becomes 2, then stops because 3000/4=750 is
			// below 1000, so the image decodes at about 2000x1500.
			while (options.outWidth / (options.inSampleSize * 2) >= width
					&& options.outHeight / (options.inSampleSize * 2) >= height) {
				options.inSampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			in = context.getContentResolver().openInputStream(uri);
			Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
			in.close();
			// Subsampling only gets close to the box, so the exact fit is done by the Bitmap
			// overload.
			return bitmap == null ? null : scaleBitmap(bitmap, width, height);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 等比缩放到宽高框之内
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		// The smaller ratio wins so that both sides fit. For example, 400x200 into 100x100 gives
		// scale 0.25 and a 100x50 result. Math.max(1, …) stops a very thin side from rounding to
		// 0.
		float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
		return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
				Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
	}

	/**
	 * 等比缩放到以dp为单位的宽高框之内
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, Activity activity, int widthDp, int heightDp) {
		float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, widthDp, IScreenUtils.getDisplayMetrics(activity));
		float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, heightDp, IScreenUtils.getDisplayMetrics(activity));
		return scaleBitmap(bitmap, (int) width, (int) height);
	}

	/**
	 * 等比缩放到指定宽度
	 */
	public static Bitmap scaleAdjustToWidth(Bitmap bitmap, int width) {
		// With Integer.MAX_VALUE as the height, the height ratio is huge, so the width ratio
		// decides the scale.
		return scaleBitmap(bitmap, width, Integer.MAX_VALUE);
	}

	/**
	 * 转换成JPEG字节数组
	 */
	public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		if (needRecycle) {
			// Recycling happens after compress has written every byte into the stream, so the
			// returned array is complete.
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// SRC_IN keeps source pixels only where the rounded rectangle was painted, so the corners
		// outside it stay transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
