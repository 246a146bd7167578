/*
 * Checks the reply to a message-agree request: code "001" marks success, while any other code
 * marks failure and copies the server's "msg" as the error message; no data is returned.
 */
package com.cylatix.mm.web.gson.user;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IUserParserMessageAgree extends IUserBaseParser {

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

}
