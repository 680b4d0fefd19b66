package com.xy.sdosxy.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.xy.sdosxy.TestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Puts a session where the app keeps it (as WelcomeActivity / LoginActivity leave it) and follows screens. */
public final class Session {
    private Session() {
    }

    /** A token the server issued, bound to the account (null = anonymous, as after the splash). */
    public static String start(StubServer server, Account a) {
        String token = server.newToken();
        synchronized (server) {
            server.tokens.put(token, a);
        }
        prefs().edit().putString("token", token).putBoolean("islogin", a != null)
                .putString("phone", a == null ? "" : a.mobile()).commit();
        LoginHelper.getInstance().saveToken(token);
        LoginHelper.getInstance().saveIsLogin(a != null);
        LoginHelper.KEY_SELECTED_SYMPTOM = "";
        return token;
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
    }

    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits for the screen the given one starts next and checks its class. */
    public static Intent started(Activity from, Class<?> type) {
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    public static void waitToast(String text) {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the captcha the server sent to the mobile. */
    public static String captcha(StubServer server, String mobile) {
        TestSupport.waitFor(() -> server.captchaFor(mobile) != null);
        return server.captchaFor(mobile);
    }
}
