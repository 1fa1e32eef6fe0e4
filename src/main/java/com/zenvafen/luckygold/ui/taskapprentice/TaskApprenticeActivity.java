/*
 * Shows the user's apprentice summary. A load waits one second, fetches the data from
 * JuXiangZhuanClient and parses it into info. It then fills the count, income, progress bar, level
 * name and icon, today's summary line and a new list adapter, and pulls run the same load again.
 * The buttons open a popup whose choices read info, or open the apprentice list and reward detail
 * screens with a title extra. info is shared by the load callback, updateViews and the popup
 * listener, and stays null until the first successful load.
 */
package com.zenvafen.luckygold.ui.taskapprentice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.TaskApprenticeInfo;
import com.zenvafen.luckygold.ui.adapter.TaskApprenticeAdapter;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.activity.WebLinkActivity;
import com.zenvafen.luckygold.ui.dialog.ApprenticeDialog;
import com.zenvafen.luckygold.ui.views.AnimationButton;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.MySeekBar;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TaskApprenticeActivity extends BaseActivity {
    @Bind(R.id.headbar)
    HeadBar headbar;
    @Bind(R.id.tv_money)
    TextView tvMoney;
    @Bind(R.id.tv_number)
    TextView tvNumber;
    @Bind(R.id.mySeekBar)
    MySeekBar vMySeekBar;
    @Bind(R.id.listview)
    ListView listview;
    @Bind(R.id.tv_revenue)
    TextView tvRevenue;
    @Bind(R.id.tv_type)
    TextView tvType;
    @Bind(R.id.tv_seekbar_size)
    TextView tvSeekbarSize;
    @Bind(R.id.iv_level)
    ImageView ivLevel;
    @Bind(R.id.btn_st)
    AnimationButton btnSt;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout swiperefreshlayout;
    @Bind(R.id.scrollView)
    ScrollView scrollView;

    /**
     * Null until a response is parsed; updateViews needs it set, and the popup's word and link
     * buttons check it.
     */
    TaskApprenticeInfo info;
    TaskApprenticeAdapter adapter;
    CompositeSubscription  subscriptions ;

    /**
     * Indexed by user level from 0 to 10; each entry keeps its label after a colon, which
     * getLevelName cuts out.
     */
    private String[] levelNames = new String[]{"Lv0:不堪一击","Lv1:初学乍练","Lv2:略有小成","Lv3:驾轻就熟",
            "Lv4:融会贯通","Lv5:炉火纯青","Lv6:出类拔萃","Lv7:神乎其技","Lv8:傲视群雄"," Lv9:登峰造极","Lv10:所向披靡"};
    /**
     * Icons in the same order as levelNames, so one level index picks both the name and the icon.
     */
    int[] levelIcons = new int[]{R.mipmap.icon_level_0,R.mipmap.icon_level_1,R.mipmap.icon_level_2,
            R.mipmap.icon_level_3,R.mipmap.icon_level_4,R.mipmap.icon_level_5,
            R.mipmap.icon_level_6,R.mipmap.icon_level_7,R.mipmap.icon_level_8,
            R.mipmap.icon_level_9,R.mipmap.icon_level_10};

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_task_apprentice);
    }

    @Override protected void afterInit() {
        headbar.initTitle("收徒任务");
        headbar.initLeftImage(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);

    }

    @Override protected void initView() {

        // Alpha 150 out of 255 shows the button's background partly transparent.
        btnSt.getBackground().setAlpha(150);
        subscriptions = new CompositeSubscription() ;
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Posting defers the first load until this setup step has returned.
        swiperefreshlayout.post(new Runnable() {
            @Override public void run() {
                loadData() ;
            }
        });

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
               loadData() ;
            }
        });

    }

    private void loadData() {
        // The one-second timer runs on the main thread and only delays the fetch. doOnSubscribe
        // turns the spinner on at once, so it shows through both the wait and the request.
        subscriptions.add(Observable.timer(1 , TimeUnit.SECONDS , AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override public void call() {
                        swiperefreshlayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override public Observable<String> call(Long aLong) {
                        // The tick value is ignored by the fetch; it only marks the end of the
                        // delay.
                        return fetchApprenticeData(aLong);
                    }

                    public Observable<String> fetchApprenticeData(Long aLong) {
                        return JuXiangZhuanClient.getInstance().getApprenticeData(TaskApprenticeActivity.this) ;
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override public void call() {
                        // Runs after success or error, so the spinner is turned off either way.
                        swiperefreshlayout.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(this) {
                    @Override public void onDataReceived(JSONObject respJsonObj) {
                        // The whole response object is parsed into a fresh TaskApprenticeInfo that
                        // replaces info.
                        info = JsonUtils.parseObject(respJsonObj.toString(), TaskApprenticeInfo.class);
                        updateViews() ;
                    }
                })) ;
    }

    private void updateViews() {
        // A new adapter is made on each load and handed the refresh layout and the latest info.
        listview.setAdapter(adapter = new TaskApprenticeAdapter(this, swiperefreshlayout));
        adapter.setApprenticeInfo(info);

        tvNumber.setText("" + info.getCount() );
        // The income is scaled by divideByTenThousand before it is formatted; today's income below
        // gets the same treatment.
        tvMoney.setText( StringUtil.formatNumber(StringUtil.divideByTenThousand("" + info.getIncome())));
        // Progress counts steps out of 10: for example, 7 sets the bar to 70 and the label to
        // "7/10".
        vMySeekBar.setProgress(info.getProgress() * 10);
        tvSeekbarSize.setText( info.getProgress() + "/10");
        tvType.setText(getLevelName(info.getUser_level()));

        // user_level is used directly as an index, so it must lie in the same 0 to 10 range as
        // levelNames.
        ivLevel.setImageResource(levelIcons[info.getUser_level()]);
        // Labels and numbers alternate between two font colors so today's count and reward stand
        // apart from the text around them. Html.fromHtml turns the tags into styled text.
        String revenue = "<font color=\"-16777216\">今日收徒</font><font color=\"-65536\">"+info.getToday_count()+"</font><font color=\"-16777216\">名,合计奖励</font><font color=\"-65536\">" +
                StringUtil.formatNumber(StringUtil.divideByTenThousand("" + info.getToday_income()))+
                "</font><font color=\"-16777216\">元</font>";
        tvRevenue.setText(Html.fromHtml(revenue));
    }

    /**
     * level must be between 0 and 10, and each entry needs a colon. It returns the part after the
     * first colon.
     */
    public String getLevelName(int level) {
        return levelNames[level].split(":")[1];
    }

    @OnClick({R.id.btn_st, R.id.layout_number, R.id.layout_money})
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_st:
                // The popup gets popupClickListener for its buttons and is shown at the bottom
                // centre of the window, using btnSt to reach that window.
                ApprenticeDialog dialog = new ApprenticeDialog(this,popupClickListener);
                dialog.showAtLocation(btnSt, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.layout_number:
                // Each case fills a fresh Bundle with the title that the opened screen is given.
                Bundle extras = new Bundle();
                extras.putString("title", "我的徒弟");
                openActivityWithExtras(ApprenticeNumberActivity.class , extras);
                break;
            case R.id.layout_money:
                extras = new Bundle();
                extras.putString("title", "学徒奖励明细");
                // ApprenticeRewardDetailActivity reads this "title" extra for its header bar.
                openActivityWithExtras(ApprenticeRewardDetailActivity.class, extras) ;
                break;
        }
    }

    /**
     * The word and link buttons read info, which is set only after a load has completed; until
     * then they do nothing.
     */
    private View.OnClickListener popupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every case that opens a screen replaces b with its own Bundle before filling it.
            Bundle b = new Bundle();
            switch (v.getId()) {
                case R.id.bt_apprentice_word:
                    if (info == null) break;
                    b  = new Bundle() ;
                    // Income and count are passed as strings, and the income is passed raw,
                    // without the division used on screen.
                    b.putString("money", info.getIncome()+"");
                    b.putString("number", info.getCount()+"");
                    openActivityWithExtras(ApprenticeDetailActivity.class, b);
                    break;
                case R.id.bt_apprentice_url:
                    if (info == null) break;
                    b = new Bundle();
                    // TaskApprenticeUrlActivity reads this "url" extra, shortens it for display
                    // and copies it as is.
                    b.putString("url", info.getApprentice_url()+"");
                    openActivityWithExtras(TaskApprenticeUrlActivity.class, b) ;
                    break;
                case R.id.bt_apprentice_gba:
                    b = new Bundle();
                    // This choice needs no loaded data, so it works before info is set.
                    b.putString("url", "http://www.app.example/mobile/recruitStrategy");
                    openActivityWithExtras(WebLinkActivity.class, b);
                    break;
            }
        }
    };

    @Override protected void onDestroy() {
        super.onDestroy();
        // Drops a pending timer or request so no callback updates the views after the screen is
        // destroyed.
        if(subscriptions != null) subscriptions.unsubscribe();
    }
}
