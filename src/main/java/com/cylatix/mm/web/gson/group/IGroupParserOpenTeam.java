/*
 * Parses a server response carrying a group's info, its topic list and its pinned topics into a
 * three-slot array. Each JSON object is handed to parseGroupInfo or parseTieziBaseInfo, inherited
 * from IGroupBaseParser. A non-"001" code records failure and the server message in
 * gsonParserInfo. A slot whose source key is absent stays null, so callers must null-check each
 * slot.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IGroupParserOpenTeam extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {

		// [0] group info, [1] normal topics, [2] pinned topics
		Object[] objects = new Object[3];

		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(responseInfo)
				.getAsJsonObject();

		// Only the code "001" leads to parsing; any other value takes the failure path and returns
		// the array with all three slots null.
		String jsonCode = getString(jsonObject, "code");

		if (!"001".equals(jsonCode)) {

			gsonParserInfo.setSuccess(false);
			String errorMessage = getString(jsonObject, "msg");
			gsonParserInfo.setErrorMessage(errorMessage);

		} else {

			if (jsonObject.has("data")) {
				JsonObject jsonObject_group = jsonObject
						.getAsJsonObject("data");
				IGroupInfo groupInfo = parseGroupInfo(jsonObject_group);
				objects[0] = groupInfo;
			}

			ArrayList<ITieziBaseInfo> baseInfos_normal = new ArrayList<ITieziBaseInfo>();
			JsonArray jsonArray_normal;
			// objects[1] is assigned only inside this branch, so a response without "result"
			// leaves slot 1 null rather than an empty list.
			if (jsonObject.has("result")) {
				jsonArray_normal = jsonObject.getAsJsonArray("result");
				for (int i = 0; i < jsonArray_normal.size(); i++) {
					JsonObject jsObject_item = jsonArray_normal.get(i)
							.getAsJsonObject();
					ITieziBaseInfo baseInfo = parseTieziBaseInfo(jsObject_item);
					baseInfos_normal.add(baseInfo);
				}
				objects[1] = baseInfos_normal;
			}

			ArrayList<ITieziBaseInfo> baseInfos_zhiding = new ArrayList<ITieziBaseInfo>();
			// Slot 2 is set whenever "map" exists: if "map" lacks "topTopics" it holds an empty
			// list, and only a missing "map" leaves it null.
			if (jsonObject.has("map")) {
				if (jsonObject.getAsJsonObject("map").has("topTopics")) {
					JsonArray jsonArray_zhiding = jsonObject.getAsJsonObject(
							"map").getAsJsonArray("topTopics");
					for (int i = 0; i < jsonArray_zhiding.size(); i++) {
						JsonObject jsObject_item = jsonArray_zhiding.get(i)
								.getAsJsonObject();
						ITieziBaseInfo baseInfo = parseTieziBaseInfo(jsObject_item);
						// Each pinned item is flagged with setTop(true); items in the normal list
						// are not flagged here.
						baseInfo.setTop(true);
						baseInfos_zhiding.add(baseInfo);
					}
				}
				objects[2] = baseInfos_zhiding;
			}

		}

		return objects;
	}

}
