/*
 * Finishes a third-party login, either WeChat OAuth or a QQ quick login, and routes the user
 * onward. A "qqOpenid" extra starts the QQ path (request 4); otherwise the WeChat API delivers its
 * result to onResp. The request ids passed to QueryData select the matching branch in getData and
 * onSuccess. The WeChat steps must run in order: 1 exchanges the auth code for a token and openid,
 * 2 fetches unionid, nickname and sex, and 3 logs in with them. Each step reads fields written by
 * the one before it.
 */
package com.xy.sdosxy.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.activity.BindPhoneActivity;
import com.xy.sdosxy.common.bean.JsonVOM;
import com.xy.sdosxy.common.utils.HttpUtil;
import com.xy.sdosxy.common.utils.SystemUtil;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.common.weblogic.HttpTask;
import com.xy.sdosxy.common.weblogic.QueryData;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

public class WXEntryActivity extends Activity implements HttpTask.HttpTaskListener, IWXAPIEventHandler {

    private IWXAPI api;
    private String code;
    private String accessToken;
    private String openid;
    private String unionid;
    private String nickname;
    private String sex;
    private String qqOpenid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        qqOpenid = this.getIntent().getStringExtra("qqOpenid");
        if (qqOpenid != null) {
            new QueryData(4, this).getData();
        } else {
            api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
            api.handleIntent(this.getIntent(), this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public void onResp(BaseResp resp) {
        // The cast assumes every response here is an authorization response.
        SendAuth.Resp authResp = (SendAuth.Resp) resp;
        int errorCode = authResp.errCode;
        code = authResp.code;

        // An errCode of 0 continues the token exchange; -2 and -4 show a cancel or refusal toast,
        // and any other code just closes the screen.
        if (errorCode == 0) {
            new QueryData(1, this).getData();
        } else if (errorCode == -2) {
            SystemUtil.showToast("用户取消");
            this.finish();
        } else if (errorCode == -4) {
            SystemUtil.showToast("用户拒绝");
            this.finish();
        } else {
            this.finish();
        }
    }

    @Override
    public Object getData(int whichData) {

        if (whichData == 1) {
            // The code stored in onResp is the one-time value being exchanged, and the raw
            // response bytes are parsed in onSuccess branch 1.
            return HttpUtil.httpPost("https://api.weixin.qq.com/sns/oauth2/access_token?appid=YOUR_WECHAT_APP_ID&secret=YOUR_WECHAT_APP_SECRET&code=" + code + "&grant_type=authorization_code", "{}");
        } else if (whichData == 2) {
            return HttpUtil.httpPost("https://api.weixin.qq.com/sns/userinfo?access_token=" + accessToken + "&openid=" + openid, "{}");
        } else if (whichData == 4) {
            // The cached session token is sent along, or an empty string if none has been stored.
            String jSessionId = this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getString("token", "");
            // The last argument "0" marks a QQ login; the WeChat call below passes "1", matching
            // the "type" extra given to the bind screen.
            return DataLogic.getInstance().loginForQuick(jSessionId, qqOpenid, "", "", "0");
        } else {
            // Only reached for request 3, after sex was filled in by step 2; "2" is sent as "0"
            // and any other value unchanged, so "1" stays "1".
            sex = "2".equals(sex) ? "0" : sex;

            String jSessionId = this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getString("token", "");
            return DataLogic.getInstance().loginForQuick(jSessionId, unionid, nickname, sex, "1");
        }
    }

    @Override
    public void onSuccess(int whichData, Object result) {
        if (whichData == 1) {
            // The HTTP result arrives as bytes and is decoded into a JSON object before its fields
            // are read.
            JSONObject json = JSONObject.parseObject(new String((byte[]) result));
            accessToken = json.getString("access_token");
            openid = json.getString("openid");
            new QueryData(2, this).getData();
        } else if (whichData == 2) {
            JSONObject json = JSONObject.parseObject(new String((byte[]) result));
            unionid = json.getString("unionid");
            nickname = json.getString("nickname");
            sex = json.getString("sex");
            new QueryData(3, this).getData();
        } else {
            // Both login branches, 3 for WeChat and 4 for QQ, end here with the server's reply.
            JsonVOM jsonVOM = (JsonVOM) result;

            Intent intent = new Intent();
            this.finish();
            // an 11-digit phone number means the account is already bound
            if (jsonVOM.getData() != null && jsonVOM.getData().toString().length() == 11) {
                // A bound account is marked logged in both in preferences and in LoginHelper, its
                // phone is saved, and the database helper is reset before the home screen opens.
                SharedPreferences preferences = this.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
                preferences.edit().putBoolean("islogin", true).commit();
                LoginHelper.getInstance().saveIsLogin(true);
                preferences.edit().putString("phone", jsonVOM.getData().toString()).commit();
                DBHelper.getDBHelper(this).restDBHelper();
                if ("tinnitus".equals(LoginHelper.KEY_SELECTED_SYMPTOM)) {
                    intent.setClass(this, TinnitusMainActivity.class);
                } else {// "vertigo", or no module chosen yet: the vertigo home is the default
                    intent.setClass(this, VertigoMainActivity.class);
                }
                // When a symptom still has to be chosen, the vertigo home overrides the choice
                // made just above.
                if (LoginHelper.getInstance().isNeedSelectSymptom()) {
                    intent.setClass(this, VertigoMainActivity.class);
                }
            } else {
                // An unbound account goes to phone binding with the id it logged in with; the QQ
                // path, for example, sends sid=qqOpenid and type "0".
                intent.putExtra("sid", whichData == 4 ? qqOpenid : unionid);
                intent.putExtra("type", whichData == 4 ? "0" : "1");
                intent.setClass(this, BindPhoneActivity.class);
            }

            this.finish();
            startActivity(intent);
        }
    }
}
