/*
 * Shows a monthly sign-in calendar, a sign-in button and an ad carousel, all driven by one server
 * reply. loadSignInInfo shows a loading dialog and requests the check-in info after a one-second
 * timer. From the reply it sets the button by rank, parses the day and ad lists, builds the
 * calendar grid, then marks the days and sets up the pager. buildCalendar records each day's grid
 * position in mDayPositions; markSignedDays and a successful signIn use those positions to find
 * cells, so the grid must exist first. Both requests are held in mSubscriptions and cancelled in
 * onDestroy.
 */
package com.zenvafen.luckygold.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.analytics.event.EventAgent;
import com.bumptech.glide.Glide;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.AdsImage;
import com.zenvafen.luckygold.model.SignDayBean;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.viewpagerindicator.CirclePageIndicator;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.LoopViewPager;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 签到页面
 */
public class SignInActivity extends BaseActivity {

    /**
     * Per-day status records from the days field. Each entry's date is a day of the month and
     * indexes mDayPositions.
     */
    private List<SignDayBean> mSignDays;
    private List<AdsImage> mAdsImages;
    /**
     * Day of the month from current_date, or 0 when the reply has none. signIn uses it to find
     * today's cell.
     */
    private int mCurrentDay;
    /**
     * Indexed by day of the month from 1 to 31, holding the cell's grid position as week * 7 +
     * weekday column. buildCalendar never writes index 0.
     */
    private int[] mDayPositions = new int[32];//记录每天对应的位置

    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.tbCalendar)
    TableLayout mTbCalendar;
    @Bind(R.id.tvSignIn)
    TextView mTvSignIn;
    @Bind(R.id.tvInfo2)
    TextView mTvInfo2;
    @Bind(R.id.llSignIn)
    LinearLayout mLlSignIn;
    @Bind(R.id.loopViewPager)
    LoopViewPager mLoopViewPager;
    @Bind(R.id.indicator)
    CirclePageIndicator mIndicator;
    private CompositeSubscription mSubscriptions;
    private LoadingDialog mLoadingDialog;


    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_sign);
    }

    @Override
    protected void initView() {
        mSubscriptions = new CompositeSubscription();

        mLoopViewPager.startAutoScroll();
        loadSignInInfo();

    }

    /**
     * 广告轮播图集适配器
     */
    static class AdsPagerAdapter extends PagerAdapter {

        private final Context context;
        List<AdsImage> ads;

        /**
         * The list is kept as given, and getCount reads its size, so it must be non-null by the
         * time the pager asks for pages.
         */
        public AdsPagerAdapter(Context context,List<AdsImage> ads) {
            this.context = context;
            this.ads = ads;
        }

        @Override
        public int getCount() {
            return ads.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a full-size ImageView built on demand. The view itself is returned as
            // the page key, which is why isViewFromObject compares by identity and destroyItem
            // removes the key as a View.
            final AdsImage ad = ads.get(position);
            ImageView image = new ImageView(context);
            container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            //加载广告图
            Glide.with(context).load(ad.getImg()).centerCrop().into(image);
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap logs an analytics event carrying the ad's name, then opens the ad's
                    // URL with an ACTION_VIEW intent.
                    EventAgent.onEvent(context, "10003", ad.getAd_name());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(ad.getUrl()));
                    context.startActivity(intent);
                }
            });
            return image;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * 设置广告轮播控件
     */
    private void setupAdsPager() {
        // Reads mAdsImages, so it must run after the reply has been parsed. An offscreen limit of
        // 1 keeps one page on each side of the current page alive.
        AdsPagerAdapter adapter = new AdsPagerAdapter(this, mAdsImages);
        mLoopViewPager.setAdapter(adapter);
        mLoopViewPager.setOffscreenPageLimit(1);
        mIndicator.setViewPager(mLoopViewPager);
    }

    /**
     * 标记每天的签到状态,并高亮当天
     */
    private void markSignedDays(int currentDay) {
        for (SignDayBean signDayBean :
                mSignDays) {
            int day = signDayBean.getDate();//第几天
            int status = signDayBean.getStatus();

            // location / 7 picks the week and location % 7 the Sunday-first column, and the table
            // child index is shifted one past the first child. For example, position 10 gives
            // child 2, column 3.
            int location = mDayPositions[day];
            int row = location / 7 + 1;
            int col = location % 7;

            TableRow tableRow = (TableRow) mTbCalendar.getChildAt(row);
            View childAt = tableRow.getVirtualChildAt(col);
            ImageView ivStatus = (ImageView) childAt.findViewById(R.id.ivStatus);
            // Statuses 0 and 2 each get their own icon; every other value shows the signed icon.
            if (status == 0) {
                ivStatus.setImageResource(R.mipmap.icon_qdno);
            } else if (status == 2) {
                ivStatus.setImageResource(R.mipmap.icon_qdprice);
            } else {
                ivStatus.setImageResource(R.mipmap.icon_qdok);
            }
        }

        //高亮当前天数
        int location = mDayPositions[currentDay];
        // Today's cell gets the highlight background, found through the same position table, so
        // buildCalendar must have run first.
        int row = location / 7 + 1;
        int col = location % 7;

        TableRow tableRow = (TableRow) mTbCalendar.getChildAt(row);
        View childAt = tableRow.getVirtualChildAt(col);
        RelativeLayout rlRoot = (RelativeLayout) childAt.findViewById(R.id.rl_root);
        rlRoot.setBackgroundResource(R.drawable.shape_white_solid_red_stroke2);
    }

    private void loadSignInInfo() {
        // The timer waits one second on the main thread, then flatMap starts the check-in info
        // request. The dialog is shown at subscribe time, so it covers both the wait and the
        // request.
        mSubscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        mTvSignIn.setEnabled(false);
                        //显示加载框
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog();
                        }
                        // isAdded keeps the same dialog fragment from being shown twice while it
                        // is still up.
                        if (!mLoadingDialog.isAdded()) {
                            mLoadingDialog.show(getSupportFragmentManager(), "loading");
                        }
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return fetchCheckinInfo(aLong);
                    }

                    Observable<String> fetchCheckinInfo(Long time) {
                        return JuXiangZhuanClient.getInstance().checkinInfo(SignInActivity.this);
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        //隐藏加载浮层
                        if (mLoadingDialog.isVisible()) {
                            // The dialog was created in doOnSubscribe, so it is non-null here, and
                            // doAfterTerminate hides it after success or failure alike.
                            // dismissAllowingStateLoss also works after the activity state has
                            // been saved.
                            mLoadingDialog.dismissAllowingStateLoss();
                        }
                    }
                }).subscribe(
                        new HttpResponseObserver(this) {
                            @Override
                            public void onDataReceived(JSONObject data) {
                                int year = 0;
                                int month = 0;
                                int day = 0;
                                String currentDate = data.getString("current_date");
                                mCurrentDay = 0;
                                // current_date is split on '-' into year, month and day, and one
                                // is subtracted from the month because Calendar months start at 0.
                                // If the field is empty, all three stay 0.
                                if (!TextUtils.isEmpty(currentDate)) {
                                    String[] split = currentDate.split("-");
                                    year = Integer.parseInt(split[0]);
                                    month = Integer.parseInt(split[1]) - 1;
                                    day = Integer.parseInt(split[2]);
                                    mCurrentDay = day;

                                }
                                // rank must be a decimal integer string, or parseInt throws. A
                                // non-zero rank means the user has already signed in and gives
                                // their position.
                                int rank = Integer.parseInt(data.getString("rank"));

                                if (rank != 0) {//已经签到
                                    mTvSignIn.setText("今天是第" + rank + "位签到");
                                } else {//未签到
                                    mLlSignIn.setBackgroundResource(R.drawable.shape_cornner_red);
                                    mTvSignIn.setEnabled(true);
                                    mTvSignIn.setText("签到");
                                }

                                //解析签到详细数据
                                mSignDays = JsonUtils.parseArray(data.getString("days"), SignDayBean.class);

                                //解析广告图集
                                mAdsImages = JsonUtils.parseArray(data.getString("adsPictures"), AdsImage.class);

                                // The order matters: buildCalendar fills mDayPositions and the
                                // table rows that markSignedDays looks up.
                                buildCalendar(year, month);
                                markSignedDays(day);
                                setupAdsPager();
                            }
                        }
                )
        );

    }

    /**
     * 构建日历
     */
    private void buildCalendar(int year, int month) {
        // Starts at the first of the requested month. DAY_OF_WEEK runs from 1 for Sunday to 7 for
        // Saturday, so startDayOffset - 1 is the number of blank leading cells.
        Calendar calendar = GregorianCalendar.getInstance(Locale.CHINA);
        calendar.set(year, month, 1);

        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int startDayOffset = calendar.get(Calendar.DAY_OF_WEEK);//当月1号是一周的第几天

        calendar.add(Calendar.DAY_OF_MONTH, (1 - calendar.get(Calendar.DAY_OF_WEEK)));//天数向前偏移，以周日为开始

        // The row count is the leading cells plus the month's days, rounded up to whole weeks. For
        // a 31-day month starting on a Wednesday (DAY_OF_WEEK 4): 3 + 31 = 34, and 34 % 7 = 6, so
        // 34 / 7 + 1 = 5 rows. A 28-day month starting on a Sunday gives exactly 4.
        int row = ((startDayOffset - 1) + maxDay) % 7 == 0 ? ((startDayOffset - 1) + maxDay) / 7 : ((startDayOffset - 1) + maxDay) / 7 + 1;//共几行

        for (int i = 0; i < row; i++) {
            TableRow tableRow = new TableRow(this);
            for (int j = 0; j < 7; j++) {
                // The calendar walks one day per cell from the Sunday on or before the first, so
                // the leading and trailing cells fall in adjacent months.
                int calendarMonth = calendar.get(Calendar.MONTH);
                View cellView = LayoutInflater.from(this).inflate(R.layout.view_calendar_day_cell, null);
                TextView tvDate = (TextView) cellView.findViewById(R.id.tvDate);
                int position = i * 7 + j;
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                // Only cells in the requested month get a date and an entry in mDayPositions. In
                // the Wednesday example, day 1 lands at position 3 and day 8 at position 10.
                boolean canTouch = position >= startDayOffset - 1 && calendarMonth == month;//是否为当月的日期

                if (canTouch) {
                    tvDate.setText("" + day);

                    //保存每一天到对应的位置
                    mDayPositions[day] = position;
                }
                // Advanced for every cell, filled or blank, so the date stays in step with the
                // position.
                calendar.add(Calendar.DAY_OF_MONTH, 1);//天数自增

                tableRow.addView(cellView);

            }
            mTbCalendar.addView(tableRow);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending timer or request so no callback runs after destroy.
        if (mSubscriptions != null) {
            mSubscriptions.unsubscribe();
        }

        //停止轮播
        mLoopViewPager.stopAutoScroll();

    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("签到");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);
    }

    @OnClick(R.id.tvSignIn)
    public void onClick() {
        // A tap is ignored when the base class's isFastDoubleClick reports true; this check
        // applies on top of the debouncing listener set up in bind.
        if (!isFastDoubleClick()) {
            signIn();
        }
    }

    /**
     * 点击签到
     */
    private void signIn() {
        // Uses the same one-second timer and loading-dialog pattern as loadSignInInfo, but calls
        // checkin.
        mSubscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        //显示加载框
                        if (mLoadingDialog == null) {
                            mLoadingDialog = new LoadingDialog();
                        }
                        if (!mLoadingDialog.isAdded()) {
                            mLoadingDialog.show(getSupportFragmentManager(), "loading");
                        }
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return fetchCheckin(aLong);
                    }

                    Observable<String> fetchCheckin(Long time) {
                        return JuXiangZhuanClient.getInstance().checkin(SignInActivity.this);
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        //隐藏加载浮层
                        if (mLoadingDialog.isVisible()) {
                            mLoadingDialog.dismissAllowingStateLoss();
                        }
                    }
                }).subscribe(
                        new HttpResponseObserver(this) {
                            @Override
                            public void onDataReceived(JSONObject data) {
                                String rank = data.getString("rank");
                                String reward = data.getString("reward");
                                // The screen changes only when the reply carries both rank and
                                // reward; otherwise this callback changes nothing.
                                if (!StringUtil.isBlank(rank) && !StringUtil.isBlank(reward)) {
                                    showToast("签到成功,奖励" + reward + "元");

                                    //更新上方颜色背景
                                    mTvSignIn.setText("今天是第" + rank + "位签到");
                                    mTvSignIn.setEnabled(false);
                                    mLlSignIn.setBackgroundResource(R.drawable.shape_cornner_grey);

                                    //更新当天的状态
                                    int location = mDayPositions[mCurrentDay];
                                    int row = location / 7 + 1;
                                    int col = location % 7;

                                    TableRow tableRow = (TableRow) mTbCalendar.getChildAt(row);
                                    View childAt = tableRow.getVirtualChildAt(col);
                                    ImageView ivStatus = (ImageView) childAt.findViewById(R.id.ivStatus);
                                    ivStatus.setImageResource(R.mipmap.icon_qdok);

                                }
                            }
                        }
                )
        );
    }
}
