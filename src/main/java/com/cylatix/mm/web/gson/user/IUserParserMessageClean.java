/*
 * Builds deletion requests for selected messages and checks the server's reply. parserJson only
 * records success for code "001", or failure with the server's "msg", and returns null. The two
 * buildParam methods turn the selected messages into a JSON array of {id, type} objects, with type
 * "01" for posts (IMessageTiezi) and "02" for group messages; an empty list gives "[]".
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.module.user.message.IMessageGroup;
import com.cylatix.mm.module.user.message.IMessageTiezi;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IUserParserMessageClean extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String jsonData) throws Exception {
		JsonParser mJsonParser = new JsonParser();
		JsonObject jsonObject = mJsonParser.parse(jsonData).getAsJsonObject();
		String code = getString(jsonObject, "code");
		if ("001".equals(code)) {
			gsonParserInfo.setSuccess(true);
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return null;
	}

	// 组合信息删除的参数信息
	public String buildParam_tiezi(ArrayList<IMessageTiezi> tiezis) {
		JsonArray jsonArraytiezi = new JsonArray();
		for (int i = 0; i < tiezis.size(); i++) {
			IMessageTiezi iMessageTiezi = tiezis.get(i);
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("id", iMessageTiezi.getBaseMsgId());
			// Every entry built here carries type "01", so one call covers posts only; group
			// messages go through buildParam_group.
			jsonObject.addProperty("type", "01");
			jsonArraytiezi.add(jsonObject);
		}
		return jsonArraytiezi.toString();

	}

	public String buildParam_group(ArrayList<IMessageGroup> groups) {
		JsonArray jsonArraytiezi = new JsonArray();
		for (int i = 0; i < groups.size(); i++) {
			IMessageGroup iMessageGroup = groups.get(i);
			JsonObject jsonObject = new JsonObject();
			jsonObject.addProperty("id", iMessageGroup.getBaseMsgId());
			jsonObject.addProperty("type", "02");
			// Group entries add isAgree "0" for type_shenqing and "1" for type_tongyi; any other
			// agree type leaves isAgree out of that entry.
			switch (iMessageGroup.getAgreeType()) {
			case type_shenqing:
				jsonObject.addProperty("isAgree", "0");
				break;
			case type_tongyi:
				jsonObject.addProperty("isAgree", "1");
				break;
			default:
				break;
			}

			jsonArraytiezi.add(jsonObject);
		}
		return jsonArraytiezi.toString();

	}

}
