package com.cylatix.mm.module.user;

import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.web.WebHttpUtils;
import com.cylatix.mm.web.gson.user.IUserParserGetScore;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/** Steps the user tests share. */
public class UserScreens {

	/** The user as the server now holds it (pInfo, as the 我 tab reads it). */
	public static IUserBaseInfo onServer(String userId) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		return (IUserBaseInfo) new IUserParserGetScore().parserInfo(WebHttpUtils.getWebInfos(IWebConst.getUserInfoWithScore, params)).getObjects()[0];
	}
}
