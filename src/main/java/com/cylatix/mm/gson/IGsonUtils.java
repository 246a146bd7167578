/*
 * One Gson instance, created when the class loads, shared by every caller.
 */
package com.cylatix.mm.gson;

import com.google.gson.Gson;

/**
 * 全局共用的Gson实例。
 */
public class IGsonUtils {
	private static final Gson gson = new Gson();

	public static Gson getGson() {
		return gson;
	}
}
