/*
 * Checks how HttpResponseObserver dispatches answers, with a LoginActivity as its screen and a
 * fresh stub server for each test. observer() records each callback in calls, so the order of
 * data, failed and finished can be compared as one string. Code 200 hands the data over. Another
 * code toasts the server's message and reports failed then finished, and a network error toasts
 * and reports finished. Code 300 finishes the other screens and opens login.
 */
package com.zenvafen.luckygold.http.subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.ui.activity.LoginActivity;
import com.zenvafen.luckygold.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

@RunWith(RobolectricTestRunner.class)
public class HttpResponseObserverTest {

    private final List<String> calls = new ArrayList<>();
    private LoginActivity screen;

    @Before
    public void setUp() throws Exception {
        TestServer.fresh();
        TestServer.phone();
        screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private HttpResponseObserver observer() {
        return new HttpResponseObserver(screen) {
            @Override
            public void onDataReceived(JSONObject data) {
                calls.add("data " + data.getString("uid"));
            }

            @Override
            public void onRequestFailed(String response) {
                calls.add("failed");
            }

            @Override
            public void onRequestFinished() {
                calls.add("finished");
            }
        };
    }

    @Test
    public void code200HandsOverTheData() throws Exception {
        JuXiangZhuanClient.getInstance().loginNormal(screen, "13800138000", "123456").subscribe(observer());
        assertTrue(TestServer.drainUntil(() -> !calls.isEmpty()));
        // When calls first becomes non-empty it holds only the data entry, carrying uid 10001 from
        // the login answer.
        assertEquals("[data 10001]", calls.toString());
    }

    @Test
    public void anotherCodeToastsTheMessage() throws Exception {
        JuXiangZhuanClient.getInstance().loginNormal(screen, "13800138000", "wrong1").subscribe(observer());
        // Waits for two entries, since failed and finished arrive as separate callbacks.
        assertTrue(TestServer.drainUntil(() -> calls.size() == 2));
        assertEquals("[failed, finished]", calls.toString());
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNetworkFailureToasts() {
        // Observable.error delivers at once on the calling thread, so no looper draining is needed
        // before the asserts.
        Observable.<String>error(new ConnectException("refused")).subscribe(observer());
        assertEquals("[finished]", calls.toString());
        assertEquals("网络连接失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code300FinishesTheOtherScreensAndOpensLogin() throws Exception {
        String token = TestServer.signedIn("13800138000").getToken();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second sign-in gives the user a new token on the server, so the token taken before is
        // no longer the current one.
        TestServer.signedIn("13800138000");     // the same user signs in on another phone
        // Clearing earlier starts leaves only the activity started by the 300 handling for the
        // check below.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        JuXiangZhuanClient.getInstance().autoLogin(main, token).subscribe(new HttpResponseObserver(main));
        assertTrue(TestServer.drainUntil(() -> main.isFinishing()));
        assertEquals("该账号已经在其他手机上登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The login screen from setUp stays open, so only the other screens are finished.
        assertFalse(screen.isFinishing());
    }
}
