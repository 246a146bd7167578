/*
 * Holds one process-wide recommendation list that all layouts share: the setter copies the given
 * items into a single reused list, and isNull stays true until the first set.
 */
package com.cylatix.mm.custom.recommand;

import java.util.ArrayList;

/**
 * <p>首页推荐数据</p>
 */
public class IRecommandData {
	private static ArrayList<IRecommandInfo> recommandInfos = null;
	
	public static ArrayList<IRecommandInfo> getRecommandInfos() {
		return recommandInfos;
	}

	public static void setRecommandInfos(ArrayList<IRecommandInfo> recommandInfos) {
		if (IRecommandData.recommandInfos == null) {
			IRecommandData.recommandInfos = new ArrayList<IRecommandInfo>();
		} else {
			IRecommandData.recommandInfos.clear();
		}
		
		IRecommandData.recommandInfos.addAll(recommandInfos);
	}

	public static boolean isNull() {
		return recommandInfos == null;
	}
	
}
