/*
 * Exercises the shared parsing rules through four concrete parsers, each fed a hand-built
 * IWebResponse: a failed response, a reply with null and missing keys, a successful
 * IGroupParserGetMessage reply, and a body that is not JSON.
 */
package com.cylatix.mm.web.gson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.web.IWebResponse;
import com.cylatix.mm.web.gson.group.IGroupParserGetMessage;
import com.cylatix.mm.web.gson.group.IGroupParserOpenTeam;
import com.cylatix.mm.web.gson.group.IGroupParserTeamDetail;
import com.cylatix.mm.web.gson.user.IUserParserModify;

import org.junit.Test;

import java.util.List;

/** The parser base's rules, through the app's own parsers. */
public class IBaseGsonParserTest {

	/**
	 * Marking the response successful is what sends each parser on to read the body.
	 */
	private static IWebResponse reply(String body) {
		IWebResponse response = new IWebResponse();
		response.setSuccess(true);
		response.setResultInfo(body);
		return response;
	}

	@Test
	public void failedResponseGivesItsErrorMessage() {
		// Only the error message is set; the success flag is left at its default.
		IWebResponse failed = new IWebResponse();
		failed.setErrorMessage(" 呀！网络不给力，检查下再试试吧！");
		GsonParserInfo info = new IGroupParserOpenTeam().parserInfo(failed);
		assertFalse(info.isSuccess());
		assertEquals(" 呀！网络不给力，检查下再试试吧！", info.getErrorMessage());
		// A failed parse carries no objects, not an empty array.
		assertNull(info.getObjects());
	}

	@Test
	public void absentOrNullKeysReadAsEmptyAndZero() {
		// name is null while need-apply and the VIP count are missing. They must read as "", false
		// and 0.
		GsonParserInfo info = new IGroupParserTeamDetail().parserInfo(reply("{\"code\":\"001\",\"data\":{\"id\":\"g1\",\"name\":null}}"));
		assertTrue(info.isSuccess());
		IGroupInfo group = (IGroupInfo) info.getObjects()[0];
		assertEquals("g1", group.getGroupId());
		assertEquals("", group.getGroupName());
		assertFalse(group.isNeedApply());
		assertEquals(0, group.getGroupVipNumber());
	}

	@Test
	public void parserThatNeverSetsSuccessSucceeds() {
		GsonParserInfo info = new IGroupParserGetMessage().parserInfo(reply("{\"code\":\"001\",\"myTeams\":[{\"id\":\"g1\"}]}"));
		assertTrue(info.isSuccess());
		// The reply holds one team under myTeams. It must land in the second list, leaving the
		// first one empty.
		assertEquals(0, ((List<?>) info.getObjects()[0]).size());
		assertEquals(1, ((List<?>) info.getObjects()[1]).size());
	}

	@Test
	public void unreadableReplyFails() {
		// "<html>" is not JSON; parsing must report failure rather than throw.
		assertFalse(new IUserParserModify().parserInfo(reply("<html>")).isSuccess());
	}
}
