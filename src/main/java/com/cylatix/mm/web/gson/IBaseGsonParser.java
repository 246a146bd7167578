/*
 * Turns an IWebResponse into a GsonParserInfo. A failed request copies its error message. A
 * successful one hands its body to the subclass's parserJson, and any exception thrown there
 * becomes a failure carrying the exception text. The getters read optional fields and map a
 * missing key or JSON null to "" or 0.
 */
package com.cylatix.mm.web.gson;

import com.cylatix.mm.web.IWebResponse;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * 所有解析类的基类：请求失败时带回错误提示；成功时先置为成功，再由子类解析返回内容。
 */
public abstract class IBaseGsonParser {
	protected GsonParserInfo gsonParserInfo = new GsonParserInfo();

	protected abstract Object[] parserJson(String json) throws Exception;

	public GsonParserInfo parserInfo(IWebResponse webResponse) {
		// A fresh result object on each call keeps the flags and objects of an earlier parse out
		// of this one.
		gsonParserInfo = new GsonParserInfo();
		if (!webResponse.isSuccess()) {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(webResponse.getErrorMessage());
			return gsonParserInfo;
		}
		// 子类未设置时即视为成功
		gsonParserInfo.setSuccess(true);
		try {
			gsonParserInfo.setObjects(parserJson(webResponse.getResultInfo()));
		} catch (Exception e) {
			e.printStackTrace();
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(e.toString());
		}
		return gsonParserInfo;
	}

	private JsonElement get(JsonObject jsonObject, String key) {
		JsonElement element = jsonObject.get(key);
		return element == null || element.isJsonNull() ? null : element;
	}

	protected String getString(JsonObject jsonObject, String key) {
		JsonElement element = get(jsonObject, key);
		// getAsString also turns a number into its text, but a nested object or array makes it
		// throw.
		return element == null ? "" : element.getAsString();
	}

	protected int getInt(JsonObject jsonObject, String key) {
		JsonElement element = get(jsonObject, key);
		return element == null ? 0 : element.getAsInt();
	}

	protected long getLong(JsonObject jsonObject, String key) {
		JsonElement element = get(jsonObject, key);
		return element == null ? 0 : element.getAsLong();
	}
}
