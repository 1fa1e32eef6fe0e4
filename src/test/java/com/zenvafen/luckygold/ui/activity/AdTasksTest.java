/*
 * Drives the ad screens end to end against the stub server: the task hall's ad entry, the ad list,
 * the click-ad screen and the watch-ad screen. Each test starts from a fresh server with the test
 * user signed in. The watch countdown's interval runs on the computation scheduler, which setUp
 * replaces with a TestScheduler, so tick() can move time one second at a time and let the main
 * looper deliver each tick. The helpers tap rows and build each started screen from the intent it
 * was started with, so every screen receives what the app actually sent.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kyview.AdViewLayout;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.util.PrefsHelper;

import net.frederico.showtipsview.ShowTipsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import stubserver.AdApi;
import stubserver.Store;
import stubserver.StubServer;

/** Issue 9: the ad list, click ads and watch ads, opened from the task hall's ad entry. */
@RunWith(RobolectricTestRunner.class)
public class AdTasksTest {

    private StubServer server;
    private BaseApplication app;
    private Store.User user;
    /**
     * Virtual time for the countdown. It advances only when tick() calls advanceTimeBy.
     */
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
        user = server.store.userByPhone("13800138000");
        // the watch countdown's Observable.interval runs on the computation scheduler: the test moves its clock
        RxJavaHooks.setOnComputationScheduler(s -> clock);
    }

    @After
    public void tearDown() {
        // Removes the hook, so later tests get the real computation scheduler again.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    /** The task hall with the ad switch as MainActivity leaves it; its ad entry (row 1) tapped. */
    private Intent tapAdEntry(boolean adsOpen) throws Exception {
        // The hall's ad entry follows this flag: false toasts and starts nothing, while true
        // starts the ad list.
        app.advListOpen = adsOpen;
        TaskActivity hall = Robolectric.buildActivity(TaskActivity.class).setup().get();
        RecyclerView rv = hall.mUrv.getRecyclerView();
        // The hall's rows arrive asynchronously, so the test waits until row 1 has a view holder
        // before tapping it.
        assertTrue(TestServer.drainUntil(() -> rv.findViewHolderForAdapterPosition(1) != null));
        TestServer.tap(rv.findViewHolderForAdapterPosition(1).itemView);
        // Null when the tap started no activity, which is what the switched-off case checks.
        return shadowOf(app).getNextStartedActivity();
    }

    private AdvListActivity adList() throws Exception {
        Intent intent = tapAdEntry(true);
        assertEquals(AdvListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AdvListActivity.class, intent).setup().get();
    }

    /** Taps a row of the ad list; the screen it opens. */
    private <T extends android.app.Activity> ActivityController<T> open(AdvListActivity list, int row, Class<T> type) {
        // Rows are children of mLlAdv in list order: row 0 opens the watch screen and row 1 opens
        // the click screen.
        TestServer.tap(list.mLlAdv.getChildAt(row));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Returns the controller rather than the activity, so a test can later drive pause, stop
        // and destroy itself.
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Seconds go by: one tick of the countdown each, delivered on the main thread. */
    private void tick(int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            // Idling after each second runs that tick's work on the main thread before the next
            // advance, keeping the header in step with the clock.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private String header(AdvWatchActivity watch) {
        // The countdown is shown in the head bar's right-hand text.
        return watch.mHeadbar.getTvRight().getText().toString();
    }

    @Test
    public void adListOpensBothAdScreensAndCountsItsBannerUnpaid() throws Exception {
        // with the ad switch off the entry only says so
        assertNull(tapAdEntry(false));
        assertEquals("亲,暂未开放,敬请期待", ShadowToast.getTextOfLatestToast());

        AdvListActivity list = adList();
        // Two rows: the watch entry and the click entry.
        assertEquals(2, list.mLlAdv.getChildCount());
        View watchRow = list.mLlAdv.getChildAt(0);
        assertEquals("看广告赚金币", text(watchRow, R.id.tvName));
        assertEquals("浏览广告满60秒即可领取奖励", text(watchRow, R.id.tvDescribe));
        assertEquals("+200", text(watchRow, R.id.tvReward));
        assertEquals("点广告赚金币", text(list.mLlAdv.getChildAt(1), R.id.tvName));
        open(list, 0, AdvWatchActivity.class);
        open(list, 1, AdvClickActivity.class);

        // the banner sits in the card; its click is reported as type 0: counted, not paid, not refused
        assertEquals(1, list.mCardViewAd.getChildCount());
        AdViewLayout banner = (AdViewLayout) list.mCardViewAd.getChildAt(0);
        assertEquals("YOUR_ADVIEW_APP_ID", banner.key);
        // The ad API's state counts banner clicks per key.
        AdApi.State ads = server.store.state(AdApi.State.class);
        TestServer.tap(banner);
        TestServer.tap(banner);
        // Two taps make a count of 2 under the banner's key.
        assertTrue(TestServer.drainUntil(() -> Integer.valueOf(2).equals(ads.bannerClicks.get("YOUR_ADVIEW_APP_ID"))));
        // 123400 is the seeded balance, so no coin was paid. The later tests add 100 or 200 to it.
        assertEquals(123400, user.rmb);
        assertEquals(0, user.bill.size());
    }

    @Test
    public void clickAdsPayOncePerKeyAndDayAndToastTheRefusal() throws Exception {
        AdvClickActivity click = open(adList(), 1, AdvClickActivity.class).get();
        assertEquals(2, click.mLlAdv.getChildCount());
        AdViewLayout first = (AdViewLayout) click.mLlAdv.getChildAt(0);
        AdViewLayout second = (AdViewLayout) click.mLlAdv.getChildAt(1);
        assertEquals("SDK20170101000001", first.key);
        assertEquals("SDK20170101000002", second.key);

        TestServer.tap(first);
        // One click pays 100, so 123400 becomes 123500 with one bill entry.
        assertTrue(TestServer.drainUntil(() -> user.rmb == 123500));
        assertEquals("点广告奖励", user.bill.get(0).getString("info"));
        assertEquals("100", user.bill.get(0).getString("number"));

        TestServer.tap(first);
        // A second tap on the same key is refused for the day. The wait ends on the refusal toast,
        // and the balance stays.
        assertTrue(TestServer.drainUntil(() -> "今天已领取过该广告的奖励".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(123500, user.rmb);

        TestServer.tap(second);
        // A different key pays again, reaching 123600 with a second bill entry.
        assertTrue(TestServer.drainUntil(() -> user.rmb == 123600));
        assertEquals(2, user.bill.size());
    }

    @Test
    public void firstWatchShowsTheTipThenCountsDownAndPaysOnce() throws Exception {
        AdvWatchActivity watch = open(adList(), 0, AdvWatchActivity.class).get();
        assertEquals(2, watch.mLlAdv.getChildCount());
        assertEquals("SDK20170101000003", ((AdViewLayout) watch.mLlAdv.getChildAt(0)).key);
        // The first visit shows a tip over the whole window, aimed at the head bar's right side
        // where the countdown appears.
        ShowTipsView tip = ShowTipsView.lastShown;
        assertSame(watch.getWindow().getDecorView(), tip.getParent());
        assertSame(watch.mHeadbar.getLlRight(), tip.target);
        assertEquals("60", header(watch));

        tick(30); // nothing runs before the tip's button
        TestServer.tap(tip.button);
        assertNull(tip.getParent());
        tick(300); // lastTime: silent
        // After the 300 s wait the header still reads 60, and the first second after it shows 59.
        assertEquals("60", header(watch));
        tick(1);
        assertEquals("59", header(watch));
        tick(59);
        // Sixty ticks from 60 reach 0, and reaching 0 sends the reward request.
        assertEquals("0", header(watch));
        assertTrue(TestServer.drainUntil(() -> "领取奖励成功".equals(ShadowToast.getTextOfLatestToast())));
        // Watching pays 200, so 123400 becomes 123600.
        assertEquals(123600, user.rmb);
        assertEquals("看广告奖励", user.bill.get(0).getString("info"));
        assertEquals("200", user.bill.get(0).getString("number"));

        // the chain has ended: no further countdown nor reward
        tick(400);
        assertEquals("0", header(watch));
        assertEquals(1, user.bill.size());
    }

    @Test
    public void laterVisitsCarryTheWaitAndTheServerRefusesAWatchWithinFiveMinutes() throws Exception {
        AdvListActivity list = adList();
        ActivityController<AdvWatchActivity> first = open(list, 0, AdvWatchActivity.class);
        // Dismissing the tip starts the first 300 s wait.
        TestServer.tap(ShowTipsView.lastShown.button);
        // 100 of those 300 s pass before the screen is closed.
        tick(100);
        first.pause().stop().destroy();
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        // Destroying the screen stores the wait still remaining: 300 - 100 = 200 s.
        assertEquals(200, prefs.getLong("last_time"));

        // back 50 s later: 150 s still to wait, then 60 on the header; no tip this time
        ShowTipsView oldTip = ShowTipsView.lastShown;
        // Shifting watch_time back by 50 000 ms is how the test makes 50 s pass between the two
        // visits.
        prefs.putLong("watch_time", prefs.getLong("watch_time") - 50_000);
        ActivityController<AdvWatchActivity> second = open(list, 0, AdvWatchActivity.class);
        AdvWatchActivity watch = second.get();
        // The same tip object means no new tip was shown.
        assertSame(oldTip, ShowTipsView.lastShown);
        tick(150);
        // The header stays empty during the carried wait.
        assertEquals("", header(watch));
        tick(1);
        assertEquals("59", header(watch));
        tick(59);
        // Sixty seconds of countdown pay the 200, so the balance reaches 123600.
        assertTrue(TestServer.drainUntil(() -> user.rmb == 123600));
        second.pause().stop().destroy();
        // After a paid watch the stored wait is back to the full 300 s.
        assertEquals(300, prefs.getLong("last_time"));

        // the phone's clock put 5 minutes on: the app counts down again at once, the server refuses
        prefs.putLong("watch_time", prefs.getLong("watch_time") - 300_000);
        watch = open(list, 0, AdvWatchActivity.class).get();
        tick(60);
        assertEquals("0", header(watch));
        // The server keeps its own five minutes since the paid watch and refuses, so the balance
        // stays at 123600.
        assertTrue(TestServer.drainUntil(() -> "看广告奖励每5分钟只能领取一次".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(123600, user.rmb);
        tick(400); // the refusal ended the chain too
        assertEquals(1, user.bill.size());
    }
}
