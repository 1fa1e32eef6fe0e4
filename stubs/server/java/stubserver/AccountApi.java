// Part of the backend stand-in (see StubServer): starting and signing in. Version check, phone
// and WeChat sign-in, automatic sign-in by token, SMS codes and the forgotten password.
package stubserver;

import com.alibaba.fastjson.JSONObject;

/**
 * Registers the account endpoints on the server; each handler returns its answer data or throws a
 * StubServer.Refusal with status 400 and a Chinese message for the app to show.
 */
class AccountApi {

    static void register(final StubServer server) {
        server.on("/other/checkNewVersion", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                JSONObject s = store.settings;
                JSONObject data = new JSONObject();
                // The values come from store.settings; fastjson's getIntValue gives 0 for a
                // missing key, so a settings object without update or maintain reports neither.
                data.put("update", s.getIntValue("update"));
                data.put("version", s.getIntValue("version"));
                // The stored url is relative and gets the server's base url in front, so the app
                // downloads from this same server.
                data.put("url", server.baseUrl() + s.getString("url"));
                data.put("info", s.getString("info"));
                data.put("maintain", s.getIntValue("maintain"));
                return data;
            }
        });
        server.on("/login/index", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                Store.User user = store.userByPhone(call.get("username"));
                // An unknown phone and a wrong password get the same message, and a user with no
                // password can never sign in here.
                if (user == null || user.password == null || !user.password.equals(call.get("password"))) {
                    throw new StubServer.Refusal(400, "账号或密码错误");
                }
                store.signIn(user);
                return user.profile();
            }
        });
        server.on("/login/register", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                String unionid = call.get("unionid");
                if (unionid == null || unionid.isEmpty()) {
                    throw new StubServer.Refusal(400, "微信授权失败");
                }
                Store.User user = null;
                // The scan does not stop at the first match, so if several users share a unionid,
                // the last one iterated is used.
                for (Store.User u : store.users.values()) {
                    if (unionid.equals(u.unionid)) {
                        user = u;
                    }
                }
                // Only a new user takes userNick and userAvatar from the request; a returning user
                // keeps the stored nick and image.
                if (user == null) {
                    user = store.newUser();
                    user.unionid = unionid;
                    user.nick_name = call.get("userNick");
                    user.image = call.get("userAvatar");
                }
                store.signIn(user);
                return user.profile();
            }
        });
        server.on("/login/automaticLogin", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                return call.user().profile();
            }
        });
        server.on("/login/sendCode", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                String phone = call.get("phone");
                // The phone must be exactly 11 digits starting with 1: "13800000000" passes, while
                // "+8613800000000" or a null phone is refused before any code is sent.
                if (phone == null || !phone.matches("1\\d{10}")) {
                    throw new StubServer.Refusal(400, "手机号码不正确");
                }
                store.sendCode(phone);
                return null;
            }
        });
        server.on("/login/forgetpwd", new StubServer.Endpoint() {
            @Override
            public Object answer(StubServer.Call call) {
                Store store = call.store;
                String phone = call.get("phone");
                // The code is checked before the user lookup, so an unregistered phone with a
                // wrong code gets the code error.
                if (!store.checkCode(phone, call.get("code"))) {
                    throw new StubServer.Refusal(400, "验证码错误");
                }
                Store.User user = store.userByPhone(phone);
                if (user == null) {
                    throw new StubServer.Refusal(400, "该手机号未注册");
                }
                user.password = call.get("password");
                // The code is removed only after a successful reset; a refused request leaves it
                // in store.codes.
                store.codes.remove(phone);
                return null;
            }
        });
    }
}
