/*
 * Downloads and decodes one image over HTTP with a 10 s connect timeout and a 20 s read timeout. A
 * non-200 status or a body that does not decode becomes an IOException.
 */
package com.cylatix.mm.web.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过http下载一张图片。
 */
public class IHttpImageUtils {

	public static Bitmap httpDownload(String httpUrl) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(httpUrl).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try {
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("http " + connection.getResponseCode() + " " + httpUrl);
			}
			InputStream inputStream = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
			inputStream.close();
			if (bitmap == null) {
				throw new IOException("not an image: " + httpUrl);
			}
			return bitmap;
		} finally {
			// The connection is released here whether the download returned or threw.
			connection.disconnect();
		}
	}
}
