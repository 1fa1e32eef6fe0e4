/*
 * Builds and sends signed requests to the rewards backend through one lazily created Retrofit
 * service. Most request methods start from buildCommonParams, which gathers a timestamp, the
 * device id, the model, the device type and the decrypted stored token. Each method then adds its
 * own fields and calls addSignature, which computes sign over every field already in the map,
 * before handing the map to the matching JuXiangZhuanApi call. Most calls run on the io scheduler
 * and deliver results on the Android main thread; four task calls are returned without schedulers.
 * Because sign covers the whole map, a field added after signing would not be part of the
 * signature.
 */
package com.zenvafen.luckygold.http;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.zenvafen.luckygold.http.converter.JsonConverters;
import com.zenvafen.luckygold.http.api.JuXiangZhuanApi;
import com.zenvafen.luckygold.util.AesUtils;
import com.zenvafen.luckygold.util.PrefsHelper;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SystemUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 橘享赚客户端。
 */
public class JuXiangZhuanClient {

    /**
     * Shared builder for the single Retrofit instance. The base URL comes from the
     * luckygold.api.url system property when it is set, and from a built-in default otherwise. The
     * constructor attaches the configured OkHttp client to this builder before getApi builds from
     * it; building earlier would give Retrofit its own default client.
     */
    private Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
            .addConverterFactory(JsonConverters.create())
            .baseUrl(System.getProperty("luckygold.api.url", "https://api.rewards.example"));

    /**
     * Created on the first getInstance call and reused after that.
     */
    private static JuXiangZhuanClient instance;

    /**
     * Retrofit proxy for JuXiangZhuanApi. The request methods read this field directly rather than
     * through getApi, so they depend on the constructor having filled it.
     */
    private JuXiangZhuanApi api;

    /**
     * Private, so instances come only from getInstance. Sets up OkHttp and then builds the API
     * proxy right away, so api is ready before any request method runs.
     */
    private JuXiangZhuanClient() {

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder();

        // 请求里带有密码和 token，不记录请求内容
        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        okHttpClientBuilder.addInterceptor(httpLoggingInterceptor);
        // Only the connect timeout is set here; read and write timeouts keep OkHttp's defaults.
        okHttpClientBuilder.connectTimeout(10, TimeUnit.SECONDS);
        OkHttpClient client = okHttpClientBuilder.build();
        // Must come before getApi, because Retrofit.Builder.build takes the client at the moment
        // it is called.
        retrofitBuilder.client(client);

        // Fills api eagerly so that every request method can use the field directly.
        getApi();
    }

    /**
     * Builds the Retrofit service on the first call and returns the same proxy on every later
     * call.
     */
    public JuXiangZhuanApi getApi() {

        if (api == null){
            api = retrofitBuilder.build().create(JuXiangZhuanApi.class);
        }
        return api;
    }

    /**
     * Returns the shared client, constructing it on the first call.
     */
    public static JuXiangZhuanClient getInstance() {

        if(instance == null) {
            instance = new JuXiangZhuanClient();
        }

        return instance;
    }

    /**
     * Instance entry point that each request method calls just before sending. It delegates to
     * signParams, which adds sign to the same map in place, so the caller's map is changed.
     */
    public void addSignature(Map<String, String> params) {
        signParams(params);

    }



    /**
     * Returns a new HashMap holding the fields most requests share. The token is read from
     * preferences under goodtoken and AES-decrypted when it is not blank. If decryption throws,
     * the value read from preferences is kept unchanged. token is added only when the final value
     * is not blank, so a device with no stored token sends no token key, and the signature then
     * covers one field fewer.
     */
    public static Map<String, String> buildCommonParams(Context context) {
        // Milliseconds since the epoch, sent as a decimal string; a new map is built per request,
        // so each request gets a fresh value.
        long timestamp = System.currentTimeMillis();
        String imei = SystemUtil.getDeviceUuid(context);
        Map<String, String> params = new HashMap<>();


        String goodtoken = PrefsHelper.getInstance(context).getString("goodtoken");
        if (!StringUtil.isBlank(goodtoken)){
            try {
                goodtoken = AesUtils.decrypt("YOUR_AES_KEY", goodtoken);
            } catch (Exception e){

            }
        }
        // Checked again after decryption, so an empty decrypted result also leaves token out.
        if(!StringUtil.isBlank(goodtoken)){
            params.put("token", goodtoken);
        }
        params.put("timestamp", timestamp + "");
        params.put("imei", imei);
        params.put("device", Build.MODEL);
        // devicetype is the constant "0", the same value checkVersion and autoLogin set in their
        // hand-built maps.
        params.put("devicetype", "0");


        return params;
    }

    /**
     * 按参数名排序后拼接并加上 app_secret，取其摘要作为 sign 放入参数
     */
    public static void signParams(Map<String, String> params) {


        // The signed string is the entries sorted by key, joined as key=value with '&', followed
        // by the app secret appended last and never sorted in. Example: {timestamp=5, imei=ab}
        // yields "imei=ab&timestamp=5&app_secret=" plus the secret, and the digest of that becomes
        // sign.
        StringBuilder sb = new StringBuilder();
        // Copies the entries into a list so they can be sorted; the HashMap itself iterates in
        // hash order, which would give an unstable signed string.
        List<Map.Entry<String, String>> infoIds = new ArrayList<Map.Entry<String, String>>(
                params.entrySet());

        // Keys are compared with String.compareTo, that is by UTF-16 code unit, so an uppercase
        // letter sorts before any lowercase one. For loginWx, channel_name comes before device,
        // and userAvatar before userNick.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, String>>() {
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                return (o1.getKey().compareTo(o2.getKey()));
            }
        });
        String value;
        for (Map.Entry<String, String> entry : infoIds) {
            String key = entry.getKey();
            // Reads the value back from the map by key; a null value is appended as the text null.
            value = params.get(key);
            // Every pair gets a leading ampersand; the one in front of the first pair is removed
            // afterwards.
            sb.append("&" + key + "=" + value);
        }
        sb.append("&app_secret=" + "YOUR_APP_SECRET");
        // Removes the first ampersand. The builder always holds at least the app_secret pair here,
        // so even an empty map gives the string "app_secret=" followed by the secret.
        String signData = sb.substring(1);
        String sign = SystemUtil.md5(signData);


        // sign is added only after hashing, so it is not part of its own input; calling signParams
        // again on the same map would include the old sign in the new signed string.
        params.put("sign", sign);
    }


    /**
     * 检查版本
     *
     * @param context
     * @param apkChannel 作为 id 参数提交
     * @return
     */
    public Observable<String> checkVersion(Context context, String apkChannel) {

        // Builds its own map instead of using buildCommonParams, so no token is sent; it adds the
        // version code and channel data in its place.
        int versionCode = SystemUtil.getVersionCode(context);
        long timestamp = System.currentTimeMillis();
        String imei = SystemUtil.getDeviceUuid(context);
        // channel_name comes from the Umeng channel, while the apkChannel argument is sent
        // separately under id.
        String channel = SystemUtil.getUmengChannel(context);
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp + "");
        params.put("imei", imei);
        params.put("device", Build.MODEL);
        params.put("devicetype", "0");
        params.put("type", "0");
        params.put("version", versionCode + "");
        // Concatenating with an empty string turns a null channel into the text "null" rather than
        // a null map value.
        params.put("channel_name", channel + "");
        params.put("id", apkChannel);
        addSignature(params);
        // Retrofit's RxJava Observables send nothing until subscribed; once subscribed, the
        // request runs on the io scheduler and results arrive on the main thread.
        return api.checkVersion(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取支付宝列表
     */
    public Observable<String> getAlipayList(Context context) {
        // Sends only the common fields plus sign.
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getAlipayList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定支付宝账号
     *
     * @param context
     * @param account 支付宝账号
     * @param name    支付宝姓名
     * @return
     */
    public Observable<String> bindAlipay(Context context, String account, String name) {
        // account and name are added before signing, so both are covered by sign.
        Map<String, String> params = buildCommonParams(context);
        params.put("account", account);
        params.put("name", name);
        addSignature(params);
        return api.bindAlipay(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 设置默认支付宝账号
     *
     * @param context
     * @param accountId 支付宝账号的id
     * @return
     */
    public Observable<String> setAutoAlipay(Context context, String accountId) {
        Map<String, String> params = buildCommonParams(context);
        // The key is spelled accountID, with an uppercase ID; it starts with a, so it sorts ahead
        // of all the common keys in the signed string.
        params.put("accountID", accountId);
        addSignature(params);
        return api.setAutoAlipay(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 普通登录
     *
     * @param context
     * @param phone
     * @param password
     * @return
     */
    public Observable<String> loginNormal(Context context, String phone, String password) {

        Map<String, String> params = buildCommonParams(context);
        // Puts the same SystemUtil.getDeviceUuid value that buildCommonParams already stored, so
        // the imei key still appears only once.
        params.put("imei", SystemUtil.getDeviceUuid(context));
        params.put("username", phone);
        // The password is sent as given and is part of the signed string.
        params.put("password", password);
        // stoken is the device-info hash from SystemUtil; loginWx sends the same field.
        params.put("stoken", SystemUtil.getDeviceInfoHash(context));
        addSignature(params);

        return api.loginNormal(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 微信登录
     *
     * @param context
     * @param unionId    微信登录的唯一标识
     * @param nickname   昵称
     * @param headImgUrl 头像
     * @return
     */
    public Observable<String> loginWx(Context context, String unionId, String nickname, String headImgUrl) {
        // Reads the channel and device hash before building the map. Insertion order does not
        // affect the signature, because signParams sorts the keys.
        String channelName = SystemUtil.getUmengChannel(context);
        String stoken = SystemUtil.getDeviceInfoHash(context);

        Map<String, String> params = buildCommonParams(context);
        params.put("unionid", unionId);
        params.put("userNick", nickname);
        params.put("userAvatar", headImgUrl);
        params.put("channel_name", channelName);
        params.put("stoken", stoken);
        addSignature(params);
        return api.loginWx(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 自动登录
     *
     * @param context
     * @param token
     * @return
     */
    public Observable<String> autoLogin(Context context, String token) {
        // Builds the map by hand, so the token passed in is sent instead of the token stored in
        // preferences.
        String imei = SystemUtil.getDeviceUuid(context);
        long timestamp = System.currentTimeMillis();
        Map<String, String> params = new HashMap<>();
        params.put("timestamp", timestamp + "");
        params.put("imei", imei);
        params.put("device", Build.MODEL);
        params.put("devicetype", "0");
        params.put("token", token);
        addSignature(params);
        return api.autoLogin(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取验证码
     *
     * @param context
     * @param phone
     * @return
     */
    public Observable<String> getCode(Context context, String phone) {
        Map<String, String> params = buildCommonParams(context);
        // The phone number is added before signing, so it is covered by sign.
        params.put("phone", phone);
        addSignature(params);
        return api.getCode(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取徒弟信息
     *
     * @param context
     * @return
     */
    public Observable<String> getApprenticeData(Context context) {

        // Sends only the common fields plus sign.
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getApprenticeData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取晒一晒数据
     *
     * @param context
     * @return
     */
    public Observable<String> getShowoffData(Context context) {

        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getShowoffData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取兑换首页数据
     *
     * @param context
     * @return
     */
    public Observable<String> getExchangeHome(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getExchangeHome(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定微信
     *
     * @param context
     * @param openId  微信的openid
     * @return
     */
    public Observable<String> bindWx(Context context, String openId) {

        Map<String, String> params = buildCommonParams(context);
        // The WeChat openid is sent under the lowercase key openid.
        params.put("openid", openId);
        addSignature(params);
        return api.bindWx(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取兑换商品数据
     *
     * @param context
     * @return
     */
    public Observable<String> getExchangeGoodsData(Context context) {

        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getExchangeGoodsData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 使用卡券
     *
     * @param context
     * @param type
     * @param phone
     * @return
     */
    public Observable<String> useCard(Context context, String type, String phone) {

        Map<String, String> params = buildCommonParams(context);
        // type and phone are strings here and are sent unchanged.
        params.put("type", type);
        params.put("phone", phone);
        addSignature(params);
        return api.useCard(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 兑换微信金额
     *
     * @param context
     * @param type    金额类型
     * @return
     */
    public Observable<String> wechatExchange(Context context, int type) {

        Map<String, String> params = buildCommonParams(context);
        // The int is sent as its decimal string; for example, type 2 gives money_type "2".
        params.put("money_type", type + "");
        addSignature(params);
        return api.wechatExchange(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 兑换卡券
     *
     * @param context
     * @param moneyType
     * @param type
     * @return
     */
    public Observable<String> exchangeRechargeCard(Context context, int moneyType, int type) {

        Map<String, String> params = buildCommonParams(context);
        // Both ints become decimal strings; for example, moneyType 5 and type 1 give money_type
        // "5" and type "1".
        params.put("money_type", moneyType + "");
        params.put("type", type + "");
        addSignature(params);
        return api.exchangeRechargeCard(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 兑换流量
     *
     * @param context
     * @param operatorType 运营商类型（operator_type）
     * @param type
     * @param moneyType
     * @return
     */
    public Observable<String> exchangeTraffic(Context context, String operatorType, String type, String moneyType) {

        Map<String, String> params = buildCommonParams(context);
        // All three values are already strings and are sent as given.
        params.put("operator_type", operatorType);
        params.put("type", type);
        params.put("money_type", moneyType);
        addSignature(params);
        return api.exhcnageTrafficData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取账户金额
     *
     * @param context
     * @return
     */
    public Observable<String> getUserMoney(Context context) {

        // Sends only the common fields plus sign.
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getUserMoney(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

    /**
     * 获取兑换历史
     *
     * @param context
     * @param pageIndex 页数
     * @return
     */
    public Observable<String> getExchangeRecord(Context context, int pageIndex) {

        Map<String, String> params = buildCommonParams(context);
        // pageIndex is sent as given with no range check, so the caller decides whether pages
        // start at 0 or 1.
        params.put("pageIndex", pageIndex + "");
        addSignature(params);
        return api.getExchangeRecord(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取兑吧的链接
     *
     * @param context
     * @param type
     * @param credits 作为 utype 参数提交
     * @return
     */
    public Observable<String> getDuiBaUrl(Context context, String type, String credits) {

        Map<String, String> params = buildCommonParams(context);
        params.put("type", type);
        params.put("utype", credits);
        addSignature(params);
        return api.getDuiBaUrl(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的卡卷数据
     *
     * @param context
     * @param pageIndex
     * @return
     */
    public Observable<String> getMyCardData(Context context, int pageIndex) {

        Map<String, String> params = buildCommonParams(context);
        // The page number is sent the same way as in getExchangeRecord.
        params.put("pageIndex", pageIndex + "");
        addSignature(params);
        return api.getMyCardData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取徒弟号数据
     *
     * @param context
     * @param pageIndex
     * @return
     */
    public Observable<String> getApprenticeNumberData(Context context, int pageIndex) {
        Map<String, String> params = buildCommonParams(context);
        params.put("pageIndex", pageIndex + "");
        addSignature(params);
        return api.getApprenticeNumberData(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取我的账单
     *
     * @param context
     * @param type
     * @param pageIndex
     * @return
     */
    public Observable<String> getAccountBill(Context context, int type, int pageIndex) {

        Map<String, String> params = buildCommonParams(context);
        // type and pageIndex both become decimal strings before signing.
        params.put("type", type + "");
        params.put("pageIndex", pageIndex + "");
        addSignature(params);
        return api.getAccountBill(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取徒弟的奖励明细
     *
     * @param context
     * @param pageIndex
     * @return
     */
    public Observable<String> getApprenticeRewardDetail(Context context, int pageIndex) {

        Map<String, String> params = buildCommonParams(context);
        params.put("pageIndex", pageIndex + "");
        addSignature(params);
        return api.getApprenticeRewardDetailData(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 忘记密码
     *
     * @param context
     * @param phone   手机号
     * @param psw     新密码
     * @param code    验证码
     * @return
     */
    public Observable<String> forgetPwd(Context context, String phone, String psw, String code) {
        Map<String, String> params = buildCommonParams(context);
        params.put("phone", phone);
        // The new password goes under password, the same key that loginNormal uses, together with
        // the verification code.
        params.put("password", psw);
        params.put("code", code);
        addSignature(params);
        return api.forgetPwd(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取 radio 信息
     *
     * @param context
     * @return
     */
    public Observable<String> getRadioInfo(Context context) {

        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getRadioInfo(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取消息正文
     *
     * @param context
     * @param id  消息ID
     * @return
     */
    public Observable<String> getMessageContent(Context context, String id) {
        Map<String, String> params = buildCommonParams(context);
        // The id argument is sent under message_id.
        params.put("message_id", id);
        addSignature(params);
        return api.getMessageContent(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取消息列表
     *
     * @param context
     * @param pageIndex  页数
     * @return
     */
    public Observable<String> getMessageList(Context context, int pageIndex) {
        Map<String, String> params = buildCommonParams(context);
        params.put("pageIndex", pageIndex + "");
        addSignature(params);
        return api.getMessageList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 意见建议
     *
     * @param context
     * @param suggestion
     * @return
     */
    public Observable<String> sendSuggestion(Context context, String suggestion) {
        Map<String, String> params = buildCommonParams(context);
        // The suggestion text is sent under message.
        params.put("message", suggestion);
        addSignature(params);
        return api.sendSuggestion(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取上传的token
     *
     * @param context
     * @param fileName  作为 fname 参数提交
     * @param name      作为 fkey 参数提交
     * @return
     */
    public Observable<String> getUploadToken(Context context, String fileName, String name) {
        Map<String, String> params = buildCommonParams(context);
        // fileName goes out as fname and name as fkey, as the parameter notes describe.
        params.put("fname", fileName);
        params.put("fkey", name);
        addSignature(params);
        return api.getUploadToken(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取签到信息
     *
     * @param context
     * @return
     */
    public Observable<String> checkinInfo(Context context) {

        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.checkinInfo(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 签到
     *
     * @param context
     * @return
     */
    public Observable<String> checkin(Context context) {

        // Sends the same fields as checkinInfo; only the API method called differs.
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.checkin(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取排行榜数据
     *
     * @param context
     * @param ranktype 排行榜类型
     * @return
     */
    public Observable<String> getRanklist(Context context, int ranktype) {
        Map<String, String> params = buildCommonParams(context);
        // The int ranking type is sent as its decimal string.
        params.put("ranktype", ranktype + "");
        addSignature(params);
        return api.getRanklist(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 更新昵称
     *
     * @param context
     * @param nickname
     * @return
     */
    public Observable<String> updateNickname(Context context, String nickname) {
        Map<String, String> params = buildCommonParams(context);
        // The new nickname is sent under nickname and covered by sign.
        params.put("nickname", nickname);
        addSignature(params);
        return api.updateNickname(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取新手任务的状态
     *
     * @param context
     * @return
     */
    public Observable<String> getNewTaskStatus(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getNewTaskStatus(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 领取新手任务奖励
     *
     * @param context
     * @return
     */
    public Observable<String> getNewTaskReward(Context context) {
        // This overload takes no tid. Unlike the tid overload below, its result is scheduled on io
        // and observed on the main thread.
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getNewTaskReward(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 领取任务奖励
     *
     * @param context
     * @param tid     任务id
     * @return
     */
    public Observable<String> getNewTaskReward(Context context, String tid) {
        Map<String, String> params = buildCommonParams(context);
        // tid is added to the common fields before signing.
        params.put("tid", tid);
        addSignature(params);
        // Like startTiming: no schedulers, so TaskService's worker thread sends it before the
        // service stops.
        return api.getNewTaskReward(params);
    }

    /**
     * 获取分享任务的列表
     *
     * @param context
     * @return
     */
    public Observable<String> getShareTaskList(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.getShareTaskList(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 开始分享任务
     *
     * @param context
     * @param id      分享任务的id
     * @return
     */
    public Observable<String> startShareTask(Context context, String id) {
        Map<String, String> params = buildCommonParams(context);
        // The share task id is sent under id, the same key that checkVersion uses for the apk
        // channel.
        params.put("id", id);
        addSignature(params);
        return api.shareStartTask(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定手机
     *
     * @param context
     * @param phone
     * @param code
     * @return
     */
    public Observable<String> bindPhone(Context context, String phone, String code) {
        Map<String, String> params = buildCommonParams(context);
        // The phone number and verification code are both signed.
        params.put("phone", phone);
        params.put("code", code);
        addSignature(params);
        return api.bindPhone(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 任务首页
     *
     * @param context
     * @return
     */
    public Observable<String> taskIndex(Context context) {
        Map<String, String> params = buildCommonParams(context);
        // Reads the telephony device id through TelephonyManager.getDeviceId, which needs the
        // phone-state permission and throws SecurityException without it. Appending an empty
        // string turns a null result into the text "null".
        params.put("device_code", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId() + "");
        addSignature(params);
        return api.taskIndex(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取任务详情
     *
     * @param context
     * @param tid     任务id
     */
    public Observable<String> taskDetail(Context context, String tid) {
        Map<String, String> params = buildCommonParams(context);
        // The task id is the only field added to the common set.
        params.put("tid", tid);
        addSignature(params);
        return api.taskDetail(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取下载链接
     *
     * @param context
     * @param tid     任务id
     */
    public Observable<String> getDownloadUrl(Context context, String tid) {
        Map<String, String> params = buildCommonParams(context);
        // Sends the task id the same way as taskDetail.
        params.put("tid", tid);
        addSignature(params);
        return api.getDownloadUrl(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 红包信息展示
     *
     * @param context
     * @return
     */
    public Observable<String> showRedEnvelope(Context context) {
        // Sends only the common fields plus sign.
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        return api.showRedEnvelope(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * 开始计时
     *
     * @param context
     * @param is_downloadUrl 作为 download 参数提交
     * @param tid            任务id
     * @return
     */
    public Observable<String> startTiming(Context context, int is_downloadUrl, String tid) {
        Map<String, String> params = buildCommonParams(context);
        params.put("tid", tid);
        // The int flag is sent as its decimal text; for example, 1 gives download "1".
        params.put("download", is_downloadUrl + "");
        addSignature(params);
        // Returned without subscribeOn or observeOn, so the request runs on whatever thread
        // subscribes, and results come back on that thread.
        return api.startTiming(params);
    }

    /**
     * 保持计时
     *
     * @param context
     * @param tid     任务id
     * @param experiencetoken
     * @return
     */
    public Observable<String> keepLive(Context context, String tid, String experiencetoken) {
        Map<String, String> params = buildCommonParams(context);
        params.put("tid", tid);
        // The experience token, the tid and the device id are all added before signing.
        params.put("experience_token", experiencetoken);
        // Here the device id is put as returned, with no empty-string concatenation as in
        // taskIndex.
        params.put("device_code", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        addSignature(params);
        // Like startTiming, this call has no schedulers attached; the subscriber chooses the
        // thread.
        return api.keeplive(params);
    }

    /**
     * 提交设备信息
     *
     * @param context
     * @param tid     任务id
     * @return
     */
    public Observable<String> deviceInfo(Context context, String tid) {
        Map<String, String> params = buildCommonParams(context);
        params.put("tid", tid);
        // The same device id lookup as keepLive, put as returned.
        params.put("device_code", ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        addSignature(params);
        // Returned without schedulers, like keepLive and startTiming.
        return api.deviceInfo(params);
    }


    /**
     * 提交参数
     *
     * @param context
     * @param tid     任务id
     * @param content 需要提交的参数
     * @return
     */
    public Observable<String> paramSubmit(Context context, String tid, String content) {
        Map<String, String> params = buildCommonParams(context);
        params.put("tid", tid);
        // content is sent as a single string whose format is set by the caller.
        params.put("content", content);
        addSignature(params);
        return api.paramSubmit(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 固定任务
     *
     * @param context
     * @return
     */
    public Observable<String> fixedTask(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        // Sends only the common fields plus sign.
        return api.fixedTask(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 抢红包
     *
     * @param context
     * @return
     */
    public Observable<String> grabRedEnvelope(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        // Sends only the common fields plus sign.
        return api.grabRedEnvelope(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * app分享红包
     *
     * @param context
     * @return
     */
    public Observable<String> redEnvelopeShare(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        // Sends only the common fields plus sign.
        return api.redEnvelopeShare(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取注册奖励
     *
     * @param context
     * @param regType 为1时提交手机号和验证码
     * @param code    验证码
     * @param regText 手机号
     * @return
     */
    public Observable<String> getRegReward(Context context, String regText, String code, int regType) {
        Map<String, String> params = buildCommonParams(context);
        // Only regType 1 sends phone and code. Any other value sends type "0" alone. Note the
        // argument order: regText, code, regType.
        if (regType == 1) {
            params.put("phone", regText);
            params.put("type", "1");
            params.put("code", code);
        } else {
            params.put("type", "0");
        }
        addSignature(params);
        return api.getRegReward(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取 Qidian 奖励
     *
     * @param context
     * @param regType 为1时提交手机号和验证码
     * @param code    验证码
     * @param regText 手机号
     * @return
     */
    public Observable<String> getQidianReward(Context context, String regText, String code, int regType) {
        Map<String, String> params = buildCommonParams(context);
        // Uses the same branch as getRegReward: regType 1 adds phone, type "1" and code, while
        // regType 2, for example, sends only type "0".
        if (regType == 1) {
            params.put("phone", regText);
            params.put("type", "1");
            params.put("code", code);
        } else {
            params.put("type", "0");
        }
        addSignature(params);
        return api.getQidianReward(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 绑定师傅
     *
     * @param context
     * @param masterID 师傅的id
     * @return
     */
    public Observable<String> bindMaster(Context context, String masterID) {
        Map<String, String> params = buildCommonParams(context);
        // The master id is sent under masterID, with an uppercase ID.
        params.put("masterID", masterID);
        addSignature(params);
        return api.bindMaster(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 查看任务
     *
     * @param context
     * @return
     */
    public Observable<String> lookMission(Context context) {
        Map<String, String> params = buildCommonParams(context);
        addSignature(params);
        // Sends only the common fields plus sign.
        return api.lookmission(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * 点击任务（领取）
     *
     * @param context
     * @return
     */
    public Observable<String> clickMission(Context context,String key, int type) {
        Map<String, String> params = buildCommonParams(context);
        // The int type becomes its decimal string.
        params.put("type", type+"");
        // Concatenating with an empty string turns a null key into the text "null" rather than
        // leaving the field out.
        params.put("key", key+"");
        addSignature(params);
        return api.clickmission(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 判断是否显示广告
     *
     * @param context
     * @return
     */
    public Observable<String> isAdDisplay(Context context) {
        Map<String, String> params = buildCommonParams(context);
        // Sends only the common fields plus sign.
        addSignature(params);
        return api.isAdDisplay(params)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }


}
