/*
 * Parses a topic-detail response into a three-slot array: the topic, its list of floors and the
 * server's total count. A null or empty response returns null instead of an array, and a non-"001"
 * code records failure with the server message. On success, floors are parsed one by one with the
 * inherited parserITieziFloor, and the success flag is set.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.ITieziFloor;
import com.cylatix.mm.utils.ILogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IGroupParserOpenTiezi extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {

		// [0] topic info, [1] floors, [2] total count
		Object[] objects = new Object[3];

		// Both null and "" are caught before JsonParser runs, so the caller gets a null array, not
		// an array of nulls.
		if (responseInfo == null || "".equals(responseInfo)) {
			gsonParserInfo.setSuccess(false);
			objects = null;
		} else {

			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(responseInfo)
					.getAsJsonObject();

			String jsonCode = getString(jsonObject, "code");

			if ("001".equals(jsonCode)) {

				if (jsonObject.has("data")) {
					ITieziBaseInfo tieziBaseInfo = parseTieziBaseInfo(jsonObject
							.getAsJsonObject("data"));
					objects[0] = tieziBaseInfo;
				}

				// Unlike the topic slot, slot 1 always holds a list on success, and the list is
				// empty when "result" is absent.
				ArrayList<ITieziFloor> iTieziFloors;
				if (jsonObject.has("result")) {
					iTieziFloors = new ArrayList<ITieziFloor>();
					JsonArray jsonArray = jsonObject.getAsJsonArray("result");
					// Gathers each floor number plus a suffix into one string, which is passed to
					// ILogUtils.logError after the loop.
					StringBuilder sb = new StringBuilder();
					for (int i = 0; i < jsonArray.size(); i++) {
						ITieziFloor iTieziFloor = parserITieziFloor(jsonArray
								.get(i).getAsJsonObject());
						sb.append(iTieziFloor.getFloorNumber() + "楼  ");
						iTieziFloors.add(iTieziFloor);
					}
					ILogUtils.logError("后台返回的楼层信息", sb.toString());
				} else {
					iTieziFloors = new ArrayList<ITieziFloor>();
				}
				objects[1] = iTieziFloors;
				// totalCount is read from the top-level object, not from "data", and is boxed into
				// the Object slot.
				objects[2] = getInt(jsonObject, "totalCount");
				gsonParserInfo.setSuccess(true);

			} else {
				gsonParserInfo.setSuccess(false);
				String errorMessage = getString(jsonObject, "msg");
				gsonParserInfo.setErrorMessage(errorMessage);
			}

		}

		return objects;
	}

}
