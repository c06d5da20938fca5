package com.dralevo.core.view.wheel;

/**
 * 滚动轮选择改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 项目改变的时候调用
	 * 
	 * @param wheel
	 *            滚动轮已经改变
	 * @param oldValue
	 *            旧值
	 * @param newValue
	 *            新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
