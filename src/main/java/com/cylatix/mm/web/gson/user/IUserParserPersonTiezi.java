/*
 * Parses a user's post list: on code "001", each "result" item is turned into an ITieziBaseInfo by
 * the inherited parseTieziBaseInfo helper, and the list is returned in slot 0.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserParserPersonTiezi extends IUserBaseParser {
	@Override
	protected Object[] parserJson(String jsonData) throws Exception {
		Object[] objects = new Object[1];
		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(jsonData).getAsJsonObject();
		String code = getString(jsonObject, "code");
		if ("001".equals(code)) {
			gsonParserInfo.setSuccess(true);
			// The list is created before "result" is checked, so a success always puts a list in
			// slot 0, empty when "result" is absent; on failure slot 0 stays null and "msg"
			// becomes the error.
			ArrayList<ITieziBaseInfo> infos = new ArrayList<ITieziBaseInfo>();
			if (jsonObject.has("result")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject jsonObject_tiezi = jsonArray.get(i)
							.getAsJsonObject();
					ITieziBaseInfo baseInfo = parseTieziBaseInfo(jsonObject_tiezi);
					infos.add(baseInfo);
				}
			}
			objects[0] = infos;
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return objects;
	}

}
