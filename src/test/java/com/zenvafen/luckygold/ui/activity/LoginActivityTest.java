/*
 * Robolectric tests drive LoginActivity against the StubServer from TestServer.fresh() and check
 * three results: the next started screen, the application's personalInfo, and the encrypted values
 * kept in PrefsHelper. Each test builds the activity, types into its fields or taps its views,
 * then waits with TestServer.drainUntil before asserting, since server replies arrive after the
 * tap. The flows covered are password sign-in with remembered credentials, the six-character
 * enable rule, the llLoginWx register-then-sign-in path, the password reset form held in the
 * vp_login ViewFlipper, and a session ended by a later login with the same account.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.util.AesUtils;
import com.zenvafen.luckygold.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

import cn.sharesdk.framework.ShareSDK;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * Each test works on the server returned in setUp and reads its store directly to check what
     * the server recorded.
     */
    private StubServer server;
    private BaseApplication app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // Clearing personalInfo starts each test with no signed-in user, which the failed-login
        // test relies on when it asserts the field is still null.
        app.personalInfo = null;
    }

    /**
     * Sets an EditText's text by id; the login button's enabled state follows these changes, as
     * the six-character test shows.
     */
    private static void type(LoginActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Preferences hold values encrypted with AesUtils, so this decrypts them before the test
     * compares the plain phone, password or token.
     */
    private String stored(String key) throws Exception {
        return AesUtils.decrypt("YOUR_AES_KEY", PrefsHelper.getInstance(app).getString(key));
    }

    /** Waits for the next screen started; its class name, or null when none opened in time. */
    private String opened() throws InterruptedException {
        // drainUntil gives up after its wait rather than throwing, so a screen that never opens
        // reaches the next line and yields null.
        TestServer.drainUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent from the queue, so a later call sees only
        // screens started after this one.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Returns as soon as the login tap is made; callers wait for the outcome with opened() or a
     * toast check.
     */
    private ActivityController<LoginActivity> signIn(String phone, String password) throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        type(controller.get(), R.id.etAccount, phone);
        type(controller.get(), R.id.etPassword, password);
        TestServer.tap(controller.get().findViewById(R.id.tvLogin));
        return controller;
    }

    @Test
    public void phoneAndPasswordSignInOpensMainAndIsRememberedOnTheNextLogin() throws Exception {
        // The token check below compares prefs with the token the store holds for user 10001, so a
        // login that kept some other token would fail.
        LoginActivity screen = signIn("13800138000", "123456").get();

        assertEquals(MainActivity.class.getName(), opened());
        assertTrue(screen.isFinishing());
        assertEquals("10001", app.personalInfo.getUid());
        assertEquals(server.store.users.get("10001").token, stored("goodtoken"));
        assertEquals("13800138000", stored("currentUser"));
        assertEquals("123456", stored("currentPwd"));

        // A new activity built over the same prefs shows both fields filled and the button
        // enabled, proving the credentials are read back when the screen is created.
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("13800138000", ((EditText) next.findViewById(R.id.etAccount)).getText().toString());
        assertEquals("123456", ((EditText) next.findViewById(R.id.etPassword)).getText().toString());
        assertTrue(next.findViewById(R.id.tvLogin).isEnabled());
    }

    @Test
    public void loginNeedsSixCharactersEachAndAWrongPasswordIsToasted() throws Exception {
        // Both fields need at least six characters: 11 and 5 keep the button off, 11 and 6 turn it
        // on, and 5 and 6 turn it off again.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View login = screen.findViewById(R.id.tvLogin);
        assertFalse(login.isEnabled());
        type(screen, R.id.etAccount, "13800138000");
        type(screen, R.id.etPassword, "12345");
        assertFalse(login.isEnabled());
        type(screen, R.id.etPassword, "654321");
        assertTrue(login.isEnabled());
        type(screen, R.id.etAccount, "13800");
        assertFalse(login.isEnabled());
        // The password 654321 passes the length rule but not this account's check, so the server
        // answers with the error toast.
        type(screen, R.id.etAccount, "13800138000");

        TestServer.tap(login);
        assertTrue(TestServer.drainUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // No screen is queued and the activity stays open, so a failed login leaves the user on
        // this page with personalInfo still null.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(screen.isFinishing());
        assertNull(app.personalInfo);
    }

    @Test
    public void wechatRegistersTheFirstTimeAndSignsTheSameUserInAfter() throws Exception {
        // Counted first so the test can show the first tap adds exactly one user and the second
        // adds none.
        int users = server.store.users.size();
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.tap(screen.findViewById(R.id.llLoginWx));

        assertEquals(MainActivity.class.getName(), opened());
        // The uid from personalInfo is used to fetch the server's record, whose unionid, and the
        // displayed nickname, must match ShareSDK's values.
        String uid = app.personalInfo.getUid();
        Store.User user = server.store.users.get(uid);
        assertEquals(users + 1, server.store.users.size());
        assertEquals(ShareSDK.unionid, user.unionid);      // the stand-in's WeChat identity
        assertEquals(ShareSDK.nickname, app.personalInfo.getNick_name());
        assertEquals(user.token, stored("goodtoken"));

        // The second login with the same identity keeps the uid, the user count and the stored
        // token, so the server found the earlier user instead of registering again.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestServer.tap(again.findViewById(R.id.llLoginWx));
        assertEquals(MainActivity.class.getName(), opened());
        assertEquals(uid, app.personalInfo.getUid());
        assertEquals(users + 1, server.store.users.size());
        assertEquals(user.token, stored("goodtoken"));

        // the screen is closed before WeChat answers: nothing more happens
        ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
        // The click is made and the screen destroyed before the main looper is idled, so any reply
        // is handled only after destruction; it must start no screen and leave the token
        // unchanged.
        closed.get().findViewById(R.id.llLoginWx).performClick();
        closed.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(user.token, stored("goodtoken"));
    }

    @Test
    public void aForgottenPasswordIsResetByCodeAndTheNewOneSignsIn() throws Exception {
        // The reset form is child 1 of the vp_login flipper; tvForget flips to it and a successful
        // reset flips back to child 0.
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewFlipper flipper = screen.findViewById(R.id.vp_login);
        TestServer.tap(screen.findViewById(R.id.tvForget));
        assertEquals(1, flipper.getDisplayedChild());

        type(screen, R.id.etPhone, "13800138000");
        TextView getCode = screen.findViewById(R.id.tvGetCode);
        TestServer.tap(getCode);
        // The server records each code it sends under the phone, so the test reads the real code
        // from the store.
        assertTrue(TestServer.drainUntil(() -> server.store.codes.containsKey("13800138000")));
        // Right after sending, tvGetCode stays disabled while its countdown runs.
        assertFalse(getCode.isEnabled());
        type(screen, R.id.etCode, server.store.codes.get("13800138000"));
        type(screen, R.id.etPwdNew, "abcdef");
        TestServer.tap(screen.findViewById(R.id.tvOk));
        assertTrue(TestServer.drainUntil(() -> flipper.getDisplayedChild() == 0));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // The old password 123456 is now refused and the new one opens MainActivity, proving the
        // server's password changed.
        signIn("13800138000", "123456");
        assertTrue(TestServer.drainUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        signIn("13800138000", "abcdef");
        assertEquals(MainActivity.class.getName(), opened());
    }

    @Test
    public void forgetPageChecksThePhoneCountsDownShowsRefusalsAndGoesBack() throws Exception {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity screen = controller.get();
        ViewFlipper flipper = screen.findViewById(R.id.vp_login);
        TextView getCode = screen.findViewById(R.id.tvGetCode);
        View ok = screen.findViewById(R.id.tvOk);
        TestServer.tap(screen.findViewById(R.id.tvForget));

        type(screen, R.id.etPhone, "12800138000");      // 11 digits, not a mobile number
        TestServer.tap(getCode);
        // Refused before any countdown: the toast is checked right after the tap and tvGetCode is
        // still enabled.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(getCode.isEnabled());

        type(screen, R.id.etPhone, "13900139000");
        TestServer.tap(getCode);
        assertTrue(TestServer.drainUntil(() -> server.store.codes.containsKey("13900139000")));
        // Still disabled 20 seconds in and enabled again after 61 in total, so the countdown lasts
        // more than 20 and at most 61 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(41));
        assertTrue(getCode.isEnabled());

        // A five-character code keeps tvOk disabled even with a valid new password.
        type(screen, R.id.etCode, "00000");
        type(screen, R.id.etPwdNew, "abcdef");
        assertFalse(ok.isEnabled());
        // Picks a six-digit code sure to differ from the one sent: 111111 if the server chose
        // 000000, otherwise 000000.
        type(screen, R.id.etCode, "000000".equals(server.store.codes.get("13900139000")) ? "111111" : "000000");
        assertTrue(ok.isEnabled());
        TestServer.tap(ok);
        // A wrong code leaves the form open and user 10002's password at its old value 654321.
        assertTrue(TestServer.drainUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, flipper.getDisplayedChild());
        assertEquals("654321", server.store.users.get("10002").password);

        ((ViewGroup) screen.findViewById(R.id.headbar)).getChildAt(0).performClick();   // the back arrow
        // The header back arrow and the system back both return from the reset form to child 0,
        // and back used there does not finish the activity.
        assertEquals(0, flipper.getDisplayedChild());
        TestServer.tap(screen.findViewById(R.id.tvForget));
        screen.onBackPressed();
        assertEquals(0, flipper.getDisplayedChild());
        assertFalse(screen.isFinishing());

        TestServer.tap(getCode);                    // a new countdown, ended with the screen
        controller.pause().stop().destroy();
        // 61 seconds after destruction tvGetCode is still disabled, so the countdown ended with
        // the screen instead of re-enabling the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertFalse(getCode.isEnabled());
    }

    @Test
    public void signingInOnASecondPhoneSendsTheFirstBackToLogin() throws Exception {
        ActivityController<LoginActivity> first = signIn("13800138000", "123456");
        assertEquals(MainActivity.class.getName(), opened());
        // The first device's screen is closed after sign-in, leaving its token in prefs.
        first.pause().stop().destroy();

        AtomicBoolean secondPhone = new AtomicBoolean();
        // A second login with the same credentials goes straight through the client; the test
        // waits for its reply so the server has handled it before the first device starts again.
        JuXiangZhuanClient.getInstance().loginNormal(app, "13800138000", "123456")
                .subscribe(new HttpResponseObserver(app) {
                    @Override
                    public void onDataReceived(com.alibaba.fastjson.JSONObject data) {
                        secondPhone.set(true);
                    }
                });
        assertTrue(TestServer.drainUntil(secondPhone::get));

        // the first phone: the app is opened again and signs in with its stored token
        Robolectric.buildActivity(SplashActivity.class).setup();
        // SplashActivity sends the user back to LoginActivity with the other-device toast, and the
        // null check shows no further screen was started.
        assertEquals(LoginActivity.class.getName(), opened());
        assertEquals("该账号已经在其他手机上登录", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
