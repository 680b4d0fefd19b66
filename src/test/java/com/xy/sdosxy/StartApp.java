/*
 * Boots the app the way a launcher tap would and shows where the user ends up. It starts a fresh
 * StubServer, resolves and builds the package's launcher activity, and polls until that activity
 * finishes. It then builds the activity the first screen started, from the intent Robolectric
 * recorded, and lets it settle. Finally it prints the visible texts of both screens and renders
 * the landing screen's decor view into a PNG.
 */
package com.xy.sdosxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the stand-in server, then the manifest's launcher screen; lets the
 * splash finish, prints the screen the user lands on and saves a screenshot under target/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must start before any activity is built, because TestSupport publishes the
        // server's base URL in a system property that the app reads when it first needs it.
        TestSupport.startServer();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; get(0) throws
        // IndexOutOfBoundsException if the manifest declares none.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        // Setting the class name makes the intent explicit, so the built activity receives the
        // same component intent a launcher would send.
        main.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        // asSubclass throws ClassCastException if the resolved class is not an Activity; setup()
        // drives create, start, resume and makes the window visible.
        Activity splash = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), main)
                .setup().get();
        System.out.println("launcher: " + splash.getClass().getName() + " " + texts(splash.getWindow().getDecorView()));
        // Each poll advances the main looper by 500 ms of virtual time, so the splash's delayed
        // work runs; waitFor gives up after 15 s of wall time.
        TestSupport.waitFor(() -> splashDone(splash));
        // getNextStartedActivity consumes the recorded intent, so it can be read only once.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened no screen", next);
        Activity home = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // Two virtual seconds let the landing screen's posted and delayed callbacks run before its
        // texts and pixels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View root = home.getWindow().getDecorView();
        System.out.println("landed on: " + home.getClass().getName());
        System.out.println("visible texts: " + texts(root));
        // createBitmap rejects a zero width or height, so an unlaid view still yields a 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and FileOutputStream throws
        // FileNotFoundException if target/ does not exist there.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static boolean splashDone(Activity splash) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return splash.isFinishing();
    }

    /**
     * Walks the tree depth-first, parents before children. A view that is not VISIBLE is skipped
     * together with its whole subtree. For example, a visible layout holding a TextView "A" and a
     * GONE TextView "B" yields "[A] ".
     */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append('[').append(((TextView) v).getText()).append("] ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
