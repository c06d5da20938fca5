/*
 * Success delivers raw reply text and parsed result; failure delivers error text.
 */
package com.dralevo.core.net;

import org.json.JSONException;

public interface OnRequestCallBack {
	void onSuccess(int reqId, String response, Object result) throws JSONException;

	void onFailure(int reqId, String errorInfo);
}
