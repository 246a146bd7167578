/*
 * Parses a list of group-related messages into a one-slot array holding an ArrayList of
 * IMessageGroup. parserJson walks the "result" array and hands each object to parserGroup.
 * parserGroup copies ids, names and timestamps and maps the numeric agree flag and the subType
 * code onto enum values. A non-"001" code records failure and the server message, leaving slot 0
 * null.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.module.user.message.IMessageGroup;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserParserGroupMessage extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {

		Object[] objects = new Object[1];

		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(responseInfo)
				.getAsJsonObject();

		String jsonCode = getString(jsonObject, "code");

		if ("001".equals(jsonCode)) {
			gsonParserInfo.setSuccess(true);
			// The list is created before the "result" check, so on success slot 0 always holds a
			// list, which is empty when "result" is absent.
			ArrayList<IMessageGroup> group_messages = new ArrayList<IMessageGroup>();
			if (jsonObject.has("result")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject jsonObject_tiezi = jsonArray.get(i)
							.getAsJsonObject();
					group_messages.add(parserGroup(jsonObject_tiezi));
				}
			}
			objects[0] = group_messages;

		} else {
			gsonParserInfo.setSuccess(false);
			String errorMessage = getString(jsonObject, "msg");
			gsonParserInfo.setErrorMessage(errorMessage);
		}

		return objects;
	}

	/**
	 * Builds one IMessageGroup from a single result object; it only reads fields and never touches
	 * gsonParserInfo.
	 */
	private IMessageGroup parserGroup(JsonObject jsonObject) {
		IMessageGroup messageGroup = new IMessageGroup();
		messageGroup.setBaseMsgId(getString(jsonObject, "id"));
		// createTime goes into the base message timestamp and updateTime into the message
		// timestamp, both parsed as yyyy-MM-dd HH:mm:ss.
		messageGroup.setBaseMsgTimeStamp(IDateFormatUtils.parseDateFromString(
				getString(jsonObject, "createTime"), "yyyy-MM-dd HH:mm:ss"));
		messageGroup.setMessageTimeStamp(IDateFormatUtils.parseDateFromString(
				getString(jsonObject, "updateTime"), "yyyy-MM-dd HH:mm:ss"));

		messageGroup.setMessageSenderIconUrl(getString(jsonObject, "imgPath"));
		// The before* keys fill the sender name and id, and the after* keys fill the group id and
		// name.
		messageGroup.setMessageSenderName(getString(jsonObject, "beforeName"));
		messageGroup.setMessageSenderId(getString(jsonObject, "beforeId"));
		messageGroup.setMessageGroupId(getString(jsonObject, "afterId"));
		messageGroup.setMessageGroupName(getString(jsonObject, "afterName"));
		messageGroup.setEntryId(getString(jsonObject, "entityId"));
		// isagree 0 maps to type_shenqing and 1 to type_tongyi; any other number, such as 2,
		// leaves the agree type unset.
		int isAgree = getInt(jsonObject, "isagree");
		if (isAgree == 0) {
			messageGroup
					.setAgreeType(IMessageGroup.GroupAgreeType.type_shenqing);
		}
		if (isAgree == 1) {
			messageGroup
					.setAgreeType(IMessageGroup.GroupAgreeType.type_tongyi);
		}
		// subType "01" maps to type_forVip and "00" to type_forMaster; any other code leaves the
		// message type unset.
		String teamType = getString(jsonObject, "subType");
		if ("01".equals(teamType)) {
			messageGroup.setMessageType(IMessageGroup.GroupMessageType.type_forVip);
		}
		if ("00".equals(teamType)) {
			messageGroup.setMessageType(IMessageGroup.GroupMessageType.type_forMaster);
		}

		// The message "content" is stored as the message title; no separate body field is filled
		// here.
		messageGroup.setMessageTitle(getString(jsonObject, "content"));

		return messageGroup;
	}

}
