/*
 * Runs MyBillActivity under Robolectric against a fresh stub server with one signed-in user. That
 * user's bill records are made through the store before the screen opens. Each test opens the
 * screen through open, which waits for the expected number of bills and for a laid-out bill row.
 * The tests then check balances, row text and colour, the type tabs, paging, pull-to-refresh and
 * an endpoint answer the test sets by hand. setUp has to run first so that server and user refer
 * to the same fresh store.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyBillActivityTest {

    private StubServer server;
    /**
     * The store's record for the signed-in phone; credits and debits made on it become the rows
     * the bill endpoint returns.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        user = server.store.userByPhone("13800138000");
    }

    private MyBillActivity open(int rows) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyBillActivity.class).putExtra("title", "我的账单");
        MyBillActivity a = Robolectric.buildActivity(MyBillActivity.class, intent).setup().get();
        // More than one child is required because adapter position 0 is not a bill, so a count of
        // one would mean no bill row has been laid out yet.
        assertTrue(TestServer.drainUntil(() -> a.bills.size() == rows && list(a).getChildCount() > 1));
        return a;
    }

    private static RecyclerView list(MyBillActivity a) {
        return a.vSuperRecyclerView.getRecyclerView();
    }

    /** The texts of the row at this adapter position (1 is the first bill). */
    private static String row(MyBillActivity a, int position) {
        // findViewByPosition gives null for a position that is not laid out, so callers scroll a
        // row into view before reading it.
        View v = list(a).getLayoutManager().findViewByPosition(position);
        return ((TextView) v.findViewById(R.id.tvName)).getText() + "|" + ((TextView) v.findViewById(R.id.tvReward)).getText();
    }

    @Test
    public void balancesAndRowsShowAndTheTabsReloadTheirType() throws Exception {
        // Amounts are in store units: 20000 shows as 2.00 and 30000 as 3.00, ten thousand units to
        // one yuan.
        server.store.credit(user, "rmb", 20000, "下载任务奖励");
        server.store.debit(user, "rmb", 30000, "兑换微信红包3元");
        MyBillActivity a = open(2);
        assertEquals("11.34", a.rmbText.getText().toString());
        assertEquals("50,000", a.beanText.getText().toString());
        // Today's profit counts only the credit: 20000 units give 2.00, and the 30000 debit does
        // not lower it.
        assertEquals("2.00", a.todayProfitText.getText().toString());
        // The debit, made after the credit, is the newest and fills row 1 with a minus sign.
        assertEquals("兑换微信红包3元|-3.00元", row(a, 1));
        // Row 2 is below the first screen, so the list is scrolled until that row is laid out.
        list(a).scrollBy(0, 200);
        assertTrue(TestServer.drainUntil(() -> list(a).getLayoutManager().findViewByPosition(2) != null));
        assertEquals("下载任务奖励|+2.00元", row(a, 2));
        TextView reward = list(a).getLayoutManager().findViewByPosition(2).findViewById(R.id.tvReward);
        // A positive amount is drawn in the red colour resource.
        assertEquals(a.getResources().getColor(R.color.red), reward.getCurrentTextColor());

        // Each tab reloads the list with only its type: tab 2 leaves the single row whose
        // currency_status is 0.
        TestServer.tap(a.tabButton2);
        assertTrue(TestServer.drainUntil(() -> a.bills.size() == 1 && a.bills.get(0).getCurrency_status() == 0));
        // the pinned row's tabs are the same tabs
        TestServer.tap(a.menuRadioButton3);
        assertTrue(TestServer.drainUntil(() -> a.bills.size() == 1 && a.bills.get(0).getCurrency_status() == 1));
        // Choosing in the pinned menu also moves the check in the main tab group.
        assertTrue(a.tabButton3.isChecked());
        assertFalse(a.tabButton2.isChecked());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndRefreshStartsOver() throws Exception {
        // Fifteen credits of 100 to 1500 units are made in order, so 奖励15 is the newest and page 1
        // holds the ten newest.
        for (int i = 1; i <= 15; i++) {
            server.store.credit(user, "rmb", i * 100, "奖励" + i);
        }
        MyBillActivity a = open(10);
        // Scrolling to the end asks for page 2, which brings the last five.
        list(a).scrollBy(0, 100000);
        assertTrue(TestServer.drainUntil(() -> a.bills.size() == 15));
        list(a).scrollBy(0, 100000);
        // Once the list is scrolled past the header, the pinned copy of the tabs shows.
        assertEquals(View.VISIBLE, a.includeTopMenu.getVisibility());
        // Rows run newest first, so the oldest credit sits at index 14.
        assertEquals("奖励1", a.bills.get(14).getInfo());

        // A sixteenth record lets the refreshed page 1 be told apart by its first row.
        server.store.credit(user, "rmb", 100, "奖励16");
        // the emptied list scrolls before the answer, and a second pull comes: one page 1 fills it
        TestServer.pull(a.vSuperRecyclerView.getSwipeToRefresh());
        list(a).scrollBy(0, -100000);
        assertEquals(1, list(a).getChildCount());
        TestServer.pull(a.vSuperRecyclerView.getSwipeToRefresh());
        assertTrue(TestServer.drainUntil(() -> a.bills.size() == 10 && "奖励16".equals(a.bills.get(0).getInfo())));
        // The pause gives the second pull's answer time to land; a list still holding 10 on page 1
        // shows that the two answers together left a single page 1.
        Thread.sleep(300);
        TestServer.drainUntil(() -> !a.vSuperRecyclerView.getSwipeToRefresh().isRefreshing());
        assertEquals(10, a.bills.size());
        assertEquals(1, a.page);
    }

    @Test
    public void billsShowWithoutTheBeansOrTheMoneyInfo() throws Exception {
        server.store.credit(user, "rmb", 20000, "下载任务奖励");
        JSONObject info = new JSONObject();
        info.put("rmb", "20000");
        info.put("income_today", "20000");
        info.put("income_total", "20000");
        JSONObject data = new JSONObject();
        data.put("money_info", info);
        // A new list built from the user's records as they stand now, before the handler is set.
        JSONArray rows = new JSONArray(new ArrayList<Object>(user.bill));
        // The handler fills and returns the same data object on every call, so removing money_info
        // below changes every later answer; pages after 1 come back empty, which ends paging after
        // the single row.
        server.on("/ucenter/getAccountBill", call -> {
            data.put("incomelog", call.getInt("pageIndex", 1) == 1 ? rows : new JSONArray());
            return data;
        });
        MyBillActivity a = open(1);
        // money_info's rmb of 20000 units shows as 2.00.
        assertEquals("2.00", a.rmbText.getText().toString());
        // money_info carries no bean figure, so the bean layout is hidden.
        assertEquals(View.GONE, a.beanLayout.getVisibility());

        data.remove("money_info");
        TestServer.pull(a.vSuperRecyclerView.getSwipeToRefresh());
        assertTrue(TestServer.drainUntil(() -> !a.vSuperRecyclerView.getSwipeToRefresh().isRefreshing()));
        // An answer without money_info still counts as a success: no toast appears, and the one
        // bill stays.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, a.bills.size());
    }
}
