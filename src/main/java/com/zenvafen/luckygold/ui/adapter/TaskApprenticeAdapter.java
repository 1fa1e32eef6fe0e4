/*
 * Renders the ten apprentice levels as list rows and lets the user activate the reward card of an
 * unlocked level. Three parallel arrays give each row's level label, friend requirement and card
 * name by position. setApprenticeInfo supplies the user's level and a per-position card-state
 * list, which getView reads to pick each row's height, background and code icon. A click on an
 * unlocked row whose state is 0 opens a dialog chosen by the card name, and a confirmed choice
 * calls activateCard. activateCard sends the request through JuXiangZhuanClient with the refresh
 * spinner shown, and on success marks that position as state 1 and redraws the list.
 */
package com.zenvafen.luckygold.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.TaskApprenticeInfo;
import com.zenvafen.luckygold.ui.activity.TaskActivity;
import com.zenvafen.luckygold.ui.dialog.ActivationDialog;
import com.zenvafen.luckygold.ui.dialog.PromptDialog;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

public class TaskApprenticeAdapter extends BaseAdapter {
    /**
     * The three arrays are parallel: index i in each describes row i, so they must keep the same
     * length, and getCount takes the row count from this one.
     */
    private String[] levelNames = {"Lv1:初学乍练", "Lv2:略有小成", "Lv3:驾轻就熟","Lv4:融会贯通", "Lv5:炉火纯青",
            "Lv6:出类拔萃", "Lv7:神乎其技","Lv8:傲视群雄", " Lv9:登峰造极", "Lv10:所向披靡"};
    private String[] friendRequirements = {"好友≥10人，并且收入≥50元","好友≥30人，并且收入≥100元","好友≥60人，并且收入≥200元",
            "好友≥100人，并且收入≥300元","好友≥200人，并且收入≥400元","好友≥300人，并且收入≥500元",
            "好友≥400人，并且收入≥600元","好友≥500人，并且收入≥700元","好友≥600人，并且收入≥800元",
            "好友≥800人，并且收入≥1000元"};
    /**
     * Click handling branches on substrings of these names, so the last entry, which contains
     * neither card-type substring, opens no dialog.
     */
    private String[] cardNames = {"10M流量卡","10M流量卡","一次加倍卡","二次加倍卡","三次加倍卡",
            "30M流量卡","30M流量卡","70M流量卡","70M流量卡","超级至尊卡"};
    /**
     * Indexed by row position. Values 0, 1 and 2 each select a different look in getView, and only
     * 0 lets a click open a dialog. It starts empty, so it needs an entry for every row the user's
     * level unlocks before such a row is drawn.
     */
    private List<Integer> cardStates = new ArrayList<>();
    /**
     * Default instance so getView can read a user level even before setApprenticeInfo is called.
     */
    TaskApprenticeInfo info = new TaskApprenticeInfo();
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Shared with activateCard, which shows this spinner while a request runs.
     */
    SwipeRefreshLayout refreshLayout;

    public TaskApprenticeAdapter(Context context, SwipeRefreshLayout refreshLayout) {
        this.context = context;
        this.refreshLayout = refreshLayout;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Stores the state list held by the info object without calling notifyDataSetChanged, so the
     * caller must refresh the list itself; activateCard later writes into the list stored here.
     */
    public void setApprenticeInfo(TaskApprenticeInfo info) {
        this.info = info;
        cardStates = info.getCard();
    }

    @Override
    public int getCount() {
        return levelNames.length;
    }

    @Override
    public Object getItem(int i) {
        return levelNames[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // View holder pattern: recycled rows keep their old holder and settings, so the branches
        // below reset height, background and icon visibility to avoid showing values left over
        // from another row.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.activity_task_apprentice_item, null);
            viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            viewHolder.resultView = (TextView) convertView.findViewById(R.id.tv_result);
            viewHolder.messageView = (TextView) convertView.findViewById(R.id.tv_msg);
            viewHolder.awardView = (TextView) convertView.findViewById(R.id.tv_award);
            viewHolder.codeImage = (ImageView) convertView.findViewById(R.id.iv_code);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.resultView.setText(levelNames[position]);
        viewHolder.messageView.setText(friendRequirements[position]);
        // Default award text; several branches below overwrite it for row 9 or for state 2.
        viewHolder.awardView.setText(cardNames[position]);

        // A row is unlocked when the user level exceeds its index. With user_level 3, rows 0, 1
        // and 2 pass and row 3 does not.
        if(info.getUser_level() > position){ //可以激活
            if(cardStates.get(position) == 0){ //未激活
                // Row 9 is drawn taller, 65 dp instead of 45, with its own image background and an
                // empty award text.
                if (position == 9) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                    params.height = DensityUtil.dp2px(context,65.0F);
                    viewHolder.layout.setLayoutParams(params);
                    viewHolder.layout.setBackgroundResource(R.mipmap.icon_super_vip_on);
                    viewHolder.codeImage.setVisibility(View.INVISIBLE);
                    viewHolder.awardView.setText("");
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                    params.height = DensityUtil.dp2px(context,45.0F);
                    viewHolder.layout.setLayoutParams(params);
                    viewHolder.layout.setBackgroundResource(R.drawable.item_apprentice_card_on);
                    viewHolder.codeImage.setVisibility(View.INVISIBLE);
                }

            }else if(cardStates.get(position) == 1){//已激活
                if (position == 9) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                    params.height = DensityUtil.dp2px(context,65.0F);
                    viewHolder.layout.setLayoutParams(params);
                    viewHolder.layout.setBackgroundResource(R.mipmap.icon_super_vip_off);
                    viewHolder.codeImage.setVisibility(View.VISIBLE);
                    viewHolder.awardView.setText("");
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                    params.height = DensityUtil.dp2px(context,45.0F);
                    viewHolder.layout.setLayoutParams(params);
                    viewHolder.layout.setBackgroundResource(R.drawable.item_apprentice_card_off);
                    viewHolder.codeImage.setVisibility(View.VISIBLE);
                }

            }
            // A separate if rather than else-if; it matches only state 2, which looks like state 0
            // but, outside row 9, appends a suffix to the card name and keeps the code icon
            // hidden.
            if(cardStates.get(position) == 2){
                if (position == 9) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                    params.height = DensityUtil.dp2px(context,65.0F);
                    viewHolder.layout.setLayoutParams(params);
                    viewHolder.layout.setBackgroundResource(R.mipmap.icon_super_vip_on);
                    viewHolder.codeImage.setVisibility(View.INVISIBLE);
                    viewHolder.awardView.setText("");
                } else {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                    params.height = DensityUtil.dp2px(context,45.0F);
                    viewHolder.layout.setLayoutParams(params);
                    viewHolder.layout.setBackgroundResource(R.drawable.item_apprentice_card_on);
                    viewHolder.codeImage.setVisibility(View.INVISIBLE);
                    viewHolder.awardView.setText(cardNames[position] + "(激活)");
                }
            }
            // Every unlocked row gets a listener, but onClick acts only while that row's state is
            // still 0.
            viewHolder.layout.setOnClickListener(new ItemClickListener(position));
        }else { //不可激活
            // Clearing the listener matters because a recycled view may still carry one from an
            // unlocked row.
            viewHolder.layout.setOnClickListener(null);
            viewHolder.layout.setBackgroundResource(R.drawable.item_apprentice_card_off);
            viewHolder.codeImage.setVisibility(View.INVISIBLE);
            if (position == 9) {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                params.height = DensityUtil.dp2px(context,65.0F);
                viewHolder.layout.setLayoutParams(params);
                viewHolder.layout.setBackgroundResource(R.mipmap.icon_super_vip_off);
                viewHolder.codeImage.setVisibility(View.INVISIBLE);
                viewHolder.awardView.setText("");
            } else {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.layout.getLayoutParams();
                params.height = DensityUtil.dp2px(context,45.0F);
                viewHolder.layout.setLayoutParams(params);
            }
        }

        return convertView;
    }

    private class ViewHolder{
        RelativeLayout layout;
        TextView resultView;
        TextView messageView;
        ImageView codeImage;
        TextView awardView;
    }

    /**
     * Captures the row index at bind time so the click reads the state and card name of the row it
     * was bound to.
     */
    class ItemClickListener implements View.OnClickListener {
        int position;
        public ItemClickListener(int position) {
            this.position = position;
        }
        @Override
        public void onClick(View view) {
            if (cardStates.get(position) == 0) { //可以点击的卡片
                // Names containing the flow-card substring ask for a phone number.
                if (cardNames[position].contains("流量卡")) { //激活流量卡
                        final ActivationDialog activationDialog = new ActivationDialog(context);
                        activationDialog.setTitleText("激活"+ cardNames[position] + "?");
                        activationDialog.setListener(new ActivationDialog.OnActivationListener() {
                            @Override
                            public void onButtonClick(Dialog dialog, int which) {
                                // Only which == 1 acts. A number that fails
                                // StringUtil.isMobilePhone leaves the dialog open and shows a
                                // toast, and other button values do nothing.
                                if (which == 1) {
                                    String phoneNumber = activationDialog.getPhone();
                                    if (StringUtil.isMobilePhone(phoneNumber)) {
                                        dialog.dismiss();
                                        activateCard(position, cardNames[position], phoneNumber);
                                    } else {
                                        Toast.makeText(context, "手机号码不正确", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            }
                        });
                } else if (cardNames[position].contains("加倍卡")) { //激活加倍卡
                    final PromptDialog promptDialog = new PromptDialog(context);
                    promptDialog.setMessageText("是否激活" + cardNames[position] + "?");
                    promptDialog.setButtons("是", "否", new PromptDialog.OnPromptListener() {
                        @Override
                        public void onButtonClick(Dialog dialog, int which) {
                            // Double cards pass an empty phone, which activateCard later uses to
                            // decide whether to open TaskActivity. The dialog is dismissed
                            // whichever button is pressed.
                            if (which == 1) { //激活
                                activateCard(position, cardNames[position], "");
                            }

                            dialog.dismiss();
                        }
                    });
                }
            }
        }
    }

    //激活卡片
    private void activateCard(final int position, final String name, final String phone) {
        // The subscription is held only in this local variable.
        CompositeSubscription subscription = new CompositeSubscription();
        // Waits one second on the main thread before sending. doOnSubscribe turns the spinner on
        // at subscription time, so it also shows during that wait.
        subscription.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(true);
                    }
                })
                .flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return requestCard(aLong);
                    }

                    public Observable<String> requestCard(Long aLong) {
                        // The card is identified to the server by its row index as a decimal
                        // string: row 4 sends "4".
                        return JuXiangZhuanClient.getInstance().useCard(context, position + "", phone);
                    }
                })
                .doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        refreshLayout.setRefreshing(false);
                    }
                }).subscribe(new HttpResponseObserver(context) {
                    @Override
                    public void onDataReceived(JSONObject data) {
                        // Runs only when HttpResponseObserver hands over response data.
                        PromptDialog promptDialog = new PromptDialog(context);
                        promptDialog.setMessageText("恭喜," + name + "激活成功");
                        promptDialog.setOkButton("知道了", new PromptDialog.OnPromptListener() {
                            @Override
                            public void onButtonClick(Dialog dialog, int which) {
                                // Only the double-card path passes an empty phone, so only that
                                // path opens TaskActivity after the OK button.
                                if (phone.isEmpty())
                                    context.startActivity(new Intent(context, TaskActivity.class));
                                dialog.dismiss();
                            }
                        });
                        // Updates local state without refetching, so the row redraws at once as
                        // state 1, with its code icon visible, and no longer opens a dialog on
                        // click.
                        cardStates.set(position, 1);
                        notifyDataSetChanged();
                    }
                }));
    }
}
