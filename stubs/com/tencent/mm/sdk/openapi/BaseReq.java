// Plain stand-in for the old WeChat SDK's request to WeChat.
package com.tencent.mm.sdk.openapi;

public abstract class BaseReq {

	public abstract boolean checkArgs();
}
