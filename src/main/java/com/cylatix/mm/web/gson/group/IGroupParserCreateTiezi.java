/*
 * Creates a tiezi in the group held by IGroupInfoData. buildParam_insertTopic gathers the title
 * and content with the author fields of the user from IUserData. parserJson maps the reply code to
 * a Boolean, and on failure it also stores the server's msg in gsonParserInfo.
 */
package com.cylatix.mm.web.gson.group;

import android.content.Context;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.group.IGroupInfoData;
import com.cylatix.mm.module.user.IUserData;
import com.cylatix.mm.utils.ILogUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class IGroupParserCreateTiezi extends IGroupBaseParser {

    @Override
    protected Object[] parserJson(String json) throws Exception {
        Object[] objects = new Object[1];
        // On a null or empty reply the array is still returned, but objects[0] stays null rather
        // than false.
        if (json == null || "".equals(json)) {
            gsonParserInfo.setSuccess(false);
        } else {
            ILogUtils.logError("创建帖子返回内容", json);
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();

            if (getString(jsonObject, "code").equals("001")) {
                gsonParserInfo.setSuccess(true);
                objects[0] = true;
            } else {
                gsonParserInfo.setSuccess(false);
                objects[0] = false;
                gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
            }
        }

        return objects;
    }

    public String buildParam_insertTopic(Context context, String title, String content) {
        JsonObject jsonObject = new JsonObject();

        // Both caches are read when the request is built, so the group id and author fields come
        // from whatever group and user getCache returns for this context at that moment.
        IGroupInfo groupInfo = IGroupInfoData.getCache(context);
        IUserBaseInfo userBaseInfo = IUserData.getCache(context);

        jsonObject.addProperty("userId", userBaseInfo.getBaseUserId());

        jsonObject.addProperty("title", title);
        // Every tiezi created here is sent with the same fixed typeId; parseTieziBaseInfo reads
        // this key back into the parent id.
        jsonObject.addProperty("typeId", "218f5ccf-3545-403f-879d-e14eb5c7fff7");
        jsonObject.addProperty("teamId", groupInfo.getGroupId());
        jsonObject.addProperty("content", content);

        // The author's display fields travel with the tiezi under the keys parseTieziBaseInfo
        // reads: niceName, nickname and imgPath.
        jsonObject.addProperty("niceName", userBaseInfo.getBaseUserName());
        jsonObject.addProperty("nickname", userBaseInfo.getBaseUserChenghao());
        jsonObject.addProperty("imgPath", userBaseInfo.getBaseUserIconUrl());

        return jsonObject.toString();
    }
}
