/*
 * Reads the reply of the message-count check into a list of IBaseMessage objects that hold only
 * their ids. The raw reply is logged first. A non-"001" code records failure and the server's
 * "msg". The returned one-slot array always holds a list, which is empty when the code fails or
 * "result" is absent.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.module.user.message.IBaseMessage;
import com.cylatix.mm.utils.ILogUtils;
import com.cylatix.mm.web.gson.IBaseGsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

// 检测消息的数量为多少
public class IUserParserMessageNumber extends IBaseGsonParser {

	@Override
	protected Object[] parserJson(String jsonData) {
		ILogUtils.logError("消息数目提醒", jsonData);
		ArrayList<IBaseMessage> messages = new ArrayList<IBaseMessage>();
		JsonParser mJsonParser = new JsonParser();
		JsonObject jsonObject = mJsonParser.parse(jsonData).getAsJsonObject();
		String code = getString(jsonObject, "code");
		if (!"001".equals(code)) {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		} else {
			if (jsonObject.has("result")) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				for (int i = 0; i < jsonArray.size(); i++) {
					JsonObject object = jsonArray.get(i).getAsJsonObject();
					IBaseMessage iBaseMessage = new IBaseMessage();
					// Reads "id" directly rather than through getString, so every result item
					// needs an "id" member.
					iBaseMessage.setBaseMsgId(object.get("id").getAsString());
					messages.add(iBaseMessage);
				}
			}
		}

		return new Object[] { messages };
	}

}
