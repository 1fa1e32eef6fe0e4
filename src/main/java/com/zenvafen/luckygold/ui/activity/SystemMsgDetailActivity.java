/*
 * Shows one system message: loadDetail reads the messageId extra set by SystemMsgActivity,
 * requests its content, and fills the date and content views from the first element of the
 * response's message array. The request is held so onDestroy can cancel it. The head bar gets a
 * title and a back icon that finishes the screen.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.SystemMessage;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.JsonUtils;

import rx.Subscription;

public class SystemMsgDetailActivity extends BaseActivity {
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.tvDate)
    TextView mTvDate;
    @Bind(R.id.tvContent)
    TextView mTvContent;

    private Subscription subscription;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_system_detail);
    }

    @Override
    protected void initView() {
        loadDetail();
    }

    private void loadDetail() {
        String messageId = getIntent().getStringExtra("messageId");
        subscription = JuXiangZhuanClient.getInstance().getMessageContent(this, messageId)
                .subscribe(new HttpResponseObserver(this) {
                    @Override
                    public void onDataReceived(JSONObject jo) {
                        JSONArray ja = jo.getJSONArray("message");
                        // With a missing or empty message array the views keep their layout text.
                        // When several elements come back, only the first is shown.
                        if (ja != null && ja.size() > 0) {
                            SystemMessage message = JsonUtils.parseArray(ja.toJSONString(), SystemMessage.class).get(0);
                            mTvDate.setText(message.getCreate_at());
                            mTvContent.setText(message.getContent());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null check covers destruction before loadDetail assigned the subscription.
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("系统消息");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);
    }
}
