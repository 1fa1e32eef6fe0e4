/*
 * Hosts the app's three main tabs in a pager driven by a radio group, and starts the ad,
 * offer-wall and push SDKs for the logged-in user. initView builds the pager and the tab listener,
 * may show a new-user dialog, sends a one-off bind request and a display-config request, then
 * initializes the SDKs and push. Every request subscription goes into one CompositeSubscription
 * that onDestroy cancels. Tab clicks move the pager. Page changes arrive through the generated
 * binder, check the matching radio button and reset the head bar.
 */
package com.zenvafen.luckygold.ui.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnPageChange;

import cn.dow.android.DOW;
import cn.gm.tasklist.OpenIntegralWall;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.bb.dd.BeiduoPlatform;
import com.datouniao.AdPublisher.AppConfig;
import com.datouniao.AdPublisher.AppConnect;
import com.dc.wall.DianCai;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.ActivityStack;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.FileUtils;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SystemUtil;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.BoundPhoneDialog;
import com.zenvafen.luckygold.ui.dialog.RedPacketTelecomDialog;
import com.zenvafen.luckygold.ui.fragment.MyFragment;
import com.zenvafen.luckygold.ui.fragment.RankFragment;
import com.zenvafen.luckygold.ui.fragment.TaskFragment;
import com.zenvafen.luckygold.ui.views.CustomViewPager;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.NestRadioGroup;
import com.kyview.InitConfiguration;
import com.kyview.manager.AdViewBannerManager;
import com.yql.dr.sdk.DRSdk;
import com.yueqianyq.DevInit;
import com.zy.phone.SDKInit;

import hbw.nnw.klq.AdManager;
import hbw.nnw.klq.os.OffersManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends BaseActivity implements IPositiveButtonDialogListener{
    private AppConnect appConnect;
    /**
     * Holds every request subscription made here. It is created at the start of initView because
     * checkSystemInfo and loadDisplayConfig add to it. onDestroy unsubscribes it, so pending
     * response callbacks no longer reach a destroyed activity.
     */
    private CompositeSubscription subscriptions;

    @Bind(R.id.headbar) HeadBar headbar;
    @Bind(R.id.viewPager) CustomViewPager mViewPager;
    @Bind(R.id.rbTask) RadioButton mRbTask;
    @Bind(R.id.rbRank) RadioButton mRbRank;
    @Bind(R.id.rbMy) RadioButton mRbMy;
    @Bind(R.id.rlMy) RelativeLayout mRlMy;
    @Bind(R.id.radioGroup) NestRadioGroup mRadioGroup;
    /**
     * Set only for a new user outside the telecom channel, so confirmBoundPhone must check it for
     * null.
     */
    private BoundPhoneDialog boundPhoneDialog;

    /**
     * Serves a fixed list of fragments by position. The list order fixes the page indexes used by
     * the radio listener and by onPageSelected.
     */
    static class FragmentsAdapter extends FragmentPagerAdapter{

        private List<Fragment> fragments;

        public FragmentsAdapter(FragmentManager fm,List<Fragment> fragments){
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // A position past the end falls back to the first fragment: with three fragments,
            // position 5 returns the task fragment.
            return position<fragments.size() ? fragments.get(position):fragments.get(0);
        }
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initView() {
        subscriptions = new CompositeSubscription();
        // Order matters: task, rank and my become pages 0, 1 and 2, matching the radio switch
        // below and onPageSelected.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(findOrCreateFragment("task",TaskFragment.class));
        fragments.add(findOrCreateFragment("rank",RankFragment.class));
        fragments.add(findOrCreateFragment("my",MyFragment.class));
        FragmentsAdapter adapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        mRadioGroup.setOnCheckedChangeListener(new NestRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(NestRadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbTask:
                        // false skips the smooth scroll so the switch is immediate. The resulting
                        // page change still reaches onPageSelected, which updates the head bar.
                        mViewPager.setCurrentItem(0,false);
                        break;
                    case R.id.rbRank:
                        mViewPager.setCurrentItem(1,false);
                        break;
                    case R.id.rbMy:
                        mViewPager.setCurrentItem(2,false);
                        break;
                }
            }
        });

        initTabIcons();
        checkSystemInfo();
        // Only the exact string "1" marks a new user. Any other value, including null, skips both
        // dialogs.
        if("1".equals(app.personalInfo.getIs_new())){   //新用户，显示红包
            String channel = SystemUtil.getUmengChannel(this);
            // The telecom channel gets its own red-packet dialog. Every other channel gets the
            // phone-binding dialog, whose reference is kept so confirmBoundPhone can dismiss it.
            if(channel.equals("telecom")) {
                new RedPacketTelecomDialog(this);
            }else {
                boundPhoneDialog = new BoundPhoneDialog();
                boundPhoneDialog.show(getSupportFragmentManager(),"bound");
            }
        }
        initSdks();
        initPush();
        // loadDisplayConfig sets advListOpen only when its response arrives, so until then the
        // flag keeps whatever value it already had.
        loadDisplayConfig();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The offer-wall managers get launch notifications here and the matching exit
        // notifications in onDestroy.
        OffersManager.getInstance(this).onAppLaunch();
        DOW.getInstance(this).onAOWLaunch();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DOW.getInstance(this).onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OffersManager.getInstance(this).onAppExit();
        DOW.getInstance(this).onAOWExit();
        // Null-checked because appConnect is only assigned inside initSdks.
        if(appConnect!=null){
            appConnect.close();
        }
        if(subscriptions!=null){
            subscriptions.unsubscribe();
        }
        // Sets the push alias again, this time to an empty string, with a callback that ignores
        // the result.
        JPushInterface.setAlias(this,"",new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
            }
        });
    }

    private void loadDisplayConfig() {
            subscriptions.add(JuXiangZhuanClient.getInstance().isAdDisplay(this).subscribe(new HttpResponseObserver(this) {
                @Override
                public void onDataReceived(JSONObject object) {
                    // Only display == 1 opens the ad list; 0 or any other number sets advListOpen
                    // to false.
                    int display = object.getInteger("display");
                    MainActivity.this.app.advListOpen = display == 1;
                }
            }));
    }

    private void initPush() {
        JPushInterface.init(getApplicationContext());
        JPushInterface.resumePush(this);
        // The user id becomes the push alias so that messages can be addressed to this user.
        // onDestroy overwrites it.
        JPushInterface.setAlias(this,app.personalInfo.getUid(), new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                //设置别名回调
            }
        });
    }

    /**
     * Uses app.personalInfo.getUid() several times, so a user must already be loaded when initView runs.
     */
    private void initSdks() {
        // offer wall and ad SDKs
        AdManager.getInstance(this).init("YOUR_APP_ID", "YOUR_APP_SECRET",false);
        DOW.getInstance(this).init();
        DevInit.initGoogleContext(this, "YOUR_APP_KEY");
        AppConfig appConfig = new AppConfig();
        appConfig.setAppID("YOUR_APP_ID");
        appConfig.setSecretKey("YOUR_SECRET_KEY");
        appConfig.setCtx(this);
        appConfig.setClientUserID(app.personalInfo.getUid());
        // The connection is kept in a field so that onDestroy can close it.
        appConnect = AppConnect.getInstance(appConfig);
        BeiduoPlatform.setAppId(this,"YOUR_APP_ID", "YOUR_APP_SECRET");
        DRSdk.initialize(this, false,app.personalInfo.getUid());
        OpenIntegralWall.initAndSetCallBack(this, null);
        OpenIntegralWall.setGbKeyCode(this,"YOUR_KEY_CODE");
        DianCai.initApp(this, "YOUR_APP_ID", "YOUR_APP_KEY");
        SDKInit.initAd(this,"YOUR_APP_KEY",app.personalInfo.getUid());
        //AdViewBanner init
        InitConfiguration config = new InitConfiguration.Builder(this)
                .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .build();
        // The banner keys come from the adview_keys string array resource.
        AdViewBannerManager.getInstance(this).init(config,getResources().getStringArray(R.array.adview_keys));
    }

    private void initTabIcons() {
        // Observable.just emits the three tabs in order on the calling thread, so each tab is
        // resized before initView continues.
        Observable.just(mRbTask,mRbRank,mRbMy).subscribe(new Action1<RadioButton>() {
            @Override
            public void call(RadioButton tab) {
                // getCompoundDrawables returns left, top, right and bottom, so index 1 is the top
                // icon. Each tab's layout must therefore define a top drawable.
                Drawable drawable[] = tab.getCompoundDrawables();
                int px = DensityUtil.dp2px(MainActivity.this,20.0F);
                // setCompoundDrawables draws using the bounds already set, so the icon is forced
                // to a 20dp square converted to pixels. The left, right and bottom drawables are
                // cleared.
                drawable[1].setBounds(0,0,px,px);
                tab.setCompoundDrawables(null,drawable[1],null,null);
            }
        });
    }

    @Override
    protected void afterInit() {
        // Head bar for the task tab. onPageSelected calls this again for page 0, restoring the
        // sign-in and bill buttons that the other tabs clear.
        headbar.initTitle("任务大厅");
        headbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SignInActivity.class);
            }
        },R.mipmap.icon_sign);
        headbar.initRightImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("title","我的账单");
                openActivityWithExtras(MyBillActivity.class,bundle);
            }
        },R.mipmap.icon_bill);
    }

    /**
     * Package-private so the generated binder in this package can call it on each page change.
     * This keeps the radio group and head bar in step with swipes as well as tab clicks.
     */
    @OnPageChange(R.id.viewPager)
    void onPageSelected(int position){
        switch (position){
            case 0:
                mRadioGroup.check(R.id.rbTask);
                afterInit();
                break;
            case 1:
                mRadioGroup.check(R.id.rbRank);
                headbar.initTitle("排行赛");
                headbar.initLeftImage(null);
                headbar.initRightImage(null,0);
                break;
            case 2:
                mRadioGroup.check(R.id.rbMy);
                headbar.initTitle("我");
                headbar.initLeftImage(null);
                headbar.initRightImage(null,0);
                break;
        }
    }

    private void checkSystemInfo() {
        // The systeminfo file records that bindMaster succeeded once. It is created only in the
        // success callback, so a failed request is retried on the next start. A blank channel
        // skips the request without creating the file, so the check repeats on every start.
        if(!FileUtils.fileExists(this,"systeminfo")){
            String channel = SystemUtil.getApkChannel(this);
            if(!StringUtil.isBlank(channel)){
                subscriptions.add(JuXiangZhuanClient.getInstance().bindMaster(this,channel).subscribe(new HttpResponseObserver(this) {
                    @Override
                    public void onDataReceived(JSONObject object) {
                        FileUtils.createFile(MainActivity.this,"systeminfo");
                    }
                }));
            }
        }
    }

    /**
     * Starts at 0, so the first back press always shows the toast.
     */
    private long lastBackPressTime;
    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. A press at 10000 ms then one at 11500 ms gives 1500,
        // which exits. A second press at 12500 ms gives 2500, which only shows the toast again and
        // restarts the window.
        if(System.currentTimeMillis()-lastBackPressTime>2000){
            showToast("再按一次退出程序");
            lastBackPressTime = System.currentTimeMillis();
        }else{
            ActivityStack.getInstance().exit(0);
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only request code 999 is handled; positive clicks carrying any other code are ignored.
        if(requestCode==999){
            confirmBoundPhone();
        }
    }

    private void confirmBoundPhone() {
        // Sends the register-reward request with empty strings and 0, and the response callback
        // does nothing.
        subscriptions.add(JuXiangZhuanClient.getInstance().getRegReward(this, "", "", 0).subscribe(new HttpResponseObserver(this) {
            @Override
            public void onDataReceived(JSONObject object) {

            }
        }));
        // The dialog is dismissed right after the request is sent, not when its response arrives,
        // and only if initView created it.
        if(boundPhoneDialog!=null)
            boundPhoneDialog.dismiss();
    }
}
