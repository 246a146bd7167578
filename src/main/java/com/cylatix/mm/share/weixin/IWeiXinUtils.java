/*
 * Sends text, images and web pages to WeChat through one static IWXAPI that registerWeixin creates
 * and registers with IWeiXinParams.APPID, so registerWeixin must run before any send. Each public
 * share method only builds a WXMediaMessage around the right object type and picks the scene,
 * friend chat or timeline. send then wraps both in a SendMessageToWX.Req.
 */
package com.cylatix.mm.share.weixin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

/**
 * 微信 分享(好友、朋友圈)；结果由WXEntryActivity接收
 */
public class IWeiXinUtils {

	private static IWXAPI iwxapi;

	/** 注册微信 */
	public static void registerWeixin(Context context) {
		iwxapi = WXAPIFactory.createWXAPI(context, IWeiXinParams.APPID);
		iwxapi.registerApp(IWeiXinParams.APPID);
	}

	public static IWXAPI getIwxapi() {
		// Null until registerWeixin has run.
		return iwxapi;
	}

	/** 是否安装了微信 */
	public static boolean isInstalled(Context context) {
		// Builds a fresh API object, so this can be used before registerWeixin.
		return WXAPIFactory.createWXAPI(context, IWeiXinParams.APPID).isWXAppInstalled();
	}

	/** 分享图片给好友 */
	public static void sendBitmapMessage(Bitmap bitmap, Activity activity) {
		send(new WXMediaMessage(new WXImageObject(bitmap)), SendMessageToWX.Req.WXSceneSession, activity);
	}

	/** 分享图片到朋友圈 */
	public static void sendBitmapMessage_circle(Bitmap bitmap, Activity activity) {
		send(new WXMediaMessage(new WXImageObject(bitmap)), SendMessageToWX.Req.WXSceneTimeline, activity);
	}

	/** 分享网页给好友 */
	public static void sendWebPage(String url, Activity activity, String title, String description) {
		send(getWebPageMessage(url, title, description), SendMessageToWX.Req.WXSceneSession, activity);
	}

	/** 分享网页到朋友圈 */
	public static void sendWebPage_circle(String url, Activity activity, String title, String description) {
		send(getWebPageMessage(url, title, description), SendMessageToWX.Req.WXSceneTimeline, activity);
	}

	/** 分享文字；isCircle为true时分享到朋友圈 */
	public static void sendTextMessageWithOutResponse(String text, String title, Activity activity, boolean isCircle) {
		WXMediaMessage message = new WXMediaMessage(new WXTextObject(text));
		message.title = title;
		// The same text serves as both content and description.
		message.description = text;
		// isCircle true selects the timeline scene; false selects a friend chat.
		send(message, isCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession, activity);
	}

	private static WXMediaMessage getWebPageMessage(String url, String title, String description) {
		WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(url));
		message.title = title;
		message.description = description;
		return message;
	}

	private static void send(WXMediaMessage message, int scene, Activity activity) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = message;
		// The scene alone decides between friend chat and timeline; the message is the same for
		// both.
		req.scene = scene;
		iwxapi.sendReq(req);
	}
}
