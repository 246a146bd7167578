/*
 * Handles reporting a topic: buildParam builds the JSON body with report type 1, and parserJson
 * reads only the response code into gsonParserInfo.
 */
package com.cylatix.mm.web.gson.group;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserReportTiezi extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(responseInfo)
				.getAsJsonObject();

		String jsonCode = getString(jsonObject, "code");

		// Success is set only for "001"; otherwise the server "msg" becomes the error message, and
		// null is returned either way.
		if ("001".equals(jsonCode)) {
			gsonParserInfo.setSuccess(true);
		} else {
			gsonParserInfo.setSuccess(false);
			String errorMessage = getString(jsonObject, "msg");
			gsonParserInfo.setErrorMessage(errorMessage);
		}

		return null;
	}

	/**
	 * jUserId goes under "userId" and jTieziId under "reportedId"; for example, ids u1 and t5 give
	 * {"userId":"u1","reportedId":"t5","type":1}.
	 */
	public String buildParam(Context mContext, String jUserId, String jTieziId) {
		JsonObject jsObject = new JsonObject();
		jsObject.addProperty("userId", jUserId);
		jsObject.addProperty("reportedId", jTieziId);
		// report type 1: topic
		jsObject.addProperty("type", Integer.valueOf(1));
		return jsObject.toString();
	}

}
