package com.xy.sdosxy.care;

import com.xy.sdosxy.common.Session;
import android.app.Activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;


import stubserver.Account;
import stubserver.StubServer;


/** Signs a patient in as LoginActivity leaves it, and follows the screens the user opens. */
final class Care {
    private Care() {
    }

    /** A new patient bound to a fresh token, kept where the app keeps its session. */
    static Account login(StubServer server, String mobile) {
        return signIn(server, server.newAccount(mobile, "123456", false));
    }

    static Account signIn(StubServer server, Account a) {
        Session.start(server, a);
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

}
