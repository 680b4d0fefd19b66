package com.xy.sdosxy.tinnitus;

import com.xy.sdosxy.common.Session;
import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.common.server.Const;
import com.xy.sdosxy.tinnitus.database.DBHelper;
import com.xy.sdosxy.tinnitus.service.MusicSTService;
import com.xy.sdosxy.tinnitus.service.MusicService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import stubserver.Account;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Signs a user in as LoginActivity leaves it and opens the tinnitus home as the module switch does. */
final class Tin {
    private Tin() {
    }

    /** A new account with a filled profile (a member or not), bound to a fresh token kept where the app keeps it. */
    static Account login(StubServer server, String mobile, boolean member) {
        Account a = server.newAccount(mobile, "123456", false);
        a.profile.put("name", "李耳鸣");
        a.profile.put("sex", "1");
        a.profile.put("birth", "631152000000");
        a.profile.put("effDate", String.valueOf(System.currentTimeMillis() + (member ? 1 : -1) * 86400000L));
        Session.start(server, a);
        // a fresh install: no local database or music files left by an earlier test
        File cache = new File(Const.MUSICCACHE);
        cache.mkdirs();
        for (File f : cache.listFiles()) {
            f.delete();
        }
        new File(Const.CACHE + mobile + ".db").delete();
        // the local database is per phone: point it at this user's file, as the login screen does
        DBHelper db = DBHelper.getDBHelper(app());
        db.close();
        db.restDBHelper();
        return a;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The tinnitus home with its permissions granted and the players' binders handed to bindService. */
    static TinnitusMainActivity home() {
        return homeController().get();
    }

    static ActivityController<TinnitusMainActivity> homeController() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        MusicSTService trial = new MusicSTService();
        MusicService music = new MusicService();
        trial.setMusicIndex(-1);
        music.setMusicIndex(-1);
        bind(MusicSTService.class, trial.binder);
        bind(MusicService.class, music.binder);
        return Robolectric.buildActivity(TinnitusMainActivity.class).setup();
    }

    private static void bind(Class<?> service, android.os.IBinder binder) {
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(new Intent(app(), service),
                new ComponentName(app(), service), binder);
    }

    /** Lets the player "play" a file or URL for the given length. */
    static void media(String path, int ms) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    /** A row of the list as its adapter builds it (with the row's own listeners). */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Presses the confirm button of the dialog on top. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_comfirm).performClick();
    }

}
