package com.cylatix.mm.custom.recommand;

/**
 * <p>首页推荐列表事件监听</p>
 */
public interface IRecommandSelectedListener {
	/**
	 * <p>点击</p>
	 */
	public void onItemSelected(IRecommandInfo recommandInfo, int index);
}
