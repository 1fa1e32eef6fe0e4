/*
 * Turns each JSON string from an RxJava request into a callback for subclasses. handleResponse
 * branches on the BaseResponse code: code 200 sends its data to onDataReceived, code 300 goes to
 * onLoggedInElsewhere, and any other code gets a toast plus onRequestFailed and onRequestFinished.
 * onError shows a toast and calls only onRequestFinished. The hooks are empty here, so subclasses
 * override the ones they need.
 */
package com.zenvafen.luckygold.http.subscriber;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.model.BaseResponse;
import com.zenvafen.luckygold.ui.activity.LoginActivity;
import com.zenvafen.luckygold.util.ActivityStack;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.StringUtil;

import rx.Observer;

/**
 * Http请求结果处理：网络连接失败、在其他设备登录、错误提示，数据回调在其子类中实现
 */
public class HttpResponseObserver implements Observer<String> {

    /**
     * Used for every toast and as the origin of the login intent.
     */
    private final Context context;

    public HttpResponseObserver(Context context) {
        this.context = context;
    }


    //请求结束（失败或网络连接失败）
    public void onRequestFinished() {

    }

    //请求失败（网络连接失败除外）
    public void onRequestFailed(String response) {

    }

    //请求成功（返回数据）
    public void onDataReceived(JSONObject jsonData) {

    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.log(e);
        Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
        onRequestFinished();
    }


    @Override
    public void onNext(String json) {
        handleResponse(json);
    }

    /**
     * 处理返回结果
     */
    public void handleResponse(String json) {
        LogUtil.log(json);
        BaseResponse response = JsonUtils.parseObject(json, BaseResponse.class);
        if (response.getCode() == 200) {
            // The data field is a JSON string that is parsed a second time here; onRequestFinished
            // is not called on this path, so work after a success belongs in onDataReceived.
            JSONObject jsonData = JSON.parseObject(response.getData());
            onDataReceived(jsonData);
        } else if (response.getCode() == 300) {
            onLoggedInElsewhere();
        } else {
            //其他返回码：提示错误信息
            if (!StringUtil.isBlank(response.getMsg())) {
                Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
            }
            onRequestFailed(json);
            onRequestFinished();
        }
    }

    /**
     * 该账号已经在其他手机上登录，关闭其他所有界面，跳转到登录界面
     */
    public void onLoggedInElsewhere() {
        ActivityStack.getInstance().finishOthers();
        Toast.makeText(context, "该账号已经在其他手机上登录", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent();
        intent.setClass(context, LoginActivity.class);
        context.startActivity(intent);
    }


}
