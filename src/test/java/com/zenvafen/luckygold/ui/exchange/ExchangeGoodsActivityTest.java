/*
 * Tests the exchange screen against the stub server. Each test signs in a user and opens
 * ExchangeGoodsActivity with a category title and the balances as string extras. It then picks a
 * grid cell, confirms, and checks the dialogs, the toasts, the user's balances in the store and
 * what the server recorded. An EventBus subscriber collects ExchangeHomeEvent posts. follow checks
 * which screen a link starts and builds it, so the card and record lists are checked on their own
 * screens. Balances are counted in units of 1/10000 yuan, so the default 123400 reads as 12.34
 * yuan.
 */
package com.zenvafen.luckygold.ui.exchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.event.ExchangeHomeEvent;
import com.zenvafen.luckygold.ui.activity.MyCardActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.MoneyApi;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ExchangeGoodsActivityTest {

    private StubServer server;
    private Store.User user;
    /**
     * Registered in setUp and unregistered in tearDown, so the default bus holds no subscriber
     * from an earlier test. JUnit makes a new test instance per test, so the list starts empty
     * each time.
     */
    private final Events events = new Events();

    public static class Events {
        final List<ExchangeHomeEvent> got = new ArrayList<>();

        @Subscribe
        public void on(ExchangeHomeEvent event) {
            got.add(event);
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        // This is the store's live record. Tests set its fields to change the server-side balance
        // and read them to check what the server charged.
        user = server.store.userByPhone("13800138000");
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    /** The exchange screen as the task hall opens it: title, raw balances. */
    private ExchangeGoodsActivity open(String title) throws Exception {
        // The balances are copied as strings when the screen opens. Later changes to the user are
        // not seen by this screen, and the stale-balance test relies on that.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeGoodsActivity.class)
                .putExtra("title", title).putExtra("bean", "" + user.bean).putExtra("money", "" + user.rmb);
        ExchangeGoodsActivity a = Robolectric.buildActivity(ExchangeGoodsActivity.class, intent).setup().get();
        // Waits until the goods have filled the grid and the initial refresh has stopped.
        assertTrue(TestServer.drainUntil(() -> a.vGridView.getChildCount() > 0 && !a.swiperefreshlayout.isRefreshing()));
        return a;
    }

    /** Picks the cell, taps 兑换 and confirms. */
    private void exchange(ExchangeGoodsActivity a, int cell) {
        // The cell's tv_result view selects the good; btYes then opens a confirmation dialog,
        // whose btOk sends the exchange.
        TestServer.tap(a.vGridView.getChildAt(cell).findViewById(R.id.tv_result));
        TestServer.tap(a.btYes);
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOk));
    }

    /**
     * Returns false when there is no dialog, when it is hidden, or when it has no tv_msg view.
     * Otherwise it does a substring match.
     */
    private static boolean dialogSays(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.tv_msg) != null
                && ((TextView) d.findViewById(R.id.tv_msg)).getText().toString().contains(text);
    }

    /**
     * Walks the tree depth first and appends each TextView's text followed by "|". Example: a grid
     * of three cells showing A, B and C yields "A|B|C|". It does not descend into a TextView, and
     * any other non-group view adds nothing.
     */
    static String texts(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + "|";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
    }

    private <T extends Activity> T follow(View link, Class<T> type) {
        TestServer.tap(link);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        // Builds the activity from the started intent itself, so the extras the screen sent carry
        // over.
        return Robolectric.buildActivity(type, next).setup().get();
    }

    @Test
    public void aCardBoughtWithBeansIsListedInMyCardsAndThePayTypeFallsBackToRmb() throws Exception {
        // Set before open, so the extras the screen receives include these beans.
        user.bean = 5000000;
        ExchangeGoodsActivity a = open("话费卡密");
        assertEquals(6, a.vGridView.getChildCount());
        assertEquals(2, a.vGridView.getNumColumns());
        // Selects the second payment option, the one the later assertions show spent the beans.
        TestServer.tap(a.findViewById(R.id.radioButton2));
        exchange(a, 0);
        assertTrue(TestServer.drainUntil(() -> dialogSays("恭喜,兑换成功")));
        assertEquals(0, user.bean);
        assertEquals("0", events.got.get(0).getBean());
        // Once the beans are gone, the currency choice is hidden.
        assertEquals(View.GONE, a.layout_currency.getVisibility());
        // beans spent: the next exchange is paid by RMB (12.34 yuan, too little for 50)
        exchange(a, 2);
        assertEquals("RMB不足", ShadowToast.getTextOfLatestToast());

        MyCardActivity cards = follow(a.tvMsg2, MyCardActivity.class);
        // The card number is taken from the server's state so the listed row can be matched
        // exactly.
        String number = server.store.state(MoneyApi.MoneyState.class).cards.get(user.uid).get(0).getString("number");
        View list = cards.findViewById(R.id.urv);
        assertTrue(TestServer.drainUntil(() -> texts(list).contains("移动50元话费|卡号:" + number)));
    }

    @Test
    public void wechatCashAsksToBindFirstAndIsThenListedInTheRecords() throws Exception {
        ExchangeGoodsActivity a = open("微信红包");
        assertEquals(3, a.vGridView.getNumColumns());
        exchange(a, 0);
        assertTrue(TestServer.drainUntil(() -> dialogSays("您尚未绑定")));
        // The OK button on the not-bound dialog opens the bind dialog with the etCode field.
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOk));
        Dialog wx = ShadowDialog.getLatestDialog();
        ((EditText) wx.findViewById(R.id.etCode)).setText("wx-openid-1");
        TestServer.tap(wx.findViewById(R.id.btOk));
        assertTrue(TestServer.drainUntil(() -> dialogSays("恭喜,绑定成功")));
        assertEquals("wx-openid-1", server.store.state(MoneyApi.MoneyState.class).openids.get(user.uid));
        // Binding spends nothing: the balance is still the default 12.34 yuan.
        assertEquals(123400, user.rmb);

        // No cell is tapped because the selection from the first attempt is still active.
        TestServer.tap(a.btYes);
        TestServer.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btOk));
        assertTrue(TestServer.drainUntil(() -> dialogSays("恭喜,兑换成功")));
        // 123400 - 30000 = 93400: a 3-yuan packet is 30000 units, leaving 9.34 yuan.
        assertEquals(93400, user.rmb);
        assertTrue(a.tvEarnings.getText().toString().contains("9.34"));

        ExchangeRecordActivity records = follow(a.tvMsg3, ExchangeRecordActivity.class);
        View list = records.findViewById(R.id.urv);
        assertTrue(TestServer.drainUntil(() -> texts(list).contains("-3.00元|微信红包3元|订单待审核")));
    }

    @Test
    public void threeCGoodsComeFromTheServerAndOnlyShowTheServiceContact() throws Exception {
        ExchangeGoodsActivity a = open("3C数码");
        assertEquals(3, a.vGridView.getNumColumns());
        // The names come from the server seed's electronic goods, in order.
        assertEquals("蓝牙耳机|充电宝|智能手环|", texts(a.vGridView));
        exchange(a, 1);
        // The default 12.34 yuan is less than the 99 yuan this good costs.
        assertEquals("RMB不足", ShadowToast.getTextOfLatestToast());
        user.rmb = 1000000;
        // The screen is reopened because its balance extras were copied at open.
        a = open("3C数码");
        exchange(a, 1);
        assertTrue(dialogSays("兑换充电宝\n需要99.0元\n具体兑换事宜请联系客服"));
        // Only the contact dialog is shown, and the balance is unchanged.
        assertEquals(1000000, user.rmb);

        // the third picked, then a pull lists two goods: the pick went with the old list
        ExchangeGoodsActivity b = a;
        TestServer.tap(b.vGridView.getChildAt(2).findViewById(R.id.tv_result));
        // Removes the first electronic good from the seed, so the reload returns two.
        server.store.seed.getJSONObject("goods").getJSONArray("electronic").remove(0);
        TestServer.pull(b.swiperefreshlayout);
        TestServer.tap(b.btYes); // while the goods are reloading
        assertTrue(TestServer.drainUntil(() -> b.goodsAdapter.getCount() == 2 && !b.swiperefreshlayout.isRefreshing()));
        // The pick made on the old list leaves the confirm button disabled once the two goods are
        // loaded.
        assertFalse(b.btYes.isEnabled());
    }

    @Test
    public void trafficListsThePackagesOfThePhonesCarrier() throws Exception {
        ExchangeGoodsActivity a = open("手机流量");
        // The phone comes from the signed-in session, and the carrier label is derived from that
        // number.
        assertEquals("13800138000", a.tvPhone.getText().toString());
        assertEquals("中国移动", a.tvType.getText().toString());
        assertEquals("100M|500M|", texts(a.vGridView));
        exchange(a, 0);
        assertTrue(TestServer.drainUntil(() -> dialogSays("恭喜,兑换成功")));
        // The 100M package cost 50000 units (5 yuan).
        assertEquals(123400 - 50000, user.rmb);
        assertEquals("中国移动100M流量",
                server.store.state(MoneyApi.MoneyState.class).exchanges.get(user.uid).get(0).getString("params"));

        // a number of no known carrier lists nothing
        user.phone = "17012345678";
        // The store record and the signed-in session are both changed, so the client and the
        // server see the same number.
        TestServer.signedIn("17012345678");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExchangeGoodsActivity.class)
                .putExtra("title", "手机流量").putExtra("bean", "0").putExtra("money", "0");
        // Built directly rather than through open, which would wait for grid cells that never
        // come.
        ExchangeGoodsActivity b = Robolectric.buildActivity(ExchangeGoodsActivity.class, intent).setup().get();
        assertTrue(TestServer.drainUntil(() -> "获取手机运营商失败".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(0, b.goodsAdapter.getCount());
    }

    @Test
    public void theServersRefusalIsShownWhenTheScreensBalanceIsStale() throws Exception {
        user.rmb = 1000000;
        ExchangeGoodsActivity a = open("话费卡密");
        // The server now holds 40 yuan while the screen still shows 100, so only the server can
        // refuse the 50-yuan card in cell 0.
        user.rmb = 400000;
        exchange(a, 0);
        assertTrue(TestServer.drainUntil(() -> "RMB不足".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(400000, user.rmb);
        // The refusal posts no event and records no card.
        assertTrue(events.got.isEmpty());
        assertEquals(null, server.store.state(MoneyApi.MoneyState.class).cards.get(user.uid));
    }
}
