package com.dralevo.core.view.wheel;

/**
 * 滚轮适配器，提供数据项为项目滚动窗口小部件
 */
public interface WheelAdapter {
	/**
	 * 返回适配器中的项目数
	 * 
	 * @return 项目数
	 */
	public int getItemsCount();
	/**
	 * 返回指定位置的项目数据
	 * 
	 * @param index
	 *            项目索引
	 * @return 项目数据或空
	 */
	public String getItem(int index);
	
	/**
	 * 返回项目最大字符长度
	 * 
	 * @return 最大长度
	 */
	public int getMaximumLength();
}
