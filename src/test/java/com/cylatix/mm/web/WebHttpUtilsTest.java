/*
 * Sends a DAREN_INDEX_2 request with userSource=1 and parses the reply with
 * IGroupParserGetMessage. It expects three entries in the first result list and a first group
 * named 微整交流圈 whose image path starts with the mm.server property. It runs as plain JUnit, without
 * the Robolectric runner.
 */
package com.cylatix.mm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.common.IWebConst;
import com.cylatix.mm.web.gson.GsonParserInfo;
import com.cylatix.mm.web.gson.group.IGroupParserGetMessage;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;


/** A request of the app reaches the replacement server through the mm.server setting. */
public class WebHttpUtilsTest {

	@Test
	public void indexListsComeFromTheServerNamedBySetting() throws Exception {
		// Called only for its effect, before any request; its return value is not used.
		com.cylatix.mm.TestServer.url();
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userSource", "1"));
		GsonParserInfo info = new IGroupParserGetMessage().parserInfo(WebHttpUtils.getWebInfos(IWebConst.DAREN_INDEX_2, params));
		assertTrue(info.isSuccess());
		assertEquals(3, ((List<?>) info.getObjects()[0]).size());
		// The second result slot is cast unchecked to a list of IGroupInfo.
		IGroupInfo group = ((List<IGroupInfo>) info.getObjects()[1]).get(0);
		assertEquals("微整交流圈", group.getGroupName());
		assertTrue(group.getImgPath().startsWith(System.getProperty("mm.server")));
	}
}
