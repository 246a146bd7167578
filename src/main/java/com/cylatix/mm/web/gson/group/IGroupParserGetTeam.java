/*
 * Builds the group-list request, which sends a fixed typeCode, and reads the groups from the
 * result array of the reply.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IGroupParserGetTeam extends IGroupBaseParser {
    @Override
    protected Object[] parserJson(String json) throws Exception {
        Object[] objects = new Object[1];
        // A null or empty reply returns null. A reply without result returns an array whose single
        // slot is null.
        if (json == null || "".equals(json)) {
            gsonParserInfo.setSuccess(false);
            objects = null;
        } else {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();
            if (jsonObject.has("result")) {
                JsonArray jsonArray = jsonObject.getAsJsonArray("result");
                ArrayList<IGroupInfo> groupInfos = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    // Each element must be a JSON object; elements are mapped through
                    // parseGroupInfo and kept in reply order.
                    groupInfos.add(parseGroupInfo(jsonArray.get(i).getAsJsonObject()));
                }
                objects[0] = groupInfos;
            }
        }

        return objects;
    }

    public String buildParam() {
        JsonObject jsonObject = new JsonObject();
        // The request always sends the same typeCode "0000", because the method takes no input.
        jsonObject.addProperty("typeCode", "0000");
        return jsonObject.toString();
    }
}
