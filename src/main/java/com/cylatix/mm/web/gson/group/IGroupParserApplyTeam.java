/*
 * Builds the request that changes a group's apply setting and reads the reply.
 * buildParam_needApply sends the group id with its needApply flag, and parserJson turns the reply
 * code into a single Boolean.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.utils.ILogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserApplyTeam extends IGroupBaseParser {
    @Override
    protected Object[] parserJson(String json) throws Exception {
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();

        Object[] objects = new Object[1];
        // Only code "001" counts as success; the outcome is stored both in objects[0] and in
        // gsonParserInfo.
        if ("001".equals(getString(jsonObject, "code"))) {
            gsonParserInfo.setSuccess(true);
            objects[0] = true;
        } else {
            gsonParserInfo.setSuccess(false);
            objects[0] = false;
        }
        return objects;
    }

    public String buildParam_needApply(IGroupInfo groupInfo) {
        JsonObject jsonObject = new JsonObject();

        jsonObject.addProperty("id", groupInfo.getGroupId());
        // needApply is sent as the string "1" or "0", which matches how parseGroupInfo reads
        // applyStatus back.
        jsonObject.addProperty("applyStatus", groupInfo.isNeedApply() ? "1" : "0");

        ILogUtils.logError("请求参数", jsonObject.toString());
        return jsonObject.toString();
    }
}
