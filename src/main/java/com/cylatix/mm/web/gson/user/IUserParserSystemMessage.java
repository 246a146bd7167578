/*
 * Parses system messages from the server. On code "001", each "result" item becomes an
 * IMessageSystem via parserSystem, and the list, empty if "result" is absent, is placed in slot 0.
 * On failure slot 0 stays null and the server's "msg" is recorded.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.module.user.message.IMessageSystem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserParserSystemMessage extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String jsonData) throws Exception {
		Object[] objects = new Object[1];
		JsonParser mJsonParser = new JsonParser();
		JsonObject jsonObject = mJsonParser.parse(jsonData).getAsJsonObject();
		String code = getString(jsonObject, "code");
		if ("001".equals(code)) {
			gsonParserInfo.setSuccess(true);
			ArrayList<IMessageSystem> systems = new ArrayList<IMessageSystem>();
			if (jsonObject.has("result")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = jsonArray.get(i).getAsJsonObject();
					systems.add(parserSystem(object));
				}
			}
			objects[0] = systems;
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return objects;
	}

	/**
	 * Copies the id, the creation time "createT" as a long, the content and the icon URL, then
	 * uses subType to choose what the message points to.
	 */
	private IMessageSystem parserSystem(JsonObject jsonObject) {
		IMessageSystem iMessageSystem = new IMessageSystem();
		iMessageSystem.setBaseMsgId(getString(jsonObject, "id"));
		iMessageSystem.setBaseMsgTimeStamp(getLong(jsonObject, "createT"));
		iMessageSystem.setMessageContent(getString(jsonObject, "content"));
		iMessageSystem.setMessageIconWebUrl(getString(jsonObject, "imgPath"));
		// "00" points to a post and "01" to a group, both through entityId; "02" points to a web
		// page through "url"; any other subType leaves both the type and the target unset.
		String type = getString(jsonObject, "subType");
		if ("00".equals(type)) {
			iMessageSystem.setMessageType(IMessageSystem.SystemMessageType.type_tiezi);
			iMessageSystem.setEntityId(getString(jsonObject, "entityId"));
		}
		if ("01".equals(type)) {
			iMessageSystem.setMessageType(IMessageSystem.SystemMessageType.type_group);
			iMessageSystem.setEntityId(getString(jsonObject, "entityId"));
		}
		if ("02".equals(type)) {
			iMessageSystem.setMessageType(IMessageSystem.SystemMessageType.type_web);
			iMessageSystem.setWebUrl(getString(jsonObject, "url"));
		}
		return iMessageSystem;
	}
}
