package com.xy.sdosxy.mine;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.service.MusicSTService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs a user in as LoginActivity leaves it, and follows the screens the user opens. */
final class Mine {
    private Mine() {
    }

    /** A new account with a filled profile, bound to a fresh token kept where the app keeps its session. */
    static Account login(StubServer server, String mobile, boolean doctor) {
        Account a = server.newAccount(mobile, "123456", doctor);
        a.profile.put("name", "王小明");
        a.profile.put("sex", "1");
        a.profile.put("birth", "631152000000"); // 1990-01-01
        a.profile.put("tinnitusAge", "2");
        String token = server.newToken();
        synchronized (server) {
            server.tokens.put(token, a);
        }
        prefs().edit().putString("token", token).putBoolean("islogin", true).putString("phone", mobile)
                .putBoolean("isdoctor", doctor).commit();
        LoginHelper.getInstance().saveToken(token);
        LoginHelper.getInstance().saveIsLogin(true);
        return a;
    }

    /** The tinnitus home (TinnitusMainActivity); its home tab binds MusicSTService, whose binder a test host must supply. */
    static TinnitusMainActivity openTinnitusHome() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MusicSTService.class),
                Robolectric.buildService(MusicSTService.class).get().onBind(null));
        TinnitusMainActivity main = Robolectric.buildActivity(TinnitusMainActivity.class).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what the home tab started
        }
        return main;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The screen the given one started last: checks its class and returns its intent. */
    static Intent started(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }
}
