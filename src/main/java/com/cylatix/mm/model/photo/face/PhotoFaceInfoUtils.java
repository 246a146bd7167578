/*
 * Holds the face detection state for the photo being edited in static fields that every caller
 * shares: a success flag, the image size and 66 landmark points. A detection result is loaded
 * through setFacePoints(Context, result). QueueCacheUtils.readCache overwrites the points for each
 * image through setFacePoints(int[]), and getFacePoints hands the same array to the algorithms.
 */
package com.cylatix.mm.model.photo.face;

import android.content.Context;

import com.cylatix.mm.utils.ICommonUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.belvivex.FSDK;
import com.belvivex.FaceFactory;

import java.util.Arrays;

/**
 * 保存人脸信息到mShareReferences <br>
 */
public class PhotoFaceInfoUtils {
	
	//记录当前人脸信息
	private static boolean isFaceDetactedSuccess = false;//默认人脸识别失败
	private static int imageWidth = 0;  //识别图片的宽度
	private static int imageHeight = 0; //识别图片的高度
	/**
	 * Points are interleaved: point i sits at 2*i (x) and 2*i+1 (y), so point 3 uses indices 6 and
	 * 7.
	 */
	public static int [] facePoints  = new int[132]; //66个特征点的x、y坐标

	/**
	 * 获取人脸识别是否成功
	 * @return
	 */
	public static boolean isFaceDetactedSuccess() {
		return isFaceDetactedSuccess;
	}

	/**
	 * 设置人脸识别是否成功
	 * @param isFaceDetactedSuccessTemp
	 */
	public static void setFaceDetactedState(boolean isFaceDetactedSuccessTemp) {
		isFaceDetactedSuccess = isFaceDetactedSuccessTemp;
	}
	
	/**
	 * 设置人脸特征点
	 * @param context   上下文
	 * @param result    FaceDetect对象
	 */
	public static void setFacePoints(Context context,FaceFactory.FaceDetectResult result) {
		isFaceDetactedSuccess = result.isSuccess;
		imageWidth = result.imageWidth;
		imageHeight = result.imageHeight;
		//保存66个特征点到 sharedPreferences
		if(isFaceDetactedSuccess) {
			for(int i = 0 ;i < 66 ;i++){
				FSDK.TPoint p = result.features.features[i];
				facePoints[2*i] = p.x;
				facePoints[2*i+1] = p.y;
			}
			String faceDetactedPoints = Arrays.toString(facePoints);
			ICommonUtils.addToSharedPreferences(context, "sp_photo_facedetected_points", faceDetactedPoints);
		}
	}
	
	/**
	 * 获取人脸特征点
	 * @return
	 */
	public static int[] getFacePoints() {
		printPhotoFaceInfo("提供给算法的特征点");
		// Returns the live static array, so writes through the result change the shared state.
		return facePoints;
	}
	
	/**
	 * 设置特征点到这个静态变量上
	 * @param facesPoints_
	 */
	public static void setFacePoints(int[] facesPoints_) {
		// Arrays.copyOf always gives 132 entries: a shorter input is padded with zeros, a longer
		// one is cut, and null throws NullPointerException.
		facePoints = Arrays.copyOf(facesPoints_, 132);
		printPhotoFaceInfo("算法返回的特征点");
	}

	/**
	 * 获取图片的宽度
	 * @return
	 */
	public static int getImageWidth() {
		return imageWidth;
	}

	/**
	 * 设置图片宽度
	 * @param imageWidth_
	 */
	public static void setImageWidth(int imageWidth_) {
		imageWidth = imageWidth_;
	}

	/**
	 * 获取图片的高度
	 * @return
	 */
	public static int getImageHeight() {
		return imageHeight;
	}

	/**
	 * 设置图片高度
	 * @param imageHeight_
	 */
	public static void setImageHeight(int imageHeight_) {
		imageHeight = imageHeight_;
	}
	
	
	/**
	 * 打印 PhotoFaceInfoUtils 中的点
	 */
	public static void printPhotoFaceInfo(String tag){
		String state = "isFaceDetactedSuccess="+isFaceDetactedSuccess+",";
		String width = "imageWidth="+imageWidth+",";
		String height = "imageHeight="+imageHeight+",";
		String pointsstr = "facePoints="+Arrays.toString(facePoints);
		String dataString = "["+state+width+height+pointsstr+"]";
		ILogUtils.logError(tag, dataString);
	}
}
