package com.dralevo.core.view.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies item views to a wheel. getItem may reuse convertView, and getEmptyItem fills positions
 * that have no data. Registered observers are notified of data set changes.
 */
public interface WheelViewAdapter {

	/**
	 * 获取绘制项视图
	 * 
	 * @param index
	 *            item index
	 * @param convertView
	 *            这个视图
	 * @param parent
	 *            父视图
	 * @return 视图实例
	 */
	public View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取项目数
	 * 
	 * @return item数
	 */
	public int getItemsCount();

	/**
	 * 获取空的项目视图，API没有数据空视图
	 * 
	 * @param convertView
	 *            这个视图
	 * @param parent
	 *            父视图
	 * @return 视图实例
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册观测器
	 * 
	 * @param observer
	 */
	public void registerDataSetObserver(DataSetObserver observer);

	/**
	 * 注销观察者
	 * 
	 * @param observer
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);

}
