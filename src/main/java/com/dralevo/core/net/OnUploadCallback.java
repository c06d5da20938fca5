/*
 * Request callback that also receives upload progress as a double.
 */
package com.dralevo.core.net;

public interface OnUploadCallback extends OnRequestCallBack {
	void onUpLoading(double progress);
}
