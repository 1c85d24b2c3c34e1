package com.evvifen.student.views;

import androidx.annotation.DrawableRes;

/**
 * 底部Tab选项卡视图接口
 */
public interface TabItem {

	/**默认状态下的静态图资源*/
	@DrawableRes
	int getStaticRes();

	/**选中状态下的静态图资源*/
	@DrawableRes
	int getAnimateRes();

	/**选中状态下的选中动画资源*/
	@DrawableRes
	int getActivityRes();

	/**选中状态下的反选样式*/
	@DrawableRes
	int getActivityUnRes();

	/**Tab选项卡的标题*/
	String getName();

	/**获取Tab类型*/
	String getTabType();
}
