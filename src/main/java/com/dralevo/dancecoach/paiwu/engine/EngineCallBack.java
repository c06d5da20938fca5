/*
 * Wraps another OnRequestCallBack so it can act on some responses before passing them on. For
 * REQID_GET_MYUSER_INFO, it records the refresh time in RunningInfo and copies the first returned
 * user's profile into the stored SPEngine user info. Other request ids pass straight through.
 * Failures and successes are forwarded to the wrapped callback when there is one, so the stored
 * profile is already updated when the caller's onSuccess runs.
 */
package com.dralevo.dancecoach.paiwu.engine;

import android.text.TextUtils;

import com.dralevo.core.data.RunningInfo;
import com.dralevo.core.data.SPEngine;
import com.dralevo.core.net.OnRequestCallBack;
import com.dralevo.dancecoach.paiwu.entity.UserInfoListEntity;

import org.json.JSONException;

public class EngineCallBack implements OnRequestCallBack {

    /**
     * May be null; results then only update the stored state.
     */
    private OnRequestCallBack callBack;

    public EngineCallBack(OnRequestCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onFailure(int reqId, String error) {
        if (callBack != null) {
            callBack.onFailure(reqId, error);
        }
    }

    @Override
    public void onSuccess(int reqId, String result, Object data) {
        switch (reqId) {
            case RequestFactory.REQID_GET_MYUSER_INFO:
                RunningInfo runningInfo = RunningInfo.getInstance();
                SPEngine spEngine = SPEngine.getSPEngine();
                SPEngine.UserInfo userInfo = spEngine.getUserInfo();
                // The time is recorded before parsing, so it is set even if the cast or lookup
                // below throws.
                runningInfo.setMyInfoUpdateTime(System.currentTimeMillis());
                try {
                    UserInfoListEntity entity = (UserInfoListEntity) data;
                    // Only the first user in the list is used. If the cast fails or the list is
                    // empty, the exception is caught, and any fields already copied keep their new
                    // values.
                    UserInfoListEntity.UserInfo userInfoEntity = entity.res_data.user_ids.get(0);
                    userInfo.setNickName(userInfoEntity.nick_name);
                    userInfo.setMobile(userInfoEntity.phone_number);
                    userInfo.setUser_type(userInfoEntity.user_type);
                    userInfo.setAvatar_address(userInfoEntity.avatar_address);
                    userInfo.setBirthday(userInfoEntity.birthday);
                    userInfo.setGender(userInfoEntity.gender);
                    userInfo.setRank(userInfoEntity.rank);
                    userInfo.setGroup_count(userInfoEntity.group_count);
                    userInfo.setMember_count(userInfoEntity.member_count);
                    userInfo.setVideo_count(userInfoEntity.video_count);
                    // These two values are only overwritten when non-empty, so an empty response
                    // keeps the stored ones, while the fields above are overwritten regardless.
                    if (!TextUtils.isEmpty(userInfoEntity.m_user_id)) {
                        userInfo.setMUserId(userInfoEntity.m_user_id);
                    }
                    if (!TextUtils.isEmpty(userInfoEntity.m_pwd)) {
                        userInfo.setMPwd(userInfoEntity.m_pwd);
                    }
                } catch (Exception e) {

                }
                break;
        }
        if (callBack != null) {
            // The wrapped onSuccess may throw JSONException; it is printed here and not passed to
            // the caller.
            try {
                callBack.onSuccess(reqId, result, data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
