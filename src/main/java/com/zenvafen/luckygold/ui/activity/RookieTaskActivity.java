/*
 * Lists the four newcomer tasks, marks those the server reports as done and lets the user claim
 * the reward when the server allows it. initView runs one Rx chain: it fills each row's texts,
 * fetches the task status once, sets the claim button from it and pairs the four step flags with
 * the four rows by position. Tapping a row opens that task's screen; tapping the claim button
 * shows a loading dialog, requests the reward after one second and closes the screen on success.
 * Both chains live in one CompositeSubscription that onDestroy unsubscribes.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.BaseResponse;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.taskapprentice.TaskApprenticeActivity;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.LogUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subscriptions.CompositeSubscription;

public class RookieTaskActivity extends BaseActivity {

    @Bind(R.id.llTask1)
    LinearLayout llTask1;
    @Bind(R.id.llTask2)
    LinearLayout llTask2;
    @Bind(R.id.llTask3)
    LinearLayout llTask3;
    @Bind(R.id.llTask4)
    LinearLayout llTask4;
    @Bind(R.id.tvGet)
    TextView tvGet;
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    private CompositeSubscription subscriptions;
    private LoadingDialog loadingDialog;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_rookietask);
    }

    @Override
    protected void initView() {
        subscriptions = new CompositeSubscription();

        // The same four rows feed both the zip below and the later zipWith; since just replays its
        // items to each subscriber, both see llTask1 to llTask4 in that order.
        Observable<LinearLayout> layoutObservable = Observable.just(llTask1, llTask2, llTask3, llTask4);
        Observable<String> titles = Observable.just("连续签到3天", "成功发出3个红包", "分享3篇文章至朋友圈", "下载任务成功赚取10元");
        Observable<String> action = Observable.just("签到", "收徒", "分享赚钱", "下载任务");
        // zip pairs the nth row with the nth title and nth action text, so the three lists must
        // keep the same order and length; with four items each the function runs four times.
        subscriptions.add(Observable.zip(layoutObservable, titles, action, new Func3<LinearLayout, String, String, Boolean>() {

            @Override
            public Boolean call(LinearLayout layout, String title, String actionStr) {
                TextView tvTitle = (TextView) layout.findViewById(R.id.tvTitle);
                TextView tvAction = (TextView) layout.findViewById(R.id.tvAction);
                tvTitle.setText(title);
                tvAction.setText(actionStr);

                return true;
            }
        }).last().flatMap(new Func1<Boolean, Observable<String>>() {
            @Override
            public Observable<String> call(Boolean aBoolean) {
                // Reached once, because last() above forwards only the final result of the four
                // row updates, so the status request starts after every row has its texts.
                return JuXiangZhuanClient.getInstance().getNewTaskStatus(RookieTaskActivity.this);
            }
        }).flatMap(new Func1<String, Observable<Integer>>() {
            @Override
            public Observable<Integer> call(String s) {
                LogUtil.log(s);
                BaseResponse response = JsonUtils.parseObject(s, BaseResponse.class);
                JSONObject jsonObject = JSON.parseObject(response.getData());
                // getInteger yields an Integer that is unboxed into int, so a missing key throws
                // here and the chain ends in onError; the rows and claim button then keep their
                // initial state.
                int thirdStep = jsonObject.getInteger("thirdstep");
                int firstStep = jsonObject.getInteger("firststep");
                int fourthStep = jsonObject.getInteger("fourthstep");
                int secondStep = jsonObject.getInteger("secondstep");
                int reward = jsonObject.getInteger("getreward");
                // reward 1 enables claiming, 2 and 0 disable it with different texts, and any
                // other value leaves the button as the layout defines it.
                if (reward == 1) {
                    tvGet.setEnabled(true);
                    tvGet.setText("领取奖励");
                } else if (reward == 2) {
                    tvGet.setEnabled(false);
                    tvGet.setText("任务已失效");
                } else if (reward == 0) {
                    tvGet.setEnabled(false);
                    tvGet.setText("任务正在进行");
                }

                // step flags in the order of the task rows
                return Observable.just(firstStep, secondStep, thirdStep, fourthStep);
            }
        }).zipWith(layoutObservable, new Func2<Integer, LinearLayout, Boolean>() {
            @Override
            public Boolean call(Integer stepFlag, LinearLayout linearLayout) {
                // zipWith pairs the four flags with the four rows by position, so flags 1,0,1,0
                // mark rows one and three as done: they stop taking clicks, lose the arrow and
                // show the action text in grey; any flag other than 1 leaves the row as set up
                // above.
                if (stepFlag == 1) {
                    linearLayout.setClickable(false);
                    TextView tvAction = (TextView) linearLayout.findViewById(R.id.tvAction);
                    ImageView ivArrow = (ImageView) linearLayout.findViewById(R.id.ivArrow);
                    ivArrow.setVisibility(View.GONE);
                    tvAction.setText("完成");
                    tvAction.setTextColor(getResources().getColor(R.color.text_grey));
                }
                return false;
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Network and parsing failures end the chain here and are only logged, with no
                // message to the user.
                LogUtil.log(e);
            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        }));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing cancels a status request or claim still in flight so its callbacks do not
        // touch a destroyed screen; the null check covers destruction before initView created the
        // set.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }

    @OnClick({R.id.llTask1, R.id.llTask2, R.id.llTask3, R.id.llTask4, R.id.tvGet})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llTask1:
                openActivity(SignInActivity.class);
                break;
            case R.id.llTask2:
                openActivity(TaskApprenticeActivity.class);
                break;
            case R.id.llTask3:
                openActivity(ShareGoldActivity.class);
                break;
            case R.id.llTask4:
                openActivity(TaskActivity.class);
                break;
            case R.id.tvGet:
                // The one-second timer runs on the main thread, while doOnSubscribe shows the
                // loading dialog at once, on this click, so the dialog stays up through both the
                // delay and the request.
                subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                if (loadingDialog == null) {
                                    loadingDialog = new LoadingDialog();
                                }
                                // isAdded keeps a second tap from showing the same dialog fragment
                                // again while it is still attached.
                                if (!loadingDialog.isAdded()) {
                                    loadingDialog.show(getSupportFragmentManager(), "loading");
                                }
                            }
                        })
                        .flatMap(new Func1<Long, Observable<String>>() {
                            @Override
                            public Observable<String> call(Long aLong) {
                                return JuXiangZhuanClient.getInstance().getNewTaskReward(RookieTaskActivity.this);
                            }
                        }).doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                // loadingDialog is never null here, because doOnSubscribe has
                                // already run. It is dismissed only if still showing, whether the
                                // request succeeded or failed.
                                if (loadingDialog.isVisible()) {
                                    loadingDialog.dismissAllowingStateLoss();
                                }
                            }
                        }).subscribe(new HttpResponseObserver(this) {
                            @Override
                            public void onDataReceived(JSONObject jsonObject) {
                                RookieTaskActivity.this.showToast("领取成功！");
                                RookieTaskActivity.this.finish();
                            }
                        }));

                break;
            default:
                break;
        }
    }

    @Override
    protected void afterInit() {
        // Sets the header title and makes its left icon close the screen.
        mHeadbar.initTitle("新人任务");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);
    }
}
