/*
 * Reads the reply to a collect request into a one-element Boolean result. It records success in
 * gsonParserInfo and, on failure, also the server's msg.
 */
package com.cylatix.mm.web.gson.group;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserCollectTiezi extends IGroupBaseParser {
    @Override
    protected Object[] parserJson(String json) throws Exception {
        Object[] objects = new Object[1];
        // A null or empty reply returns null instead of an array, so callers must check it before
        // reading objects[0].
        if (json == null || "".equals(json)) {
            gsonParserInfo.setSuccess(false);
            objects = null;
        } else {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();
            if ("001".equals(getString(jsonObject, "code"))) {
                gsonParserInfo.setSuccess(true);
                objects[0] = true;
            } else {
                gsonParserInfo.setSuccess(false);
                gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
                objects[0] = false;
            }
        }
        return objects;
    }
}
