/*
 * Sends GET requests and signed JSON POST requests through the application's shared Volley queue.
 * Each outcome goes to one OnRequestCallBack, tagged with the caller's reqId. GET adds params to
 * the query string and hands the raw reply back unparsed. POST wraps params in an envelope with a
 * timestamp, a random request_id, type and an uppercase MD5 sign, then parses the reply into the
 * given class. Call the setters before a request: token, useToken, type and isCancelReq are read
 * when the request is built, and useCache is read when an error arrives. If a POST fails while
 * offline with caching on, a cached reply for the same URL and body is delivered as a success.
 */
package com.dralevo.core.net;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.parse.JsonParse;
import com.dralevo.core.utils.L;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.MyApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager {

	/**
	 * Added to the signed content only when useToken is true and this is non-null.
	 */
	private String token;
	private boolean useCache = true;

	private boolean isCancelReq;

	/**
	 * Receives every success and failure for all requests made through this instance.
	 */
	private OnRequestCallBack callback;

	private boolean useToken = false;
	/**
	 * Sent unchanged as the envelope's "type" field on each POST.
	 */
	private String type = "2";

	public HttpManager(OnRequestCallBack callback) {
		this.callback = callback;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Overwrites any token set earlier with the one stored in SPEngine, so a custom token must be
	 * set after this call.
	 */
	public void setUseToken(boolean useToken) {
		this.useToken = useToken;
		this.setToken(SPEngine.getSPEngine().getToken());
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
	}

	/**
	 * When true, post drops queued requests with the same reqId tag before adding its own; get
	 * does this on every call.
	 */
	public void setCancelReq(boolean isCancelReq) {
		this.isCancelReq = isCancelReq;
	}

	public void get(final int reqId, String url) {
		get(reqId, url, null, null);
	}

	public void get(final int reqId, String url, final Map<String, String> params) {
		get(reqId, url, params, null);
	}

	public void get(final int reqId, String url, final Map<String, String> params, final Map<String, String> headers) {
		RequestQueue queue = MyApplication.getQueue();
		// Any earlier request still queued under this tag is cancelled, so only the latest call
		// for a reqId reports back.
		queue.cancelAll(reqId);
		// A GET sends its parameters in the query string.
		if (params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			for (Map.Entry<String, String> param : params.entrySet()) {
				builder.appendQueryParameter(param.getKey(), param.getValue());
			}
			url = builder.build().toString();
		}

		StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					// GET does no parsing, so the raw text is passed as both response and result;
					// a JSONException thrown by the callback is reported through onFailure
					// instead.
					callback.onSuccess(reqId, response, response);
				} catch (JSONException e) {
					e.printStackTrace();
					callback.onFailure(reqId, e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onFailure(reqId, error.toString());
			}
		}) {

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				return params;
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				// Without caller headers, Volley's default headers are used.
				if (headers == null) {
					return super.getHeaders();
				}

				return headers;
			}
		};
		// The tag is what cancelAll(reqId) matches on later.
		stringRequest.setTag(reqId);
		queue.add(stringRequest);
	}

	public <T> void post(final int reqId, final String url, final Class<T> clazz) {
		post(reqId, url, clazz, new JSONObject());
	}

	public <T> void post(final int reqId, final String url, final Class<T> clazz, final JSONObject params) {

		final RequestQueue queue = MyApplication.getQueue();

		if (isCancelReq) {
			queue.cancelAll(reqId);
		}

		final JSONObject jsonBody = new JSONObject();
		try {
			// A fresh timestamp and UUID on each call give a different sign even for identical
			// params.
			final long timestamp = System.currentTimeMillis();
			final String request_id = UUID.randomUUID().toString();
			final String sign;
			String content = "";
			// Signed text is the params JSON, then timestamp, request_id, the literal "gcw" and
			// optionally the token; for params {"id":"5"}, timestamp 1000, request_id u and no
			// token it is {"id":"5"}1000ugcw.
			if (useToken && token != null) {
				content = params.toString().replace("\\/", "/") + timestamp + request_id + "gcw" + token;
			} else {
				content = params.toString().replace("\\/", "/") + timestamp + request_id + "gcw";
			}

			sign = Utils.getMD5(content);

			jsonBody.put("timestamp", timestamp);
			jsonBody.put("request_id", request_id);

			jsonBody.put("para_data", params);

			jsonBody.put("type", type);

			jsonBody.put("sign", sign.toUpperCase());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// org.json writes '/' as '\/'; restoring it keeps the sent para_data text the same as the
		// signed text, and this body also feeds the cache-key hash.
		final String body = jsonBody.toString().replace("\\/", "/");
		L.d("post", body);

		StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				try {
					L.d("onSuccess", "onSuccess:" + response);
					// Any exception from parsing or from the callback is reported through
					// onFailure, so a bad reply does not go unreported.
					callback.onSuccess(reqId, response, JsonParse.getEntity(response, clazz));
				} catch (Exception e) {
					e.printStackTrace();
					callback.onFailure(reqId, e.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {

				try {
					L.d("onErrorResponse", "error.getMessage() = " + error.getMessage());
					L.d("onErrorResponse", "error.networkResponse = " + error.networkResponse);

					if (error.networkResponse != null) {
						L.d("onErrorResponse", "statusCode = " + error.networkResponse.statusCode);
					}

					// Offline with caching on, a reply cached under the URL plus the body's MD5 is
					// parsed and delivered as a success; in every other case the Volley error goes
					// to onFailure.
					String paramsMD5 = getParamsMD5(body);
					if (!Utils.checkConnectivity(MyApplication.getInstance()) && useCache) {
						if (queue.getCache().get(url + paramsMD5) != null) {
							Cache.Entry entry = queue.getCache().get(url + paramsMD5);

							callback.onSuccess(reqId, new String(entry.data), JsonParse.getEntity(new String(entry.data), clazz));
						} else {
							callback.onFailure(reqId, error.toString());
						}
					} else {
						callback.onFailure(reqId, error.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}) {

			@Override
			public String getBodyContentType() {
				return "application/json; charset=" + getParamsEncoding();
			}

			@Override
			public String getCacheKey() {
				// Adding the body hash gives each distinct POST body its own cache entry under the
				// same URL.
				String parmsMd5 = getParamsMD5(body);
				return super.getCacheKey() + parmsMd5;
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				L.d("params", "url:" + url);
				L.d("params", "params:" + body);
				return jsonBody == null ? super.getBody() : body.getBytes();
			}

			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-Type", "application/json; charset=utf-8");
				headers.put("Accept", "application/json");
				headers.put("charset", "utf-8");

				return headers;
			}

		};

		// Volley DefaultRetryPolicy arguments: a 500000 ms timeout, zero retries and a backoff
		// multiplier of 1.0.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(50 * 10000, 0, 1.0f));
		stringRequest.setTag(reqId);
		queue.add(stringRequest);

	}

	/**
	 * A null input gives an empty suffix, which leaves the key as the bare URL.
	 */
	private String getParamsMD5(final String params) {
		return params != null ? Utils.getMD5(params) : "";
	}
}
