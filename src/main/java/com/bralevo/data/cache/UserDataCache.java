/*
 * Keeps the signed-in user's data in the private SharedPreferences file user_cache: account,
 * password, business (MZ) login info, WeChat config, ad image address and the raw user data JSON.
 * Parsed objects are cached in fields on the first read and replaced by the setters, so later
 * reads skip the file. refreshData posts the stored account and password to apisc/querydata, saves
 * a successful reply, broadcasts UPDATE_LOGIN_DATA, and then hands the result to the caller's
 * listener. The callimg value is also copied into the default SharedPreferences whenever user data
 * is parsed or saved.
 */
package com.bralevo.data.cache;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.bralevo.activity.LoginActivity;
import com.bralevo.data.bean.BusinessLoginInfo;
import com.bralevo.data.bean.UserLoginBean;
import com.bralevo.data.bean.WXConfig;
import com.bralevo.lib.BaseApplication;
import com.bralevo.lib.http.HttpCallBackListener;
import com.bralevo.lib.http.HttpRequest;
import com.bralevo.lib.http.HttpResult;
import com.bralevo.lib.util.ToastUtil;

import java.util.HashMap;

/**
 * 用于缓存用户信息数据
 **/
public class UserDataCache {

    private static final String FILE_NAME = "user_cache";

    /**
     * 用户信息
     **/
    private static final String KEY_USERINFO = "user_info";
    /**
     * 用户名
     **/
    private static final String KEY_ACCOUNT = "account";
    /**
     * 用户密码
     **/
    private static final String KEY_PASSWORD = "password";
    /**
     * MZ 账号
     **/
    private static final String KEY_MZACCOUNT = "mzaccount";
    /**
     * MZ 密码
     **/
    private static final String KEY_MZPASSWORD = "mzpassword";
    /**
     * MZ 登录信息
     **/
    private static final String KEY_MZLOGININFO = "mzlogininfo";

    /**
     * 广告图片地址
     */
    private static final String KEY_AD_IMAGE_URL = "adimage_url";


    /**
     * Broadcast action sent after refreshData saves new user data.
     */
    public static final String UPDATE_LOGIN_DATA = "update_login_data";

    private WXConfig wxConfig;

    /**
     * Filled lazily by getUserInfo or directly by setUserInfo; refreshData reads it without
     * loading it.
     */
    public UserLoginBean userInfo;
    private static SharedPreferences cache;

    private SharedPreferences.Editor editor;

    private static UserDataCache instance;

    private BusinessLoginInfo info;

    private UserDataCache(Context context) {
        cache = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        editor = cache.edit();
    }

    /**
     * Lazily creates the single instance on BaseApplication.appContext, which must be set first.
     */
    public static UserDataCache getSingle() {
        if (instance == null) {
            instance = new UserDataCache(BaseApplication.appContext);
        }
        return instance;
    }

    public UserLoginBean getUserInfo() {
        // Only the first call reads the file; later calls return the same object even if the file
        // changes.
        if (userInfo == null) {
            String str = cache.getString(KEY_USERINFO, null);
            if (!TextUtils.isEmpty(str)) {
                userInfo = JSON.parseObject(str, UserLoginBean.class);
                // Mirrors callimg into the default preferences, which requires the stored JSON to
                // contain app.
                PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext).edit().putString("callimg", userInfo.app.callimg).commit();
            } else {
                // With nothing stored, an empty bean is returned but not written back.
                userInfo = new UserLoginBean();
            }
        }
        return userInfo;
    }

    public void setUserInfo(UserLoginBean userInfo, String strData) {
        this.userInfo = userInfo;
        // Stores the given text rather than re-serializing the bean, so after a restart
        // getUserInfo parses strData; the two must describe the same data.
        editor.putString(KEY_USERINFO, strData);
        editor.commit();

        //处理来电秀
        PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext)
                .edit().putString("callimg", userInfo.app.callimg).commit();
    }

    public String getAccount() {
        return cache.getString(KEY_ACCOUNT, "");
    }

    public void setAccount(String account) {
        editor.putString(KEY_ACCOUNT, account);
        editor.commit();
    }

    /**
     * 获取广告图片
     */
    public String getAdImageUrl() {
        return cache.getString(KEY_AD_IMAGE_URL, "");
    }

    /**
     * 设置广告图片
     */
    public void setAdImageUrl(String url) {
        editor.putString(KEY_AD_IMAGE_URL, url);
        editor.commit();
    }

    public String getPassword() {
        // Returns "1" when no password has been stored.
        return cache.getString(KEY_PASSWORD, "1");
    }

    public void setPassword(String password) {
        editor.putString(KEY_PASSWORD, password);
        editor.commit();
    }

    public String getMzAccount() {
        return cache.getString(KEY_MZACCOUNT, "");
    }

    public void setMzAccount(String account) {
        editor.putString(KEY_MZACCOUNT, account);
        editor.commit();
    }

    public void setMzPassword(String password) {
        editor.putString(KEY_MZPASSWORD, password);
        editor.commit();
    }

    public String getMzPassword() {
        return cache.getString(KEY_MZPASSWORD, "");
    }

    public void setBusinessLoginInfo(BusinessLoginInfo info) {
        // null is ignored, so the stored info cannot be cleared through this setter.
        if (info != null) {
            this.info = info;
            editor.putString(KEY_MZLOGININFO, JSON.toJSONString(info));
            editor.commit();
        }
    }

    public BusinessLoginInfo getBusinessLoginInfo() {
        if (info == null) {
            String str = cache.getString(KEY_MZLOGININFO, "");
            if (!TextUtils.isEmpty(str)) {
                info = JSON.parseObject(str, BusinessLoginInfo.class);
            } else {
                // Empty fallback, kept in memory only.
                info = new BusinessLoginInfo();
            }
        }
        return info;
    }

    public void clearAll() {
        // Removes only the account; password, user data and other keys remain.
        editor.remove(KEY_ACCOUNT).commit();
    }

    /**
     * 刷新用户信息数据
     */
    public void refreshData(final Activity activity, final HttpCallBackListener<UserLoginBean> oklistener) {

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("username", this.getAccount());
        param.put("password", this.getPassword());
        param.put("mode", "0");
        // Uses the in-memory userInfo directly, so getUserInfo or setUserInfo must run before this
        // call.
        param.put("dataver", userInfo.dataver);
        HttpRequest.getSingle().post("apisc/querydata", param, UserLoginBean.class, new HttpCallBackListener<UserLoginBean>() {

            @Override
            public void onBack(HttpResult<UserLoginBean> result) {

                //登录成功
                if (result.errcode == 0) {
                    UserLoginBean userItem = result.data;
                    UserDataCache.this.setUserInfo(userItem, result.text);
                    Intent intent = new Intent(UPDATE_LOGIN_DATA);
                    activity.sendBroadcast(intent);
                } else if (result.errcode == 2) {
                    ToastUtil.show(result.errmsg);
                    LoginActivity.doCheckCode(result, activity, UserDataCache.getSingle().getAccount());
                }

                // The listener runs after the save and broadcast, for every errcode.
                if (oklistener != null) {
                    oklistener.onBack(result);
                }
            }

        });

    }

    /**
     * 刷新用户信息数据
     */
    public void refreshData(final Activity activity) {
        // Same request, with no callback.
        refreshData(activity, null);
    }

    public void setWXConfig(WXConfig wxConfig) {
        // null is ignored; otherwise the config is cached and stored as JSON under wx_config.
        if(wxConfig != null) {
            this.wxConfig = wxConfig;
            editor.putString("wx_config",JSON.toJSONString(wxConfig));
            editor.commit();
        }
    }

    public WXConfig getWXConfig() {
        // Loads once from wx_config, falling back to an empty WXConfig when nothing is stored.
        if(wxConfig == null) {
            String conf = cache.getString("wx_config","");
            if(!TextUtils.isEmpty(conf)) {
                this.wxConfig = JSON.parseObject(conf,WXConfig.class);
            } else{
                this.wxConfig = new WXConfig();
            }
        }
        return wxConfig;
    }
}
