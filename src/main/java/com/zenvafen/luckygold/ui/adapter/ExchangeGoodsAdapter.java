/*
 * Lists exchangeable goods in a BaseAdapter and drives one shared exchange button. Tapping a row's
 * text stores its position in selectedIndex and redraws, which highlights that row and enables the
 * button. Pressing the button opens a confirmation that shows the price in yuan, or in beans at
 * 100000 beans per yuan. Confirming checks the balance fields, then dispatches on exchangeType.
 * Each network flow waits one second on the main thread, shows the refresh spinner while it runs
 * and adds its subscription to the caller's CompositeSubscription. A reply passed to
 * handleExchangeResult updates the balance fields and reports the new amounts through the Handler
 * and an EventBus event.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.ExchangeHomeEvent;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.ExchangeGoodsBean;
import com.zenvafen.luckygold.ui.dialog.PromptDialog;
import com.zenvafen.luckygold.ui.dialog.WXDialog;
import com.zenvafen.luckygold.ui.views.AnimationButton;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class ExchangeGoodsAdapter extends BaseAdapter {
    private List<ExchangeGoodsBean> goods = new ArrayList<>();
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Owned by the screen; this adapter sets its enabled state on every bind and replaces its
     * click listener there too.
     */
    AnimationButton exchangeButton;
    /**
     * Used only as a busy indicator: each request turns its spinner on when subscribed and off
     * when it ends, whether by success or error.
     */
    SwipeRefreshLayout refreshLayout;
    /**
     * Every request made here is added to this caller-owned set, so unsubscribing it cancels
     * pending timers and calls.
     */
    CompositeSubscription subscriptions;
    /**
     * -1 means nothing is selected. Every use of goods.get(selectedIndex) relies on the exchange
     * button staying disabled while this is -1, and on the button's click checking it against the
     * list, which the owner may empty before a reload.
     */
    int selectedIndex = -1;
    /**
     * Chooses what confirming does: 0 exchanges a card, 1 checks WeChat binding first, 2 only
     * shows a customer-service notice, and 3 recharges using extraId; any other value does
     * nothing.
     */
    int exchangeType = 0;
    /**
     * Local copies of the balances read by checkBalance; each successful exchange reply overwrites
     * them, so the next exchange is checked against the new amounts.
     */
    Double beanBalance = 0.0;
    Double rmbBalance = 0.0;
    //付款类型:0 现金，1 金豆
    int payType = 0;
    /**
     * Sent, as a string, only by the exchangeType 3 flow; it stays -1 until setExtraId is called.
     */
    int extraId = -1;

    /**
     * Receives one Message per handled exchange reply that has data, its Bundle holding the raw
     * "bean" and "money" strings.
     */
    Handler handler;

    public ExchangeGoodsAdapter(Context context, List<ExchangeGoodsBean> goods, AnimationButton exchangeButton, SwipeRefreshLayout refreshLayout, int exchangeType,
                                CompositeSubscription subscriptions,Double beanBalance,Double rmbBalance,int payType,Handler handler) {
        this.context = context;
        this.goods = goods;
        this.exchangeButton = exchangeButton;
        this.refreshLayout = refreshLayout;
        this.exchangeType = exchangeType;
        this.subscriptions = subscriptions;
        this.beanBalance = beanBalance;
        this.rmbBalance = rmbBalance;
        this.payType = payType;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list and clears the selection, so nothing is exchanged until a row of the new
     * list is tapped.
     */
    public void setGoods(List<ExchangeGoodsBean> goods) {
        this.goods = goods;
        selectedIndex = -1;
        exchangeButton.setEnabled(false);
        notifyDataSetChanged();
    }

    public void setExtraId(int extraId) {
        this.extraId = extraId;
    }

    /**
     * Strips the yuan sign from the item's money text and parses the rest, so "10元" gives 10.0; it
     * needs a valid selectedIndex and throws NumberFormatException if any other text remains.
     */
    public Double getSelectedPrice(){
        return Double.parseDouble(goods.get(selectedIndex).getMoney().replace("元", ""));
    }

    /**
     * Affects only later confirmations, balance checks and requests; nothing is redrawn.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id names a different item after setGoods.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ExchangeGoodsBean bean = goods.get(position);
        GoodsViewHolder holder;

        // A recycled row keeps its holder in the view tag, so the two view lookups run once per
        // inflated row.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.activity_exchange_goods_item, null);
            holder = new GoodsViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.resultText = (TextView) convertView.findViewById(R.id.tv_result);
            convertView.setTag(holder);
        } else {
            holder = (GoodsViewHolder) convertView.getTag();
        }

        holder.resultText.setText(bean.getContent());

        // Every bind sets both the background and the text colour, so a recycled row never keeps a
        // stale highlight.
        if(selectedIndex == position){
            holder.layout.setBackgroundResource(R.drawable.shape_corner_stroke_red);
            holder.resultText.setTextColor(context.getResources().getColor(R.color.red));
        }else{
            holder.layout.setBackgroundResource(R.drawable.shape_corner_stroke_grey);
            holder.resultText.setTextColor(context.getResources().getColor(R.color.text_grey));
        }

        // The listener sits on the text, not the whole row, and is reinstalled on each bind
        // because a recycled view may now show another position; redrawing everything clears the
        // old highlight and re-evaluates the button.
        holder.resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = position;
                notifyDataSetChanged();
            }
        });

        // Every bind installs an equivalent listener on the one button, so whichever row was bound
        // last owns it; the size check guards against a selection left past the end of a shorter
        // list.
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(exchangeButton.isEnabled() && selectedIndex < goods.size()){
                    showConfirmDialog(goods.get(selectedIndex).getContent());
                }
            }
        });

        // The button follows the selection only when a row is bound; with an empty list no row
        // binds, and the button keeps the state setGoods gave it.
        if(selectedIndex == -1){
            exchangeButton.setEnabled(false);
        }else{
            exchangeButton.setEnabled(true);
        }

        return convertView;
    }

    private void showConfirmDialog(String content) {
        // Price text per pay type: 0 gives the parsed price plus the yuan sign, e.g. "10.0元";
        // otherwise the price times 100000 goes through BigDecimal and formatNumber, e.g. 10.0
        // becomes 1000000 before the bean unit is appended.
        String money = payType == 0 ? getSelectedPrice() + "元" : StringUtil.formatNumber(""+new BigDecimal(getSelectedPrice() * 100000)) + "金豆";
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMessageText("兑换" + content + "\n需要" + money + "\n是否兑换?");
        dialog.setButtons("确认", "取消", new PromptDialog.OnPromptListener() {
            @Override
            public void onButtonClick(Dialog dialog, int button) {
                // Only button 1 starts an exchange; any other button just dismisses.
                if(button == 1){
                    // Returning here skips the dismiss below, so the confirmation stays open after
                    // the shortfall toast.
                    if(!checkBalance()){
                        return;
                    }
                    switch (exchangeType){
                        case 0:
                            // The item's type, not its position, identifies the goods to the
                            // server.
                            exchangeGoods(payType,goods.get(selectedIndex).getType());
                            break;
                        case 1:
                            checkBindAndExchange(goods.get(selectedIndex).getType());
                            break;
                        case 2:
                            showServiceDialog(goods.get(selectedIndex).getContent());
                            break;
                        case 3:
                            // All three values go to the request as strings, with extraId still -1
                            // if it was never set.
                            exchangeRecharge(""+extraId,""+goods.get(selectedIndex).getType(),""+payType);
                            break;
                        default:
                            break;
                    }
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Waits one second on the main thread, then asks the server to exchange via WeChat. A reply
     * whose text contains "status" with the value "1" means no official account is bound, and a
     * bind prompt is offered; any other status value does nothing. A reply without "status" is
     * handled as a finished exchange.
     */
    private void checkBindAndExchange(final int goodsType) {
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return JuXiangZhuanClient.getInstance().wechatExchange(context, goodsType);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(context) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        if(data.toString().contains("status")){
                            if(data.getString("status").equals("1")){
                                PromptDialog promptDialog=new PromptDialog(context);
                                promptDialog.setMessageText("您尚未绑定约钱微信公众号,无法使用做任务实时到账功能,请前往绑定!");
                                promptDialog.setOkButton("去绑定", new PromptDialog.OnPromptListener() {
                                    @Override
                                    public void onButtonClick(Dialog dialog, int button) {
                                        // Button 1 is the bind action; the prompt closes either
                                        // way.
                                        if(button == 1){
                                            showWeChatBind();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }else{
                            handleExchangeResult(data);
                        }
                    }
                }));
    }

    /**
     * The WXDialog's code is read inside flatMap, after the one-second timer, so its value at that
     * moment is sent; on success the bind dialog closes and a success prompt is built.
     */
    private void showWeChatBind() {
        final WXDialog wxDialog = new WXDialog(context);
        wxDialog.show();
        wxDialog.setCallback(new WXDialog.OnConfirmListener() {
            @Override
            public void onConfirm(Dialog dialog, int action) {
                subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnSubscribe(new Action0() {
                            @Override
                            public void call() {
                                refreshLayout.setRefreshing(true);
                            }
                        })
                        .flatMap(new Func1<Long, Observable<String>>() {
                            @Override
                            public Observable<String> call(Long aLong) {
                                return JuXiangZhuanClient.getInstance().bindWx(context, wxDialog.getCode());
                            }
                        })
                        .doAfterTerminate(new Action0() {
                            @Override
                            public void call() {
                                refreshLayout.setRefreshing(false);
                            }
                        })
                        .subscribe(new HttpResponseObserver(context) {
                            @Override
                            public void onDataReceived(JSONObject data) {
                                wxDialog.dismiss();

                                final PromptDialog dialog = new PromptDialog(context);
                                dialog.setMessageText("恭喜,绑定成功");
                            }
                        }));
            }
        });
    }

    /**
     * The final parameters are captured when the request is built, so a later setPayType or a new
     * selection does not change a request already in flight.
     */
    private void exchangeGoods(final int payType,final int type){
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return JuXiangZhuanClient.getInstance().exchangeRechargeCard(context,payType,type);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(context) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        handleExchangeResult(data);
                    }
                }));
    }

    /**
     * Makes no request: it repeats the confirmation's price text and directs the user to customer
     * service.
     */
    private void showServiceDialog(String content) {
        String money = payType == 0 ? getSelectedPrice() + "元" : StringUtil.formatNumber(""+new BigDecimal(getSelectedPrice() * 100000)) + "金豆";
        PromptDialog promptDialog=new PromptDialog(context);
        promptDialog.setMessageText("兑换"+content+"\n需要"+money+"\n具体兑换事宜请联系客服QQ:123456789");
        promptDialog.setMessageColor(Color.RED);
        promptDialog.setOkButton("知道了", new PromptDialog.OnPromptListener() {
            @Override
            public void onButtonClick(Dialog dialog, int button) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Follows the same timer, spinner and subscription pattern as exchangeGoods, calling
     * exchangeTraffic instead.
     */
    private void exchangeRecharge(final String extraId, final String type, final String payType){
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return JuXiangZhuanClient.getInstance().exchangeTraffic(context,extraId,type,payType);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                })
                .subscribe(new HttpResponseObserver(context) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        handleExchangeResult(data);
                    }
                }));
    }

    /**
     * The success prompt is built before the reply is inspected, so it is created even when the
     * reply is empty or unreadable.
     */
    private void handleExchangeResult(JSONObject data){
        final PromptDialog dialog = new PromptDialog(context);
        dialog.setMessageText("恭喜,兑换成功");

        try {
            if(data != null && !data.toString().isEmpty()){
                String bean = data.getString("bean");
                String rmb = data.getString("rmb");
                beanBalance = Double.parseDouble(bean);
                // Only rmb passes through formatWanAmount before it is parsed; the Handler and the
                // event get both strings unchanged.
                rmbBalance = Double.parseDouble(StringUtil.formatWanAmount(rmb));

                // The Bundle key for rmb is "money", not "rmb", so the receiving Handler must read
                // that key.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("bean",bean);
                bundle.putString("money",rmb);
                message.setData(bundle);
                handler.sendMessage(message);

                EventBus.getDefault().post(new ExchangeHomeEvent(bean,rmb));
                LogUtil.log("更新数据");
            }else{
                // Without usable data, the event carries empty strings, the same signal the catch
                // below sends.
                EventBus.getDefault().post(new ExchangeHomeEvent("",""));
                LogUtil.log("重新加载");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EventBus.getDefault().post(new ExchangeHomeEvent("",""));
            LogUtil.log("重新加载");
        }
    }

    //检查余额是否足够
    private Boolean checkBalance() {
        // Pay type 0 compares rmbBalance with the price in yuan. Pay type 1 compares beanBalance
        // with the price times 100000, so a 10-yuan item needs 1000000 beans. Any other pay type
        // returns false without a toast.
        Boolean flag = false;
        if(payType == 0){
            if(rmbBalance >= getSelectedPrice()){
                flag = true;
            }else{
                flag = false;
                Toast.makeText(context, "RMB不足", Toast.LENGTH_SHORT).show();
            }
        }else if(payType == 1){
            if(beanBalance >= getSelectedPrice() * 100000){
                flag = true;
            }else{
                flag = false;
                Toast.makeText(context, "金豆不足", Toast.LENGTH_SHORT).show();
            }
        }
        return flag;
    }

    /**
     * Caches the two row views looked up in getView.
     */
    private class GoodsViewHolder {
        RelativeLayout layout;
        TextView resultText;
    }
}
