/*
 * Reports app-trial tasks to the server on the IntentService worker thread. Each start carries a
 * DownloadModel under the "item" extra, and the model's fields and the intent action choose one of
 * three JuXiangZhuanClient requests. A successful start-timing or keep-live reply stores the
 * returned experience token on the model. It then sets an alarm that restarts this service with
 * the "keep" action and that model. The cycle repeats while the task app stays in the foreground
 * and the server reports complete as 0. Request subscriptions are held in a CompositeSubscription
 * that onDestroy unsubscribes.
 */
package com.zenvafen.luckygold.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.SystemUtil;

import rx.subscriptions.CompositeSubscription;

public class TaskService extends IntentService {

    private CompositeSubscription subscriptions;

    public TaskService() {
        super("taskservice");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            DownloadModel model = intent.getExtras().getParcelable("item");
            // A fresh CompositeSubscription is made for each handled intent, replacing the one
            // from the previous intent.
            subscriptions = new CompositeSubscription();
            // Branch order matters: a model with cpa_type 3 at step 0 always goes to completeTask,
            // even for a "keep" intent. Otherwise "keep" refreshes the session, and any other
            // action starts timing.
            if (model.getCpa_type() == 3 && model.getStep() == 0)
                completeTask(getApplicationContext(), model);
            else if ("keep".equals(intent.getAction()))
                keepLive(this, model);
            else
                reportTask(getApplicationContext(), model);
        } catch (Exception e) {
        }

    }


    public void keepLive(final Context context, final DownloadModel model) {

        // When the task app is not in the foreground, no request is sent and no alarm is
        // scheduled, so the keep-live cycle ends here.
        if (!SystemUtil.isAppForeground(context, model.getPackagename())) {
            LogUtil.log("not_in_front");
            return;
        }
        LogUtil.log("keeplive_start");

        subscriptions.add(
                JuXiangZhuanClient.getInstance().keepLive(context, model.getTid(), model.getExperience_token())
                        .subscribe(new HttpResponseObserver(context) {
                            @Override
                            public void onDataReceived(JSONObject data) {
                                int complete = data.getInteger("complete");
                                String token = data.getString("experience_token");
                                // Only a reply with complete == 0 saves the new token and
                                // schedules the next round; any nonzero value ends the cycle.
                                if (complete != 0)
                                    return;
                                model.setExperience_token(token);
                                scheduleKeepAlive(model);
                            }
                        }));
    }


    public void reportTask(Context context, final DownloadModel downloadModel) {
        // Download status 1 or 2 sends timing type 1; every other status, for example 0, sends
        // type 0.
        int type = downloadModel.getDownload_status() == 1 || downloadModel.getDownload_status() == 2 ? 1 : 0;

        subscriptions.add(JuXiangZhuanClient.getInstance().startTiming(context, type, downloadModel.getTid()).subscribe(new HttpResponseObserver(context) {
            @Override
            public void onDataReceived(JSONObject data) {
                String token = data.getString("experience_token");
                downloadModel.setExperience_token(token);
                scheduleKeepAlive(downloadModel);
            }
        }));
    }

    public void completeTask(Context context, final DownloadModel downloadModel) {
        subscriptions.add(JuXiangZhuanClient.getInstance().getNewTaskReward(context, downloadModel.getTid()).subscribe(new HttpResponseObserver(context) {
            @Override
            public void onDataReceived(JSONObject obj) {
            }
        }));
    }

    //60秒后以keep动作再次启动本服务
    private void scheduleKeepAlive(DownloadModel model) {
        Intent intent = new Intent(this, TaskService.class);
        intent.putExtra("item", model);
        intent.setAction("keep");
        PendingIntent pendingIntent = null;
        try {
            // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
            // extras. Because AlarmManager.set replaces an alarm for an equal PendingIntent, a
            // later schedule overrides the pending one instead of adding another.
            pendingIntent = PendingIntent.getService(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        } catch (Exception e) {
        }

        AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                + 60 * 1000, pendingIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscriptions!=null){
            subscriptions.unsubscribe();
        }
        LogUtil.log("service_destroy");
    }
}
