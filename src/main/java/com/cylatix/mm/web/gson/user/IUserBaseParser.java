/*
 * Base for the user-side parsers; it adds one shared helper that maps a topic JSON object into an
 * ITieziBaseInfo with a nested IUserBaseInfo for its author. Concrete subclasses implement
 * parserJson, and the getString, getInt and getLong readers come from IBaseGsonParser.
 */
package com.cylatix.mm.web.gson.user;

import com.cylatix.mm.database.entry.IAttachInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.web.gson.IBaseGsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public abstract class IUserBaseParser extends IBaseGsonParser {

	/**
	 * Reads one topic item field by field, filling the user object during the reads and attaching
	 * it afterwards. "niceName" feeds both the user's name and the topic's author string, and
	 * "createT" and "lastCT" are read as longs.
	 */
	protected ITieziBaseInfo parseTieziBaseInfo(JsonObject jsObject_item) {
		ITieziBaseInfo baseInfo = new ITieziBaseInfo();
		baseInfo.setBaseTieziId(getString(jsObject_item, "id"));
		IUserBaseInfo userBaseInfo = new IUserBaseInfo();
		userBaseInfo.setBaseUserId(getString(jsObject_item, "userId"));
		baseInfo.setBaseTieziTitle(getString(jsObject_item, "title"));
		baseInfo.setState(getString(jsObject_item, "status"));
		baseInfo.setGroupId(getString(jsObject_item, "teamId"));
		baseInfo.setSpecStatus(getString(jsObject_item, "specStatus"));
		baseInfo.setIllegalStatus(getString(jsObject_item, "illegalStatus"));
		baseInfo.setBaseTieziTimeStamp(getLong(jsObject_item, "createT"));
		baseInfo.setParentId(getString(jsObject_item, "typeId"));
		baseInfo.setTieziContent(getString(jsObject_item, "content"));
		userBaseInfo.setBaseUserName(getString(jsObject_item, "niceName"));
		baseInfo.setBaseTieziAuthor(getString(jsObject_item, "niceName"));
		baseInfo.setBaseTieziAccessNumber(getInt(jsObject_item, "readCount"));
		baseInfo.setBaseTieziCommentsNumber(getInt(jsObject_item, "replyCount"));
		baseInfo.setLastCommentTime(getLong(jsObject_item, "lastCT"));
		userBaseInfo.setBaseUserIconUrl(getString(jsObject_item, "imgPath"));
		baseInfo.setUserBaseInfo(userBaseInfo);

		// Only the exact string "1" marks the topic as collected; "0" or any other value gives
		// false.
		boolean isCollect = "1".equals(getString(jsObject_item, "isCollect"));
		baseInfo.setCollect(isCollect);

		// Attachments are set only when "imgList" is present, so a topic without it keeps whatever
		// attach list ITieziBaseInfo starts with. Each entry maps url, height and width; for
		// example, {"url":"a.jpg","height":300,"width":200} becomes one IAttachInfo 200 wide and
		// 300 high.
		if (jsObject_item.has("imgList")) {
			ArrayList<IAttachInfo> iAttachInfos = new ArrayList<IAttachInfo>();
			JsonArray jsonArray = jsObject_item.getAsJsonArray("imgList");
			for (int i = 0; i < jsonArray.size(); i++) {
				IAttachInfo attachInfo = new IAttachInfo();
				JsonObject jsonObject_item = jsonArray.get(i).getAsJsonObject();
				attachInfo.setAttachWebUrl(getString(jsonObject_item, "url"));
				attachInfo.setHeight(getInt(jsonObject_item, "height"));
				attachInfo.setWidth(getInt(jsonObject_item, "width"));
				iAttachInfos.add(attachInfo);
			}
			baseInfo.setAttachInfos(iAttachInfos);
		}

		baseInfo.setShareUrl(getString(jsObject_item, "shareUrl"));

		return baseInfo;
	}

}
