/*
 * Shows one of four exchange goods lists, chosen by which keyword the "title" extra contains,
 * together with the bean and RMB balances passed as the "bean" and "money" extras. initView parses
 * the extras, builds the adapter over the shared goodsList and posts applyTypeLayout.
 * applyTypeLayout fills the list from fixed entries or, for 3C and traffic, from a delayed network
 * request whose results are appended to goodsList. A pull to refresh clears goodsList and runs
 * applyTypeLayout again. The radio group sets the adapter's pay type, balanceHandler rewrites the
 * balance labels from message data, and onDestroy cancels pending requests through the shared
 * CompositeSubscription.
 */
package com.zenvafen.luckygold.ui.exchange;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SpanUtil;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.ExchangeGoodsBean;
import com.zenvafen.luckygold.model.ExchangeGoodsInfo;
import com.zenvafen.luckygold.model.PersonalInfo;
import com.zenvafen.luckygold.ui.adapter.ExchangeGoodsAdapter;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.activity.MyCardActivity;
import com.zenvafen.luckygold.ui.views.AnimationButton;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * 兑换商品页面, 按标题区分话费卡密、微信、3C和流量
 */
public class ExchangeGoodsActivity extends BaseActivity {

    @Bind(R.id.headbar)
    HeadBar      headbar;
    @Bind(R.id.radioGroup)
    RadioGroup          radioGroup;
    @Bind(R.id.grid)
    NoScrollGridView    vGridView;
    @Bind(R.id.tv_earnings)
    TextView            tvEarnings;
    @Bind(R.id.tv_jindou)
    TextView            tvJindou;
    @Bind(R.id.bt_yes)
    AnimationButton     btYes;
    @Bind(R.id.swiperefreshlayout)
    SwipeRefreshLayout  swiperefreshlayout;
    @Bind(R.id.tv_phone)
    TextView            tvPhone;
    @Bind(R.id.tv_type)
    TextView            tvType;
    @Bind(R.id.layout_phone)
    LinearLayout        layoutPhone;
    @Bind(R.id.layout_currency)
    LinearLayout        layout_currency;
    @Bind(R.id.tv_msg1)
    TextView            tvMsg1;
    @Bind(R.id.tv_msg2)
    TextView            tvMsg2;
    @Bind(R.id.tv_msg3)
    TextView            tvMsg3;
    @Bind(R.id.view_line)
    View                viewLine;

    /**
     * applyTypeLayout sets this per type and applies it with setNumColumns, so when no type
     * matches it stays at 2.
     */
    int                        columnCount = 2;
    CompositeSubscription      subscriptions;
    /**
     * Handed to the adapter at construction and filled in place by the add methods and by
     * fetchGoods; it is cleared only on pull to refresh.
     */
    List<ExchangeGoodsBean>    goodsList   = new ArrayList<>();
    /**
     * Set to 0 to 3 for the four title keywords; it stays -1 when the title matches none, and
     * applyTypeLayout then adds nothing.
     */
    int                        rechargeType = -1;
    Double beanBalance = 0.00, moneyBalance = 0.00;
    /**
     * Set to 0 or 1 by the radio buttons; it starts at 0 to match the first button, which
     * beforeInit checks.
     */
    int selectedTab = 0;
    ExchangeGoodsAdapter goodsAdapter;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_exchange_goods);
    }

    @Override
    protected void beforeInit() {
        swiperefreshlayout.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
        // Registered after the first button is checked, so that initial check does not reach the
        // listener.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void initView() {
        // Created before the adapter, which receives it, and before any fetchGoods call adds to
        // it; onDestroy unsubscribes it.
        subscriptions = new CompositeSubscription();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The keywords are tested in this order and the first one found wins; a title with
            // none of them leaves rechargeType at -1.
            String title = bundle.getString("title");

            if (title.contains("卡密")) {
                rechargeType = 0;
            } else if (title.contains("微信")) {
                rechargeType = 1;
            } else if (title.contains("3C")) {
                rechargeType = 2;
            } else if (title.contains("流量")) {
                rechargeType = 3;
            }
        }

        // beanBalance is parsed from the raw "bean" string, while the bean label below shows
        // StringUtil.formatNumber of that same raw string and the RMB label shows the parsed
        // Double.
        beanBalance = Double.parseDouble(bundle.getString("bean"));
        moneyBalance = Double.parseDouble(StringUtil.formatWanAmount(bundle.getString("money")));

        // With no bean balance, the bean label, its layout and the divider are hidden. These are
        // the same views that case 1 of applyTypeLayout hides.
        if (beanBalance <= 0) {
            layout_currency.setVisibility(View.GONE);
            tvJindou.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
        }

        tvEarnings.setText(Html.fromHtml("<font color=\"-16777216\">RMB余额:</font><font color=\"-6645094\">" +
                moneyBalance));
        tvJindou.setText(Html.fromHtml("<font color=\"-16777216\">金豆余额:</font><font color=\"-6645094\">" +
                StringUtil.formatNumber(bundle.getString("bean"))));

        // The adapter gets the list, the button, the refresh layout, the type, the subscriptions,
        // both balances, the selected tab and balanceHandler once, here.
        goodsAdapter = new ExchangeGoodsAdapter(this,goodsList,btYes  ,swiperefreshlayout,
                rechargeType,subscriptions,beanBalance, moneyBalance ,selectedTab,balanceHandler);
        vGridView.setAdapter(goodsAdapter);


        // Posted to the refresh layout's queue, so the first fill runs on a later pass of the main
        // thread rather than inside initView.
        swiperefreshlayout.post(new Runnable() {
            @Override
            public void run() {
                applyTypeLayout();
            }
        });

        swiperefreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Cleared before refilling because both the fixed add methods and onDataReceived
                // append to goodsList; without this, every refresh would duplicate the items.
                goodsList.clear();
                applyTypeLayout();
            }
        });
    }

    /**
     * Sets the hint texts and column count for rechargeType, then fills goodsList. Cases 0 and 1
     * add fixed items at once and stop the spinner themselves, while cases 2 and 3 leave the
     * spinner to fetchGoods. Any other type only reapplies the column count and notifies the
     * adapter.
     */
    private void applyTypeLayout() {
        switch (rechargeType) {
            case 0: /* 卡密*/
                tvMsg1.setText("1.充值方式:请拨打相应运营商电话,按语音提示操作充值.充值卡密码为18位,无需输入卡号.");
                tvMsg2.setText("2.领取方式:到我 - 我的卡密里面查看及使用卡号和卡密.");
                // Link type 0 opens MyCardActivity; see ExchangeLinkClickListener.
                tvMsg2.setOnClickListener(new ExchangeLinkClickListener(0));
                // The offsets 8 and 16 index into the text set just above, so editing that text
                // means rechecking them; the same holds for the other span calls below.
                SpanUtil.setTextColorSpan(tvMsg2, 8, 16, Color.RED);
                tvMsg3.setText("3.由于兑换量较大,兑换需1-2个工作日到账,周末及节假日顺延,请尽快使用以防逾期!");
                // For example, the six fixed items fill three rows of two.
                columnCount = 2;
                addMobileGoods();
                swiperefreshlayout.setRefreshing(false);
                break;
            case 1: /* 微信*/
                // Hidden for this type whatever the bean balance is.
                layout_currency.setVisibility(View.GONE);
                tvJindou.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);
                tvMsg1.setText("温馨提示:微信提现请于72h之内领取您的红包,过时无效,如有疑问请联系客服.");
                SpanUtil.setTextColorSpan(tvMsg1, 11, 14, Color.RED);
                tvMsg2.setText("1.由于兑换量较大,兑换需1-2个工作日到账,周末及节假日顺延请耐心等待!");
                tvMsg3.setText("2.您可在我 - 兑换记录中,查询兑换兑换情况");
                tvMsg3.setOnClickListener(new ExchangeLinkClickListener(1));
                SpanUtil.setTextColorSpan(tvMsg3, 5, 13, Color.RED);
                // For example, the six fixed items fill two rows of three.
                columnCount = 3;
                addCardGoods();

                swiperefreshlayout.setRefreshing(false);
                break;
            case 2: /* 3C */
                tvMsg1.setText("1.由于兑换量较大,兑换需1-2个工作日到账,周末及节假日顺延请耐心等待!");
                tvMsg2.setText("2.您可在我 - 兑换记录中,查询兑换兑换情况");
                tvMsg2.setOnClickListener(new ExchangeLinkClickListener(1));
                SpanUtil.setTextColorSpan(tvMsg2, 5, 13, Color.RED);
                columnCount = 3;
                loadElectronicGoods();
                break;
            case 3: /* 流量 */
                layoutPhone.setVisibility(View.VISIBLE);
                tvMsg1.setText("1.由于兑换量较大,兑换需1-2个工作日到账,周末及节假日顺延请耐心等待!");
                tvMsg2.setText("2.您可在我 - 兑换记录中,查询兑换兑换情况");
                tvMsg2.setOnClickListener(new ExchangeLinkClickListener(1));
                SpanUtil.setTextColorSpan(tvMsg2, 5, 13, Color.RED);
                columnCount = 2;
                loadTrafficGoods();
                break;
        }
        // Applied after filling. For cases 2 and 3, goodsList is still unchanged at this point,
        // and the fetched items arrive later through setGoods.
        vGridView.setNumColumns(columnCount);
        goodsAdapter.notifyDataSetChanged();
    }

    @Override
    protected void afterInit() {
        // Shows the same "title" extra that initView matched keywords in, or an empty title when
        // there are no extras.
        headbar.initTitle(getIntent().getExtras() != null ?
                getIntent().getExtras().getString("title") : "");
        headbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        }, R.mipmap.icon_back);
    }

    /**
     * Makes the same request as loadElectronicGoods; onDataReceived tells the two apart by
     * rechargeType.
     */
    private void loadTrafficGoods() {
        fetchGoods();
    }

    private void addCardGoods() {
        // The third argument is the item's position, 0 to 5, which matches its place in goodsList
        // when the list starts empty.
        goodsList.add(new ExchangeGoodsBean("3元", "3元", 0, ""));
        goodsList.add(new ExchangeGoodsBean("5元", "5元", 1, ""));
        goodsList.add(new ExchangeGoodsBean("10元", "10元", 2, ""));
        goodsList.add(new ExchangeGoodsBean("30元", "30元", 3, ""));
        goodsList.add(new ExchangeGoodsBean("50元", "50元", 4, ""));
        goodsList.add(new ExchangeGoodsBean("100元", "100元", 5, ""));
    }

    private void addMobileGoods() {
        // Same pattern as addCardGoods: three operators with two amounts each, indexed 0 to 5 in
        // order.
        goodsList.add(new ExchangeGoodsBean("移动50元话费", "50元", 0, ""));
        goodsList.add(new ExchangeGoodsBean("移动100元话费", "100元", 1, ""));
        goodsList.add(new ExchangeGoodsBean("联通50元话费", "50元", 2, ""));
        goodsList.add(new ExchangeGoodsBean("联通100元话费", "100元", 3, ""));
        goodsList.add(new ExchangeGoodsBean("电信50元话费", "50元", 4, ""));
        goodsList.add(new ExchangeGoodsBean("电信100元话费", "100元", 5, ""));
    }

    private void loadElectronicGoods() {
        fetchGoods();
    }

    /**
     * Waits one second on the main thread, then requests the goods data and appends items for
     * rechargeType 2 or 3. The spinner shows from subscription until completion or error. The
     * subscription goes into subscriptions so that onDestroy can cancel it.
     */
    private void fetchGoods() {
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Runs at subscribe time, so the spinner also shows during the one-second
                        // wait.
                        swiperefreshlayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        // Replaces the timer tick with the client's response stream; the tick
                        // value itself is not used.
                        return JuXiangZhuanClient.getInstance().getExchangeGoodsData(ExchangeGoodsActivity.this);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        swiperefreshlayout.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(ExchangeGoodsActivity.this) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // Parsed once; both branches below read their lists from this object.
                        ExchangeGoodsInfo goodsInfo = JsonUtils.parseObject(data.toString(), ExchangeGoodsInfo
                                .class);
                        if (rechargeType == 2) {
                            //3C
                            // Each electronic item keeps its list position j as its index.
                            for (int j = 0; j < goodsInfo.getElectronic().size(); j++) {
                                ExchangeGoodsBean good = new ExchangeGoodsBean(goodsInfo.getElectronic().get(j)
                                        .getName()
                                        , StringUtil.divideByTenThousand(goodsInfo.getElectronic().get(j)
                                        .getActual() + ""),
                                        j, "");
                                goodsList.add(good);
                            }

                        } else if (rechargeType == 3) {
                            //流量
                            PersonalInfo pInfo = ((BaseApplication) getApplicationContext()).personalInfo;

                            // Codes 0, 1 and 2 each map to an operator name. Any other code leaves
                            // carrierName empty, and -1 skips the list and shows the toast instead.
                            int carrierType = StringUtil.getCarrierType(pInfo.getPhone());
                            // The phone number is shown whether or not the carrier was recognised.
                            tvPhone.setText(pInfo.getPhone());
                            String carrierName = "";
                            switch (carrierType) {
                                case 0:
                                    carrierName = "中国移动";
                                    break;
                                case 1:
                                    carrierName = "中国联通";
                                    break;
                                case 2:
                                    carrierName = "中国电信";
                                    break;
                            }
                            tvType.setText(carrierName);

                            // Passed to the adapter before the -1 check, so the adapter also
                            // receives -1.
                            goodsAdapter.setExtraId(carrierType);

                            if (carrierType != -1) {
                                // carrierType also serves as the index into getTraffic_data(), so
                                // codes 0 to 2 pick that operator's list; for example, an item
                                // whose value is 500 gets the name "500M".
                                for (int j = 0; j < goodsInfo.getTraffic_data().get(carrierType).size(); j++) {
                                    ExchangeGoodsBean good = new ExchangeGoodsBean(goodsInfo.getTraffic_data
                                            ().get(carrierType).get(j).getValue() + "M",
                                            StringUtil.divideByTenThousand(goodsInfo.getTraffic_data().get
                                                    (carrierType).get(j).getActual()
                                                    + ""), j, "");
                                    goodsList.add(good);
                                }
                            } else {
                                Toast.makeText(ExchangeGoodsActivity.this, "获取手机运营商失败", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        }

                        // Called even when nothing was added, for example after the -1 toast, with
                        // the list as it stands.
                        goodsAdapter.setGoods(goodsList);
                    }
                }));
    }

    /**
     * Opens a page for the tapped hint text and passes its title in the "title" extra. linkType 0
     * goes to the card page and 1 to the exchange record page; any other value does nothing.
     */
    class ExchangeLinkClickListener implements View.OnClickListener {
        int linkType = 0;

        public ExchangeLinkClickListener(int linkType) {
            this.linkType = linkType;
        }

        @Override
        public void onClick(View view) {
            Bundle bundle = new Bundle();
            switch (linkType) {
                case 0:
                    bundle.putString("title", "我的卡密");
                    openActivityWithExtras(MyCardActivity.class, bundle);
                    break;
                case 1:
                    bundle.putString("title", "兑换记录");
                    openActivityWithExtras(ExchangeRecordActivity.class, bundle);
                    break;
            }
        }
    }

    /**
     * Maps the two radio button ids to 0 and 1. Any other id keeps the previous selectedTab but
     * still passes it to the adapter.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int id) {
            switch (id) {
                case R.id.radioButton1:
                    selectedTab = 0;
                    break;
                case R.id.radioButton2:
                    selectedTab = 1;
                    break;
            }

            goodsAdapter.setPayType(selectedTab);
        }
    };

    @OnClick(R.id.bt_yes)
    public void onClick(View v) {
        // Returns early when BaseActivity's isFastDoubleClick reports a repeat tap; the generated
        // binder's DebouncingOnClickListener is what calls this method.
        if (isFastDoubleClick()) {
            return;
        }

        switch (v.getId()) {
            case R.id.bt_yes:  //确认
                break;
            default:
                break;
        }
    }


    // 根据消息中的金豆和余额刷新显示
    Handler balanceHandler = new Handler() {
        // Expects "bean" and "money" strings in the message data and parses them the same way
        // initView parses the extras. This handler is given to the adapter at construction.
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            beanBalance =Double.parseDouble((data.getString("bean")));
            moneyBalance =Double.parseDouble( StringUtil.formatWanAmount(data.getString("money")));

            // A later message with a positive balance does not show these views again. Checking
            // the first button reaches checkedChangeListener only when that button was not already
            // checked.
            if(beanBalance <= 0){
                layout_currency.setVisibility(View.GONE);
                tvJindou.setVisibility(View.GONE);
                viewLine.setVisibility(View.GONE);

                ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
            }

            tvEarnings.setText(Html.fromHtml("<font color=\"-16777216\">RMB余额:</font><font color=\"-6645094\">" +
                    moneyBalance));
            tvJindou.setText(Html.fromHtml("<font color=\"-16777216\">金豆余额:</font><font color=\"-6645094\">" +
                    StringUtil.formatNumber(data.getString("bean"))));



            super.handleMessage(msg);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initView never ran. Unsubscribing cancels a pending timer or request, so
        // onDataReceived does not touch views after the activity is destroyed.
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
