/*
 * Builds and checks log submissions. buildParam serializes one or more log entries into a JSON
 * array string for sending. parserJson reads the reply, setting success only when "code" is "001"
 * and otherwise storing "msg" as the error. The reply carries no data, so parserJson always
 * returns null and callers must read the outcome from gsonParserInfo.
 */
package com.cylatix.mm.web.gson.user;

import android.content.Context;

import com.cylatix.mm.statistics.IClickStatistics;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserSubmitLogParser extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String json) throws Exception {
		JsonParser parser = new JsonParser();
		JsonObject jsonObject = parser.parse(json).getAsJsonObject();
		if ("001".equals(getString(jsonObject, "code"))) {
			gsonParserInfo.setSuccess(true);
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return null;
	}
	
	
	
	/**
	 * 发送log info
	 * 	{
  		 	"code":"",    日志类型	code
  		 	"content":"",	
  		 	"mac":"",         mac地址
  		 	"userId":"",      用户ID
  		 	"appVersion":"",
  		 	"systemVersion":"",
  		 	"source":1,
  		 	"start":""   时间

		}
	 */
	public String buildParam(Context context, String code, String content, String userId, String mac, String appVersion,
							 String systemVersion, ArrayList<IClickStatistics> detailEntryIds) {
		
		// The output is always an array, even when it holds a single entry.
		JsonArray jsonArray = new JsonArray();
		// With no click list, one entry is stamped with the current time. Otherwise one entry is
		// emitted per click, each stamped with that click's own time; for example, three clicks
		// give an array of three objects that differ only in "start". An empty list that is not
		// null gives "[]".
		if (detailEntryIds == null) {
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("code", code);
			jsonObject.addProperty("content", content);
			jsonObject.addProperty("mac",mac);
			// userId is left out only when it is exactly the empty string; a null userId passes
			// this check and is added.
			if (!"".equals(userId)) {
				jsonObject.addProperty("userId", userId);
			}
			jsonObject.addProperty("appVersion", appVersion);
			jsonObject.addProperty("systemVersion", systemVersion);
			// source is fixed at 1 for every entry, whichever branch builds it.
			jsonObject.addProperty("source", 1);

			jsonObject.addProperty("start", IDateFormatUtils.formatLogDate(System.currentTimeMillis()));

			jsonArray.add(jsonObject);
		} else {
			for (int i=0; i<detailEntryIds.size(); i++) {
				IClickStatistics info = detailEntryIds.get(i);

				JsonObject jsonObject = new JsonObject();
				jsonObject.addProperty("code", code);
				jsonObject.addProperty("content", content);
				jsonObject.addProperty("mac",mac);
				if (!"".equals(userId)) {
					jsonObject.addProperty("userId", userId);
				}
				jsonObject.addProperty("appVersion", appVersion);
				jsonObject.addProperty("systemVersion", systemVersion);
				jsonObject.addProperty("source", 1);

				jsonObject.addProperty("start", IDateFormatUtils.formatLogDate(info.getClickTimeStamp()));

				jsonArray.add(jsonObject);
			}
		}

		return jsonArray.toString();
	}
	

}
