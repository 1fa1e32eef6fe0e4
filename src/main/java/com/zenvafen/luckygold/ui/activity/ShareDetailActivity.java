/*
 * Shows one share or follow task passed in the launching intent: banner, description, reward and a
 * web page for the task. For share tasks it offers a share button that opens a dialog with WeChat
 * or QQ targets; once a share completes it stores the time, reports the task to the server and
 * closes the dialog. The stored timestamp allows at most one completed share per minute.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.PrefsHelper;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SpanUtil;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.model.ShareInfo;
import com.zenvafen.luckygold.model.ShareTaskBean;
import com.zenvafen.luckygold.model.ShareWayBean;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.ShareDialog;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.NoScrollWebView;

import rx.subscriptions.CompositeSubscription;

public class ShareDetailActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.ivBanner)
    ImageView mIvBanner;
    @Bind(R.id.ivStatus)
    ImageView mIvStatus;
    @Bind(R.id.tvDecs)
    TextView mTvDecs;
    @Bind(R.id.tvReward)
    TextView mTvReward;
    @Bind(R.id.tvShare)
    TextView mTvShare;
    @Bind(R.id.webView)
    NoScrollWebView mWebView;
    private ShareTaskBean mShareTask;
    private CompositeSubscription mSubscriptions;
    private ShareDialog mShareDialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_share_detail);
    }

    @Override
    protected void beforeInit() {
        // Needs mWebView to be bound already; these settings let the page run JavaScript and fit
        // its wide layout to the screen width, starting at 50 percent scale.
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportZoom(true);
        mWebView.setInitialScale(50);
    }

    @Override
    protected void initView() {

        // afterInit reads mShareTask without a null check, so the intent must carry the item; the
        // null check here only skips filling the views.
        mShareTask = getIntent().getExtras().getParcelable("item");
        mSubscriptions = new CompositeSubscription();
        if (mShareTask != null) {
            ImageLoader.loadImage(this, mShareTask.getTask_banner(), mIvBanner, 0);
            mTvDecs.setText(mShareTask.getTask_introduction());
            String reward = "成功分享内容至朋友圈，奖励" + StringUtil.formatWanAmount("" + mShareTask.getPrice()) + "元";
            mTvReward.setText(reward);
            // lastIndexOf finds the last character of the fixed prefix, and the span colors
            // everything after it red: the prefix is 13 characters, so with an amount text of 0.5
            // the string has 17 and characters 13 to 16, the amount and the unit character, turn
            // red.
            int index = reward.lastIndexOf("励");
            SpanUtil.setTextColorSpan(mTvReward, index + 1, reward.length(), getResources().getColor(R.color.red));
            // Type 1 is a share task with a share button; any other type loads a different page
            // and hides the button.
            if (mShareTask.getType() == 1) {
                mWebView.loadUrl("http://www.share-task.example/mobile/shareTaskGallery/tid/" + mShareTask.getTid());
                if (mShareTask.getShare_type() == 0) {
                    mTvShare.setText("立即分享到朋友圈");
                } else {
                    mTvShare.setText("立即分享到QQ");
                }
                // Statuses 2 and 3 disable sharing and grey out the button's parent, which must be
                // a FrameLayout for the cast to succeed.
                if (mShareTask.getStatus() == 2 || mShareTask.getStatus() == 3) {
                    mTvShare.setEnabled(false);
                    ((FrameLayout) mTvShare.getParent()).setBackgroundColor(getResources().getColor(R.color.stroke_grey));
                }
            } else {
                mWebView.loadUrl("http://www.share-task.example/mobile/attentionTaskDetail/tid/" + mShareTask.getTid());
                mTvShare.setVisibility(View.GONE);
            }

        }

    }

    @Override
    protected void afterInit() {
        if (mShareTask.getType() == 1) {
            mHeadbar.initTitle("分享任务");
        } else {
            mHeadbar.initTitle("关注任务");
        }
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscriptions != null) mSubscriptions.unsubscribe();
    }

    @OnClick(R.id.tvShare)
    public void onClick() {
        long lastShareTime = PrefsHelper.getInstance(getApplicationContext()).getLong("share_time");
        // Cooldown: if the last completed share was stored 45 seconds ago, 45000 is below 60000
        // and the tap only shows a warning.
        if (System.currentTimeMillis() - lastShareTime < 60 * 1000) {
            showToast("您短时间内分享次数过多,请休息一下");
            return;
        }

        // The anonymous subclass supplies the two share targets from the task's share_type: 0
        // gives WeChat friends and Moments, anything else QQ friends and QZone.
        mShareDialog = new ShareDialog(this) {
            @Override
            public void initShareWays() {
                if (mShareTask.getShare_type() == 0) {//分享到微信
                    shareWays.add(new ShareWayBean(Wechat.NAME, "微信好友", R.mipmap.dl_wx));
                    shareWays.add(new ShareWayBean(WechatMoments.NAME, "朋友圈", R.mipmap.dl_pyq));
                } else {//分享到QQ
                    shareWays.add(new ShareWayBean(QQ.NAME, "QQ好友", R.mipmap.dl_qq));
                    shareWays.add(new ShareWayBean(QZone.NAME, "QQ空间", R.mipmap.dl_qqkj));
                }
            }
        };
        mShareDialog.showAtLocation(mTvShare, Gravity.BOTTOM, 0, 0);

        mShareDialog.setCallback(new ShareDialog.ShareCallback() {
            @Override
            public ShareInfo getShareInfo() {
                ShareInfo shareInfo = new ShareInfo();
                shareInfo.setIcon(mShareTask.getTask_icon());
                shareInfo.setTitle(mShareTask.getTask_name());
                shareInfo.setUrl(mShareTask.getShare_url());
                shareInfo.setInfo(mShareTask.getTask_introduction());
                return shareInfo;
            }

            @Override
            public void onShareComplete() {

                // The time is stored only here, so a failed or cancelled share does not start the
                // one-minute cooldown.
                PrefsHelper.getInstance(getApplicationContext()).putLong("share_time", System.currentTimeMillis());
                // The report is subscribed with no callbacks; keeping it in mSubscriptions lets
                // onDestroy cancel it if it is still pending.
                mSubscriptions.add(JuXiangZhuanClient.getInstance()
                        .startShareTask(ShareDetailActivity.this, mShareTask.getTid())
                        .subscribe());

                mShareDialog.dismiss();
                Toast.makeText(ShareDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onShareError() {
            }
        });
    }
}
