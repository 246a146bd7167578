// Plain stand-in for the old WeChat SDK's link message content.
package com.tencent.mm.sdk.openapi;

import android.text.TextUtils;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {

	public String webpageUrl;

	public WXWebpageObject(String webpageUrl) {
		this.webpageUrl = webpageUrl;
	}

	@Override
	public boolean checkArgs() {
		return !TextUtils.isEmpty(webpageUrl);
	}
}
