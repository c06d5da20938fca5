package com.dralevo.core.view;

/**
 * Package-private, so only types in this package can implement it.
 */
interface OnRotateListener {

	/**
	 * 旋转改变角度
	 * 
	 * @param degree
	 *            旋转角度
	 * @param focusX
	 *            旋转中心 x 坐标
	 * @param focusY
	 *            旋转中心 y 坐标
	 */
	void onRotate(float degree, float focusX, float focusY);
}
