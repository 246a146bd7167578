/*
 * Turns a server reply into a list of thread-reply message objects. parserJson checks the "code"
 * field and records success, or the "msg" error, on the inherited gsonParserInfo. On success it
 * walks the "result" array and hands each element to parserTiezi. The list is returned in the only
 * slot of a one-element array, and on failure that slot stays null.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.module.user.message.IMessageTiezi;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserParserTieziMessage extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String json) throws Exception {
		Object[] objects = new Object[1];
		JsonObject jsonObject = null;
		JsonParser parser = new JsonParser();
		jsonObject = parser.parse(json).getAsJsonObject();
		// Only the exact string "001" counts as success; any other code, or a missing one, takes
		// the error branch.
		if ("001".equals(getString(jsonObject, "code"))) {
			gsonParserInfo.setSuccess(true);
			ArrayList<IMessageTiezi> messageTiezis = new ArrayList<IMessageTiezi>();
			// A success reply without "result" still yields an empty list rather than null.
			if (jsonObject.has("result")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				int size = jsonArray.size();
				for (int i = 0; i < size; i++) {
					JsonObject jsonObject_tiezi = jsonArray.get(i).getAsJsonObject();
					messageTiezis.add(parserTiezi(jsonObject_tiezi));
				}
			}
			objects[0] = messageTiezis;
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return objects;
	}
	
	private IMessageTiezi parserTiezi(JsonObject jsonObject) {
		IMessageTiezi messageTiezi = new IMessageTiezi();
		messageTiezi.setBaseMsgId(getString(jsonObject, "id"));
		// Both timestamps are read with the same "yyyy-MM-dd HH:mm:ss" pattern: createTime becomes
		// the base message time and updateTime the message time.
		messageTiezi.setBaseMsgTimeStamp(
				IDateFormatUtils.parseDateFromString(getString(jsonObject, "createTime"), "yyyy-MM-dd HH:mm:ss"));
		messageTiezi.setMessageTimeStamp(
				IDateFormatUtils.parseDateFromString(getString(jsonObject, "updateTime"), "yyyy-MM-dd HH:mm:ss"));
		messageTiezi.setMessageSenderIconUrl(getString(jsonObject, "imgPath"));
		messageTiezi.setMessageSenderName(getString(jsonObject, "beforeName"));
		messageTiezi.setMessageSenderId(getString(jsonObject, "beforeId"));
		messageTiezi.setMessageTitle(getString(jsonObject, "content"));
		messageTiezi.setEntryId(getString(jsonObject, "entityId"));	
		messageTiezi.setFloorNumber(getInt(jsonObject, "floorNum"));
		messageTiezi.setOperation(getString(jsonObject, "operation"));
		
		// Only subType "00" marks a floor message; every other value, including unexpected ones,
		// is classed as a reply to the post content.
		if (getString(jsonObject, "subType").equals("00")) {    // 楼层信息
			messageTiezi.setTieziType(IMessageTiezi.IMessageTieziType.tieziType_floor);
		} else {   // 帖子内容的回复信息
			messageTiezi.setTieziType(IMessageTiezi.IMessageTieziType.tieziType_content);
		}
		return messageTiezi;
	}

}
