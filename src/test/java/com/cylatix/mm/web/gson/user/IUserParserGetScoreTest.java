/*
 * Logs in a Sina Weibo account through IUserParserLogin.buildParam_sina and LOGIN_URL, then reads
 * the new user and the existing u-admin back with onServer. It expects from_sina for the new
 * account and from_here for u-admin.
 */
package com.cylatix.mm.web.gson.user;

import static com.cylatix.mm.module.user.UserScreens.onServer;
import static org.junit.Assert.*;

import com.cylatix.mm.TestServer;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.web.WebHttpUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IUserParserGetScoreTest {

	/** The refreshed user keeps where the account comes from: "00" this app, "03" Sina Weibo. */
	@Test
	public void sourceOfRefreshedUser() throws Exception {
		TestServer.url();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		// The JSON string is the Weibo profile handed to buildParam_sina; its id and name become
		// the new account.
		params.add(new BasicNameValuePair("parameters", new IUserParserLogin().buildParam_sina(org.robolectric.RuntimeEnvironment.getApplication(), "{\"id\":\"sina-score\",\"name\":\"微博用户\"}")));
		// The logged-in user is the first object of the parsed login reply.
		IUserBaseInfo sina = (IUserBaseInfo) new IUserParserLogin().parserInfo(WebHttpUtils.getWebInfos(IWebConst.LOGIN_URL, params)).getObjects()[0];
		assertEquals(IUserBaseInfo.SourceType.from_sina, onServer(sina.getBaseUserId()).getSourceType());
		assertEquals(IUserBaseInfo.SourceType.from_here, onServer("u-admin").getSourceType());
	}
}
