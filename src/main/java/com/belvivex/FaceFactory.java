/*
 * Wraps a native face-detection library to find one face and its facial features in a photo.
 * activeDevice activates and initializes the library and stores the outcome in the static
 * isDeviceActive flag. Each faceDetect overload applies the detection settings and activates on
 * demand while that flag is false. It then turns its input into a JPEG byte buffer, loads it into
 * a library image handle and reads the size. Next it detects a face and then the features inside
 * that face region. Any failed step leaves isSuccess false in the returned FaceDetectResult.
 */
package com.belvivex;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.cylatix.mm.model.nativeCode.NativeFilterUtils;
import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IImageUtils;
import com.cylatix.mm.utils.ILogUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Calendar;

/**
 * 
 * @className FaceFactory
 * @describe 人脸识别类
 */
public class FaceFactory {

	/** 记录注册状态 true 为已注册，false为未注册 */
	public static boolean isDeviceActive = false;

	/**
	 * 
	 * @methodName activeDevice
	 * @describe 激活设备
	 * @return true 激活成功 false 激活失败
	 */
	public static boolean activeDevice() {
		ILogUtils.logError("人脸识别相关信息", "开始注册设备");
		// Initialize and the detection settings below run whether or not activation succeeded;
		// only the activation code decides the flag.
		int res = FSDK.ActivateLibrary(NativeFilterUtils.getFaceInfo());
		FSDK.Initialize();
		FSDK.SetFaceDetectionParameters(false, false, 100);
		FSDK.SetFaceDetectionThreshold(5);
		// The flag stays false after a failed activation, so the next faceDetect call retries
		// activation.
		if (res == FSDK.FSDKE_OK) {
			isDeviceActive = true;
		} else {
			isDeviceActive = false;
		}
		ILogUtils.logError("人脸识别相关信息", "FaceFactory.isDeviceActive=" + isDeviceActive);
		return isDeviceActive;
	}

	/**
	 * 
	 * @className FaceDetectResult
	 * @describe 脸部识别返回的内容
	 */
	public static class FaceDetectResult {
		/** 返回图片的宽度 */
		public int imageWidth;
		/** 返回图片的高度 */
		public int imageHeight;
		/** 返回识别脸部的内容 */
		public FSDK.FSDK_Features features;
		/** 标记是否识别成功 true 为成功，false为失败 */
		public boolean isSuccess;
	}

	/**
	 * 
	 * @methodName faceDetect
	 * @describe 识别人脸
	 * @param uri
	 *            要识别的图片路径
	 * @param activity
	 *            上下文
	 * @return FaceDetectResult isSuccess 标记是否识别成功
	 */
	public static FaceDetectResult faceDetect(final Uri uri, Activity activity) {
		FaceDetectResult result = new FaceDetectResult();
		// The detection settings are reapplied on every call with the same values activeDevice
		// uses, before the activation check.
		FSDK.SetFaceDetectionParameters(false, false, 100);
		FSDK.SetFaceDetectionThreshold(5);
		if (isDeviceActive) {
		} else {
			// activeDevice updates the static field itself; this local copy only decides the early
			// return.
			boolean isDeviceActive = activeDevice();
			if (!isDeviceActive) {
				// 激活失败，直接返回
				result.isSuccess = false;
				return result;
			}
		}
		// Starts as true; every later failure path overwrites it with false.
		result.isSuccess = true;

		int res;

		FSDK.HImage imAll = new FSDK.HImage();
		FSDK.FSDK_Features Features = null;
		FSDK.TFacePosition Face = new FSDK.TFacePosition();
		Face.w = 0;
		// One-element arrays serve as out-parameters for GetImageWidth and GetImageHeight.
		int[] width = new int[1];
		int[] height = new int[1];

		// A null result means the Uri could not be resolved or read, and the method returns with
		// isSuccess false.
		byte[] imageData = getBytesFromUri(uri, activity);
		if (imageData == null) {
			// 读取图片失败，直接返回
			result.isSuccess = false;
			return result;
		}
		res = FSDK.LoadImageFromJpegBuffer(imAll, imageData, imageData.length);
		// Width and height are queried before the load result is checked, so callers should rely
		// on them only when isSuccess is true.
		FSDK.GetImageWidth(imAll, width);
		result.imageWidth = width[0];
		FSDK.GetImageHeight(imAll, height);
		result.imageHeight = height[0];

		if (res == FSDK.FSDKE_OK) {
			res = FSDK.DetectFace(imAll, Face);
			// Features is allocated as soon as the image loads, even when no face is found, so
			// result.features is null only when loading failed or the method returned early.
			Features = new FSDK.FSDK_Features();
			if (res == FSDK.FSDKE_OK) {
				res = FSDK.DetectFacialFeaturesInRegion(imAll, Face, Features);
				result.isSuccess = res == FSDK.FSDKE_OK;
			} else {
				result.isSuccess = false;
			}
			// The image handle is freed only on the successful-load branch.
			FSDK.FreeImage(imAll);
		} else {
			result.isSuccess = false;
		}
		result.features = Features;
		return result;
	}

	/**
	 * 
	 * @methodName faceDetect
	 * @describe 识别人脸
	 * @param bitmap
	 *            要识别的bitmap
	 * @param activity
	 *            上下文
	 * @return FaceDetectResult isSuccess 标记是否识别成功
	 */
	public static FaceDetectResult faceDetect(Bitmap bitmap, Activity activity) {
		FaceDetectResult result = new FaceDetectResult();
		FSDK.SetFaceDetectionParameters(false, false, 100);
		FSDK.SetFaceDetectionThreshold(5);
		if (isDeviceActive) {
		} else {
			boolean isDeviceActive = activeDevice();
			if (!isDeviceActive) {
				// 激活失败，直接返回
				result.isSuccess = false;
				return result;
			}
		}
		// Together with the log after detection, this brackets the work with hh:mm:ss timestamps.
		ILogUtils.logError("人脸识别相关信息", "开始识别人脸" + IDateFormatUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "hh:mm:ss"));
		result.isSuccess = true;
		int res;

		FSDK.HImage imAll = new FSDK.HImage();
		FSDK.FSDK_Features Features = null;
		FSDK.TFacePosition Face = new FSDK.TFacePosition();
		Face.w = 0;
		int[] width = new int[1];
		int[] height = new int[1];

		// The Bitmap is encoded to bytes and handed to the same JPEG loader as the Uri path.
		byte[] imageData = IImageUtils.bmpToByteArray(bitmap, false);
		res = FSDK.LoadImageFromJpegBuffer(imAll, imageData, imageData.length);
		FSDK.GetImageWidth(imAll, width);
		result.imageWidth = width[0];
		FSDK.GetImageHeight(imAll, height);
		result.imageHeight = height[0];

		if (res == FSDK.FSDKE_OK) {
			res = FSDK.DetectFace(imAll, Face);
			Features = new FSDK.FSDK_Features();
			if (res == FSDK.FSDKE_OK) {
				res = FSDK.DetectFacialFeaturesInRegion(imAll, Face, Features);
				result.isSuccess = res == FSDK.FSDKE_OK;
			} else {
				result.isSuccess = false;
			}
			FSDK.FreeImage(imAll);
		} else {
			result.isSuccess = false;
		}
		result.features = Features;
		ILogUtils.logError("人脸识别相关信息", "完成识别人脸" + IDateFormatUtils.formatDate(Calendar.getInstance().getTimeInMillis(), "hh:mm:ss"));
		return result;
	}

	/**
	 * 
	 * @methodName getBytesFromUri
	 * @describe 参数Uri 转换为byte数组
	 * @param uri
	 *            要转换的Uri
	 * @param activity
	 *            上下文
	 * @return byte[] 读取失败时为 null
	 */
	private static byte[] getBytesFromUri(Uri uri, Activity activity) {
		byte[] result = null;
		FileInputStream fin = null;
		ByteArrayOutputStream bout = null;
		try {
			// Resolves the Uri to a filesystem path and copies the file in 1024-byte chunks; any
			// exception is printed and result stays null.
			fin = new FileInputStream(ICommonUtils.getAbsoluteImagePath(uri, activity));
			bout = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			int n;
			while ((n = fin.read(b)) != -1) {
				bout.write(b, 0, n);
			}
			bout.flush();
			result = bout.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs whether or not reading threw, closing each stream that was opened.
			try {
				if (fin != null) {
					fin.close();
				}
				if (bout != null) {
					bout.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
