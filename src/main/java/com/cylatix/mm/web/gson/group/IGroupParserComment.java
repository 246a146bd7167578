/*
 * Builds the request that posts a comment on a tiezi floor and reads its reply. parserJson reports
 * only through gsonParserInfo, setting success or the server's msg, and returns null.
 */
package com.cylatix.mm.web.gson.group;

import android.content.Context;

import com.cylatix.mm.module.user.IUserData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserComment extends IGroupBaseParser {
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

    /**
     * floorId is sent as parentId and tieziId as objCenterId, the same keys that parserITieziFloor
     * reads back. The user id comes from IUserData.getCache for the given context.
     */
    public String buildParam(Context context, String floorId, String comment, String tieziId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("userId", IUserData.getCache(context).getBaseUserId());
        jsonObject.addProperty("objCenterId", tieziId);
        jsonObject.addProperty("content", comment);
        jsonObject.addProperty("parentId", floorId);

        return jsonObject.toString();
    }
}
