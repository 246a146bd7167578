/*
 * Parses a reply that lists groups into a one-element array holding the IGroupInfo list, and sets
 * success from the reply code.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IGroupParserGetTeamByUser extends IGroupBaseParser {
    @Override
    protected Object[] parserJson(String json) throws Exception {
        Object[] objects = new Object[1];

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(json).getAsJsonObject();
        // On code "001" the reply must include a result array; each entry is mapped by
        // parseGroupInfo and kept in order.
        if ("001".equals(getString(jsonObject, "code"))) {
            gsonParserInfo.setSuccess(true);

            JsonArray jsonArray = jsonObject.getAsJsonArray("result");
            ArrayList<IGroupInfo> groupInfos = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                IGroupInfo groupInfo = parseGroupInfo(jsonArray.get(i).getAsJsonObject());
                groupInfos.add(groupInfo);
            }
            objects[0] = groupInfos;
        } else {
            // On failure objects[0] stays null, and the server's msg is kept in gsonParserInfo for
            // the caller.
            gsonParserInfo.setSuccess(false);
            gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
        }

        return objects;
    }
}
