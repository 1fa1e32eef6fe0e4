/*
 * Runs RookieTaskActivity against a fresh stub server for a signed-in user. It checks that the
 * four steps, the claim button and the reward follow the user's records in the store. Steps are
 * marked done by adding names to user.done before a screen opens, and each screen reads them when
 * it opens. Two screens opened on the same ready state show that the reward is paid once and that
 * the second claim is refused by the server.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RookieTaskActivityTest {

    private StubServer server;
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        user = server.store.userByPhone("13800138000");
    }

    /** The screen once /activity/getNewTaskStatus has been shown. */
    private RookieTaskActivity open() throws Exception {
        RookieTaskActivity screen = Robolectric.buildActivity(RookieTaskActivity.class).setup().get();
        TextView get = screen.findViewById(R.id.tvGet);
        // The status answer has been applied once the button's text is no longer the claim label
        // or the button is enabled.
        assertTrue(TestServer.drainUntil(() -> !"领取奖励".equals(get.getText().toString()) || get.isEnabled()));
        return screen;
    }

    private static String action(RookieTaskActivity screen, int row) {
        // Each step row holds its own tvAction, so the row is found first.
        return ((TextView) screen.findViewById(row).findViewById(R.id.tvAction)).getText().toString();
    }

    @Test
    public void theStepsComeFromTheUsersRecordsAndTheRewardIsPaidOnce() throws Exception {
        // 10001 has an apprentice (10002) and has done nothing else yet.
        RookieTaskActivity screen = open();
        TextView get = screen.findViewById(R.id.tvGet);
        // While steps remain, the button shows the in-progress text and cannot be tapped.
        assertEquals("任务正在进行", get.getText().toString());
        assertFalse(get.isEnabled());
        // Only step 2 reads done, thanks to the user's apprentice; the others show the action
        // still to take.
        assertEquals(Arrays.asList("签到", "完成", "分享赚钱", "下载任务"), Arrays.asList(action(screen, R.id.llTask1),
                action(screen, R.id.llTask2), action(screen, R.id.llTask3), action(screen, R.id.llTask4)));
        // A finished step's row no longer responds to taps.
        assertFalse(screen.findViewById(R.id.llTask2).isClickable());
        // An unfinished step opens its own screen; the check-in row starts SignInActivity.
        TestServer.tap(screen.findViewById(R.id.llTask1));
        assertEquals(SignInActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The other three steps are marked done in the store, and the next screens read them when
        // they open.
        user.done.addAll(Arrays.asList("checkin", "share", "task"));
        long rmb = user.rmb;
        RookieTaskActivity ready = open();
        // A second screen opened on the same state, used to claim after the first one has.
        RookieTaskActivity alsoReady = open();
        assertEquals("领取奖励", ((TextView) ready.findViewById(R.id.tvGet)).getText().toString());
        assertEquals("完成", action(ready, R.id.llTask4));
        TestServer.tap(ready.findViewById(R.id.tvGet));
        assertTrue(TestServer.drainUntil(() -> "领取成功！".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(ready.isFinishing());
        // The claim adds 20000 units to rmb and closes the screen.
        assertEquals(rmb + 20000, user.rmb);

        // Claimed in the other screen meanwhile: the server refuses and the screen stays.
        TestServer.tap(alsoReady.findViewById(R.id.tvGet));
        assertTrue(TestServer.drainUntil(() -> "新人奖励已领取".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(alsoReady.isFinishing());
        // The refusal leaves rmb unchanged.
        assertEquals(rmb + 20000, user.rmb);
        // A screen opened after the claim shows the expired state.
        assertEquals("任务已失效", ((TextView) open().findViewById(R.id.tvGet)).getText().toString());
    }
}
