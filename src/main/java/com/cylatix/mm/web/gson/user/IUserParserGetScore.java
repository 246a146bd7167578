/*
 * Parses a user profile response into a one-slot array holding an IUserBaseInfo built from "data".
 * It copies ids, names, location and both score counters, maps the "source" code to a SourceType,
 * and turns the birth and createTime strings into dates through IDateFormatUtils. On a non-"001"
 * code only the success flag is cleared, and slot 0 stays null.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IUserParserGetScore extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {

		Object[] objects = new Object[1];

		JsonParser jsonParser = new JsonParser();
		JsonObject jsonObject = jsonParser.parse(responseInfo)
				.getAsJsonObject();

		String jsonCode = getString(jsonObject, "code");

		if ("001".equals(jsonCode)) {
			gsonParserInfo.setSuccess(true);
			// Success is set before this check, so a "001" response without "data" still reports
			// success with a null slot.
			if (jsonObject.has("data")) {
				JsonObject jsonObject_user = jsonObject
						.getAsJsonObject("data");
				IUserBaseInfo userBaseInfo = new IUserBaseInfo();
				userBaseInfo.setBaseUserId(getString(jsonObject_user, "id"));
				userBaseInfo.setBaseOpenId(getString(jsonObject_user, "uid"));
				userBaseInfo.setBaseUserIconUrl(getString(jsonObject_user,
						"imgPath"));
				userBaseInfo.setBaseUserName(getString(jsonObject_user,
						"niceName"));
				
				// The "nickname" key fills the chenghao field, separate from "niceName", which
				// fills the user name.
				userBaseInfo.setBaseUserChenghao(getString(jsonObject_user,
						"nickname"));

				userBaseInfo.setBaseUserAddress(getString(jsonObject_user,
						"location"));

				// score and todayScore are read as separate ints; neither is derived from the
				// other here.
				userBaseInfo.setScore(getInt(jsonObject_user, "score"));
				userBaseInfo.setTodayScore(getInt(jsonObject_user, "todayScore"));

				// A code that matches none of the checks below leaves the source type unset.
				String sourceType = getString(jsonObject_user, "source");
				// Each known code is compared on its own: "00" maps to from_here, "01" to from_qq,
				// "02" to from_renren and "03" to from_sina. A value such as "2", without the
				// leading zero, matches none of them.
				if (sourceType.equals("00")) {
					userBaseInfo
							.setSourceType(IUserBaseInfo.SourceType.from_here);
				}

				if (sourceType.equals("01")) {
					userBaseInfo
							.setSourceType(IUserBaseInfo.SourceType.from_qq);
				}
				if (sourceType.equals("02")) {
					userBaseInfo
							.setSourceType(IUserBaseInfo.SourceType.from_renren);
				}
				if (sourceType.equals("03")) {
					userBaseInfo
					.setSourceType(IUserBaseInfo.SourceType.from_sina);
				}

				// Only "1" sets isBoy to true; any other sex value, including "0", yields false.
				boolean isBoy = "1".equals(getString(jsonObject_user, "sex"));
				userBaseInfo.setBoy(isBoy);

				// The two fields use different patterns: birth is parsed as yyyy-MM-dd and
				// createTime as yyyy-MM-dd HH:mm:ss, so each server string must follow its own
				// pattern.
				userBaseInfo.setBaseUserBirthday(IDateFormatUtils
						.parseDateFromString(
								getString(jsonObject_user, "birth"),
								"yyyy-MM-dd"));
				userBaseInfo.setBaseCreateTime(IDateFormatUtils
						.parseDateFromString(getString(jsonObject_user,
								"createTime"), "yyyy-MM-dd HH:mm:ss"));

				objects[0] = userBaseInfo;
				// The built profile's toString output is passed to ILogUtils.logError after slot 0
				// is filled.
				ILogUtils.logError("登录后返回的消息", userBaseInfo.toString());
			}

		} else {
			gsonParserInfo.setSuccess(false);
		}

		return objects;
	}

}
