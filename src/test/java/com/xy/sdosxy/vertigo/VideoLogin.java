package com.xy.sdosxy.vertigo;

import android.Manifest;
import android.content.Context;

import com.xy.sdosxy.common.LoginHelper;

import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Puts a session where the app keeps it (as LoginActivity does); mobile null = anonymous token only. */
final class VideoLogin {
    private VideoLogin() {
    }

    static Account as(StubServer server, String mobile) {
        String token = server.newToken();
        Account a = mobile == null ? null : server.newAccount(mobile, "123456", false);
        server.tokens.put(token, a);
        RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE).edit()
                .putString("token", token).putBoolean("islogin", a != null).putString("phone", mobile == null ? "" : mobile)
                .putString("isShowTipsView", "1").commit();
        LoginHelper.getInstance().saveToken(token);
        LoginHelper.getInstance().saveIsLogin(a != null);
        if (a != null) {
            LoginHelper.getInstance().saveUserId(Integer.parseInt(a.id));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return a;
    }
}
