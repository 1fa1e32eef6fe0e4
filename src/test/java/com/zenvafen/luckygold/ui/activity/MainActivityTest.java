/*
 * Robolectric tests of MainActivity and its three tab pages, run against a fresh StubServer with a
 * store user signed in by setUp before any activity is built. Each activity from start() is kept
 * so tearDown can destroy it, and checks use TestServer.drainUntil to wait until server replies
 * show in views, toasts or the store. Store balances are integers in ten-thousandths, so 123400 is
 * shown as 12.34. Besides tabs, header and back handling, the tests cover the task hall, ranking
 * and profile pages, the new-user red packet dialogs, master binding from a channel read out of
 * the APK, the ad switch, and the uid handed to the SDKs at start.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.datouniao.AdPublisher.AppConnect;
import com.kyview.manager.AdViewBannerManager;
import com.yql.dr.sdk.DRSdk;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.event.ExchangeHomeEvent;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.ui.dialog.RedPacketTelecomDialog;
import com.zenvafen.luckygold.ui.exchange.ExchangeGoodsActivity;
import com.zenvafen.luckygold.ui.fragment.MyFragment;
import com.zenvafen.luckygold.ui.fragment.RankFragment;
import com.zenvafen.luckygold.ui.fragment.TaskFragment;
import com.zy.phone.SDKInit;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import cn.jpush.android.api.JPushInterface;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives each test its own temporary files for the APK files written by installedWithChannel.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    private StubServer server;
    private BaseApplication app;
    /**
     * The store's record of the signed-in user; tests set its fields and balance directly and read
     * them back after the app's requests.
     */
    private Store.User xiaojin;
    /**
     * Every controller from start() is collected here so tearDown can destroy each one after the
     * test.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        xiaojin = server.store.userByPhone("13800138000");
        // signedIn fills app.personalInfo, which later tests read and change before they start the
        // activity.
        TestServer.signedIn("13800138000");
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> c : started) {
            c.pause().stop().destroy();   // the fragments leave EventBus
        }
    }

    /**
     * Builds and fully sets up a new MainActivity, so its start-up requests and dialogs run on
     * every call; tests may call it several times.
     */
    private MainActivity start() {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Takes the next queued start, checks its target class and returns the intent for its extras.
     */
    private Intent next(Class<?> expected) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean toasted(String text) throws InterruptedException {
        return TestServer.drainUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The page's view, its tab tapped. */
    private View page(MainActivity main, View tab, Class<?> type) {
        TestServer.tap(tab);
        // Once the tab is tapped, the page's fragment is found by type among the attached
        // fragments; null is returned when none matches.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchPagesAndTheHeader() throws Exception {
        MainActivity main = start();
        // Header children: index 0 is the left icon, 1 the title, and the right icon is the first
        // child of getLlRight().
        TextView title = (TextView) main.headbar.getChildAt(1);
        ImageView left = (ImageView) main.headbar.getChildAt(0);
        ImageView right = (ImageView) main.headbar.getLlRight().getChildAt(0);
        assertEquals("任务大厅", title.getText().toString());
        // The rank page hides both header icons, while on the task page the left icon opens
        // SignInActivity and the right one MyBillActivity.
        TestServer.tap(main.mRbRank);
        assertEquals(1, main.mViewPager.getCurrentItem());
        assertEquals("排行赛", title.getText().toString());
        assertEquals(View.GONE, left.getVisibility());
        assertEquals(View.GONE, right.getVisibility());
        main.mViewPager.setCurrentItem(2);   // a swipe
        // Swiping also moves the radio selection and the title, so tabs and pager stay in step
        // both ways.
        assertTrue(main.mRbMy.isChecked());
        assertEquals("我", title.getText().toString());
        main.mViewPager.setCurrentItem(0);
        assertTrue(main.mRbTask.isChecked());
        TestServer.tap(left);
        next(SignInActivity.class);
        TestServer.tap(right);
        assertEquals("我的账单", next(MyBillActivity.class).getStringExtra("title"));

        // The first back only shows a toast; a second back finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void taskHallShowsTheBalancesAndOpensTheExchanges() throws Exception {
        MainActivity main = start();
        View hall = page(main, main.mRbTask, TaskFragment.class);
        // The balance 123400 shows as 12.34, and 50000 beans with a thousands separator.
        assertTrue(TestServer.drainUntil(() -> "12.34".equals(text(hall, R.id.tvRmb))));
        assertEquals("50,000", text(hall, R.id.tvBean));
        TestServer.tap(hall.findViewById(R.id.llRookieTask));
        next(RookieTaskActivity.class);
        // Each of the four exchange buttons opens ExchangeGoodsActivity with a matching word in
        // the title and the raw balances 50000 and 123400 as extras.
        int[] kinds = {R.id.tvExchangeCard, R.id.tvExchangeWx, R.id.tvExchange3C, R.id.tvExchangeTraffic};
        String[] words = {"卡密", "微信", "3C", "流量"};
        for (int i = 0; i < kinds.length; i++) {
            TestServer.tap(hall.findViewById(kinds[i]));
            Intent exchange = next(ExchangeGoodsActivity.class);
            assertTrue(exchange.getStringExtra("title").contains(words[i]));
            assertEquals("50000", exchange.getStringExtra("bean"));
            assertEquals("123400", exchange.getStringExtra("money"));
        }
        // after an exchange: the balances it gives, or a reload when it gives none
        EventBus.getDefault().post(new ExchangeHomeEvent("100", "30000"));
        // The event's first value is beans and the second money in ten-thousandths, so 30000 shows
        // as 3.00; it is checked without draining, so no request was needed.
        assertEquals("3.00", text(hall, R.id.tvRmb));
        assertEquals("100", text(hall, R.id.tvBean));
        server.store.credit(xiaojin, "rmb", 6600, "任务奖励");
        // Empty values make the page reload: 123400 plus the 6600 credit gives 130000, shown as
        // 13.00, and the credit counts as today's income of 0.66.
        EventBus.getDefault().post(new ExchangeHomeEvent("", ""));
        assertTrue(TestServer.drainUntil(() -> "13.00".equals(text(hall, R.id.tvRmb))));
        assertEquals("0.66", text(hall, R.id.tvTodayIncome));
    }

    @Test
    public void rankingOrdersUsersByTotalOrTodaysIncome() throws Exception {
        Store.User afu = server.store.userByPhone("13900139000");
        int users = server.store.users.size();
        // The total list shows the credited 900000 as ¥90.00 at the top, above the other user's
        // 300000.
        server.store.credit(xiaojin, "rmb", 900000, "任务奖励");
        // Moving the first bill entry 3 × 86400 seconds back puts it outside today, so the today
        // list is led by the other user and row 1 shows ¥0.00.
        xiaojin.bill.get(0).put("create_at", System.currentTimeMillis() / 1000 - 3 * 86400);
        server.store.credit(afu, "rmb", 300000, "任务奖励");
        MainActivity main = start();
        RecyclerView list = (RecyclerView) page(main, main.mRbRank, RankFragment.class).findViewById(R.id.rvRank);
        // Every store user appears once, so the row count equals the user count taken before the
        // credits.
        assertTrue(TestServer.drainUntil(() -> list.getChildCount() == users));
        assertEquals("1", text(list.getChildAt(0), R.id.tvRank));
        assertEquals("小金", text(list.getChildAt(0), R.id.tvNickName));
        assertEquals("\u00A590.00", text(list.getChildAt(0), R.id.tvIncome));
        // btnRankToday reloads the list ordered by today's income.
        TestServer.tap(main.findViewById(R.id.btnRankToday));
        assertTrue(TestServer.drainUntil(() -> list.getChildCount() == users
                && "阿福".equals(text(list.getChildAt(0), R.id.tvNickName))));
        assertEquals("\u00A50.00", text(list.getChildAt(1), R.id.tvIncome));
    }

    @Test
    public void meShowsTheUserAndOpensItsScreens() throws Exception {
        MainActivity main = start();
        View me = page(main, main.mRbMy, MyFragment.class);
        // Name and id come from personalInfo at once, while the balances wait for the server.
        assertEquals("昵称:小金", text(me, R.id.tvName));
        assertEquals("ID:10001", text(me, R.id.tvId));
        assertTrue(TestServer.drainUntil(() -> "RMB:12.34".equals(text(me, R.id.tvRMB))));
        assertEquals("金豆:50,000", text(me, R.id.tvGold));
        TestServer.tap(me.findViewById(R.id.ivIcon));
        next(MyDataActivity.class);
        TestServer.tap(me.findViewById(R.id.layoutTotalProfit));
        assertEquals("我的账单", next(MyBillActivity.class).getStringExtra("title"));
        RecyclerView options = (RecyclerView) me.findViewById(R.id.rv);
        // The option rows arrive later; row 3 is the card item, which opens MyCardActivity with
        // its name as the title.
        assertTrue(TestServer.drainUntil(() -> options.getChildCount() > 3));
        assertEquals("我的卡密", text(options.getChildAt(3), R.id.tvName));
        options.getChildAt(3).performClick();
        assertEquals("我的卡密", next(MyCardActivity.class).getStringExtra("title"));

        server.store.credit(xiaojin, "rmb", 6600, "任务奖励");   // pull to refresh
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) me.findViewById(R.id.swiperefreshlayout);
        // A pull reloads from the server: 12.34 plus 0.66 gives 13.00, and today's profit reads
        // ¥0.66.
        TestServer.pull(swipe);
        assertTrue(TestServer.drainUntil(() -> "RMB:13.00".equals(text(me, R.id.tvRMB))));
        assertEquals("\u00A50.66", text(me, R.id.tvTodayProfit));
        app.personalInfo.setNick_name("金金");
        // RefreshEvent redraws the name from personalInfo; it is checked without draining, so no
        // request is involved.
        EventBus.getDefault().post(new RefreshEvent());
        assertEquals("昵称:金金", text(me, R.id.tvName));
    }

    /** The new-user dialog of a fresh MainActivity, with a code sent to the phone. */
    private DialogFragment boundPhoneDialogWithCode(String phone) throws Exception {
        // The dialog is looked up by the fragment tag bound; the phone is typed and a code
        // requested, then the test waits until the store holds a code for that phone.
        DialogFragment dialog = (DialogFragment) start().getSupportFragmentManager().findFragmentByTag("bound");
        View view = dialog.getView();
        ((EditText) view.findViewById(R.id.etPhone)).setText(phone);
        TestServer.tap(view.findViewById(R.id.tvGetCode));
        assertTrue(TestServer.drainUntil(() -> server.store.codes.containsKey(phone)));
        return dialog;
    }

    private void enterCodeAndConfirm(DialogFragment dialog, String code) throws InterruptedException {
        Thread.sleep(500);   // the dialog takes taps 500 ms apart
        ((EditText) dialog.getView().findViewById(R.id.etCode)).setText(code);
        TestServer.tap(dialog.getView().findViewById(R.id.tvOk));
    }

    @Test
    public void newUserBindsThePhoneForTheRedPacketOnce() throws Exception {
        // is_new is set both on the server user and in personalInfo before the start that shows
        // the binding dialog.
        xiaojin.is_new = "1";
        app.personalInfo.setIs_new("1");
        DialogFragment first = (DialogFragment) start().getSupportFragmentManager().findFragmentByTag("bound");
        ((EditText) first.getView().findViewById(R.id.etPhone)).setText("1370013");
        TestServer.tap(first.getView().findViewById(R.id.tvGetCode));
        assertEquals("手机号格式有误", ShadowToast.getTextOfLatestToast());

        DialogFragment dialog = boundPhoneDialogWithCode("13700137000");
        TextView getCode = (TextView) dialog.getView().findViewById(R.id.tvGetCode);
        // Two seconds into the countdown the button is disabled and its text is a number from 50
        // to 59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("5\\d"));
        enterCodeAndConfirm(dialog, "000000");
        assertTrue(toasted("验证码错误"));
        // The right code pays once: 123400 plus 10000 gives 133400, and the phone is saved both in
        // personalInfo and on the server.
        enterCodeAndConfirm(dialog, server.store.codes.get("13700137000"));
        assertTrue(toasted("领取成功"));
        assertTrue(TestServer.drainUntil(() -> !dialog.isAdded()));
        assertEquals("13700137000", app.personalInfo.getPhone());
        assertEquals("13700137000", xiaojin.phone);
        assertEquals(133400, xiaojin.rmb);

        DialogFragment again = boundPhoneDialogWithCode("13700137000");   // the reward is paid once
        enterCodeAndConfirm(again, server.store.codes.get("13700137000"));
        // A second binding with a fresh code is refused and the balance stays 133400.
        assertTrue(toasted("新人红包已领取或已放弃"));
        assertEquals(133400, xiaojin.rmb);
    }

    @Test
    public void closingTheNewUserDialogDeclinesTheRedPacket() throws Exception {
        xiaojin.is_new = "1";
        app.personalInfo.setIs_new("1");
        MainActivity main = start();
        DialogFragment dialog = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("bound");
        // Closing asks for confirmation in a SimpleDialogFragment; its positive button declines,
        // setting is_new to 0 on the server with no payment, so the balance stays 123400.
        TestServer.tap(dialog.getView().findViewById(R.id.ivClose));
        DialogFragment confirm = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        TestServer.tap(((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(TestServer.drainUntil(() -> "0".equals(xiaojin.is_new) && !dialog.isAdded()));
        assertEquals(123400, xiaojin.rmb);
    }

    @Test
    public void telecomChannelGrabsTheRedEnvelopeOnce() throws Exception {
        // With the channel meta-data set to telecom, RedPacketTelecomDialog is shown instead of
        // the binding dialog.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "telecom");
        xiaojin.is_new = "1";
        app.personalInfo.setIs_new("1");
        // Two starts in a row: the first grab pays 0.88, 123400 plus 8800 making 132200, and the
        // second gets the already-grabbed toast with the balance unchanged.
        for (String answer : new String[]{"恭喜获得0.88元红包", "您已经抢过红包了"}) {
            MainActivity main = start();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof RedPacketTelecomDialog);
            assertNull(main.getSupportFragmentManager().findFragmentByTag("bound"));
            assertTrue(TestServer.drainUntil(() -> "0.88元".equals(text(dialog.getWindow().getDecorView(), R.id.tvAmount))));
            TestServer.tap(dialog.findViewById(R.id.tvGrab));
            assertTrue(toasted(answer));
            assertEquals(132200, xiaojin.rmb);
        }
    }

    /**
     * Writes a zip with one empty entry of the given name and points sourceDir at it, so a channel
     * read from the package's entries sees that name.
     */
    private void installedWithChannel(String entry) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry(entry));
            zip.closeEntry();
        }
        app.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void theChannelBindsTheMasterOnce() throws Exception {
        Store.User afu = server.store.userByPhone("13900139000");
        // The user with phone 13900139000 starts with no master and becomes the signed-in user.
        afu.master = null;
        TestServer.signedIn("13900139000");
        File marker = new File(Environment.getExternalStorageDirectory(), "systeminfo");
        // jxz_99999 names a master id the store lacks, so binding fails with a toast and no marker
        // file is written.
        installedWithChannel("META-INF/jxz_99999");
        start();
        assertTrue(toasted("师傅不存在"));
        assertFalse(marker.exists());

        installedWithChannel("META-INF/jxz_10001");
        start();
        // With jxz_10001 the master becomes 10001 and the systeminfo marker appears in external
        // storage.
        assertTrue(TestServer.drainUntil(() -> "10001".equals(afu.master) && marker.exists()));

        afu.master = null;   // with the marker written, no second binding
        // advListOpen is reset so its return to true shows the start-up requests have run before
        // master is checked to still be null.
        app.advListOpen = false;
        start();
        assertTrue(TestServer.drainUntil(() -> app.advListOpen));
        assertNull(afu.master);
    }

    @Test
    public void theAdSwitchFollowsTheServer() throws Exception {
        start();
        assertTrue(TestServer.drainUntil(() -> app.advListOpen));
        // ad_display 0 in the server settings turns advListOpen off on the next start.
        server.store.settings.put("ad_display", 0);
        start();
        assertTrue(TestServer.drainUntil(() -> !app.advListOpen));
    }

    @Test
    public void pushAndOfferWallsGetTheUid() throws Exception {
        String uid = app.personalInfo.getUid();
        MainActivity main = start();
        // Start-up hands the uid to the push alias and to each offer-wall SDK, and gives the
        // banner manager the adview_keys array.
        assertEquals(uid, JPushInterface.alias);
        assertEquals(uid, DRSdk.initUserId);
        assertEquals(uid, SDKInit.userId);
        assertEquals(uid, AppConnect.config.clientUserId);
        assertArrayEquals(main.getResources().getStringArray(R.array.adview_keys),
                AdViewBannerManager.getInstance(main).keys);
    }
}
