/*
 * Handles reporting a floor: buildParam builds the JSON request body, and parserJson reads only
 * the response code into gsonParserInfo.
 */
package com.cylatix.mm.web.gson.group;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserReportFloor extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(responseInfo)
				.getAsJsonObject();

		String jsonCode = getString(jsonObject, "code");

		// Only "001" counts as success; the method returns null in every case, so callers read the
		// outcome from gsonParserInfo, not from the return value.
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
	 * Produces a compact JSON string; for example, ids u1 and f9 give
	 * {"userId":"u1","reportedId":"f9","type":2}.
	 */
	public String buildParam(Context mContext, String jPostReportId,
			String reportId) {
		JsonObject jsObject = new JsonObject();
		jsObject.addProperty("userId", jPostReportId);
		jsObject.addProperty("reportedId", reportId);
		// report type 2: floor
		jsObject.addProperty("type", Integer.valueOf(2));
		return jsObject.toString();
	}
}
