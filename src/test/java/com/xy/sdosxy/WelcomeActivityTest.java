/*
 * Tests the splash screen against a fresh StubServer from setUp. The tests cover the token fetch
 * and where it is stored, the delayed hand-off to VertigoMainActivity, the skip button that opens
 * it at once, and the toast shown when the server returns an empty token. The token is checked in
 * three places: LoginHelper, the server's issued-token map, and the sdosCache shared preferences.
 */
package com.xy.sdosxy;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.xy.sdosxy.common.LoginHelper;
import com.xy.sdosxy.vertigo.VertigoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.startServer();
    }

    @Test
    public void splashFetchesTokenThenOpensVertigoHome() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The token fills in only when the background request completes, so the test polls until
        // it is non-empty.
        TestSupport.waitFor(() -> !LoginHelper.getInstance().getToken().isEmpty());
        String token = LoginHelper.getInstance().getToken();
        // The token must be one the server actually issued, not a cached or made-up value.
        assertTrue(server.tokens.containsKey(token));
        assertEquals(token, welcome.getSharedPreferences("sdosCache", Context.MODE_PRIVATE).getString("token", ""));
        // The hand-off is time-based, not triggered by the token arriving, so nothing has started
        // yet at this point.
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Three virtual seconds must cover the splash's delay before it opens the home screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(VertigoMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void skipOpensHomeAtOnceAndOnlyOnce() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.skip).performClick();
        assertEquals(VertigoMainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());

        // Advancing past the splash delay checks that the pending timed start does not fire a
        // second activity after the skip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void emptyTokenShowsToastAndSendsNoSecondRequest() {
        AtomicInteger siteRequests = new AtomicInteger();
        // Overriding the token route to answer with an empty body drives the failure branch.
        server.post("/mobile/portal/token.shtml", r -> StubServer.ok(""));
        server.post("/mobile/portal/getSite.shtml", r -> {
            siteRequests.incrementAndGet();
            return StubServer.ok(null);
        });
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // waitFor checks only when no request is in flight, so any getSite call would already have
        // been counted by the time the toast matches.
        TestSupport.waitFor(() -> "获取token失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, siteRequests.get());
        assertEquals("", LoginHelper.getInstance().getToken());
    }
}
