/*
 * Holds the WeChat app id and key as shared string constants.
 */
package com.cylatix.mm.share.weixin;

/**
 * 微信相关参数
 */
public class IWeiXinParams {

	public static final String APPID = "YOUR_WEIXIN_APPID";
	public static final String APPKEY = "YOUR_WEIXIN_APPKEY";
}
