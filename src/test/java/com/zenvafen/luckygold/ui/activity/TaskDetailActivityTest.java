/*
 * Tests the task-detail screen from download through payment, with the Android pieces it needs
 * played by hand: a bound DownloadService, package installs with their broadcast, usage stats
 * naming the app in front, TaskService starts run in order, and its keep-alive alarm fired on
 * demand. detail opens a task through TaskActivityTest.openTask and waits for the main button to
 * be enabled. The tests then watch that button's text move through the download, install and open
 * states, and check the stub user's balance, done set and bill. Each test must leave a controller
 * set, since tearDown destroys it.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.database.DownloadDbService;
import com.zenvafen.luckygold.receiver.PackageAddedReceiver;
import com.zenvafen.luckygold.service.DownloadService;
import com.zenvafen.luckygold.service.TaskService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.File;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskDetailActivityTest {

    /**
     * The package the download task 101 installs as.
     */
    private static final String GAME = "com.example.xiaoxiaole";
    private StubServer server;
    private BaseApplication app;
    /**
     * Controller of the screen last opened by detail; tearDown pauses, stops and destroys it.
     */
    private ActivityController<TaskDetailActivity> controller;
    private TaskService taskService;
    /**
     * Counts TaskService starts across the test, so each onStartCommand gets a fresh, increasing
     * id.
     */
    private int startId;

    /**
     * Besides the fresh server and signed-in user, registers a DownloadService binder for its
     * component, since Robolectric answers bindService with a binder registered this way.
     */
    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        // the host binds DownloadService through its own onBind
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                new DownloadService().onBind(null));
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private TaskDetailActivity detail(String tid) throws Exception {
        controller = Robolectric.buildActivity(TaskDetailActivity.class, TaskActivityTest.openTask(tid)).setup();
        TaskDetailActivity detail = controller.get();
        // Drains until the button is enabled, the point from which the tests tap it.
        assertTrue(TestServer.drainUntil(detail.mTvOpen::isEnabled));
        return detail;
    }

    private static boolean shows(TextView view, String text) throws Exception {
        // True once the text matches; false if drainUntil gives up first.
        return TestServer.drainUntil(() -> text.equals(view.getText().toString()));
    }

    /** The phone installs the package and tells the manifest's receiver (Robolectric drops its filter's data scheme). */
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        // A main activity with a launcher filter lets the package manager resolve a launch intent,
        // which the open tap needs.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
        IntentFilter added = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        added.addDataScheme("package");
        // Registering at run time with the package scheme stands in for the manifest filter
        // Robolectric drops, so the broadcast reaches the receiver.
        app.registerReceiver(new PackageAddedReceiver(), added);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
    }

    /** The app in front, as UsageStatsManager reports it. */
    private void inFront(String packageName) {
        // The stats span 0 to Long.MAX_VALUE and were last used now, so a query over any recent
        // interval finds this package in front.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName)
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE).setLastTimeUsed(System.currentTimeMillis()).build());
    }

    /** The host hands each TaskService start, in order, to the service (it works on its own thread). */
    private void runTaskService() throws Exception {
        if (taskService == null) {
            // Built once and reused, so the service keeps its state across starts as a running one
            // would.
            taskService = Robolectric.buildService(TaskService.class).create().get();
        }
        // Each call consumes a queued start, so starts for other services are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (TaskService.class.getName().equals(started.getComponent().getClassName())) {
                int id = ++startId;
                taskService.onStartCommand(started, 0, id);
                // onStartCommand returns before the work ends, so each start is drained until the
                // service stops itself with that id; this keeps the starts in order.
                assertTrue(TestServer.drainUntil(() -> shadowOf(taskService).getStopSelfId() == id));
            }
        }
    }

    /** The 60 s keep-alive alarm goes off; false when none is set. */
    private boolean keepAlive() throws Exception {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // peek leaves the alarm in place; firing it below queues whatever it starts, and
        // runTaskService then runs the TaskService starts among them.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        if (alarm == null) {
            return false;
        }
        // The alarm must be due 60 s ahead, give or take 5 s of test time.
        assertEquals(60_000, alarm.triggerAtTime - System.currentTimeMillis(), 5_000);
        alarms.fireAlarm(alarm);
        runTaskService();
        return true;
    }

    @Test
    public void downloadInstallOpenAndTimeTheTaskUntilItPays() throws Exception {
        TaskDetailActivity detail = detail("101");
        assertEquals("大小：0.3M", detail.mTvSize.getText().toString());
        assertEquals(1, detail.mLlStep.getChildCount());

        // performClick skips the idling a tap does, so the "downloading" state and progress bar
        // are seen before a fast download ends.
        detail.mTvOpen.performClick(); // no idling yet: the download may end within it
        assertEquals("下载中", detail.mTvOpen.getText().toString());
        assertEquals(View.VISIBLE, detail.mProgressBar.getVisibility());
        assertTrue(shows(detail.mTvOpen, "安装"));
        assertEquals(100, detail.mProgressBar.getProgress());
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "欢乐消消乐.apk");
        // 0.3f × 1 048 576 is 314 572.8, cast down to 314 572 bytes, the size the screen shows as
        // 0.3M.
        assertEquals((int) (0.3f * 1024 * 1024), apk.length());
        TestServer.tap(detail.mTvOpen);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());

        install(GAME);
        assertTrue(shows(detail.mTvOpen, "打开"));
        // Once the package is installed, the download record holds status 2.
        assertEquals(2, DownloadDbService.getInstance(app).queryByPackageName(GAME).getDownload_status());
        TestServer.tap(detail.mTvOpen);
        assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // Runs the start queued by the open tap, which sets the first keep-alive alarm.
        runTaskService();
        // the user left the game: the next tick ends the timing
        assertTrue(keepAlive());
        assertFalse(keepAlive());

        Store.User user = server.store.userByPhone("13800138000");
        long rmb = user.rmb;
        // The game now shows as in front for every later tick.
        inFront(GAME);
        TestServer.tap(detail.mTvOpen);
        runTaskService();
        assertTrue(keepAlive());
        // The first tick keeps timing but pays nothing yet.
        assertEquals(rmb, user.rmb);
        assertTrue(keepAlive());
        // The second tick pays 0.5 yuan, 5000 in the store's units, and marks the task done both
        // under its own id and in general.
        assertEquals(rmb + 5000, user.rmb);
        assertTrue(user.done.contains("task:101") && user.done.contains("task"));
        // After payment no alarm is left.
        assertFalse(keepAlive());
    }

    @Test
    public void aPlaceholderUrlIsAskedForItsTaskClaimedAndAFailedDownloadOffersItAgain() throws Exception {
        TaskDetailActivity news = detail("102");
        TestServer.tap(news.mTvOpen);
        assertTrue(shows(news.mTvOpen, "安装"));
        // a cpa_type 3 task at step 0 claims its reward when opened
        install("com.example.kanxinwen");
        assertTrue(shows(news.mTvOpen, "打开"));
        runTaskService();
        TestServer.tap(news.mTvOpen);
        runTaskService();
        Store.User user = server.store.userByPhone("13800138000");
        assertTrue(user.done.contains("task:102"));
        // The first bill entry holds the 0.3 yuan reward as 3000.
        assertEquals("3000", user.bill.get(0).getString("number"));
        // Torn down here because the next detail call replaces controller, and tearDown reaches
        // only the last one.
        controller.pause().stop().destroy();

        // the game's file is gone from the server
        server.store.seed.getJSONArray("tasks").getJSONObject(0).put("download_url", server.baseUrl() + "download/gone.apk");
        TaskDetailActivity game = detail("101");
        TestServer.tap(game.mTvOpen);
        assertTrue(shows(game.mTvOpen, "下载"));
        assertTrue(game.mTvOpen.isEnabled());
        // A failed download returns the button to its download state, enabled and with the bar
        // hidden, so it can be tried again.
        assertEquals(View.GONE, game.mProgressBar.getVisibility());
    }

    @Test
    public void aLinkTaskOpensItsLinkAndSubmitsForReview() throws Exception {
        TaskDetailActivity detail = detail("103");
        assertEquals("打开链接", detail.mTvOpen.getText().toString());
        TestServer.tap(detail.mTvOpen);
        // Opening the link starts a view of the task's URL.
        assertEquals(server.baseUrl() + "download/licai.apk", shadowOf(app).getNextStartedActivity().getDataString());

        View submit = detail.findViewById(R.id.tvSubmit);
        // A blank entry and a real one are submitted in turn: the first must be refused, the
        // second accepted.
        for (String content : new String[] {" ", "13800138000"}) {
            TestServer.tap(submit);
            Fragment dialog = detail.getSupportFragmentManager().findFragmentByTag("submit");
            ((EditText) dialog.getView().findViewById(R.id.etName)).setText(content);
            TestServer.tap(dialog.getView().findViewById(R.id.tvOk));
            // the user leaves the app before the answer; the loading goes all the same
            controller.pause().stop();
            // blank content is refused
            assertTrue(TestServer.drainUntil(() -> ShadowToast.getTextOfLatestToast() != null));
            // Drains until the loading dialog is gone while the screen is still stopped, so its
            // dismissal cannot wait for the restart.
            assertTrue(TestServer.drainUntil(() -> detail.getSupportFragmentManager().findFragmentByTag("loading") == null));
            controller.restart().resume();
            assertEquals(content.trim().isEmpty() ? "请输入提交内容" : "提交成功", ShadowToast.getTextOfLatestToast());
            assertEquals(content.trim().isEmpty() ? View.VISIBLE : View.GONE, submit.getVisibility());
            // Clearing toasts makes the next round wait for its own toast, not this one.
            ShadowToast.reset();
        }
        // Destroyed before detail opens task 103 again, which replaces controller; the reopened
        // screen must then have no submit button at all.
        controller.pause().stop().destroy();
        // once submitted, the task asks for no more
        assertNull(detail("103").findViewById(R.id.tvSubmit));
    }
}
