package com.xy.sdosxy.mine;

import com.xy.sdosxy.common.Session;
import android.app.Application;
import android.content.ComponentName;

import com.xy.sdosxy.tinnitus.TinnitusMainActivity;
import com.xy.sdosxy.tinnitus.service.MusicSTService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.Account;
import stubserver.StubServer;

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
        Session.start(server, a);
        Session.prefs().edit().putBoolean("isdoctor", doctor).commit();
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

}
