/*
 * Tests the apprentice task hall: its level display, which is driven by the apprentice count; the
 * share popup and the links to other screens; pull-to-refresh; the activation of data and doubling
 * cards; and the short-link page. loaded builds the activity and waits until its info field holds
 * the first response. newApprentice adds store users bound to master 10001, so a later load or
 * refresh counts them. row asks the adapter for a freshly inflated row, so its click listener
 * reflects the adapter's current data. started pops the next started intent and returns its class
 * name, or null.
 */
package com.zenvafen.luckygold.ui.taskapprentice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.http.subscriber.HttpResponseObserver;
import com.zenvafen.luckygold.ui.activity.TaskActivity;
import com.zenvafen.luckygold.ui.activity.WebLinkActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskApprenticeActivityTest {

    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        app = RuntimeEnvironment.getApplication();
    }

    private TaskApprenticeActivity loaded() throws Exception {
        TaskApprenticeActivity page = Robolectric.buildActivity(TaskApprenticeActivity.class).setup().get();
        // The activity fills info only when the page data arrives, so a non-null value marks the
        // page as loaded.
        assertTrue(TestServer.drainUntil(() -> page.info != null));
        return page;
    }

    /** A new apprentice of 10001, bound now, who earned the amount today. */
    private void newApprentice(long earned) {
        Store.User user = server.store.newUser();
        // 10001 is the signed-in user's uid, the one that appears in the invite link.
        user.master = "10001";
        user.nick_name = "新徒弟" + user.uid;
        // The amount is credited as today's task income, and the master's 10% share of it shows in
        // the revenue line.
        server.store.credit(user, "rmb", earned, "下载任务奖励");
    }

    /** The layout of a level row, as the list shows it. */
    private View row(TaskApprenticeActivity page, int position) {
        // Passing a null convertView makes the adapter inflate a new row for the given position.
        return page.adapter.getView(position, null, page.listview).findViewById(R.id.layout);
    }

    private String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    private String started() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Returns null when nothing has been started since the last pop.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void pageShowsTheLevelAndItsButtonsOpenTheScreens() throws Exception {
        TaskApprenticeActivity page = Robolectric.buildActivity(TaskApprenticeActivity.class).setup().get();
        // Before info arrives, the popup's buttons must start nothing.
        TestServer.tap(page.findViewById(R.id.btn_st)); // before the page has loaded
        View early = shadowOf(app).getLatestPopupWindow().getContentView();
        TestServer.tap(early.findViewById(R.id.bt_apprentice_word));
        TestServer.tap(early.findViewById(R.id.bt_apprentice_url));
        assertNull(started());
        assertTrue(TestServer.drainUntil(() -> page.info != null));
        // seed: 4 apprentices (level 2 at 3, level 3 at 6: 3/10 of the way), 10% of 3 + 5 yuan
        assertEquals("4", text(page, R.id.tv_number));
        assertEquals("0.80", text(page, R.id.tv_money));
        assertEquals("略有小成", text(page, R.id.tv_type));
        assertEquals("3/10", text(page, R.id.tv_seekbar_size));
        // None of the seeded apprentices joined today.
        assertTrue(text(page, R.id.tv_revenue).startsWith("今日收徒0名"));

        TestServer.tap(page.findViewById(R.id.btn_st));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        TestServer.tap(popup.getContentView().findViewById(R.id.bt_apprentice_word));
        Intent showoff = shadowOf(app).getNextStartedActivity();
        assertEquals(ApprenticeDetailActivity.class.getName(), showoff.getComponent().getClassName());
        // The show-off screen receives the raw reward total, 8000 units, or 0.80 yuan.
        assertEquals("8000", showoff.getStringExtra("money"));
        TestServer.tap(popup.getContentView().findViewById(R.id.bt_apprentice_url));
        assertEquals(server.baseUrl() + "invite?uid=10001", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        TestServer.tap(popup.getContentView().findViewById(R.id.bt_apprentice_gba));
        assertEquals(WebLinkActivity.class.getName(), started());
        TestServer.tap(page.findViewById(R.id.layout_number));
        assertEquals("我的徒弟", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        TestServer.tap(page.findViewById(R.id.layout_money));
        assertEquals(ApprenticeRewardDetailActivity.class.getName(), started());
    }

    @Test
    public void pullToRefreshShowsNewApprenticesTodayAndTheNextLevel() throws Exception {
        TaskApprenticeActivity page = loaded();
        // At level 2, row 1's card can be tapped but row 2's cannot.
        assertTrue(row(page, 1).hasOnClickListeners());
        assertTrue(!row(page, 2).hasOnClickListeners());
        newApprentice(20000);
        newApprentice(40000);

        // Cleared so the wait below sees the refresh's response rather than the old data.
        page.info = null;
        TestServer.pull(page.swiperefreshlayout);
        assertTrue(TestServer.drainUntil(() -> page.info != null));
        assertEquals("6", text(page, R.id.tv_number));
        assertEquals("驾轻就熟", text(page, R.id.tv_type)); // 6 apprentices: level 3, at its start
        assertEquals("0/10", text(page, R.id.tv_seekbar_size));
        // 20000 + 40000 = 60000 units earned today; the 10% share is 6000 units, or 0.60 yuan,
        // from 2 new apprentices.
        assertEquals("今日收徒2名,合计奖励0.60元", text(page, R.id.tv_revenue));
        // Reaching level 3 makes row 2 tappable.
        assertTrue(row(page, 2).hasOnClickListeners());
    }

    @Test
    public void aDataCardTakesAPhoneAndIsUsedOnce() throws Exception {
        TaskApprenticeActivity page = loaded();
        // This second page keeps the card state from before it was used, so its request must be
        // refused by the server.
        TaskApprenticeActivity stale = loaded();
        TestServer.tap(row(page, 0));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.ed_phone)).setText("12345");
        TestServer.tap(ask.findViewById(R.id.btOk));
        // A 5-digit number is rejected on the device, before any request is sent.
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        Thread.sleep(600); // the dialog lets a second tap through after 500 ms
        ((EditText) ask.findViewById(R.id.ed_phone)).setText("13700137000");
        TestServer.tap(ask.findViewById(R.id.btOk));
        // Waits until the result dialog has replaced the phone dialog.
        assertTrue(TestServer.drainUntil(() -> ShadowDialog.getLatestDialog() != ask));
        Dialog done = ShadowDialog.getLatestDialog();
        assertEquals("恭喜,10M流量卡激活成功", text(done.getWindow().getDecorView(), R.id.tv_msg));
        // The used mark appears on the card's row once activation succeeds.
        assertEquals(View.VISIBLE, row(page, 0).findViewById(R.id.iv_code).getVisibility());
        TestServer.tap(done.findViewById(R.id.btOk));
        assertNull(started()); // only a doubling card goes on to the tasks

        // a page loaded before the card was used: the server refuses it
        TestServer.tap(row(stale, 0));
        Dialog again = ShadowDialog.getLatestDialog();
        ((EditText) again.findViewById(R.id.ed_phone)).setText("13700137000");
        TestServer.tap(again.findViewById(R.id.btOk));
        assertTrue(TestServer.drainUntil(() -> "此卡已激活".equals(ShadowToast.getTextOfLatestToast())));
        // a level not reached yet (row 2 needs level 3)
        JuXiangZhuanClient.getInstance().useCard(page, "2", "").subscribe(new HttpResponseObserver(page) {
            @Override
            public void onDataReceived(JSONObject data) {
            }
        });
        assertTrue(TestServer.drainUntil(() -> "等级不足，不能激活此卡".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aDoublingCardAsksYesAndThenOpensTheTasks() throws Exception {
        newApprentice(0);
        newApprentice(0); // 6: level 3, row 2 open
        TaskApprenticeActivity page = loaded();
        TestServer.tap(row(page, 2));
        Dialog ask = ShadowDialog.getLatestDialog();
        // A doubling card asks for confirmation instead of a phone number.
        assertEquals("是否激活一次加倍卡?", text(ask.getWindow().getDecorView(), R.id.tv_msg));
        TestServer.tap(ask.findViewById(R.id.btOk));
        assertTrue(TestServer.drainUntil(() -> ShadowDialog.getLatestDialog() != ask));
        // The OK button on the success dialog opens the tasks screen.
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOk));
        assertEquals(TaskActivity.class.getName(), started());
        assertEquals(View.VISIBLE, row(page, 2).findViewById(R.id.iv_code).getVisibility());
    }

    @Test
    public void theLinkPageShowsAShortLinkThatLeadsToTheLongOne() throws Exception {
        String longUrl = server.baseUrl() + "invite?uid=10001";
        TaskApprenticeUrlActivity page = Robolectric.buildActivity(TaskApprenticeUrlActivity.class,
                new Intent(app, TaskApprenticeUrlActivity.class).putExtra("url", longUrl)).setup().get();
        // The page swaps in a short link served by the stub server under the "s/" path.
        assertTrue(TestServer.drainUntil(() -> page.tvUrl.getText().toString().startsWith(server.baseUrl() + "s/")));
        TestServer.tap(page.tvUrl);
        // Copying puts the long URL, not the short one shown, on the clipboard.
        assertEquals(longUrl, ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已经复制到剪切板", ShadowToast.getTextOfLatestToast());

        HttpURLConnection http = (HttpURLConnection) new URL(page.tvUrl.getText().toString()).openConnection();
        // Redirects are not followed, so the 302 status and its Location header can be read.
        http.setInstanceFollowRedirects(false);
        assertEquals(302, http.getResponseCode());
        assertEquals(longUrl, http.getHeaderField("Location"));

        // no invite link from the server: the short-link service refuses the text "null"
        Robolectric.buildActivity(TaskApprenticeUrlActivity.class,
                new Intent(app, TaskApprenticeUrlActivity.class).putExtra("url", "null")).setup();
        assertTrue(TestServer.drainUntil(() -> "短链接生成失败".equals(ShadowToast.getTextOfLatestToast())));
    }
}
