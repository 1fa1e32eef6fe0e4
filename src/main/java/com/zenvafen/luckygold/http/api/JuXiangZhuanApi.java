/*
 * Declares the app's server calls as a Retrofit interface. Every method is a form-encoded POST to
 * a fixed path. Each takes its fields from a map the caller builds and returns the response body
 * as an Observable of String. The paths fall under a few first segments such as index, master,
 * exchange, login, ucenter, other, mission, reward, weixin and activity. The methods share no
 * state, so they can be called in any order.
 */
package com.zenvafen.luckygold.http.api;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * Retrofit builds the implementation at run time. Every path starts with a slash, so each one
 * replaces any path part of the base URL and keeps only its scheme and host.
 */
public interface JuXiangZhuanApi {
    @FormUrlEncoded
    @POST("/index/checkin")
    Observable<String> checkin(@FieldMap Map<String, String> map);

    /**
     * Like every method here, this sends nothing until the returned Observable is subscribed. Each
     * new subscription sends the request again, so subscribing twice posts twice.
     */
    @FormUrlEncoded
    @POST("/index/checkinInfo")
    Observable<String> checkinInfo(@FieldMap Map<String, String> map);

    /**
     * The /master routes used here are index, acceptApprenticeDetail, inviteDetail, showoff and
     * useCard. useCard sits among the exchange calls below but still goes to /master.
     */
    @FormUrlEncoded
    @POST("/master/index")
    Observable<String> getApprenticeData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/master/acceptApprenticeDetail")
    Observable<String> getApprenticeNumberData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/master/inviteDetail")
    Observable<String> getApprenticeRewardDetailData(@FieldMap Map<String, String> map);

    /**
     * The exchange calls differ only by route. The map passed in decides every field the server
     * receives, because nothing is added here.
     */
    @FormUrlEncoded
    @POST("/exchange/exchangeInfo")
    Observable<String> getExchangeGoodsData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/exchange/index")
    Observable<String> getExchangeHome(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/exchange/rechargeCardRecord")
    Observable<String> getMyCardData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/master/showoff")
    Observable<String> getShowoffData(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/master/useCard")
    Observable<String> useCard(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/exchange/exchangeRechargeCard")
    Observable<String> exchangeRechargeCard(@FieldMap Map<String, String> map);

    /**
     * The route segment exhcnageTrafficData is sent exactly as written and must match the server's
     * route letter for letter.
     */
    @FormUrlEncoded
    @POST("/exchange/exhcnageTrafficData")
    Observable<String> exhcnageTrafficData(@FieldMap Map<String, String> map);
    @FormUrlEncoded
    @POST("/login/index")
    Observable<String> loginNormal(@FieldMap Map<String, String> map);

    /**
     * This method posts to /login/register, so the method name and the route do not share a word.
     */
    @FormUrlEncoded
    @POST("/login/register")
    Observable<String> loginWx(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/login/automaticLogin")
    Observable<String> autoLogin(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/login/bindMaster")
    Observable<String> bindMaster(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/bindAlipay")
    Observable<String> bindAlipay(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/getUserMoney")
    Observable<String> getUserMoney(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/setAutoAlipay")
    Observable<String> setAutoAlipay(@FieldMap Map<String, String> map);

    /**
     * None of these calls declares headers or query parameters, so anything else the server needs
     * must come from the client setup or be put in the map.
     */
    @FormUrlEncoded
    @POST("/other/checkNewVersion")
    Observable<String> checkVersion(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/exchange/wechatExchange")
    Observable<String> wechatExchange(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/getExchangeLog")
    Observable<String> getExchangeRecord(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/updateNickname")
    Observable<String> updateNickname(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/bindPhone")
    Observable<String> bindPhone(@FieldMap Map<String, String> map);

    /**
     * bindWx goes to /ucenter/bindOpenid.
     */
    @FormUrlEncoded
    @POST("/ucenter/bindOpenid")
    Observable<String> bindWx(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/login/forgetpwd")
    Observable<String> forgetPwd(@FieldMap Map<String, String> map);

    /**
     * The /mission routes are split: fixedTask and getDownloadUrl appear apart from the block of
     * mission calls further down.
     */
    @FormUrlEncoded
    @POST("/mission/fixedTask")
    Observable<String> fixedTask(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/login/sendCode")
    Observable<String> getCode(@FieldMap Map<String, String> map);

    /**
     * Both reward routes take only the fields in the given map, and the Observable hands back
     * whatever body text the server returns.
     */
    @FormUrlEncoded
    @POST("/reward/getQidianReward")
    Observable<String> getQidianReward(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/reward/getRegReward")
    Observable<String> getRegReward(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/weixin/shareTask")
    Observable<String> getShareTaskList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/weixin/startTask")
    Observable<String> shareStartTask(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/other/getUploadToken")
    Observable<String> getUploadToken(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/other/sendSuggestion")
    Observable<String> sendSuggestion(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/other/getMessageList")
    Observable<String> getMessageList(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/other/getMessageContent")
    Observable<String> getMessageContent(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/getAccountBill")
    Observable<String> getAccountBill(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/ucenter/alipayList")
    Observable<String> getAlipayList(@FieldMap Map<String, String> map);

    /**
     * getDuiBaUrl goes to /exchange/getUrl. The route name and the method name share nothing
     * beyond the word Url.
     */
    @FormUrlEncoded
    @POST("/exchange/getUrl")
    Observable<String> getDuiBaUrl(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/other/getRadio")
    Observable<String> getRadioInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/other/getRanklist")
    Observable<String> getRanklist(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/getDownloadUrl")
    Observable<String> getDownloadUrl(@FieldMap Map<String, String> map);

    /**
     * taskIndex through isAdDisplay all post under /mission. Their return type is the same plain
     * String as the rest of the interface.
     */
    @FormUrlEncoded
    @POST("/mission/index")
    Observable<String> taskIndex(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/detail")
    Observable<String> taskDetail(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/deviceinfo")
    Observable<String> deviceInfo(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/paramSubmit")
    Observable<String> paramSubmit(@FieldMap Map<String, String> map);

    /**
     * keeplive, like the others, is one request per subscription. Repeating it on a timer is up to
     * the caller.
     */
    @FormUrlEncoded
    @POST("/mission/keeplive")
    Observable<String> keeplive(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/startTiming")
    Observable<String> startTiming(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/clickmission")
    Observable<String> clickmission(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/lookmission")
    Observable<String> lookmission(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/mission/is_display")
    Observable<String> isAdDisplay(@FieldMap Map<String, String> map);

    /**
     * The /activity routes cover new-task status and reward and the red-envelope calls.
     */
    @FormUrlEncoded
    @POST("/activity/getNewTaskStatus")
    Observable<String> getNewTaskStatus(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/activity/getNewTaskReward")
    Observable<String> getNewTaskReward(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/activity/grabRedEnvelope")
    Observable<String> grabRedEnvelope(@FieldMap Map<String, String> map);

    @FormUrlEncoded
    @POST("/activity/showRedEnvelope")
    Observable<String> showRedEnvelope(@FieldMap Map<String, String> map);

    /**
     * Every method returns the body typed as String, so any structure in it has to be parsed by
     * the subscriber.
     */
    @FormUrlEncoded
    @POST("/activity/redEnvelopeShare")
    Observable<String> redEnvelopeShare(@FieldMap Map<String, String> map);
}
