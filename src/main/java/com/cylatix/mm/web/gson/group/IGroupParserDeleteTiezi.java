/*
 * Reads the reply to a tiezi deletion. Success, or the server's msg on failure, is reported only
 * through gsonParserInfo, and the method returns null whenever it does not throw.
 */
package com.cylatix.mm.web.gson.group;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserDeleteTiezi extends IGroupBaseParser {
    @Override
    protected Object[] parserJson(String json) throws Exception {


        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        if ("001".equals(getString(jsonObject, "code"))) {
            gsonParserInfo.setSuccess(true);
        } else {
            gsonParserInfo.setSuccess(false);
            gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
        }
        return null;
    }
}
