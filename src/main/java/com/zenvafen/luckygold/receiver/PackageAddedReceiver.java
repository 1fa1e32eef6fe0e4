/*
 * Reacts to a newly installed package by looking up its download record, marking it installed,
 * saving it and posting it on the default EventBus, then starting TaskService with the record
 * attached when its status and cpa_type allow.
 */
package com.zenvafen.luckygold.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zenvafen.luckygold.database.DownloadDbService;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.service.TaskService;

import org.greenrobot.eventbus.EventBus;

/**
 * 应用安装监听
 */
public class PackageAddedReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Any exception is caught and dropped, so nothing escapes onReceive; a failure partway can
        // leave the record saved without the event or service.
        try {
            // 监听应用安装的广播
            if (intent != null && intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
                // 得到安装的应用包名
                String packageName = intent.getDataString().substring(8);

                DownloadModel item = DownloadDbService.getInstance(context.getApplicationContext()).queryByPackageName(packageName);
                // Packages installed without a matching download record are ignored.
                if (item != null) {
                    // 安装成功的处理
                    item.setDownload_status(2);
                    DownloadDbService.getInstance(context.getApplicationContext()).saveOrUpdate(item);
                    EventBus.getDefault().post(item);
                    // TaskService starts only when status is not 2, 3 or 4 and cpa_type is neither
                    // 1 nor 2.
                    if(item.getStatus() != 3 && item.getStatus() != 4 && item.getStatus() != 2 && item.getCpa_type() != 1 && item.getCpa_type() != 2) {
                        Intent service = new Intent(context, TaskService.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("item", item);
                        service.putExtras(bundle);
                        context.startService(service);
                    }
                }
            }
        } catch (Exception ex) {

        }

    }

}
