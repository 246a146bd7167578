/*
 * Parses a group-detail response into a one-slot array holding the group info, which the inherited
 * parseGroupInfo builds from "data". A null or empty response returns null and records failure,
 * and a non-"001" code records failure along with the server message.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserTeamDetail extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {

		Object[] objects = new Object[1];

		if (responseInfo == null || "".equals(responseInfo)) {
			gsonParserInfo.setSuccess(false);
			objects = null;
		} else {

			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(responseInfo)
					.getAsJsonObject();

			String jsonCode = getString(jsonObject, "code");

			if ("001".equals(jsonCode)) {
				gsonParserInfo.setSuccess(true);
				// With "001" but no "data", success is still set while slot 0 stays null.
				if (jsonObject.has("data")) {
					IGroupInfo groupInfo = parseGroupInfo(jsonObject
							.getAsJsonObject("data"));
					objects[0] = groupInfo;
				}

			} else {
				gsonParserInfo.setSuccess(false);
				String errorMessage = getString(jsonObject, "msg");
				gsonParserInfo.setErrorMessage(errorMessage);
			}

		}

		return objects;
	}
}
