/*
 * Accepts any response and returns null without reading it or touching gsonParserInfo.
 */
package com.cylatix.mm.web.gson.group;

public class IGroupParserShare extends IGroupBaseParser {

	@Override
	protected Object[] parserJson(String responseInfo) throws Exception {
		return null;
	}

}
