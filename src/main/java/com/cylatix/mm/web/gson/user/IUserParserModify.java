/*
 * Builds the JSON bodies for changing a user's nickname, birthday or title, and checks the
 * server's reply. parserJson only sets success for code "001", or failure with the server's "msg",
 * and returns null.
 */
package com.cylatix.mm.web.gson.user;

import android.content.Context;

import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.module.yule.IYuleInfo;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IUserParserModify extends IUserBaseParser {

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

	public String buildParam_name(Context context, String userID,
			String newUserName) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", userID);
		jsonObject.addProperty("niceName", newUserName);
		return jsonObject.toString();
	}

	/**
	 * The birthday arrives as a long and is sent as a yyyy-MM-dd string produced by
	 * IDateFormatUtils.formatDate.
	 */
	public String buildParam_birthday(Context context, String userID,
			long newBirthday) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", userID);
		jsonObject.addProperty("birth",
				IDateFormatUtils.formatDate(newBirthday, "yyyy-MM-dd"));
		return jsonObject.toString();
	}

	/**
	 * Unlike the other builders, this one takes the user id from the cached user, so a cached user
	 * must exist when it is called; the title's name and web code are sent as nickname and
	 * nicknameCode.
	 */
	public String buildParam_chenghao(Context context, IYuleInfo info) {
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("id", IUserData.getCache(context)
				.getBaseUserId());
		jsonObject.addProperty("nickname", info.getYuleName());
		jsonObject.addProperty("nicknameCode", info.getYuleWebCode());
		return jsonObject.toString();
	}

}
