// Plain stand-in for the old WeChat SDK's answer from WeChat.
package com.tencent.mm.sdk.openapi;

public class BaseResp {

	public static final int ERR_OK = 0;

	public int errCode;
}
