package com.xy.sdosxy.shop;

import com.xy.sdosxy.common.Session;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.utils.ButtonUtils;
import com.xy.sdosxy.common.weblogic.DataLogic;
import com.xy.sdosxy.tinnitus.bean.DdInfo;


import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stubserver.Account;
import stubserver.StubServer;


/** Signs a user in as LoginActivity leaves it, follows the screens the user opens, reads what they show. */
final class Shop {
    static String token;

    private Shop() {
    }

    static Account login(StubServer server, String mobile) {
        Account a = server.newAccount(mobile, "123456", false);
        token = Session.start(server, a);
        return a;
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

    static void waitText(Activity a, String part) {
        TestSupport.waitFor(() -> String.join("|", texts(a.getWindow().getDecorView())).contains(part));
    }
}
