/*
 * Keeps login state in SPUtils key-value storage: the token, the user id, the login, doctor and
 * visitor flags, and user records serialized to JSON with fastjson. Callers reach it through a
 * singleton, and every value lives in storage rather than in fields. Saving a UserBean also sets
 * the static BaseActivity.isHy and stores the bean's parsed id. The doctor and visitor checks are
 * true only while the login flag is set. A one-shot "need select symptom" flag is cleared whenever
 * it is read.
 */
package com.xy.sdosxy.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.xy.sdosxy.common.base.BaseActivity;
import com.xy.sdosxy.common.bean.UserBean;
import com.xy.sdosxy.common.bean.UserInfo;
import com.xy.sdosxy.common.utils.SPUtils;

/**
 * 类描述：登录帮助类
 */

public class LoginHelper {

    /**
     * This is an in-memory static, not a storage key, and it is lost when the process ends.
     * BindPhoneActivity compares it with SYMPTOM_TINNITUS to pick the home screen.
     */
    public static String KEY_SELECTED_SYMPTOM = "";

    private static String KEY_TOKEN = "key.token";
    private static String KEY_USER_ID = "key.login.member.id";
    private static String KEY_IS_LOGIN = "key.login.is.login";
    private static String KEY_IS_DOCTOR = "key.login.is.doctor";
    private static String KEY_IS_VISISTER = "key.login.is.visister";
    private static String KEY_USER_INFO = "key.login.member.info";
    private static String KEY_USER_BEAN = "key.login.member.info.bean";
    private static String KEY_USER_PHONE = "key.login.member.phone";
    private static final String KEY_BUNDLE_NEED_SELECT_SYMPTOM = "key.bundle.need.select.symptom";

    /**
     * The JVM initializes this holder class only on the first getInstance call, which gives lazy,
     * thread-safe creation with no locking.
     */
    private static final class LoginHelperHolder {
        private static final LoginHelper INSTANCE = new LoginHelper();
    }

    private LoginHelper() {

    }

    public static LoginHelper getInstance() {
        return LoginHelperHolder.INSTANCE;
    }

    public void saveUserId(int id) {
        SPUtils.getInstance().put(KEY_USER_ID, id, true);
    }

    public int getUserId() {
        return SPUtils.getInstance().getInt(KEY_USER_ID);
    }

    public boolean isLogin() {
        return SPUtils.getInstance().getBoolean(KEY_IS_LOGIN, false);
    }

    public void saveIsLogin(boolean is) {
        SPUtils.getInstance().put(KEY_IS_LOGIN, is, true);
    }

    public void saveIsDoctor(boolean is) {
        SPUtils.getInstance().put(KEY_IS_DOCTOR, is, true);
    }

    public boolean isDoctor() {
        // A stored doctor flag is ignored while logged out, so clearing the login flag alone hides
        // the doctor role. isVisiter follows the same rule.
        return (isLogin() && SPUtils.getInstance().getBoolean(KEY_IS_DOCTOR, false));
    }

    public void saveIsVisiter(boolean is) {
        SPUtils.getInstance().put(KEY_IS_VISISTER, is, true);
    }

    public boolean isVisiter() {
        return (isLogin() && SPUtils.getInstance().getBoolean(KEY_IS_VISISTER, false));
    }

    public void saveToken(String token) {
        SPUtils.getInstance().put(KEY_TOKEN, token, true);
    }

    public String getToken() {
        return SPUtils.getInstance().getString(KEY_TOKEN);
    }

    /**
     * 保存用户信息
     */
    public void saveUserInfo(UserInfo info) {
        String s = JSON.toJSONString(info);
        SPUtils.getInstance().put(KEY_USER_INFO, s, true);
    }

    public UserInfo getUserInfo() {
        String s = SPUtils.getInstance().getString(KEY_USER_INFO);
        // A missing or empty stored string yields null, so callers must null-check the result.
        if (s != null && s.length() > 0) {
            return JSON.parseObject(s, UserInfo.class);
        } else {
            return null;
        }
    }

    public void saveUserBean(UserBean bean) {
        String s = JSON.toJSONString(bean);
        SPUtils.getInstance().put(KEY_USER_BEAN, s, true);

        // 判断会员
        judgeIsVip(bean);

        // 保存用户id
        saveUserIdFromUserBean(bean);
    }

    /**
     * 判断会员
     *
     * @param bean 用户信息
     */
    private void judgeIsVip(UserBean bean) {
        // 是否会员
        if ("1".equals(bean.getOverdue())) {
            // Only the exact string "1" marks a member. Any other value, including null, sets the
            // flag to false, and every save overwrites it.
            BaseActivity.isHy = true;
        } else {
            BaseActivity.isHy = false;
        }
    }

    /**
     * 保存用户id
     *
     * @param bean 用户信息
     */
    private void saveUserIdFromUserBean(UserBean bean) {
        if (bean != null && !TextUtils.isEmpty(bean.getId())) {
            // The string id must be numeric: "1024" is stored as 1024, while a non-numeric id
            // makes Integer.parseInt throw NumberFormatException.
            saveUserId(Integer.parseInt(bean.getId()));
        }
    }

    public UserBean getUserBean() {
        String s = SPUtils.getInstance().getString(KEY_USER_BEAN);
        if (s != null && s.length() > 0) {
            return JSON.parseObject(s, UserBean.class);
        } else {
            return null;
        }
    }

    /**
     * 获取是否需要选择症状，读取后重置为false
     *
     * @return 是否需要选择症状
     */
    public boolean isNeedSelectSymptom() {
        // The value is read before the reset. A stored true is returned once, and every later call
        // returns false until setNeedSelectSymptom(true) runs again.
        boolean result = SPUtils.getInstance().getBoolean(KEY_BUNDLE_NEED_SELECT_SYMPTOM, false);
        setNeedSelectSymptom(false);
        return result;
    }

    /**
     * 设置是否需要选择症状
     *
     * @param result 是否需要选择症状
     */
    public void setNeedSelectSymptom(boolean result) {
        SPUtils.getInstance().put(KEY_BUNDLE_NEED_SELECT_SYMPTOM, result);
    }

    /**
     * These are the values matched against KEY_SELECTED_SYMPTOM when choosing a home screen.
     */
    public static final String SYMPTOM_TINNITUS = "tinnitus";
    public static final String SYMPTOM_VERTIGO = "vertigo";
}
