package com.xy.sdosxy.followup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.TestSupport;
import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.common.Session;
import com.xy.sdosxy.tinnitus.myinfo.SdosKfzzQuestionActivity;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import org.robolectric.Robolectric;

import stubserver.Account;
import stubserver.StubServer;

/** Signs a patient in as LoginActivity leaves it, opens the vertigo "mine" tab and reads list rows. */
final class FollowUp {
    private FollowUp() {
    }

    static Account login(StubServer server, String mobile) {
        Account a = server.newAccount(mobile, "123456", false);
        Session.start(server, a);
        Session.prefs().edit().putString("isShowTipsView", "1").commit(); // first-run tips already accepted
        return a;
    }

    /** The vertigo home on its "mine" tab (the fragment has fetched and cached the user). */
    static VertigoMainActivity mineTab(Account a) {
        VertigoMainActivity home = Robolectric.buildActivity(VertigoMainActivity.class).setup().get();
        home.findViewById(R.id.rb_more).performClick();
        TestSupport.waitFor(() -> LoginHelper.getInstance().getUserBean() != null
                && a.mobile().equals(LoginHelper.getInstance().getUserBean().getMobile()));
        return home;
    }

    /** Row i of the list, once the list shows n rows. */
    static View row(ListView list, int n, int i) {
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == n);
        return list.getAdapter().getView(i, null, list);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Picks the first option of every question of the open questionnaire, page by page. */
    static void answerAll(SdosKfzzQuestionActivity q) {
        ViewGroup page = q.findViewById(R.id.qlayout);
        TestSupport.waitFor(() -> page.getChildCount() > 2);
        q.findViewById(R.id.gofirst).performClick();
        while (q.findViewById(R.id.sub).getVisibility() != View.VISIBLE) {
            page.getChildAt(2).performClick();
            q.findViewById(R.id.gonext).performClick();
        }
        page.getChildAt(2).performClick();
    }
}
