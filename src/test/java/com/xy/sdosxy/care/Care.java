package com.xy.sdosxy.care;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Signs a patient in as LoginActivity leaves it, and follows the screens the user opens. */
final class Care {
    private Care() {
    }

    /** A new patient bound to a fresh token, kept where the app keeps its session. */
    static Account login(StubServer server, String mobile) {
        return signIn(server, server.newAccount(mobile, "123456", false));
    }

    static Account signIn(StubServer server, Account a) {
        String mobile = a.mobile();
        String token = server.newToken();
        server.tokens.put(token, a);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        sp.edit().putString("token", token).putBoolean("islogin", true).putString("phone", mobile).commit();
        LoginHelper.getInstance().saveToken(token);
        LoginHelper.getInstance().saveIsLogin(true);
        return a;
    }

    /** Answers every question of the open questionnaire with its first option, then submits it. */
    static void answerAll(Activity q) {
        TestSupport.waitFor(() -> ((TextView) q.findViewById(R.id.no)).getText().length() > 0);
        while (true) {
            ((LinearLayout) q.findViewById(R.id.qlayout)).getChildAt(2).performClick();
            if (q.findViewById(R.id.sub).getVisibility() == View.VISIBLE) {
                break;
            }
            q.findViewById(R.id.gonext).performClick();
        }
        q.findViewById(R.id.sub).performClick();
        TestSupport.waitFor(q::isFinishing);
    }

    /** Builds the screen the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
