package com.xy.sdosxy.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.utils.ButtonUtils;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.tinnitus.bean.DdInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Account;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Signs a user in as LoginActivity leaves it, follows the screens the user opens, reads what they show. */
final class Shop {
    static String token;

    private Shop() {
    }

    static Account login(StubServer server, String mobile) {
        Account a = server.newAccount(mobile, "123456", false);
        token = server.newToken();
        server.tokens.put(token, a);
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        sp.edit().putString("token", token).putBoolean("islogin", true).putString("phone", mobile).commit();
        LoginHelper.getInstance().saveToken(token);
        LoginHelper.getInstance().saveIsLogin(true);
        return a;
    }

    /** Builds the screen the given one started last, checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** An unpaid order made through the app's own request, as the confirm screens send it. */
    static String order(String productId, String coupons, Long addrId) {
        return DataLogic.getInstance().addOrderFor(token, "", coupons, productId, addrId, "0").getId();
    }

    static DdInfo info(String orderId) {
        return DataLogic.getInstance().getOrderInfo(token, orderId);
    }

    /** All texts shown under the view. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView && v.isShown()) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    /**
     * Clicks a submit button that ignores a tap within a second of the last one; the clock restarts with each test
     * while the last tap's time (static) stays, so it is forgotten first.
     */
    static void submit(View button) {
        forgetLastTap();
        button.performClick();
        forgetLastTap(); // nor is it left to the next test
    }

    private static void forgetLastTap() {
        try {
            Field last = ButtonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void waitText(Activity a, String part) {
        TestSupport.waitFor(() -> String.join("|", texts(a.getWindow().getDecorView())).contains(part));
    }
}
