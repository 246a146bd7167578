/*
 * Merges per-item counts from a server reply into a list of yule items that the caller supplies.
 * setYuleInfos must be called first with the list and a Context. parserJson then matches each
 * "result" entry's "code" against an item's web code, updates that item's count in memory and
 * persists it through YuleDataUtils. The same list, now updated, is returned in the only slot of
 * the result array.
 */
package com.cylatix.mm.web.gson.yule;

import android.content.Context;

import com.cylatix.mm.module.yule.IYuleInfo;
import com.cylatix.mm.module.yule.YuleDataUtils;
import com.cylatix.mm.web.gson.IBaseGsonParser;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class IYuleParserItemNumber extends IBaseGsonParser {
	/**
	 * Defaults to an empty list, so parsing before setYuleInfos matches nothing and returns an
	 * empty list.
	 */
	private ArrayList<IYuleInfo> yuleInfos = new ArrayList<IYuleInfo>();
	private Context context; 

	@Override
	protected Object[] parserJson(String json) throws Exception {
		Object[] objects = new Object[1];
		JsonObject jsonObject = null;
		JsonParser parser = new JsonParser();
		jsonObject = parser.parse(json).getAsJsonObject();
		if ("001".equals(getString(jsonObject, "code"))) {
			gsonParserInfo.setSuccess(true);
			if (jsonObject.has("result")) {  // 解析各娱乐项的数量
				JsonArray jsonArray = jsonObject.getAsJsonArray("result");
				int size = jsonArray.size();
				for (int i = 0; i < size; i++) {
					// jsonObject is reused for each entry, so after the loop it no longer refers
					// to the top-level reply.
					jsonObject = jsonArray.get(i).getAsJsonObject();
					String roleCode = getString(jsonObject, "code");
					int roleNumber = getInt(jsonObject, "count");

					// A linear search where the first match wins: later items with the same code
					// are left unchanged, and codes with no matching item are ignored.
					for (int sub = 0; sub < yuleInfos.size(); sub++) {
						if (roleCode.equals(yuleInfos.get(sub).getYuleWebCode())) {
							yuleInfos.get(sub).setYuleNumber(roleNumber);
							YuleDataUtils.setYuleNumber(context, yuleInfos.get(sub).getYuleParam(), roleNumber);
							break;
						}
					}
				}
			}
			objects[0] = yuleInfos;
		} else {
			gsonParserInfo.setSuccess(false);
			gsonParserInfo.setErrorMessage(getString(jsonObject, "msg"));
		}
		return objects;
	}

	public ArrayList<IYuleInfo> getYuleInfos() {
		return yuleInfos;
	}

	public void setYuleInfos(ArrayList<IYuleInfo> yuleInfos, Context context) {
		this.yuleInfos = yuleInfos;
		this.context = context;
	}
	
}
