/*
 * Tests the update flow that starts from the splash screen. The stub server advertises an update,
 * the test answers the splash's prompt, and it then checks the download dialog's percentage, the
 * installer intent, the notification and the failure toast. setUp seeds the server and registers a
 * DownloadService binder with the shadow application. answerPrompt builds the splash and stores
 * its controller, which tearDown later destroys, so every test must call answerPrompt at least
 * once.
 */
package com.zenvafen.luckygold.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.http.download.DownloadServiceConnection;
import com.zenvafen.luckygold.service.DownloadService;
import com.zenvafen.luckygold.ui.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadProgessDialogTest {

    private StubServer server;
    /**
     * Assigned by each answerPrompt call and destroyed by tearDown. A test that calls answerPrompt
     * twice must destroy the first controller itself, because tearDown only reaches the last one.
     */
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        // Robolectric starts no real services, so this maps the DownloadService component to the
        // binder from a fresh instance's onBind. Any bindService call for that component then
        // receives this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), new DownloadService().onBind(null));
        // These two settings are what the splash reads before it shows the update prompt that
        // answerPrompt waits for in every test.
        server.store.settings.put("update", 1);
        server.store.settings.put("version", 2);
    }

    @After
    public void tearDown() {
        // Runs the remaining lifecycle of the splash that answerPrompt built most recently.
        controller.pause().stop().destroy();
    }

    /** The splash once its update prompt is answered with this button. */
    private SplashActivity answerPrompt(int button) throws Exception {
        // setup() takes the activity through create, start and resume, which makes it ask the
        // server and show the prompt.
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // The test fails here if drainUntil gives up before the prompt fragment is added under the
        // library's tag.
        assertTrue(TestServer.drainUntil(() ->
                splash.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null));
        // The button is one of the DialogInterface.BUTTON_* constants, and clicking it runs the
        // splash's own handler for that answer.
        DialogFragment prompt = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        ((AlertDialog) prompt.getDialog()).getButton(button).performClick();
        // one step at a time, so that the download dialog is seen before the download ends
        while (splash.getSupportFragmentManager().findFragmentByTag("download") == null && !splash.isFinishing()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        return splash;
    }

    @Test
    public void theUpdateDownloadsShowsItsProgressAndOpensTheInstaller() throws Exception {
        SplashActivity splash = answerPrompt(DialogInterface.BUTTON_POSITIVE);
        DialogFragment dialog = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("download");
        // The TextView is taken now, while the dialog is showing, so it can still be read after
        // the download has closed the dialog.
        TextView percent = (TextView) dialog.getView().findViewById(R.id.tv_progress);

        // The splash finishing marks the end of the download; the last text left in the view must
        // be the full percentage.
        assertTrue(TestServer.drainUntil(splash::isFinishing));
        assertEquals("100%", percent.getText().toString());
        Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        File apk = new File(installer.getData().getPath());
        // The stub serves 256 * 1024 = 262144 bytes, so the saved APK must have exactly that
        // length.
        assertEquals(256 * 1024, apk.length());

        // the splash's notification of the same download
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // The notification id is the hashCode of the full download URL, which is the base URL plus
        // the relative path from the settings. The lookup only succeeds if the app derives the id
        // the same way.
        int id = (server.baseUrl() + "download/luckygold.apk").hashCode();
        // "android.text" is the key behind Notification.EXTRA_TEXT.
        assertEquals("点击安装", shadowOf(notifications).getNotification(id).extras.getString("android.text"));
    }

    @Test
    public void aFailedUpdateClosesWithAToastAndCancelClosesTheApp() throws Exception {
        // Points the update at a path whose download fails, since the test expects the failure
        // toast.
        server.store.settings.put("url", "download/gone.apk");
        // the download service is running already (an earlier download of this process bound it)
        DownloadServiceConnection.getInstance().bindAndStart();
        // Runs the posted main-looper tasks, so the bind has finished before the splash starts.
        shadowOf(Looper.getMainLooper()).idle();
        SplashActivity splash = answerPrompt(DialogInterface.BUTTON_POSITIVE);
        // the failure comes back while the prompt is still closing
        Thread.sleep(500);
        assertTrue(TestServer.drainUntil(() -> "下载失败,请检查网络是否正常".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(splash.isFinishing());
        // Destroys the first splash here, because answerPrompt is about to overwrite the
        // controller field that tearDown uses.
        controller.pause().stop().destroy();

        // A negative answer adds no download fragment, so answerPrompt returns once the splash is
        // finishing.
        assertTrue(answerPrompt(DialogInterface.BUTTON_NEGATIVE).isFinishing());
    }

    @Test
    public void anUpdateSentWithoutItsLengthShowsNoFalseProgress() throws Exception {
        server.onRaw("/chunked/", exchange -> {
            // With com.sun.net.httpserver, a response length of 0 means chunked encoding, so the
            // reply carries no Content-Length.
            exchange.sendResponseHeaders(200, 0);
            // Sends 256 KiB of zero bytes, the same size as the normal download.
            exchange.getResponseBody().write(new byte[256 * 1024]);
            exchange.close();
        });
        server.store.settings.put("url", "chunked/luckygold.apk");
        // The method reference is bound eagerly, so answerPrompt runs first and drainUntil then
        // polls that splash's isFinishing.
        assertTrue(TestServer.drainUntil(answerPrompt(DialogInterface.BUTTON_POSITIVE)::isFinishing));
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        Bundle shown = shadowOf(notifications).getNotification((server.baseUrl() + "chunked/luckygold.apk").hashCode()).extras;
        assertEquals("点击安装", shown.getString("android.text"));
        // "android.progress" is the key for Notification.EXTRA_PROGRESS. A value of 0 means no
        // percentage was computed from the unknown length.
        assertEquals(0, shown.getInt("android.progress"));
    }
}
