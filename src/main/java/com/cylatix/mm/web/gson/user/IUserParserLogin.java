/*
 * Turns the server's login reply into an IUserBaseInfo and builds the JSON request bodies for
 * logging in through QQ, Renren or Sina. parserJson returns a one-slot array and records success
 * on the inherited gsonParserInfo. The slot holds the user only when "code" is "001" and a "data"
 * object exists. Each buildParam method starts from the cached user's name, icon and sex and
 * overwrites them with the provider's profile JSON when that JSON is non-empty. It then serializes
 * the result with a fixed "source" code ("01" QQ, "02" Renren, "03" Sina), which parserJson maps
 * back to a SourceType.
 */
package com.cylatix.mm.web.gson.user;

import android.content.Context;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.IDateFormatUtils;
import com.cylatix.mm.utils.IIpAddressUtils;
import com.cylatix.mm.utils.ILogUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IUserParserLogin extends IUserBaseParser {

	@Override
	protected Object[] parserJson(String jsonData) throws Exception {
		// Slot 0 stays null when the code fails or the reply has no "data", so callers must check
		// it before casting to IUserBaseInfo.
		Object[] objectLogin = new Object[1];
		JsonParser mJsonParser = new JsonParser();
		JsonObject jsonObject = mJsonParser.parse(jsonData).getAsJsonObject();
		String code = getString(jsonObject, "code");
		// Only "001" counts as success; any other code, including a missing one, marks failure,
		// and no error message is set here.
		if ("001".equals(code)) {
			gsonParserInfo.setSuccess(true);
			if (jsonObject.has("data")) {
				JsonObject jsonObject_user = jsonObject.getAsJsonObject("data");
				IUserBaseInfo userInfo = new IUserBaseInfo();
				userInfo.setBaseUserId(getString(jsonObject_user, "id"));
				userInfo.setBaseOpenId(getString(jsonObject_user, "uid"));
				userInfo.setBaseUserIconUrl(getString(jsonObject_user,
						"imgPath"));
				userInfo.setBaseUserName(getString(jsonObject_user, "niceName"));
				userInfo.setBaseUserChenghao(getString(jsonObject_user,
						"nickname"));
				userInfo.setBaseUserAddress(getString(jsonObject_user,
						"location"));
				userInfo.setScore(getInt(jsonObject_user, "score"));
				userInfo.setTodayScore(getInt(jsonObject_user, "todayScore"));

				// Source codes map "00" to from_here, "01" to QQ, "02" to Renren and "03" to Sina;
				// any other value leaves the source type unset.
				String sourceType = getString(jsonObject_user, "source");
				if (sourceType.equals("00")) {
					userInfo.setSourceType(IUserBaseInfo.SourceType.from_here);
				}
				if (sourceType.equals("01")) {
					userInfo.setSourceType(IUserBaseInfo.SourceType.from_qq);
				}
				if (sourceType.equals("02")) {
					userInfo.setSourceType(IUserBaseInfo.SourceType.from_renren);
				}
				if (sourceType.equals("03")) {
					userInfo.setSourceType(IUserBaseInfo.SourceType.from_sina);
				}

				// Sex "1" means boy; any other value, such as "0", gives false.
				userInfo.setBoy("1".equals(getString(jsonObject_user, "sex")));
				// Birth uses the date-only pattern yyyy-MM-dd, while createTime below also carries
				// hours, minutes and seconds.
				userInfo.setBaseUserBirthday(IDateFormatUtils
						.parseDateFromString(getString(jsonObject_user,
								"birth"), "yyyy-MM-dd"));
				userInfo.setBaseCreateTime(IDateFormatUtils
						.parseDateFromString(getString(jsonObject_user,
								"createTime"), "yyyy-MM-dd HH:mm:ss"));

				objectLogin[0] = userInfo;
				ILogUtils.logError("登录后返回的消息", userInfo.toString());
			}
		} else {
			gsonParserInfo.setSuccess(false);
		}
		return objectLogin;
	}

	/**
	 * The openId and tokenId are sent exactly as passed in; only name, icon and sex can come from
	 * the cache or from the QQ profile JSON.
	 */
	public String buildParam_QQ(Context context, String jsonFromQQ,
			String openId, String tokenId) {
		String userName = "";
		String userIcon = "";
		String userSex = "";

		// Cached values are the fallback when the provider JSON is null or empty; with neither,
		// name, icon and sex are sent as empty strings.
		IUserBaseInfo userBaseInfo = IUserData.getCache(context);
		if (userBaseInfo != null) {
			userName = userBaseInfo.getBaseUserName();
			userIcon = userBaseInfo.getBaseUserIconUrl();
			userSex = userBaseInfo.isBoy() ? "1" : "0";
		}

		if (jsonFromQQ != null && !"".equals(jsonFromQQ)) {
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject_qq = jsonParser.parse(jsonFromQQ)
					.getAsJsonObject();
			userName = getString(jsonObject_qq, "nickname");
			userIcon = getString(jsonObject_qq, "figureurl_qq_1");
			String sex = getString(jsonObject_qq, "gender");
			// QQ reports gender as text; only "男" maps to "1", and every other value maps to "0".
			userSex = "男".equals(sex) ? "1" : "0";
		}

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("uid", openId);
		jsonObject.addProperty("source", "01");
		jsonObject.addProperty("userSource", "1");
		jsonObject.addProperty("mac",
				IIpAddressUtils.getMacAddress(context));
		jsonObject.addProperty("tokenId", tokenId);
		jsonObject.addProperty("niceName", userName);
		jsonObject.addProperty("sex", userSex);
		jsonObject.addProperty("imgPath", userIcon);
		return jsonObject.toString();
	}

	/**
	 * The uid comes only from the Renren JSON "id", so an empty JSON sends an empty uid; birthday
	 * and location are also taken only from that JSON.
	 */
	public String buildParam_renren(Context context, String jsonFromRenn) {
		String userName = "";
		String userIcon = "";
		String userSex = "";
		String userOpenId = "";
		String userBirthDay = "";
		String userLocation = "";

		IUserBaseInfo userBaseInfo = IUserData.getCache(context);
		if (userBaseInfo != null) {
			userName = userBaseInfo.getBaseUserName();
			userIcon = userBaseInfo.getBaseUserIconUrl();
			userSex = userBaseInfo.isBoy() ? "1" : "0";
		}

		if (jsonFromRenn != null && !"".equals(jsonFromRenn)) {
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject = jsonParser.parse(jsonFromRenn)
					.getAsJsonObject();
			userName = getString(jsonObject, "name");
			userOpenId = getString(jsonObject, "id");

			// Birthday and home town are read only when the nested objects are present and not
			// JSON null; otherwise they stay empty strings.
			if (jsonObject.has("basicInformation")
					&& !jsonObject.isJsonNull()
					&& !jsonObject
							.get("basicInformation").isJsonNull()) {
				JsonObject jsonObject_1 = jsonObject
						.getAsJsonObject("basicInformation");
				userBirthDay = getString(jsonObject_1,
						"birthday");
				if (jsonObject_1.has("homeTown")
						&& !jsonObject_1.isJsonNull()
						&& !jsonObject_1
								.get("homeTown").isJsonNull()) {
					JsonObject jsonObject_2 = jsonObject_1
							.getAsJsonObject("homeTown");
					// Location joins province and city with one space, so province "Hubei" and
					// city "Wuhan" give "Hubei Wuhan".
					userLocation = new StringBuilder(String.valueOf(getString(jsonObject_2,
							"province"))).append(" ")
							.append(getString(jsonObject_2, "city")).toString();

				}
			}

			// The icon becomes the "url" of the first element of the avatar array, replacing the
			// cached icon.
			if (!jsonObject.get("avatar").isJsonNull()) {
				JsonArray jsonArray = jsonObject.getAsJsonArray("avatar");
				JsonObject jsonObject_1 = jsonArray.get(0).getAsJsonObject();
				userIcon = getString(jsonObject_1, "url");

			}
		}

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("uid", userOpenId);
		jsonObject.addProperty("source", "02");
		jsonObject.addProperty("userSource", "1");

		jsonObject.addProperty("mac",
				IIpAddressUtils.getMacAddress(context));
		jsonObject.addProperty("tokenId",
				IIpAddressUtils.getMacAddress(context));
		jsonObject.addProperty("niceName", userName);
		jsonObject.addProperty("sex", userSex);
		jsonObject.addProperty("imgPath", userIcon);
		jsonObject.addProperty("birth", userBirthDay);
		jsonObject.addProperty("location", userLocation);
		return jsonObject.toString();
	}

	/**
	 * Works like the Renren builder, but userBirthDay is never assigned from the Sina JSON, so
	 * "birth" is always sent as an empty string.
	 */
	public String buildParam_sina(Context context, String jsonFromSina) {
		String userName = "";
		String userIcon = "";
		String userSex = "";
		String userOpenId = "";
		String userBirthDay = "";
		String userLocation = "";

		IUserBaseInfo userBaseInfo = IUserData.getCache(context);
		if (userBaseInfo != null) {
			userName = userBaseInfo.getBaseUserName();
			userIcon = userBaseInfo.getBaseUserIconUrl();
			userSex = userBaseInfo.isBoy() ? "1" : "0";
		}
		if (jsonFromSina != null && !"".equals(jsonFromSina)) {
			JsonParser jsonParser = new JsonParser();
			JsonObject jsonObject_sina = jsonParser.parse(jsonFromSina)
					.getAsJsonObject();
			userOpenId = getString(jsonObject_sina, "id");
			userName = getString(jsonObject_sina, "name");
			String gender = getString(jsonObject_sina, "gender");
			// Sina gender "m" maps to "1"; any other value maps to "0".
			userSex = "m".equals(gender) ? "1" : "0";
			userIcon = getString(jsonObject_sina, "profile_image_url");
			userLocation = getString(jsonObject_sina, "location");
		}

		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("uid", userOpenId);
		jsonObject.addProperty("source", "03");
		jsonObject.addProperty("userSource", "1");

		jsonObject.addProperty("mac",
				IIpAddressUtils.getMacAddress(context));
		jsonObject.addProperty("tokenId",
				IIpAddressUtils.getMacAddress(context));
		jsonObject.addProperty("niceName", userName);
		jsonObject.addProperty("sex", userSex);
		jsonObject.addProperty("imgPath", userIcon);
		jsonObject.addProperty("birth", userBirthDay);
		jsonObject.addProperty("location", userLocation);
		return jsonObject.toString();
	}
}
