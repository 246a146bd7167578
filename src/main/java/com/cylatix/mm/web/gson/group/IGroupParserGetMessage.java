/*
 * Parses the group home reply into three lists, built with the shared helpers: marquee entries,
 * myTeams groups and recommentTeam groups. A null or empty reply, or a code other than "001",
 * returns null and marks gsonParserInfo as failed.
 */
package com.cylatix.mm.web.gson.group;

import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.module.index.IMarqueeInfo;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IGroupParserGetMessage extends IGroupBaseParser {
    @Override
    protected Object[] parserJson(String json) throws Exception {
        // The slot order is fixed for callers: 0 holds the IMarqueeInfo list, 1 the myTeams groups
        // and 2 the recommentTeam groups.
        Object[] objects = new Object[3];
        if (json == null || "".equals(json)) {
            gsonParserInfo.setSuccess(false);
            objects = null;
        } else {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(json).getAsJsonObject();
            if ("001".equals(getString(jsonObject, "code"))) {
                // A missing array still leaves an empty list in its slot, so when the code is
                // "001" all three slots are non-null. The one jsonArray variable is reused for
                // each section.
                JsonArray jsonArray;
                ArrayList<IMarqueeInfo> marqueeInfos = new ArrayList<>();
                if (jsonObject.has("marquee")) {
                    jsonArray = jsonObject.getAsJsonArray("marquee");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject_item = jsonArray.get(i).getAsJsonObject();
                        marqueeInfos.add(this.parseMarqueeInfo(jsonObject_item));
                    }
                }
                objects[0] = marqueeInfos;

                ArrayList<IGroupInfo> groupInfos_my = new ArrayList<>();
                if (jsonObject.has("myTeams")) {
                    jsonArray = jsonObject.getAsJsonArray("myTeams");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject_item = jsonArray.get(i).getAsJsonObject();
                        groupInfos_my.add(this.parseGroupInfo(jsonObject_item));
                    }
                }
                objects[1] = groupInfos_my;

                ArrayList<IGroupInfo> groupInfos_tuijian = new ArrayList<>();
                // The key is read exactly as recommentTeam, so a reply that spells it any other
                // way leaves this list empty.
                if (jsonObject.has("recommentTeam")) {
                    jsonArray = jsonObject.getAsJsonArray("recommentTeam");
                    for (int i = 0; i < jsonArray.size(); i++) {
                        JsonObject jsonObject_item = jsonArray.get(i).getAsJsonObject();
                        groupInfos_tuijian.add(this.parseGroupInfo(jsonObject_item));
                    }
                }
                objects[2] = groupInfos_tuijian;
            } else {
                // On any code other than "001" the lists built so far are dropped and the caller
                // receives null.
                gsonParserInfo.setSuccess(false);
                objects = null;
            }
        }
        return objects;
    }
}
