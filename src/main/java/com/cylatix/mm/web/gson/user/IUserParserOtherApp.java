/*
 * Parses the list of recommended apps from the server. On code "001", each "result" item becomes
 * an IUserOtherAppInfo holding icon, name, tips and download url. The list is placed in slot 0 of
 * the returned array.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.database.entry.IUserOtherAppInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserParserOtherApp extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String jsonData) throws Exception {
		Object[] objects = new Object[1];
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(jsonData).getAsJsonObject();
		String code = getString(jsonObject, "code");
		if ("001".equals(code)) {
			gsonParserInfo.setSuccess(true);
			// Slot 0 stays null when the reply succeeds without "result" or when the code fails; a
			// failure also records the server's "msg" as the error message.
			if (jsonObject.has("result")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				ArrayList<IUserOtherAppInfo> otherAppInfos = new ArrayList<IUserOtherAppInfo>();
				for (int i = 0; i < jsonArray.size(); i++) {
					IUserOtherAppInfo appInfo = new IUserOtherAppInfo();
					JsonObject jsonObjectitem = jsonArray.get(i)
							.getAsJsonObject();
					appInfo.setAppIconUrl(getString(jsonObjectitem, "icon"));
					appInfo.setAppName(getString(jsonObjectitem, "name"));
					appInfo.setAppRecommandInfo(getString(jsonObjectitem,
							"tips"));
					appInfo.setAppDownloadUrl(getString(jsonObjectitem, "url"));
					appInfo.setAppPackageName(getString(jsonObjectitem, "url"));
					otherAppInfos.add(appInfo);
				}

				objects[0] = otherAppInfos;
				return objects;
			}
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return objects;
	}

}
