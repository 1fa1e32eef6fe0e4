/*
 * Shows one task passed in the intent under "item", reloads its details from the server after a
 * one-second delay, and drives a single action button through the state held in actionType.
 * bindTaskViews chooses the first state from the stored download record, the install check and
 * cpa_type. DownloadModel events from the EventBus move it to install or back to download. Clicks
 * dispatch on that state to download, install, launch or open a link, and launching can hand the
 * stored record to TaskService. Tasks in state 4 or 6 without an access code get a submit button,
 * whose dialog result comes back through onSubmit. The request subscriptions and the bus
 * registration are released in onDestroy.
 */
package com.zenvafen.luckygold.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.DensityUtil;
import com.zenvafen.luckygold.util.JsonUtils;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.StringUtil;
import com.zenvafen.luckygold.util.SystemUtil;
import com.zenvafen.luckygold.util.SpanUtil;
import com.zenvafen.luckygold.database.DownloadDbService;
import com.zenvafen.luckygold.database.DownloadModel;
import com.zenvafen.luckygold.http.download.DownloadServiceConnection;
import com.zenvafen.luckygold.http.download.DownloadTaskBuilder;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.model.CpaInf;
import com.zenvafen.luckygold.model.RuleBean;
import com.zenvafen.luckygold.service.TaskService;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.LoadingDialog;
import com.zenvafen.luckygold.ui.dialog.SubmitDialog;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.RoundImageView;
import com.zenvafen.luckygold.ui.views.UITextView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to the usage-access prompt's positive button and to SubmitDialog's submit callback.
 */
public class TaskDetailActivity extends BaseActivity implements IPositiveButtonDialogListener, SubmitDialog.OnSubmitListener {

    @Bind(R.id.headbar)
    HeadBar mHeadbar; // 头部

    @Bind(R.id.ivIcon)
    RoundImageView mIvIcon; // 图标

    @Bind(R.id.tvName)
    TextView mTvName; // 应用名称

    @Bind(R.id.tvSize)
    TextView mTvSize; // 应用大小

    @Bind(R.id.tvReward)
    TextView mTvReward; // 总奖励

    @Bind(R.id.tvTips)
    TextView mTvTips; // 温馨提示

    @Bind(R.id.tvWarn)
    TextView mTvWarn; // description

    @Bind(R.id.llStep)
    LinearLayout mLlStep; // 任务步骤

    @Bind(R.id.llWarn)
    LinearLayout llWarn;
    @Bind(R.id.tvOpen)
    UITextView mTvOpen; // 打开

    @Bind(R.id.pbDownload)
    ProgressBar mProgressBar; // 进度条

    /**
     * Model of the last download started here. Its id is taken from any stored record for the same
     * package before it is saved.
     */
    private DownloadModel downloadTask;

    /**
     * Holds the detail load, the download URL lookup and the submit request so onDestroy can
     * cancel them together. It is created in initView, so no request may start before that.
     */
    private CompositeSubscription subscriptions;

    /**
     * Task from the intent. loadTaskDetail overwrites its server-side fields in place, and every
     * later decision reads from this object.
     */
    private CpaInf taskInfo;

    /**
     * Shared by the detail load and the submit request, and created lazily by whichever runs
     * first.
     */
    private LoadingDialog loadingDialog;

    /**
     * Written by bindTaskViews, onEvent, startDownload and case 4 of onClick. onClick switches on
     * it, and buildStepViews plus the submit button's listener check it for 4 and 6.
     */
    private int actionType = 0; // 当前操作 0 下载, 1 下载中, 2 待安装, 3 待启动, 4 已安装的cpa任务, 5 待激活, 6 打开链接

    /**
     * Set only when a download event reports status 1, and read only by case 2 of onClick to
     * install that file.
     */
    private String apkPath;

    @Override
    protected void onDestroy() {
        // Unsubscribing stops pending request callbacks from touching views after teardown, and
        // unregistering stops onEvent deliveries to this instance. The null check covers a destroy
        // before initView created the container.
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_task_detail);
    }

    @Override
    protected void initView() {
        // Registration comes before the load so download events posted while details are fetched
        // are received. taskInfo must be read before loadTaskDetail, which uses its tid.
        EventBus.getDefault().register(this);
        taskInfo = getIntent().getParcelableExtra("item");

        subscriptions = new CompositeSubscription();

        showPermissionDialog();

        loadTaskDetail();
    }

    /**
     * 展示授权的dialog
     */
    private void showPermissionDialog() {
        // The prompt appears only from Android 5.0, where usage-access settings exist, and only
        // when SystemUtil.hasOtherProcessRunning returns false. Because it cannot be dismissed by
        // touching outside, the user must pick a button, and the positive one is handled by
        // onPositiveButtonClicked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (!SystemUtil.hasOtherProcessRunning(this)) {
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setMessage("请在“设置”--“安全”--“有权查看使用情况的应用”选择“约钱”--“开启")
                        .setTitle("提醒")
                        .setCancelableOnTouchOutside(false)
                        .setPositiveButtonText("去设置")
                        .setNegativeButtonText("忽略")
                        .show();
            }
        }
    }

    /**
     * 任务详情
     */
    private void loadTaskDetail() {
        // Waits one second on the main thread, then flatMap replaces the timer tick with the
        // detail request. The loading dialog is created and shown at subscribe time only while
        // loadingDialog is still null. On a repeat load (a status 2 event, or after a submit has
        // created it) this step does not show it again.
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog();
                            loadingDialog.show(getSupportFragmentManager(), "load");
                        }
                    }
                }).flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return JuXiangZhuanClient.getInstance().taskDetail(TaskDetailActivity.this, taskInfo.getTid());
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        // doAfterTerminate runs after both success and error, so the dialog is
                        // closed either way. dismissAllowingStateLoss avoids an exception if the
                        // activity has already saved its state.
                        if (loadingDialog.isVisible()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                }).subscribe(new HttpResponseObserver(this) {
                    @Override
                    public void onDataReceived(JSONObject jsonObject) {
                        // Only the fields copied below come from the response. Name, icon, package
                        // name, tid, status and access code keep the values passed in the intent.
                        CpaInf cpaInf = JsonUtils.parseObject(jsonObject.toJSONString(), CpaInf.class);

                        // 更新taskInfo
                        taskInfo.setStep(cpaInf.getStep());
                        taskInfo.setDownload_url(cpaInf.getDownload_url());
                        taskInfo.setPackage_size(cpaInf.getPackage_size());
                        taskInfo.setStep_number(cpaInf.getStep_number());
                        taskInfo.setPrice(cpaInf.getPrice());
                        taskInfo.setDescription(cpaInf.getDescription());
                        taskInfo.setType(cpaInf.getType());
                        taskInfo.setCpa_type(cpaInf.getCpa_type());
                        taskInfo.setRule(cpaInf.getRule());
                        // 绑定页面数据
                        bindTaskViews();
                    }
                }));
    }

    /**
     * 绑定页面数据
     */
    private void bindTaskViews() {
        // Fills the header texts, then sets actionType in two passes: first from the stored
        // download record and install state, then adjusted by cpa_type. Example: cpa_type 1 with
        // the app installed ends at 4 even though the first pass chose 3. For 4 and 5 the button
        // keeps the label and background set by the first pass.
        mProgressBar.setVisibility(View.GONE);
        mTvName.setText(taskInfo.getTask_name());
        ImageLoader.loadImage(this, taskInfo.getTask_icon(), mIvIcon, 0);
        mTvSize.setText("大小：" + taskInfo.getPackage_size() + "M");
        String reward = "总奖励：" + StringUtil.formatWanAmount(taskInfo.getPrice()) + "元";
        mTvReward.setText(reward);
        // The red span covers everything after the full-width colon. If the amount formats as 1.5,
        // the text has 8 characters, the colon is at index 3, and characters 4 to 8 (the amount
        // and its unit) turn red.
        int index = reward.lastIndexOf("：");
        SpanUtil.setTextColorSpan(mTvReward, index + 1, reward.length(),
                getResources().getColor(R.color.red));

        mTvTips.setText("温馨提示：必须从约钱下载打开" + taskInfo.getTask_name() + "才能获得奖励");
        // Characters 0 to 5 are the four-character label plus its colon.
        SpanUtil.setTextColorSpan(mTvTips, 0, 5, getResources().getColor(R.color.red));

        // The button is re-enabled here because onEvent disables it during a download, and a
        // status 2 event comes back through this method via loadTaskDetail.
        mTvOpen.setEnabled(true);
        // A stored record alone does not give the open state. If the package is no longer
        // installed, the user is offered the download again.
        if (DownloadDbService.getInstance(getApplicationContext()).queryByPackageName(taskInfo.getPackage_name()) != null) {
            if (SystemUtil.isAppInstalled(TaskDetailActivity.this, taskInfo.getPackage_name())) {
                actionType = 3;
                mTvOpen.setText("打开");
                mTvOpen.setBackgroundResource(R.drawable.shape_round_green);
            } else {
                actionType = 0;
                mTvOpen.setText("下载");
                mTvOpen.setBackgroundResource(R.drawable.selector_red_button);
            }
        } else {
            actionType = 0;
            mTvOpen.setText("下载");
            mTvOpen.setBackgroundResource(R.drawable.selector_red_button);
        }

        // CPA类型
        if (taskInfo.getCpa_type() == 0 || taskInfo.getCpa_type() == 3) {
            if (taskInfo.getCpa_type() == 3 && taskInfo.getStep() == 0 ) {
                // 新激活
                if ( SystemUtil.isAppInstalled(TaskDetailActivity.this, taskInfo.getPackage_name())) {
                    actionType = 5;
                }
            }
        } else if (taskInfo.getCpa_type() == 1 || taskInfo.getCpa_type() == 2) {
            if (SystemUtil.isAppInstalled(TaskDetailActivity.this, taskInfo.getPackage_name())) {
                actionType = 4;
            }
        } else if (taskInfo.getCpa_type() == 4) {
            // Any other type, such as 4, is a link task; whatever the first pass chose, it always
            // ends at 6 with the link label and green background.
            actionType = 6;
            mTvOpen.setText("打开链接");
            mTvOpen.setBackgroundResource(R.drawable.shape_round_green);
        }

        buildStepViews();
    }

    /**
     * 生成步骤列表
     */
    private void buildStepViews() {
        // Clears the container first because every detail reload rebuilds the list, including any
        // submit button. There is one row per rule, and rows whose index is below taskInfo's step
        // are coloured as done. Example: step 2 with three rules colours rows 0 and 1 red and row
        // 2 grey. Step 0 leaves every row grey.
        mLlStep.removeAllViews();
        for (int index = 0; index < taskInfo.getRule().size(); index++) {
            RuleBean ruleBean = taskInfo.getRule().get(index);
            View view = LayoutInflater.from(this).inflate(R.layout.item_task_step, mLlStep, false);
            TextView tvNumber = (TextView) view.findViewById(R.id.tvStepNumber);
            TextView tvContent = (TextView) view.findViewById(R.id.tvStepContent);
            TextView tvReward = (TextView) view.findViewById(R.id.tvStepReward);
            View topLine = view.findViewById(R.id.lineTop);
            View bottomLine = view.findViewById(R.id.lineBottom);
            // index + 1 is evaluated before the empty string is appended, so the first row shows
            // 1, not 01.
            tvNumber.setText(index + 1 + "");
            tvContent.setText(ruleBean.getDescription());
            tvReward.setText("+" + StringUtil.formatWanAmount(ruleBean.getReward_1() + "") + "元");

            mLlStep.addView(view);
            if (index <= taskInfo.getStep() - 1) { // 当前步骤之前均设为完成颜色
                tvNumber.setBackgroundResource(R.drawable.shape_round_red2);
                tvContent.setTextColor(getResources().getColor(R.color.black_text));
                tvReward.setBackgroundResource(R.drawable.shape_round_rightcornner_red2);
                topLine.setBackgroundColor(getResources().getColor(R.color.red));
                bottomLine.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                tvNumber.setBackgroundResource(R.drawable.shape_round_grey);
                tvContent.setTextColor(getResources().getColor(R.color.text_grey));
                tvReward.setBackgroundResource(R.drawable.shape_round_rightcornner_grey);
                topLine.setBackgroundColor(getResources().getColor(R.color.stroke_grey));
                bottomLine.setBackgroundColor(getResources().getColor(R.color.stroke_grey));
            }
        }

        // The top line of the first row and the bottom line of the last row are hidden so the
        // connector starts and ends at a step; with a single rule, both lines of that row are
        // hidden. The warning block and the submit button are set up only when at least one rule
        // exists.
        if (mLlStep.getChildCount() != 0) {
            mLlStep.getChildAt(0).findViewById(R.id.lineTop).setVisibility(View.INVISIBLE);
            mLlStep.getChildAt(mLlStep.getChildCount() - 1).findViewById(R.id.lineBottom).setVisibility(View.INVISIBLE);

            // A blank description hides the whole warning block; otherwise only its text is set.
            if (StringUtil.isBlank(taskInfo.getDescription())) {
                llWarn.setVisibility(View.GONE);
            } else {
                mTvWarn.setText(taskInfo.getDescription());
            }

            // The button is added only while no access code is set and the state is 4 or 6. It is
            // inserted at index 0, above the first step, and its id lets onSubmit hide it after a
            // successful submission.
            if (StringUtil.isBlank(taskInfo.getAccess_code()) && (actionType == 4 || actionType == 6)) {
                UITextView textView = new UITextView(this);
                textView.setId(R.id.tvSubmit);
                // Sizes are given in dp and converted to pixels for the screen density: 90dp wide,
                // with 7dp of padding above and below.
                int width = DensityUtil.dp2px(this, 90.0F);
                int padding = DensityUtil.dp2px(this, 7.0F);
                textView.setText("提交审核");
                textView.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
                textView.setTextColor(Color.WHITE);
                textView.setGravity(Gravity.CENTER);
                textView.setBackgroundResource(R.drawable.shape_round_red);
                textView.setPadding(0, padding, 0, padding);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // actionType is read at click time. A link task (state 6) can submit
                        // without any installed app; other tasks need the package installed first.
                        if (!SystemUtil.isAppInstalled(TaskDetailActivity.this, taskInfo.getPackage_name()) && actionType != 6) {
                            showToast("请先下载该应用,才能获取后续奖励");
                        } else {
                            new SubmitDialog().show(getSupportFragmentManager(), "submit");
                        }
                    }
                });
                mLlStep.addView(textView, 0);
            }
        }
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("快速赚钱");
        // The back icon just closes this screen.
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, R.mipmap.icon_back);
    }

    /**
     * Every DownloadModel posted on the bus arrives on the main thread, and events for other tasks
     * are ignored by comparing tid. A matching event first shows the in-progress label with its
     * progress. Status 1 then switches to install and keeps the file path, -1 resets to download,
     * and 2 reloads the details so bindTaskViews recomputes the state. Any other status leaves the
     * button disabled with the progress shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DownloadModel downloadTask) {
        if (taskInfo.getTid().equals(downloadTask.getTid())) { // 正在下载
            mTvOpen.setText("下载中");
            mTvOpen.setEnabled(false);
            mProgressBar.setProgress(downloadTask.getProgress());
            mProgressBar.setVisibility(View.VISIBLE);

            if (downloadTask.getDownload_status() == 1) {
                actionType = 2;
                apkPath = downloadTask.getPath();
                mTvOpen.setText("安装");
                mTvOpen.setEnabled(true);
                mTvOpen.setBackgroundResource(R.drawable.shape_round_blue);
                mProgressBar.setVisibility(View.GONE);
            } else if (downloadTask.getDownload_status() == -1) {
                actionType = 0;
                mTvOpen.setText("下载");
                mTvOpen.setEnabled(true);
                mTvOpen.setBackgroundResource(R.drawable.selector_red_button);
                mProgressBar.setVisibility(View.GONE);
            } else if (downloadTask.getDownload_status() == 2) {
                loadTaskDetail();
            }
        }
    }

    /**
     * 打开
     */
    @OnClick(R.id.tvOpen)
    public void onClick() {
        // Case 1 does nothing, since the button is disabled while downloading. Case 4 falls back
        // to state 0 when the app is missing and fires the button's click listener again.
        switch (actionType) {
            case 0: //未开始
                // When the stored URL contains the marked download host, the real URL is first
                // fetched from the server and written into taskInfo before startDownload reads it.
                // Otherwise the stored URL is downloaded as is.
                if (taskInfo.getDownload_url().contains("http://download.example")) {
                    subscriptions.add(JuXiangZhuanClient.getInstance().getDownloadUrl(this, taskInfo.getTid())
                            .subscribe(new HttpResponseObserver(this) {
                                @Override
                                public void onDataReceived(JSONObject jsonObject) {
                                    taskInfo.setDownload_url(jsonObject.getString("download_url"));
                                    startDownload();
                                }
                            }));
                } else {
                    startDownload();
                }
                break;
            case 1: // 下载中
                break;
            case 2: //被动下载完成
                // State 2 is set only by a status 1 event, which also sets apkPath, so the path is
                // present here.
                SystemUtil.installApk(TaskDetailActivity.this, new File(apkPath));
                break;
            case 3: // 打开
                // States 3 and 5 launch the app and then call startTaskService, which decides on
                // its own whether the service starts.
                SystemUtil.launchApp(TaskDetailActivity.this, taskInfo.getPackage_name());
                startTaskService();
                break;
            case 4: // 未安装打开cpa
                if (SystemUtil.isAppInstalled(TaskDetailActivity.this, taskInfo.getPackage_name())) {
                    SystemUtil.launchApp(TaskDetailActivity.this, taskInfo.getPackage_name());
                } else {
                    actionType = 0;
                    mTvOpen.performClick();
                }
                break;
            case 5: // 打开cpa
                SystemUtil.launchApp(TaskDetailActivity.this, taskInfo.getPackage_name());
                startTaskService();
                break;
            case 6: // 打开链接
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // For link tasks download_url holds a page address, opened by whichever app
                // handles ACTION_VIEW.
                intent.setData(Uri.parse(taskInfo.getDownload_url()));
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 下载
     */
    private void startDownload() {
        // The UI switches to the in-progress state before any download event arrives. The button
        // is disabled so a second tap cannot start another download.
        actionType = 1; // 下载
        mProgressBar.setVisibility(View.VISIBLE);
        mTvOpen.setText("下载中");
        mTvOpen.setEnabled(false);

        // The package is written to the public Downloads folder, under a name built from the task
        // name.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // 创建下载任务; 任务信息在开始下载前写入, 下载的第一个事件就带着 tid
        DownloadTaskBuilder builder = DownloadServiceConnection
                .getInstance()
                .createTask()
                .withUrl(taskInfo.getDownload_url())
                .withName(taskInfo.getTask_name())
                .withPath(dir.getPath() + File.separator + apkFileName(taskInfo.getTask_name()));
        downloadTask = builder.getModel();
        downloadTask.setPackagename(taskInfo.getPackage_name());
        downloadTask.setStatus(taskInfo.getStatus());
        downloadTask.setStep(taskInfo.getStep());
        downloadTask.setTid(taskInfo.getTid());
        builder.build();
        // 复用已有记录的id
        DownloadModel downloadModel = DownloadDbService.getInstance(getApplicationContext()).queryByPackageName(taskInfo.getPackage_name());
        if (downloadModel != null) {
            downloadTask.setId(downloadModel.getId());
        }
        // The record is saved after build, keyed for later lookup by package name in bindTaskViews
        // and startTaskService.
        DownloadDbService.getInstance(getApplicationContext()).saveOrUpdate(downloadTask);
    }

    /**
     * 由任务名称生成下载目录下的安装包文件名
     */
    private static String apkFileName(String taskName) {
        // String.valueOf turns a null name into the text null, so the file is named null.apk
        // instead of throwing. Both slash kinds become underscores so the name cannot add
        // directory levels; for example A/B\C gives A_B_C.apk.
        return String.valueOf(taskName).replace('/', '_').replace('\\', '_') + ".apk";
    }

    /**
     * 启动后台任务
     */
    private void startTaskService() {
        // Nothing happens for task status 2, 3 or 4. Otherwise it needs a stored record with
        // download status 1 or 2. That record gets the current cpa_type and step written back,
        // then is passed to TaskService under "item" with the service action string. Any other
        // case only shows a toast asking the user to download through this app.
        if (taskInfo.getStatus() != 3 && taskInfo.getStatus() != 4 &&
                taskInfo.getStatus() != 2) {
            DownloadModel downloadModel = DownloadDbService.getInstance(getApplicationContext()).queryByPackageName(taskInfo.getPackage_name());
            if (downloadModel != null) {
                if (downloadModel.getDownload_status() == 1 || downloadModel.getDownload_status() == 2) {
                    downloadModel.setCpa_type(taskInfo.getCpa_type());
                    downloadModel.setStep(taskInfo.getStep());
                    DownloadDbService.getInstance(getApplicationContext()).saveOrUpdate(downloadModel);
                    Intent intent = new Intent(this, TaskService.class);
                    intent.setAction("com.zenvafen.luckygold.taskservice");
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("item", downloadModel);
                    intent.putExtras(bundle);
                    startService(intent);
                } else {
                    showToast("请在约钱下载该应用,才能获取奖励");
                }
            } else {
                showToast("请在约钱下载该应用,才能获取奖励");
            }
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // requestCode is ignored, so any positive-button dialog answered to this activity opens
        // the usage-access settings screen.
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * 提交审核
     */
    @Override
    public void onSubmit(final String value) {
        // This uses the same one-second delayed pattern as loadTaskDetail, but the loading dialog
        // is shown on every submit. value from SubmitDialog is sent with the task's tid. On
        // success, the submit button added by buildStepViews is hidden through its id.
        subscriptions.add(Observable.timer(1, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (loadingDialog == null) {
                            loadingDialog = new LoadingDialog();
                        }
                        loadingDialog.show(getSupportFragmentManager(), "loading");
                    }
                }).flatMap(new Func1<Long, Observable<String>>() {
                    @Override
                    public Observable<String> call(Long aLong) {
                        return JuXiangZhuanClient.getInstance().paramSubmit(TaskDetailActivity.this, taskInfo.getTid(), value);
                    }
                }).doAfterTerminate(new Action0() {
                    @Override
                    public void call() {
                        if (loadingDialog.isVisible()) {
                            loadingDialog.dismissAllowingStateLoss();
                        }
                    }
                }).subscribe(new HttpResponseObserver(this) {
                    @Override
                    public void onDataReceived(JSONObject jsonObject) {
                        showToast("提交成功");
                        findViewById(R.id.tvSubmit).setVisibility(View.GONE);
                    }
                }));
    }
}
