package com.zenvafen.luckygold;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.telephony.TelephonyManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.zenvafen.luckygold.database.DownloadDbService;
import com.zenvafen.luckygold.model.PersonalInfo;
import com.zenvafen.luckygold.util.ActivityStack;
import com.zenvafen.luckygold.util.AesUtils;
import com.zenvafen.luckygold.util.PrefsHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/** The stub server for the tests of this JVM, the device the app runs on, and the main looper. */
public final class TestServer {

    private static StubServer server;

    /**
     * The server with its state fresh from its seed, the app's clients pointed at it, and the app
     * as a fresh install in a new process (its process-wide singletons start over).
     */
    public static StubServer fresh() throws Exception {
        if (server == null) {
            server = StubServer.start(0);
            server.useForApp();
        }
        server.reset();
        forget(PrefsHelper.class, "instance");
        forget(DownloadDbService.class, "instance");
        forget(ActivityStack.class, "activities");
        return server;
    }

    private static void forget(Class<?> type, String staticField) throws Exception {
        Field field = type.getDeclaredField(staticField);
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * The user with this phone signed in, as LoginStep leaves it: a new token from the server, the
     * user in BaseApplication.personalInfo and the token stored encrypted.
     */
    public static PersonalInfo signedIn(String phone) throws Exception {
        Store.User user = server.store.userByPhone(phone);
        server.store.signIn(user);
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        app.personalInfo = JSON.parseObject(user.profile().toJSONString(), PersonalInfo.class);
        PrefsHelper.getInstance(app).putString("goodtoken", AesUtils.encrypt("YOUR_AES_KEY", user.token));
        return app.personalInfo;
    }

    /** What a phone gives the app: the phone-state permission and an IMEI. */
    public static void phone() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    /** A user's tap: the click, then the main thread goes on (ButterKnife lets the next click through). */
    public static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user's pull on a list: the refresh listener called as the pulled layout calls it. */
    public static void pull(SwipeRefreshLayout swipe) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    /** Runs the main looper, its clock going on as time passes, until the condition holds; false after 30 s. */
    public static boolean drainUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        return true;
    }
}
