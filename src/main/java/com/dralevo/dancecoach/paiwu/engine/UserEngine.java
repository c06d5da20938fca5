/*
 * Builds and sends the account and profile requests for the app user. Each public method joins a
 * path onto the base address in domin, puts its arguments into a JSONObject body, and posts it
 * through a new HttpManager. That HttpManager wraps the caller's OnRequestCallBack and is given a
 * RequestFactory id plus the entity class the reply is read into. No state is kept between calls.
 * Methods that read the user id from SPEngine need a stored logged-in user. Every method catches
 * any exception and only prints its stack trace, so nothing in this class reports a failed build
 * or post to the callback.
 */
package com.dralevo.dancecoach.paiwu.engine;

import android.text.TextUtils;

import com.dralevo.core.data.SPEngine;
import com.dralevo.core.net.HttpManager;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.core.utils.Utils;
import com.dralevo.dancecoach.paiwu.entity.BaseEntity;
import com.dralevo.dancecoach.paiwu.entity.LoginEntity;
import com.dralevo.dancecoach.paiwu.entity.MapEntity;
import com.dralevo.dancecoach.paiwu.entity.PhoneInfoEntity;
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserEngine {
	/**
	 * Base address every request path is appended to, so "account/login" becomes the full login
	 * URL.
	 */
	private final String domin = "https://api.service.example/v1/";

	/**
	 * Posts login_id to user/check_login_id. The reply is read as a plain BaseEntity, so the
	 * callback gets only code and msg, and isSuccess is true for code "0".
	 */
	public void requestUserId(OnRequestCallBack callBack, String login_id) {
		try {
			String url = domin + "user/check_login_id";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_id", login_id);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_CHECK_USER_ID, url, BaseEntity.class, jsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Asks for a code for login_id. type is sent unchanged, and the reply arrives as a MapEntity
	 * string map.
	 */
	public void requestGetCode(OnRequestCallBack callBack, String login_id, String type) {
		try {
			String url = domin + "code/get";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_id", login_id);
			jsonObject.put("type", type);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_GET_CODE, url, MapEntity.class, jsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a code back with its login_id for checking. It uses the same MapEntity reply shape as
	 * requestGetCode, under its own request id.
	 */
	public void requestCodeCheck(OnRequestCallBack callBack, String code, String login_id) {
		try {
			String url = domin + "code/check";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_id", login_id);
			jsonObject.put("code", code);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_CODE_CHECK, url, MapEntity.class, jsonObject);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers an account. The password is never sent as typed: the result of Utils.getMD5 is
	 * upper-cased first. requestLogin, requestResetPwd and requestModifyPwd apply the same
	 * transform, so changing it in one place alone makes them send differently derived values.
	 */
	public void requestRegister(OnRequestCallBack callBack, String vali_code, String login_id, String passwd, String device_id, String nick_name,
								String avatar_address) {
		try {
			String url = domin + "account/reg";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("vali_code", vali_code);
			jsonObject.put("login_id", login_id);
			jsonObject.put("passwd", Utils.getMD5(passwd).toUpperCase());
			jsonObject.put("device_id", device_id);
			jsonObject.put("nick_name", nick_name);
			// A null or empty avatar leaves the avatar_address key out of the body entirely
			// instead of sending "".
			if (!TextUtils.isEmpty(avatar_address))
				jsonObject.put("avatar_address", avatar_address);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_REGISTER, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * user_type is put as an int, so it goes out as a JSON number, unlike the string fields
	 * elsewhere. The request carries the token because setUseToken(true) runs before post.
	 */
	public void requestSetIdentity(OnRequestCallBack callBack, String user_id, int user_type) {
		try {
			String url = domin + "user/set_identity";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("user_type", user_type);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_SET_IDENTITY, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logs in with login_id, the transformed password and type. Only this method reads its reply
	 * into LoginEntity, whose res_data carries the user fields and token.
	 */
	public void requestLogin(OnRequestCallBack callBack, String login_id, String passwd, String type) {
		try {
			String url = domin + "account/login";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_id", login_id);
			jsonObject.put("passwd", Utils.getMD5(passwd).toUpperCase());
			jsonObject.put("type", type);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_LOGIN, url, LoginEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Links open_id to user_id as a token-carrying request.
	 */
	public void requestBindThirdLogin(OnRequestCallBack callBack, String open_id, String user_id) {
		try {
			String url = domin + "account/set_third_login";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("open_id", open_id);
			jsonObject.put("user_id", user_id);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_BINDTHIRDLOGIN, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends third-party login details without the token. Any null argument drops its key from the
	 * body, because JSONObject.put with a null value removes the name.
	 */
	public void requestSaveThirdLogin(OnRequestCallBack callBack, String open_id, String access_token, String third_avatar_address,
									  String third_nick_name, String type) {
		try {
			String url = domin + "account/third_login";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("open_id", open_id);
			jsonObject.put("access_token", access_token);
			jsonObject.put("third_avatar_address", third_avatar_address);
			jsonObject.put("third_nick_name", third_nick_name);
			jsonObject.put("type", type);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_SAVETHIRDLOGIN, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The body's type is fixed to "4", while the HttpManager is given the caller's token
	 * explicitly and setType("3"). These two values are separate settings and are not
	 * interchangeable.
	 */
	public void requestOneKeyLogin(OnRequestCallBack callBack, String user_id, String token) {
		try {
			String url = domin + "account/one_key_login";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			jsonObject.put("type", "4");
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.setToken(token);
			httpManager.setType("3");
			httpManager.post(RequestFactory.REQID_ONEKEYLOGIN, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resets the password without a token, using the same upper-cased Utils.getMD5 transform on
	 * new_passwd.
	 */
	public void requestResetPwd(OnRequestCallBack callBack, String login_id, String new_passwd, String vali_code) {
		try {
			String url = domin + "account/reset_passwd";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("login_id", login_id);
			jsonObject.put("new_passwd", Utils.getMD5(new_passwd).toUpperCase());
			jsonObject.put("vali_code", vali_code);

			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_RESETPWD, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void requestLogout(OnRequestCallBack callBack, String user_id) {
		try {
			String url = domin + "account/logout";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", user_id);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_LOGOUT, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * user_id comes from the user stored in SPEngine rather than a parameter. If reading it
	 * throws, the catch swallows the error and nothing is posted.
	 */
	public void requestModifyPwd(OnRequestCallBack callBack, String old_passwd, String new_passwd) {
		try {
			String url = domin + "account/set_passwd";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
			jsonObject.put("old_passwd", Utils.getMD5(old_passwd).toUpperCase());
			jsonObject.put("new_passwd", Utils.getMD5(new_passwd).toUpperCase());
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_MODIFY_PWD, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes only nick_name through user/edit_info. requestEditArea shares this endpoint and
	 * request id.
	 */
	public void requestEditInfo(OnRequestCallBack callBack, String nick_name) {
		try {
			String url = domin + "user/edit_info";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("nick_name", nick_name);
			jsonObject.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_EDIT_INFO, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the stored user's uid in a one-element user_ids array. No token is set here. Both
	 * overloads use REQID_GET_MYUSER_INFO, so a callback cannot tell them apart by request id.
	 */
	public void requestMyUserInfo(OnRequestCallBack callBack) {
		try {
			String url = domin + "user/get_user_list";
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(SPEngine.getSPEngine().getUserInfo().getUid());
			jsonObject.put("user_ids", jsonArray);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_GET_MYUSER_INFO, url, UserInfoListEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same request as the overload above, but for any given user_id. A null id gives a one-element
	 * array holding JSON null.
	 */
	public void requestMyUserInfo(OnRequestCallBack callBack, String user_id) {
		try {
			String url = domin + "user/get_user_list";
			JSONObject jsonObject = new JSONObject();
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(user_id);
			jsonObject.put("user_ids", jsonArray);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.post(RequestFactory.REQID_GET_MYUSER_INFO, url, UserInfoListEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets the stored user's avatar. The reply is read as BaseEntity, so only code and msg come
	 * back.
	 */
	public void setUserAvata(OnRequestCallBack callBack, String avatar_address) {
		try {
			String url = domin + "user/set_avatar";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
			jsonObject.put("avatar_address", avatar_address);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_SET_AVATAR, url, BaseEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends the stored user's id with every phone in list order, keeping duplicates. A null or
	 * empty list still sends "phones" as an empty array rather than omitting it.
	 */
	public void checkPhone(OnRequestCallBack callBack, List<String> phones) {
		try {
			String url = domin + "user/check_phone";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
			JSONArray items = new JSONArray();
			if (phones != null && phones.size() > 0) {
				for (String phone : phones) {
					items.put(phone);
				}
			}
			jsonObject.put("phones", items);
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_CHECKPHONE, url, PhoneInfoEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Empty or null city and district are sent explicitly as "", not left out. For example, city
	 * "12" with a null district sends city_id "12" and district_id "". A null province_id drops
	 * its key instead.
	 */
	public void requestEditArea(OnRequestCallBack callBack, String province_id, String city_id, String district_id) {
		try {
			String url = domin + "user/edit_info";
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("user_id", SPEngine.getSPEngine().getUserInfo().getUid());
			jsonObject.put("province_id", province_id);
			if (TextUtils.isEmpty(city_id)) {
				jsonObject.put("city_id", "");
			} else {
				jsonObject.put("city_id", city_id);
			}
			if (TextUtils.isEmpty(district_id)) {
				jsonObject.put("district_id", "");
			} else {
				jsonObject.put("district_id", district_id);
			}
			HttpManager httpManager = new HttpManager(callBack);
			httpManager.setUseToken(true);
			httpManager.post(RequestFactory.REQID_EDIT_INFO, url, MapEntity.class, jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
