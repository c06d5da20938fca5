package com.dralevo.core.view.wheel;

/**
 * 滚轮视图点击监听
 */
public interface OnWheelClickedListener {
	/**
	 * 当滚轮项目点击时调用
	 * 
	 * @param wheel
	 *            滚动轮视图
	 * @param itemIndex
	 *            单击项目的索引
	 */
	void onItemClicked(WheelView wheel, int itemIndex);
}
