/*
 * Launch screen that, on an ARM device, waits one second and then asks the server for version and
 * maintenance status. Depending on the answer it shows a maintenance toast, offers an update
 * download, or moves on to login. Login reads an AES-encrypted token from preferences: with no
 * token it opens LoginActivity, otherwise it calls autoLogin and, on success, stores the refreshed
 * encrypted token and opens MainActivity. Accepting the update opens a download progress dialog,
 * whose progress arrives as EventBus DownloadModel events that become status-bar notifications
 * keyed by download id.
 */
package com.zenvafen.luckygold.ui.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.ISimpleDialogListener;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.database.DownloadDbService;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.download.AppContextHolder;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.PersonalInfo;
import com.zenvafen.luckygold.notification.NotificationItem;
import com.zenvafen.luckygold.notification.NotificationRegistry;
import com.zenvafen.luckygold.receiver.PackageAddedReceiver;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.DownloadProgessDialog;
import com.zenvafen.luckygold.ui.dialog.PromptDialog;
import com.zenvafen.luckygold.util.AesUtils;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.LogUtil;
import com.zenvafen.luckygold.util.PrefsHelper;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SystemUtil;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

/**
 * SplashActivity.class
 * <p/>
 * 程序启动Splash界面
 */

public class SplashActivity extends BaseActivity implements ISimpleDialogListener {
    /**
     * Holds the whole timer, version check and auto-login chain so onDestroy can cancel it if the
     * screen closes first. It is only assigned in the ARM branch of initView, so it stays null
     * otherwise.
     */
    private Subscription subscription;
    /**
     * Set from the version response's url field when an update is offered and read by
     * onPositiveButtonClicked; null until then.
     */
    private String downloadUrl;

    /**
     * Created in the ARM branch right after EventBus registration in the same main-thread step, so
     * it is already set when onEvent receives a DownloadModel.
     */
    private NotificationRegistry<DownloadNotification> downloadNotifier;

    @Override
    protected void setContentLayout() {
        // Full-screen flag hides the status bar while the splash layout is shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
    }

    @Override
    protected void initialize(Bundle savedInstanceState) {
        super.initialize(savedInstanceState);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor() {
        Window window = getWindow();
        // Translucent status plus a colour whose alpha byte is zero leaves the status bar fully
        // transparent over the layout.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(0x00ffffff);

    }

    @Override
    public int getPrimaryColor() {
        return R.color.white;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null) {
            subscription.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
        if (packageReceiver != null) {
            try {
                unregisterReceiver(packageReceiver);
            } catch (IllegalArgumentException e) {
                // the receiver is not registered when the device check failed
            }
        }
    }

    @Override
    protected void initView() {
        // A device that SystemUtil does not report as ARM takes the prompt branch, whose button
        // finishes the activity. None of the network, EventBus or receiver setup below happens for
        // it.
        if (!SystemUtil.isArmCpu(this)) {
            PromptDialog dialog = new PromptDialog(this);
            dialog.setMessageText("检测到您在非手机端运行约钱。");
            dialog.setOkButton("知道了", new PromptDialog.OnPromptListener() {
                @Override
                public void onButtonClick(Dialog dialog, int button) {
                    finish();
                }
            });
        } else {
            EventBus.getDefault().register(this);
            this.downloadNotifier = new NotificationRegistry<>();
            final String apkChannel = SystemUtil.getApkChannel(this);
            // The timer fires on the main thread, so after the one-second delay the first flatMap
            // and its checkVersion call start there.
            subscription = Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .flatMap(new Func1<Long, Observable<String>>() {
                        @Override
                        public Observable<String> call(Long aLong) {
                            return JuXiangZhuanClient.getInstance().checkVersion(SplashActivity.this, apkChannel);
                        }
                    })
                    .flatMap(new Func1<String, Observable<String>>() {
                        @Override
                        public Observable<String> call(String json) {
                            LogUtil.log(json);
                            // The response must carry a data object with integer update and
                            // maintain fields. Maintain is checked first, so maintain 1 stops here
                            // even when an update is also flagged.
                            final JSONObject jsonObject = JSON.parseObject(json);
                            final JSONObject versionJson = jsonObject.getJSONObject("data");
                            final int status = versionJson.getInteger("update");
                            int maintain = versionJson.getInteger("maintain");
                            //判断是否维护
                            if (1 == maintain) {
                                showToast("系统维护中,请耐心等待");
                                return null;
                            } else if (1 == status) {
                                int version = versionJson.getInteger("version");
                                int currentVersion = SystemUtil.getVersionCode(SplashActivity.this);
                                // Only a strictly newer server version prompts: server 12 against
                                // installed 11 shows the dialog, while 11 against 11 falls through
                                // to the login check.
                                if (version > currentVersion) {
                                    downloadUrl = versionJson.getString("url");
                                    String updateInfo = versionJson.getString("info");
                                    // The dialog cannot be dismissed by tapping outside, so the
                                    // user must pick download (onPositiveButtonClicked) or cancel
                                    // (onNegativeButtonClicked, which finishes).
                                    SimpleDialogFragment.createBuilder(SplashActivity.this, getSupportFragmentManager())
                                            .setMessage(updateInfo)
                                            .setTitle("有新版本更新啦")
                                            .setCancelableOnTouchOutside(false)
                                            .setPositiveButtonText("下载")
                                            .setNegativeButtonText("取消")
                                            .show();
                                    return null;
                                }
                            }
                            //判断是否登录过
                            String token = PrefsHelper.getInstance(getApplicationContext()).getString("goodtoken");
                            if (!StringUtil.isBlank(token)) {
                                try {
                                    // If decryption throws, the exception is swallowed and token
                                    // keeps its stored value, which is what autoLogin then
                                    // receives.
                                    token = AesUtils.decrypt("YOUR_AES_KEY", token);
                                    LogUtil.log("首次登录token");
                                } catch (Exception e) {
                                }
                            }
                            if (TextUtils.isEmpty(token)) {
                                openActivity(LoginActivity.class);
                                return null;
                            }
                            return JuXiangZhuanClient.getInstance().autoLogin(SplashActivity.this, token);
                        }
                    })
                    .subscribe(new HttpResponseObserver(this) {
                        @Override
                        public void onDataReceived(JSONObject jo) {
                            // The parsed profile is kept on app.personalInfo. Its token is
                            // re-encrypted and written back under the same goodtoken key,
                            // replacing the one used for this login.
                            app.personalInfo = JsonUtils.parseObject(jo.toJSONString(), PersonalInfo.class);
                            String token;
                            try {
                                token = AesUtils.encrypt("YOUR_AES_KEY", app.personalInfo.getToken());
                                PrefsHelper.getInstance(app).putString("goodtoken", token);
                            } catch (Exception e) {
                            }
                            openActivity(MainActivity.class);
                        }

                        @Override
                        public void onRequestFinished() {
                            // Opens LoginActivity from the observer's finish callback, separately
                            // from the MainActivity jump in onDataReceived.
                            openActivity(LoginActivity.class);
                        }
                    });
            // Registration happens only in this branch, which is why onDestroy tolerates an
            // IllegalArgumentException when unregistering.
            registerPackageReceiver();
        }
    }

    /**
     * 监听App安装与卸载的广播
     */
    private PackageAddedReceiver packageReceiver = new PackageAddedReceiver();

    /**
     * Package added and removed broadcasts carry a package: URI, so the filter needs the package
     * data scheme to match them.
     */
    private void registerPackageReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addDataScheme("package");
        registerReceiver(packageReceiver, filter);
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        // Cancelling the update dialog closes the splash screen instead of continuing to login.
        finish();
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Uses the URL saved during the version check; "download" is the fragment tag of the
        // dialog.
        DownloadProgessDialog.newInstance(downloadUrl).show(getSupportFragmentManager(), "download");
    }

    /**
     * 接收下载信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadModel downloadModel) {
        // Each event builds a fresh item keyed by the download id, so repeated events for one
        // download target the same notification.
        DownloadNotification notification = new DownloadNotification(downloadModel.getDownloadId());
        notification.downloadModel = downloadModel;
        downloadNotifier.add(notification, true);
    }

    /**
     * Notification for one download. apply rebuilds everything from downloadModel each time, so
     * the model must be assigned before apply runs.
     */
    static class DownloadNotification extends NotificationItem {
        public DownloadModel downloadModel;

        public DownloadNotification(int id) {
            super(id);
        }

        @Override
        public void apply(boolean animate) {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContextHolder.getContext());
            // Title is the download name, and the text shows progress as a percentage, e.g. 45
            // gives "45%".
            builder.setContentTitle(downloadModel.getName())
                    .setContentText(downloadModel.getProgress() + "%")
                    .setSmallIcon(R.mipmap.ic_launcher);
            if (downloadModel != null) {
                // Determinate bar against a maximum of 100, so the model's progress is treated as
                // a percent.
                builder.setProgress(100, downloadModel.getProgress(), false);
            }
            // The ticker is set only when progress is exactly 1.
            if (1 == downloadModel.getProgress()) {
                builder.setTicker("开始下载");
            }
            // Download_status 1 turns the entry into an install prompt: tapping opens the file at
            // the model's path as an APK, the notification vibrates, the text changes, and the
            // model is saved through DownloadDbService.
            if (1 == downloadModel.getDownload_status()) {
                Intent i = new Intent();
                i.setAction(Intent.ACTION_VIEW);
                i.addCategory(Intent.CATEGORY_DEFAULT);
                i.setType("application/vnd.android.package-archive");
                // Intent.setData clears any type and setType clears any data, so the following
                // setDataAndType call is what leaves both the file URI and the APK type on the
                // intent.
                i.setData(Uri.fromFile(new File(downloadModel.getPath())));
                i.setDataAndType(Uri.fromFile(new File(downloadModel.getPath())), "application/vnd.android.package-archive");
                // NEW_TASK is required because the PendingIntent starts an activity from outside
                // an activity context.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                builder.setContentIntent(PendingIntent.getActivity(AppContextHolder.getContext(), 0, i, 0));
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                builder.setContentText("点击安装");
                DownloadDbService.getInstance(AppContextHolder.getContext()).saveOrUpdate(downloadModel);
            }
            // Posting under the same id replaces the earlier notification, so successive progress
            // events update one entry instead of stacking.
            getNotificationManager().notify(id, builder.build());
        }
    }
}
