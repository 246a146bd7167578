// Plain stand-in for FaceSDK, a licensed face detector: ActivateLibrary always refuses, so every other call answers "not activated" and detects nothing.
package com.belvivex;

public class FSDK {

	public static final int FSDKE_OK = 0;
	public static final int FSDKE_NOT_ACTIVATED = -2;

	public static class HImage {
	}

	public static class TPoint {
		public int x;
		public int y;
	}

	public static class TFacePosition {
		public int w;
	}

	public static class FSDK_Features {
		public TPoint[] features;
	}

	/** No key is valid here: the licence is always refused. */
	public static int ActivateLibrary(String licenseKey) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int Initialize() {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int SetFaceDetectionParameters(boolean handleArbitraryRotations, boolean determineFaceRotationAngle, int internalResizeWidth) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int SetFaceDetectionThreshold(int threshold) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int LoadImageFromJpegBuffer(HImage image, byte[] buffer, int length) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int FreeImage(HImage image) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int GetImageWidth(HImage image, int[] width) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int GetImageHeight(HImage image, int[] height) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int DetectFace(HImage image, TFacePosition facePosition) {
		return FSDKE_NOT_ACTIVATED;
	}

	public static int DetectFacialFeaturesInRegion(HImage image, TFacePosition facePosition, FSDK_Features features) {
		return FSDKE_NOT_ACTIVATED;
	}
}
