/*
 * Tests where the splash screen leads. With no token it starts the login screen, and with a stored
 * token it signs in again and starts the main screen. Stub settings for maintenance or a newer
 * version keep it on screen. Each test builds the activity, then drains the looper and server
 * until the expected intent, toast or dialog appears.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private StubServer server;
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    private Intent startedFrom(SplashActivity splash) throws InterruptedException {
        final AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity consumes the intent it returns, so the first non-null one is kept
        // in the holder and later polls leave it alone; the lambda needs the AtomicReference to
        // update a value from inside.
        TestServer.drainUntil(() -> next.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        // Null when nothing was started before drainUntil gave up.
        return next.get();
    }

    @Test
    public void withoutATokenTheStartReachesLogin() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), startedFrom(splash).getComponent().getClassName());
    }

    @Test
    public void aStoredTokenSignsInAgainAndReachesMain() throws Exception {
        String uid = TestServer.signedIn("13800138000").getUid();
        // Clearing the cached profile means the uid check below passes only if the splash fetched
        // it again with the stored token.
        app.personalInfo = null;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), startedFrom(splash).getComponent().getClassName());
        assertEquals(uid, app.personalInfo.getUid());
    }

    @Test
    public void maintenanceKeepsTheSplash() throws Exception {
        // maintain = 1 makes the start stop at a toast.
        server.store.settings.put("maintain", 1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestServer.drainUntil(() -> "系统维护中,请耐心等待".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing started and the activity not finishing together show the splash stays.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void aNewerVersionOffersTheUpdate() throws Exception {
        server.store.settings.put("update", 1);
        // update = 1 with version 2 is the newer-version case; the dialog is found by the
        // library's own tag.
        server.store.settings.put("version", 2);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(TestServer.drainUntil(() ->
                splash.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
