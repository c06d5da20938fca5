/*
 * Keeps app-wide settings and the signed-in user's profile in two private SharedPreferences files,
 * "commondata" for the outer singleton and "UserInfo" for its nested UserInfo class, and mirrors
 * every stored value in a field. Each file is read once, when its object is constructed; after
 * that the getters return only the cached fields and never reread the file, so changes made to
 * these files by other code are not seen in this process. Setters update their field, then write
 * the same key through one shared Editor and call apply(). clearUserInfo() is the logout path: it
 * resets the session keys in "commondata", then wipes the "UserInfo" file while keeping the mobile
 * number.
 */
package com.dralevo.core.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dralevo.dancecoach.paiwu.MyApplication;
import com.dralevo.dancecoach.paiwu.engine.PublicSpEngine;

public class SPEngine {
    /**
     * Created during class initialization, so the constructor, and with it
     * MyApplication.getInstance(), runs on the first access to SPEngine; that call has to return a
     * Context by then.
     */
    private static SPEngine spEngine = new SPEngine();
    /**
     * Static so that the nested UserInfo, which holds no reference to an outer instance, can open
     * its own preference file; the constructor assigns it before any UserInfo can exist.
     */
    private static Context sContext;

    /**
     * The Shared preferences.
     */
    private SharedPreferences sharedPreferences;
    /**
     * The Editor.
     */
    private SharedPreferences.Editor editor;
    /**
     * Cached copies of the "commondata" keys of the same names (isOpenPush is stored under
     * "isOpenPush"); only loadInfo() and the matching setter assign them.
     */
    private String token;
    private boolean loginState;
    private boolean firstLogin;
    private boolean tipIdentity;
    private boolean enterGuide;
    private boolean hasLogin;
    private boolean isOpenPush;

    private String splashUrl;
    private String splashRedirectUrl;
    private int splashKeepTime;
    private String icon_url_SFZ1;
    private String icon_url_SFZ2;
    private String auth_id;
    private String no_auth_id;
    private String jinji_auth_id;
    private String apply_type;
    /**
     * Cached "status" value; 0 when the key is absent from the file.
     */
    private int status;
    private String apply_version;

    private String sqare_no_auth_id;
    private String sqare_auth_id;

    /**
     * Returns the single instance built at class initialization; nothing reassigns spEngine, so
     * the result is never null.
     */
    public static SPEngine getSPEngine() {
        return spEngine;
    }

    /**
     * Cached "status_sqare" value; like status, it reads as 0 when the key is absent.
     */
    private int status_sqare;

    public int getStatus_sqare() {
        return status_sqare;
    }

    public void setStatus_sqare(int status_sqare) {
        this.status_sqare = status_sqare;
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so this and every other setter returns without waiting for the write.
        this.editor.putInt("status_sqare", this.status_sqare).apply();
    }

    public String getSqare_auth_id() {
        return sqare_auth_id;
    }

    public void setSqare_auth_id(String sqare_auth_id) {
        this.sqare_auth_id = sqare_auth_id;
        this.editor.putString("sqare_auth_id", sqare_auth_id).apply();
    }

    public String getSqare_no_auth_id() {
        return sqare_no_auth_id;
    }

    public void setSqare_no_auth_id(String sqare_no_auth_id) {
        this.sqare_no_auth_id = sqare_no_auth_id;
        this.editor.putString("sqare_no_auth_id", sqare_no_auth_id).apply();
    }


    public String getApply_type() {
        return apply_type;
    }

    public void setApply_type(String apply_type) {
        this.apply_type = apply_type;
        this.editor.putString("apply_type", apply_type).apply();
    }

    public String getApply_version() {
        return apply_version;
    }

    public void setApply_version(String apply_version) {
        this.apply_version = apply_version;
        this.editor.putString("apply_version", apply_version).apply();
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
        this.editor.putInt("status", this.status).apply();
    }

    public String getJinji_auth_id() {
        return jinji_auth_id;
    }

    public void setJinji_auth_id(String jinji_auth_id) {
        this.jinji_auth_id = jinji_auth_id;
        this.editor.putString("jinji_auth_id", jinji_auth_id).apply();
    }

    public String getNo_auth_id() {
        return no_auth_id;
    }

    public void setNo_auth_id(String no_auth_id) {
        this.no_auth_id = no_auth_id;
        this.editor.putString("no_auth_id", no_auth_id).apply();
    }

    public String getIcon_url_SFZ1() {
        return icon_url_SFZ1;
    }

    public void setIcon_url_SFZ1(String icon_url_SFZ1) {
        this.icon_url_SFZ1 = icon_url_SFZ1;
        this.editor.putString("icon_url_SFZ1", icon_url_SFZ1).apply();
    }

    public String getIcon_url_SFZ2() {
        return icon_url_SFZ2;
    }

    public void setIcon_url_SFZ2(String icon_url_SFZ2) {
        this.icon_url_SFZ2 = icon_url_SFZ2;
        this.editor.putString("icon_url_SFZ2", icon_url_SFZ2).apply();
    }

    public String getAuth_id() {
        return auth_id;
    }

    public void setAuth_id(String auth_id) {
        this.auth_id = auth_id;
        this.editor.putString("auth_id", auth_id).apply();
    }

    public boolean isTipIdentity() {
        return tipIdentity;
    }

    public void setTipIdentity(boolean tipIdentity) {
        this.tipIdentity = tipIdentity;
        this.editor.putBoolean("tipIdentity", tipIdentity).apply();
    }


    /**
     * Resets only the token, the login flag and the identity tip in "commondata"; hasLogin,
     * firstLogin, enterGuide, push, splash and the auth id fields keep their values across a
     * logout.
     */
    public void clearUserInfo() {
        setToken(null);
        setLoginState(false);
        setTipIdentity(false);
        // clear() does not reset the isLoginIM field, so it is set to false here first; the key
        // this call writes is erased again by clear()'s editor wipe, and a later load() reads
        // false either way.
        getUserInfo().setIsLoginIM(false);
        getUserInfo().clear();
        // clear() on the line above has already made this same PublicSpEngine call, so it runs
        // twice per logout.
        PublicSpEngine.getInstance().clearUserInfo();
    }

    public String getToken() {
        return token;
    }

    /**
     * Storing a null string in SharedPreferences removes the key, so after setToken(null) a fresh
     * loadInfo() falls back to its null default.
     */
    public void setToken(String token) {
        this.token = token;
        this.editor.putString("token", token).apply();
    }


    public boolean isHasLogin() {
        return hasLogin;
    }

    public void setHasLogin(boolean hasLogin) {
        this.hasLogin = hasLogin;
        this.editor.putBoolean("hasLogin", hasLogin).apply();
    }

    public boolean isEnterGuide() {
        return enterGuide;
    }

    public void setEnterGuide(boolean enterGuide) {
        this.enterGuide = enterGuide;
        this.editor.putBoolean("enterGuide", enterGuide).apply();
    }

    public boolean isLoginState() {
        return loginState;
    }

    public void setLoginState(boolean loginState) {
        this.loginState = loginState;
        this.editor.putBoolean("loginState", loginState).apply();
    }

    public boolean isFirstLogin() {
        return firstLogin;
    }

    public void setFirstLogin(boolean firstLogin) {
        this.firstLogin = firstLogin;
        this.editor.putBoolean("firstLogin", firstLogin).apply();
    }

    public int getSplashKeepTime() {
        return splashKeepTime;
    }

    public void setSplashKeepTime(int splashKeepTime) {
        this.splashKeepTime = splashKeepTime;
        this.editor.putInt("splashKeepTime", splashKeepTime).apply();
    }

    public String getSplashUrl() {
        return splashUrl;
    }

    public void setSplashUrl(String splashUrl) {
        this.splashUrl = splashUrl;
        this.editor.putString("splashUrl", splashUrl);
        this.editor.apply();
    }

    public String getSplashRedirectUrl() {
        return splashRedirectUrl;
    }

    public void setSplashRedirectUrl(String splashRedirectUrl) {
        this.splashRedirectUrl = splashRedirectUrl;
        this.editor.putString("splashRedirectUrl", splashRedirectUrl).apply();
    }

    public boolean isOpenPush() {
        return isOpenPush;
    }

    public void setOpenPush(boolean openPush) {
        isOpenPush = openPush;
        this.editor.putBoolean("isOpenPush", isOpenPush).apply();
    }

    /**
     * 加载登录信息
     */
    private void loadInfo() {
        // Defaults decide first-run behaviour: no token and logged out, splashKeepTime 3, push
        // switched on (isOpenPush true), and empty strings rather than null for both splash URLs.
        enterGuide = sharedPreferences.getBoolean("enterGuide", false);
        token = sharedPreferences.getString("token", null);
        loginState = sharedPreferences.getBoolean("loginState", false);
        tipIdentity = sharedPreferences.getBoolean("tipIdentity", false);
        splashUrl = sharedPreferences.getString("splashUrl", "");
        splashRedirectUrl = sharedPreferences.getString("splashRedirectUrl", "");
        splashKeepTime = sharedPreferences.getInt("splashKeepTime", 3);
        icon_url_SFZ1 = sharedPreferences.getString("icon_url_SFZ1", null);
        icon_url_SFZ2 = sharedPreferences.getString("icon_url_SFZ2", null);
        auth_id = sharedPreferences.getString("auth_id", null);
        // Keys read with their own field as the default get that field's current value, which is
        // null here because loadInfo() runs from the constructor before any setter. So no_auth_id,
        // jinji_auth_id, apply_type, apply_version and both sqare ids are null when their keys are
        // absent.
        no_auth_id = sharedPreferences.getString("no_auth_id", no_auth_id);
        jinji_auth_id = sharedPreferences.getString("jinji_auth_id", jinji_auth_id);
        status = sharedPreferences.getInt("status", 0);
        apply_type = sharedPreferences.getString("apply_type", apply_type);
        isOpenPush = sharedPreferences.getBoolean("isOpenPush", true);
        apply_version = sharedPreferences.getString("apply_version", apply_version);
        sqare_no_auth_id = sharedPreferences.getString("sqare_no_auth_id", sqare_no_auth_id);
        sqare_auth_id = sharedPreferences.getString("sqare_auth_id", sqare_auth_id);
        hasLogin = sharedPreferences.getBoolean("hasLogin", false);
        status_sqare = sharedPreferences.getInt("status_sqare", 0);
    }

    /**
     * Order matters: the context must be set before the file is opened, and the Editor must exist
     * before any setter runs. loadInfo() comes last, so every cached field reflects the file
     * before the instance is stored in spEngine.
     */
    private SPEngine() {
        sContext = MyApplication.getInstance();
        sharedPreferences = sContext.getSharedPreferences("commondata", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        loadInfo();
    }

    /**
     * Built lazily by getUserInfo(), so the "UserInfo" file is not read until a caller first asks
     * for the profile.
     */
    private UserInfo userInfo;

    public UserInfo getUserInfo() {
        if (userInfo == null) {
            // Locks on the singleton; the second null check inside the lock stops a thread that
            // waited behind another from building a second UserInfo.
            synchronized (spEngine) {
                if (userInfo == null) {
                    userInfo = new UserInfo();
                }
            }
        }
        return userInfo;
    }


    /**
     * Profile of the signed-in user, backed by the "UserInfo" preference file; its constructor is
     * private, so only getUserInfo() creates it.
     */
    public static class UserInfo {

        private String user_id;
        private String nick_name;
        private String birthday;
        private String gender;
        private String avatar_address;
        private String password;
        private String m_user_id;
        private String m_pwd;
        private String im_id;
        private String user_type;
        /**
         * These initial values are overwritten by load() in the constructor; clear() resets the
         * numeric fields to the same numbers that load() uses as defaults.
         */
        private int rank = 1;
        private int dv_rank = 0;
        private int group_count = 0;
        private int member_count = 0;
        private int video_count = 0;

        private String province_name;
        private String city_name;
        private String district_name;
        private String phone_number;

        /**
         * Opened in the constructor from the static sContext, which is already set because a
         * UserInfo is only built through an existing SPEngine.
         */
        private SharedPreferences userInfoSP;

        /**
         * clear() nulls this field and wipes its key, so a later load() also yields null, since
         * its default is the field's own null value.
         */
        public String getThird_avatar_address() {
            return third_avatar_address;
        }

        public void setThird_avatar_address(String third_avatar_address) {
            this.third_avatar_address = third_avatar_address;
            userInfoEditor.putString("third_avatar_address", third_avatar_address).apply();
        }

        public String getThird_nick_name() {
            return third_nick_name;
        }

        public void setThird_nick_name(String third_nick_name) {
            this.third_nick_name = third_nick_name;
            userInfoEditor.putString("third_nick_name", third_nick_name).apply();
        }

        private String third_avatar_address;
        private String third_nick_name;

        private boolean isLoginIM;


        /**
         * One Editor shared by all setters and by clear(); each use ends in apply(), so no edit is
         * left pending for a later call.
         */
        private SharedPreferences.Editor userInfoEditor;

        public boolean isLoginIM() {
            return isLoginIM;
        }

        public void setIsLoginIM(boolean isLoginIM) {
            this.isLoginIM = isLoginIM;
            userInfoEditor.putBoolean("isLoginIM", isLoginIM).apply();
        }

        public String getImid() {
            return im_id;
        }

        public void setImId(String im_id) {
            this.im_id = im_id;
            userInfoEditor.putString("im_id", im_id).apply();
        }

        public String getMUserId() {
            return m_user_id;
        }

        public void setMUserId(String m_user_id) {
            this.m_user_id = m_user_id;
            userInfoEditor.putString("m_user_id", m_user_id).apply();
        }

        public String getMPwd() {
            return m_pwd;
        }

        public void setMPwd(String m_pwd) {
            this.m_pwd = m_pwd;
            userInfoEditor.putString("m_pwd", m_pwd).apply();
        }

        private UserInfo() {
            userInfoSP = sContext.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
            userInfoEditor = userInfoSP.edit();
            load();
        }

        private void load() {
            // Most text fields default to an empty string, but user_id defaults to null and
            // user_type to "1"; third_avatar_address and third_nick_name default to their own
            // fields, which are still null at this point.
            nick_name = userInfoSP.getString("nick_name", "");
            birthday = userInfoSP.getString("birthday", "");
            gender = userInfoSP.getString("gender", "");
            phone_number = userInfoSP.getString("phone_number", "");
            avatar_address = userInfoSP.getString("avatar_address", "");
            password = userInfoSP.getString("password", "123456");
            user_id = userInfoSP.getString("user_id", null);
            user_type = userInfoSP.getString("user_type", "1");
            m_user_id = userInfoSP.getString("m_user_id", "");
            m_pwd = userInfoSP.getString("m_pwd", "");
            isLoginIM = userInfoSP.getBoolean("isLoginIM", false);
            im_id = userInfoSP.getString("im_id", "");
            rank = userInfoSP.getInt("rank", 1);
            dv_rank = userInfoSP.getInt("dv_rank", 0);
            group_count = userInfoSP.getInt("group_count", 0);
            member_count = userInfoSP.getInt("member_count", 0);
            province_name = userInfoSP.getString("province_name", "");
            city_name = userInfoSP.getString("city_name", "");
            district_name = userInfoSP.getString("district_name", "");
            video_count = userInfoSP.getInt("video_count", 0);
            third_avatar_address = userInfoSP.getString("third_avatar_address", third_avatar_address);
            third_nick_name = userInfoSP.getString("third_nick_name", third_nick_name);
        }

        /**
         * Leaves the fields in a different state from a fresh load(): text fields become null
         * here, while load() would give "" for most of them. So getNickName() returns null for the
         * rest of this process but "" after a restart. phone_number and isLoginIM are not reset.
         */
        public void clear() {
            nick_name = null;
            birthday = null;
            gender = null;
            password = null;
            avatar_address = null;
            user_id = null;
            m_user_id = null;
            m_pwd = null;
            im_id = null;
            // user_type and rank go back to "1" and 1, the same values load() uses when their keys
            // are missing.
            user_type = "1";
            rank = 1;
            dv_rank = 0;
            group_count = 0;
            member_count = 0;
            video_count = 0;
            province_name = null;
            city_name = null;
            district_name = null;
            third_avatar_address = null;
            third_nick_name = null;
            // Erases every key in the file, including phone_number and isLoginIM, while those two
            // fields keep their in-memory values.
            userInfoEditor.clear().apply();
            PublicSpEngine.getInstance().clearUserInfo();
            // Writes the kept phone_number back after the wipe, so the mobile number survives
            // logout; placed before the editor clear, the number would be erased with everything
            // else.
            setMobile(phone_number);
        }

        public String getUid() {
            return user_id;
        }

        /**
         * A null id removes the "user_id" key, which matches load()'s null default, so getUid()
         * returns null after a restart as well.
         */
        public void setUid(String user_id) {
            this.user_id = user_id;
            userInfoEditor.putString("user_id", user_id).apply();
        }

        public String getNickName() {
            return nick_name;
        }

        public void setNickName(String nick_name) {
            this.nick_name = nick_name;
            userInfoEditor.putString("nick_name", nick_name).apply();
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
            userInfoEditor.putString("birthday", birthday).apply();
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
            userInfoEditor.putString("gender", gender).apply();
        }

        public String getMobile() {
            return phone_number;
        }

        public void setMobile(String phone_number) {
            this.phone_number = phone_number;
            userInfoEditor.putString("phone_number", phone_number).apply();
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
            userInfoEditor.putString("password", password);
            userInfoEditor.apply();
        }

        public String getAvatar_address() {
            return avatar_address;
        }

        public void setAvatar_address(String avatar_address) {
            this.avatar_address = avatar_address;
            userInfoEditor.putString("avatar_address", avatar_address).apply();
        }

        public String getUser_type() {
            return user_type;
        }

        public void setUser_type(String user_type) {
            // Null or empty input is ignored and nothing is written, so the previous type stays:
            // after clear() sets "1", setUser_type("") leaves it at "1".
            if (TextUtils.isEmpty(user_type))
                return;
            this.user_type = user_type;
            userInfoEditor.putString("user_type", user_type).apply();
        }

        public int getVideo_count() {
            return video_count;
        }

        public void setVideo_count(int video_count) {
            this.video_count = video_count;
            userInfoEditor.putInt("video_count", this.video_count).apply();
        }

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
            userInfoEditor.putInt("rank", this.rank).apply();
        }

        public int getDv_rank() {
            return dv_rank;
        }

        public void setDv_rank(int dv_rank) {
            this.dv_rank = dv_rank;
            userInfoEditor.putInt("dv_rank", this.dv_rank).apply();
        }

        public int getGroup_count() {
            return group_count;
        }

        public void setGroup_count(int group_count) {
            this.group_count = group_count;
            userInfoEditor.putInt("group_count", this.group_count).apply();
        }

        public int getMember_count() {
            return member_count;
        }

        public void setMember_count(int member_count) {
            this.member_count = member_count;
            userInfoEditor.putInt("member_count", this.member_count).apply();
        }

        public String getProvince_name() {
            return province_name;
        }

        /**
         * Like the other setters, this writes the field's new value, so passing null removes the
         * key and load() then gives "" after a restart.
         */
        public void setProvince_name(String province_name) {
            this.province_name = province_name;
            userInfoEditor.putString("province_name", this.province_name).apply();
        }

        public String getCity_name() {
            return city_name;
        }

        public void setCity_name(String city_name) {
            this.city_name = city_name;
            userInfoEditor.putString("city_name", this.city_name).apply();
        }

        public String getDistrict_name() {
            return district_name;
        }

        public void setDistrict_name(String district_name) {
            this.district_name = district_name;
            userInfoEditor.putString("district_name", this.district_name).apply();
        }

    }
}
