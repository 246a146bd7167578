// Plain stand-in for the old WeChat SDK's text message content.
package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

public class WXTextObject implements WXMediaMessage.IMediaObject {

	public String text;

	public WXTextObject(String text) {
		this.text = text;
	}

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(text);
	}
}
