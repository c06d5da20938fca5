/*
 * Request callback that also receives total, current and loading-state progress.
 */
package com.dralevo.core.net;

public interface OnLoadCallBack extends OnRequestCallBack {
	void onLoading(long total, long current, boolean isLoading);
}
