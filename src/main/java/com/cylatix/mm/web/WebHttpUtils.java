/*
 * Posts form parameters to a URL over HTTP and wraps the outcome in an IWebResponse. On status 200
 * the body text becomes the result and success is set; on any other status success is false and a
 * fixed user-facing message is set.
 */
package com.cylatix.mm.web;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WebHttpUtils {
	/**
	 * Sent as the uid parameter on every request and read at call time, so set it before calling
	 * getWebInfos.
	 */
	public static String MAC = "";

	/**
	 * 通过http协议访问参数post的url并返回服务器返回值
	 */
	public static IWebResponse getWebInfos(String httpUrl,
			List<NameValuePair> nameValuePairs) {
		// Appends to the caller's list, so the list must be mutable, and reusing the same list
		// adds these pairs again.
		nameValuePairs.add(new BasicNameValuePair("src", "1"));
		nameValuePairs.add(new BasicNameValuePair("uid", MAC));
		IWebResponse infoResponse = new IWebResponse();
		// 建立http连接
		HttpPost httpRequest = new HttpPost(httpUrl);
		// 建立http请求
		HttpClient httpclient = new DefaultHttpClient();
		try {
			// 添加http参数
			httpRequest.setEntity(new UrlEncodedFormEntity(nameValuePairs,
					"utf-8"));
			// 获得http响应
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			// 判断请求是否成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				// 获得响应信息
				infoResponse.setResultInfo(EntityUtils.toString(httpResponse
						.getEntity()));
				infoResponse.setSuccess(true);
			} else {
				infoResponse.setSuccess(false);
				infoResponse.setErrorMessage(" 呀！网络不给力，检查下再试试吧！");
			}
		} catch (Exception e) {
			// A thrown exception is only printed, and the response is returned without any field
			// set by this method.
			e.printStackTrace();
		}
		return infoResponse;

	}
}
