/*
 * Maps server JSON into group, tiezi, marquee and floor entities for the group request parsers
 * that extend this class, and builds the attachment part of outgoing requests. A subclass parses a
 * reply into a JsonObject and passes each item to one of these helpers. Field values come from
 * getString, getInt and getLong inherited from IBaseGsonParser, and the class keeps no state of
 * its own. parseMarqueeInfo reuses parseGroupInfo for its nested object, and parserITieziFloor
 * calls itself for a parent floor, so a change to one mapper reaches those callers too.
 */
package com.cylatix.mm.web.gson.group;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.cylatix.mm.database.entry.IAttachInfo;
import com.cylatix.mm.database.entry.IGroupInfo;
import com.cylatix.mm.database.entry.IGroupTypeInfo;
import com.cylatix.mm.database.entry.ITieziBaseInfo;
import com.cylatix.mm.database.entry.ITieziFloor;
import com.cylatix.mm.database.entry.IUserBaseInfo;
import com.cylatix.mm.module.index.IMarqueeInfo;
import com.cylatix.mm.web.gson.IBaseGsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

/**
 * 这个类封装了小组相关的基础解析逻辑。
 * 这个类会有很多子类，解析不同的业务。
 */
public abstract class IGroupBaseParser extends IBaseGsonParser {
    /**
     * 这个类针对一个tiezi里的字段，做最基本的解析。
     */
    protected ITieziBaseInfo parseTieziBaseInfo(JsonObject jsObject_item) {
        ITieziBaseInfo baseInfo = new ITieziBaseInfo();
        baseInfo.setBaseTieziId(getString(jsObject_item, "id"));

        // The author's user info is read from the same flat item object, not a nested one, and is
        // attached to baseInfo only after all of its fields, including the icon URL, are set.
        IUserBaseInfo userBaseInfo = new IUserBaseInfo();
        userBaseInfo.setBaseUserId(getString(jsObject_item, "userId"));
        baseInfo.setBaseTieziTitle(getString(jsObject_item, "title"));
        baseInfo.setState(getString(jsObject_item, "status"));
        baseInfo.setGroupId(getString(jsObject_item, "teamId"));
        baseInfo.setSpecStatus(getString(jsObject_item, "specStatus"));//是精华吗。1代表是精华
        baseInfo.setIllegalStatus(getString(jsObject_item, "illegalStatus"));
        baseInfo.setBaseTieziTimeStamp(getLong(jsObject_item, "createT"));
        baseInfo.setParentId(getString(jsObject_item, "typeId"));
        baseInfo.setTieziContent(getString(jsObject_item, "content"));

        userBaseInfo.setBaseUserName(getString(jsObject_item, "niceName"));
        // niceName feeds both the user's name and the tiezi author field, so the two always match;
        // nickname goes to the chenghao field instead.
        baseInfo.setBaseTieziAuthor(getString(jsObject_item, "niceName"));
        userBaseInfo.setBaseUserChenghao(getString(jsObject_item, "nickname"));
        baseInfo.setBaseTieziAccessNumber(getInt(jsObject_item, "readCount"));
        baseInfo.setBaseTieziCommentsNumber(getInt(jsObject_item, "replyCount"));
        baseInfo.setLastCommentTime(getLong(jsObject_item, "lastCT"));

        userBaseInfo.setBaseUserIconUrl(getString(jsObject_item, "imgPath"));

        baseInfo.setUserBaseInfo(userBaseInfo);
        // Only the exact string "1" marks the tiezi as collected; any other value, including null,
        // leaves it false, because equals is called on the literal.
        baseInfo.setCollect("1".equals(getString(jsObject_item, "isCollect")));

        // Attachments are set only when imgList is present; without it setAttachInfos is never
        // called. Each array entry must be a JSON object holding url, height and width, or
        // getAsJsonObject throws.
        if (jsObject_item.has("imgList")) {
            ArrayList<IAttachInfo> attachInfos = new ArrayList<>();
            JsonArray jsonArray = jsObject_item.getAsJsonArray("imgList");
            for (int i = 0; i < jsonArray.size(); i++) {
                IAttachInfo attachInfo = new IAttachInfo();
                JsonObject jsonObject_item = jsonArray.get(i).getAsJsonObject();
                attachInfo.setAttachWebUrl(getString(jsonObject_item, "url"));
                attachInfo.setHeight(getInt(jsonObject_item, "height"));
                attachInfo.setWidth(getInt(jsonObject_item, "width"));

                attachInfos.add(attachInfo);
            }
            baseInfo.setAttachInfos(attachInfos);
        }
        baseInfo.setShareUrl(getString(jsObject_item, "shareUrl"));

        return baseInfo;
    }

    /**
     * 将json对象解析成IGroupInfo
     */
    protected IGroupInfo parseGroupInfo(JsonObject jsonObject) {
        IGroupInfo groupInfo = new IGroupInfo();

        groupInfo.setGroupId(getString(jsonObject, "id"));
        groupInfo.setGroupCreatorId(getString(jsonObject, "masterId"));
        groupInfo.setGroupSummary(getString(jsonObject, "tips"));
        groupInfo.setGroupVipNumber(getInt(jsonObject, "memberCount"));
        groupInfo.setGroupTieziNumber(getInt(jsonObject, "topicCount"));
        groupInfo.setGroupCreateTime(getLong(jsonObject, "createT"));
        // The group type fields are read from the same flat object and wrapped in their own
        // IGroupTypeInfo before being attached.
        IGroupTypeInfo groupTypeInfo = new IGroupTypeInfo();
        groupTypeInfo.setGroupTypeCode(getString(jsonObject, "typeCode"));
        groupTypeInfo.setGroupTypeId(getString(jsonObject, "typeId"));
        groupTypeInfo.setGroupTypeName(getString(jsonObject, "typeName"));
        groupInfo.setGroupTypeInfo(groupTypeInfo);
        groupInfo.setStatus(getString(jsonObject, "status"));
        groupInfo.setAddDefault(getString(jsonObject, "addDefault"));
        // These three flags compare the raw string with "1", so a value such as "0" or "2" yields
        // false.
        groupInfo.setNeedApply(getString(jsonObject, "applyStatus").equals("1"));
        groupInfo.setOnlyVipVisible(getString(jsonObject, "checkStatus").equals("1"));
        groupInfo.setOnlyGirl(getString(jsonObject, "sexMask").equals("1"));
        groupInfo.setImgPath(getString(jsonObject, "imgPath"));
        // activityCount is read as an int and turned into text, so 12 becomes "12".
        groupInfo.setGroupHydToday(getInt(jsonObject, "activityCount") + "");
        groupInfo.setGroupRemark(getString(jsonObject, "note"));
        groupInfo.setIsJoin(getString(jsonObject, "isJoin"));
        groupInfo.setGroupName(getString(jsonObject, "name"));
        groupInfo.setGroupCreatorImgPath(getString(jsonObject, "masterImgPath"));
        groupInfo.setGroupCreatorName(getString(jsonObject, "masterNiceName"));
        // Unlike the string flags above, replyStatus is compared as an int, and creating a tiezi
        // is allowed only when it equals 1.
        groupInfo.setAllowCreateTiezi(getInt(jsonObject, "replyStatus") == 1);

        return groupInfo;
    }

    /**
     * Builds one marquee entry; its type code decides whether the nested obj field is parsed into
     * a payload.
     */
    protected IMarqueeInfo parseMarqueeInfo(JsonObject jsonObject) {
        IMarqueeInfo marqueeInfo = new IMarqueeInfo();

        marqueeInfo.setId(getString(jsonObject, "id"));
        marqueeInfo.setImgPath(getString(jsonObject, "imgPath"));
        marqueeInfo.setUserId(getString(jsonObject, "userId"));
        marqueeInfo.setEntityId(getString(jsonObject, "entityId"));
        marqueeInfo.setContent(getString(jsonObject, "content"));
        marqueeInfo.setEntityTitle(getString(jsonObject, "entityTitle"));

        // Server codes map to types as "01" tiezi, "02" group and "03" web; any other code leaves
        // the marquee type unchanged.
        String marqueeType = getString(jsonObject, "type");
        if ("01".equals(marqueeType))
            marqueeInfo.setMarqueeType(IMarqueeInfo.MarqueeType.type_tiezi);
        if ("02".equals(marqueeType))
            marqueeInfo.setMarqueeType(IMarqueeInfo.MarqueeType.type_group);
        if ("03".equals(marqueeType))
            marqueeInfo.setMarqueeType(IMarqueeInfo.MarqueeType.type_web);

        // For group and tiezi marquees, the optional obj field is parsed with parseGroupInfo and
        // stored as the payload; web marquees carry no object.
        switch (marqueeInfo.getMarqueeType()) {
            case type_group:
                if (jsonObject.has("obj")) {
                    marqueeInfo.setObject(this.parseGroupInfo(jsonObject.getAsJsonObject("obj")));
                }
                break;
            case type_tiezi:
                if (jsonObject.has("obj")) {
                    marqueeInfo.setObject(this.parseGroupInfo(jsonObject.getAsJsonObject("obj")));
                }
                break;
            case type_web:
                break;
        }

        return marqueeInfo;
    }

    /**
     * Builds an ITieziFloor with its author, content and images, and its parent floor when one is
     * present. The parent is parsed by calling this method again, so the nesting depth follows the
     * depth of the JSON.
     */
    protected ITieziFloor parserITieziFloor(JsonObject jsonObject) {
        ITieziFloor tieziFloor = new ITieziFloor();

        tieziFloor.setFloorId(getString(jsonObject, "id"));
        tieziFloor.setFloorCreateTime(getLong(jsonObject, "createT"));

        IUserBaseInfo userBaseInfo = new IUserBaseInfo();
        userBaseInfo.setBaseUserId(getString(jsonObject, "userId"));
        userBaseInfo.setBaseUserIconUrl(getString(jsonObject, "userImg"));
        userBaseInfo.setBaseUserName(getString(jsonObject, "niceName"));
        userBaseInfo.setBaseUserChenghao(getString(jsonObject, "nickname"));
        tieziFloor.setUserBaseInfo(userBaseInfo);

        tieziFloor.setState(getString(jsonObject, "status"));
        tieziFloor.setObjCenterId(getString(jsonObject, "objCenterId"));
        tieziFloor.setFloorNumber(getInt(jsonObject, "floorNum"));
        tieziFloor.setFloorContent(getString(jsonObject, "content"));
        // Here specStatus is read as an int and only 1 sets the JingHua flag, while
        // parseTieziBaseInfo keeps the same key as a raw string.
        tieziFloor.setJingHua(getInt(jsonObject, "specStatus") == 1);

        if (jsonObject.has("imgList")) {
            ArrayList<IAttachInfo> attachInfos = new ArrayList<>();
            JsonArray jsonArray = jsonObject.getAsJsonArray("imgList");
            for (int i = 0; i < jsonArray.size(); i++) {
                IAttachInfo attachInfo = new IAttachInfo();
                JsonObject jsonObject_item = jsonArray.get(i).getAsJsonObject();
                attachInfo.setAttachWebUrl(getString(jsonObject_item, "url"));
                attachInfo.setHeight(getInt(jsonObject_item, "height"));
                attachInfo.setWidth(getInt(jsonObject_item, "width"));

                attachInfos.add(attachInfo);
            }
            tieziFloor.setAttachInfos(attachInfos);
        }
        // parentId alone records the link; the parent floor object is filled only when
        // reObjReviewEx is also present, so a floor can carry a parentId with no parent object.
        if (jsonObject.has("parentId")) {
            tieziFloor.setParentId(getString(jsonObject, "parentId"));
            if (jsonObject.has("reObjReviewEx")) {
                ITieziFloor floorParent = parserITieziFloor(jsonObject.getAsJsonObject("reObjReviewEx"));
                tieziFloor.setParent(floorParent);
            }
        }
        return tieziFloor;
    }


    /**
     * 构建请求网络所需的参数中的插入附件参数
     */
    public String buildParam_insertAttachs(ArrayList<IAttachInfo> attachInfos) {
        // Null or empty input returns an empty string rather than an empty JSON array "[]".
        if (attachInfos == null || attachInfos.size() == 0) return "";

        JsonArray jsonArray = new JsonArray();
        for (int i = 0; i < attachInfos.size(); i++) {
            JsonObject jsonObject = new JsonObject();

            IAttachInfo attachInfo = attachInfos.get(i);

            jsonObject.addProperty("width", attachInfo.getWidth());
            jsonObject.addProperty("height", attachInfo.getHeight());

            // Each image is loaded from its local path and encoded again as JPEG at quality 100,
            // so the bytes sent are a fresh JPEG encoding whatever the source format was.
            Bitmap bitmap = BitmapFactory.decodeFile(attachInfo.getAttachNativeUrl());
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            //将图片编码为BASE64文本，作为url参数提交
            String touxiangBase64 = Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
            // The Base64 text is stored under url, the same key that parseTieziBaseInfo reads
            // image addresses from. Base64.DEFAULT inserts line breaks, which Gson escapes in the
            // output.
            jsonObject.addProperty("url", touxiangBase64);

            jsonArray.add(jsonObject);
        }

        // The result is one JSON object per attachment, in list order, for example
        // [{"width":640,"height":480,"url":"..."}].
        return jsonArray.toString();
    }
}
