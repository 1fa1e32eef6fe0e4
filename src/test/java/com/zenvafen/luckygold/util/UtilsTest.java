/*
 * Tests for helpers in the util package, run under Robolectric so that Android framework classes
 * work on the JVM. Each test builds its own inputs and checks a helper only through what it
 * returns, what it records on a shadow, or that it throws nothing. The tests share state only
 * through the application object and the paused main looper, and they drive that looper themselves
 * to control when posted work runs.
 */
package com.zenvafen.luckygold.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.graphics.Color;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.model.PersonalInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric provides the Android classes and a main looper that stays paused until a test
 * advances it with shadowOf(Looper.getMainLooper()), which is how the handler test decides when
 * posted tasks run.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void checkedTakesThePressedColourAndOtherwiseTheNormalOne() {
        android.content.res.ColorStateList colours =
                ColorStates.createColorStateList(RuntimeEnvironment.getApplication(), Color.GRAY, Color.RED);
        // state_checked gives the second colour passed in (red), while state_pressed and the
        // default colour both give the first one (gray).
        assertEquals(Color.RED, colours.getColorForState(new int[]{android.R.attr.state_checked}, 0));
        assertEquals(Color.GRAY, colours.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
        assertEquals(Color.GRAY, colours.getDefaultColor());
    }

    @Test
    public void trackedHandlerRunsItsTasksOnTheMainLooperUntilRemoved() {
        final List<String> ran = new ArrayList<>();
        TrackedHandler handler = new TrackedHandler();
        // The task records whether it ran on the main looper, so the expected text [now true]
        // proves both that it ran and where it ran.
        handler.post(() -> ran.add("now " + (Looper.myLooper() == Looper.getMainLooper())));
        handler.postDelayed(() -> ran.add("later"), 1000);
        // idle runs only the tasks that are already due, so the 1000 ms task stays queued until
        // idleFor moves the paused clock forward by one second.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[now true]", ran.toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[now true, later]", ran.toString());

        handler.postDelayed(() -> ran.add("cancelled"), 1000);
        // With null, the pending cancelled task is dropped, so even after two more seconds the
        // list still holds only its two entries.
        handler.removeCallbacks(null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, ran.size());

        Runnable one = () -> ran.add("one");
        handler.postDelayed(one, 1000);
        handler.postDelayed(() -> ran.add("other"), 1000);
        // Passing a single Runnable removes only that instance, so the other task posted for the
        // same time still runs.
        handler.removeCallbacks(one);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("[now true, later, other]", ran.toString());
    }

    @Test
    public void aFailedCloseIsIgnored() {
        // There is no assert here: the test passes as long as the IOException thrown by close does
        // not escape closeQuietly.
        FileUtils.closeQuietly(() -> {
            throw new IOException("No space left on device");
        });
    }

    @Test
    public void withoutThePhoneStatePermissionTheDeviceIdComesFromTheDeviceAndThePermissionIsAsked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
        String id = SystemUtil.getDeviceUuid(activity);
        // 36 is the length of a UUID in its standard text form, which is 32 hex digits and four
        // hyphens.
        assertEquals(36, id.length());
        // Only an activity can ask for a permission, so the shadow records READ_PHONE_STATE as the
        // last request made by this activity.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // a service or the application can't ask
        assertEquals(id, SystemUtil.getDeviceUuid(RuntimeEnvironment.getApplication()));
        // The hash must not be empty even though the phone state permission was never granted.
        assertFalse(SystemUtil.getDeviceInfoHash(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void aPackageIsInFrontOnlyWhenItsProcessIsInTheForeground() {
        ActivityManager.RunningAppProcessInfo game = new ActivityManager.RunningAppProcessInfo();
        game.processName = "com.example.xiaoxiaole";
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        // The shadow is given this same info object, so the importance change below reaches
        // isAppForeground without a second setProcesses call.
        shadowOf(manager).setProcesses(Collections.singletonList(game));
        // IMPORTANCE_CACHED counts as not in front, even though a process with the matching name
        // is listed.
        assertFalse(SystemUtil.isAppForeground(RuntimeEnvironment.getApplication(), game.processName));
        game.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        assertTrue(SystemUtil.isAppForeground(RuntimeEnvironment.getApplication(), game.processName));
        // no process visible: the list is null
        shadowOf(manager).setProcesses(Collections.emptyList());
        // With no processes listed, the check gives false instead of throwing.
        assertFalse(SystemUtil.isAppForeground(RuntimeEnvironment.getApplication(), game.processName));
    }

    @Test
    public void bindingsFollowTheSignedInUser() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        // AccountBindChecker reads the user from this field on the application, so the test sets
        // the field directly instead of signing in.
        app.personalInfo = new PersonalInfo();
        app.personalInfo.setPhone("");
        app.personalInfo.setAlipay("pay@example.com");
        AccountBindChecker checker = new AccountBindChecker();
        // An empty phone string counts as not bound, while a non-empty Alipay value counts as
        // bound.
        assertFalse(checker.isPhoneBound(app));
        assertTrue(checker.isAlipayBound(app));
        app.personalInfo.setPhone("13800138000");
        assertTrue(checker.isPhoneBound(app));
    }
}
