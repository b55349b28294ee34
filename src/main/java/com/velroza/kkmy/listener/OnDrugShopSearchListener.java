package com.velroza.kkmy.listener;

/**
 * 药店内分类搜索的回调, 由宿主 Activity 实现
 */
public interface OnDrugShopSearchListener {

	/** 分类页点了返回 */
	void onBackClick();

	/** 按分类搜索, id 为空串时搜索全部 */
	void onCategorySearch(String id);
}
