/*
 * Handles reporting a user: buildParam builds the JSON body with report type 0, and parserJson
 * reads only the response code into gsonParserInfo.
 */
package com.cylatix.mm.web.gson.group;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserReportUser extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(responseInfo)
				.getAsJsonObject();

		String jsonCode = getString(jsonObject, "code");

		// Uses the same code check as the other report parsers: "001" sets success, anything else
		// stores "msg", and the return value is always null.
		if ("001".equals(jsonCode)) {
			gsonParserInfo.setSuccess(true);
		} else {
			gsonParserInfo.setSuccess(false);
			String errorMessage = getString(jsonObject, "msg");
			gsonParserInfo.setErrorMessage(errorMessage);
		}

		return null;
	}

	public String buildParam(Context mContext, String userId,
			String reportedUserId) {
		JsonObject jsObject = new JsonObject();
		jsObject.addProperty("userId", userId);
		// The reported user's id goes under the key "reported", while the floor and topic report
		// bodies use "reportedId".
		jsObject.addProperty("reported", reportedUserId);
		// report type 0: user
		jsObject.addProperty("type", Integer.valueOf(0));
		return jsObject.toString();
	}
}
