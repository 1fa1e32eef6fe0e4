/*
 * Runs the HTTP client against the stub server, with a fresh server state and a phone holding the
 * permissions and an IMEI for every test. answer() subscribes to a request, runs the main looper
 * until a value or an error arrives, and requires a JSON string. The tests cover a correctly
 * signed login being accepted and refused once a signed parameter changes, a call signed with the
 * signed-in user's token, and the stored token reaching the common parameters after encryption.
 */
package com.zenvafen.luckygold.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.util.AesUtils;
import com.zenvafen.luckygold.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JuXiangZhuanClientTest {

    private Application app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        app = RuntimeEnvironment.getApplication();
    }

    private JSONObject answer(Observable<String> request) throws Exception {
        final AtomicReference<Object> result = new AtomicReference<>();
        // Errors go into the same reference, so a failure ends the wait at once instead of running
        // the 30 s timeout.
        request.subscribe(json -> result.set(json), error -> result.set(error));
        assertTrue(TestServer.drainUntil(() -> result.get() != null));
        // The message is the result itself, so a failure shows the exception that arrived instead
        // of a JSON answer.
        assertTrue(String.valueOf(result.get()), result.get() instanceof String);
        return JSON.parseObject((String) result.get());
    }

    @Test
    public void signedRequestIsAcceptedAndTamperedOneRefused() throws Exception {
        JuXiangZhuanClient client = JuXiangZhuanClient.getInstance();
        JSONObject ok = answer(client.loginNormal(app, "13800138000", "123456"));
        assertEquals(200, (int) ok.getInteger("code"));
        assertNotNull(ok.getJSONObject("data").getString("token"));

        Map<String, String> params = JuXiangZhuanClient.buildCommonParams(app);
        params.put("username", "13800138000");
        params.put("password", "123456");
        // The signature is computed over the parameters as they are at this point. Changing the
        // password afterwards leaves it stale, which the server answers with 401.
        client.addSignature(params);
        params.put("password", "1234567");
        // Calls the API directly, so the changed parameters are sent without a new signature, on
        // io and delivered on the main thread.
        JSONObject refused = answer(client.getApi().loginNormal(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()));
        assertEquals(401, (int) refused.getInteger("code"));
    }

    @Test
    public void aCallNoScreenMakesIsSignedWithTheUsersToken() throws Exception {
        Store.User user = server.store.userByPhone("13800138000");
        TestServer.signedIn(user.phone);
        String code = server.store.sendCode(user.phone);
        // The balance before the call. The reward must add exactly 5000 to the same user object
        // the server holds.
        long rmb = user.rmb;
        JSONObject answer = answer(JuXiangZhuanClient.getInstance().getQidianReward(app, user.phone, code, 1));
        assertEquals(200, (int) answer.getInteger("code"));
        assertEquals(rmb + 5000, user.rmb);
    }

    @Test
    public void storedTokenRoundTripsIntoTheCommonParams() throws Exception {
        String token = "0a1b2c3d";
        // LoginStep and SplashActivity store the token this way
        PrefsHelper.getInstance(app).putString("goodtoken", AesUtils.encrypt("YOUR_AES_KEY", token));
        // buildCommonParams reads the stored value back, so the token it puts in the parameters
        // must equal the plain token written above.
        assertEquals(token, JuXiangZhuanClient.buildCommonParams(app).get("token"));
        assertEquals("13800138000", AesUtils.decrypt("YOUR_AES_KEY", AesUtils.encrypt("YOUR_AES_KEY", "13800138000")));
    }
}
