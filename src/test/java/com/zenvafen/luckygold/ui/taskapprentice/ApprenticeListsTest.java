/*
 * Tests three apprentice screens against seeded stub-server data: the reward detail list with
 * refresh and paging, the list of apprentices, and the show-off page with its incomes and poster.
 * open builds a screen with a single string extra. title reads the second child of the head bar.
 * rowText first idles the main looper so the RecyclerView has bound its rows before a row's
 * TextView is read.
 */
package com.zenvafen.luckygold.ui.taskapprentice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApprenticeListsTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
    }

    private <T extends Activity> T open(Class<T> screen, String name, String value) {
        return Robolectric.buildActivity(screen,
                new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(name, value)).setup().get();
    }

    private String title(Activity page) {
        // This assumes the head bar's child at index 1 is the title TextView.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.headbar)).getChildAt(1)).getText().toString();
    }

    private String rowText(RecyclerView list, int row, int id) {
        // Runs pending layout and binding, so getChildAt(row) returns a bound row.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void rewardDetailListsTheSharesNewestFirstRefreshesAndPages() throws Exception {
        ApprenticeRewardDetailActivity page = open(ApprenticeRewardDetailActivity.class, "title", "学徒奖励明细");
        // The seed holds three rewards for this user.
        assertTrue(TestServer.drainUntil(() -> page.rewards.size() == 3));
        assertEquals("学徒奖励明细", title(page));
        assertEquals("阿美", page.rewards.get(0).getUserNick());
        assertEquals("分享任务奖励(分成10%)", page.rewards.get(0).getInfo());
        RecyclerView list = page.vSuperRecyclerView.getRecyclerView();
        assertEquals("+0.50元", rowText(list, 0, R.id.tvReward)); // 10% of 5 yuan

        Store.User apprentice = server.store.userByPhone("13900139000");
        for (int i = 1; i <= 10; i++) {
            // Ten credits of 1000, 2000, … 10000 units. Each one gives the master a share, making
            // enough rows for a full first page.
            server.store.credit(apprentice, "rmb", 1000 * i, "下载任务奖励");
        }
        TestServer.pull(page.vSuperRecyclerView.getSwipeToRefresh());
        assertTrue(TestServer.drainUntil(() -> page.rewards.size() == 10)); // one page, not added to the old rows
        assertEquals("阿福", page.rewards.get(0).getUserNick());

        // pulled while page 2 is on its way, and scrolled while the pull is: page 1 alone fills the emptied list
        SwipeRefreshLayout pull = page.vSuperRecyclerView.getSwipeToRefresh();
        shadowOf(Looper.getMainLooper()).idle();
        // Scrolling to the end requests page 2, so the page counter is 2 before the pull.
        list.scrollBy(0, 100000);
        assertEquals(2, page.page);
        // The layout is already in its refreshing state when the pull is delivered, as it would be
        // during a user's pull.
        pull.setRefreshing(true);
        TestServer.pull(pull);
        list.scrollBy(0, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, page.page); // the emptied list asks for no next page
        assertTrue(TestServer.drainUntil(() -> page.rewards.size() >= 10 && !pull.isRefreshing()));
        // Polling allows 10 or more rows, but then exactly 10 are required, so any late page-2
        // rows appended to the list would fail here.
        assertEquals(10, page.rewards.size());

        shadowOf(Looper.getMainLooper()).idle();
        list.scrollBy(0, 100000); // to the end: the next page
        // The second page holds the remaining 3 rows: 10 + 3 = 13.
        assertTrue(TestServer.drainUntil(() -> page.rewards.size() == 13));
        // The last row is the oldest, one of the seeded rewards.
        assertEquals("签到奖励(分成10%)", page.rewards.get(12).getInfo());
    }

    @Test
    public void myApprenticesListsThemNewestFirst() throws Exception {
        ApprenticeNumberActivity page = open(ApprenticeNumberActivity.class, "title", "我的徒弟");
        assertTrue(TestServer.drainUntil(() -> page.apprentices.size() == 4));
        assertEquals("我的徒弟", title(page));
        // Ids run from 10005 down to 10002, newest first, across the four seeded apprentices.
        assertEquals("10005", page.apprentices.get(0).getId());
        assertEquals("10002", page.apprentices.get(3).getId());
        RecyclerView list = page.vSuperRecyclerView.getRecyclerView();
        assertEquals("阿美", rowText(list, 1, R.id.tvName));
        assertEquals("成功邀请好友(10004)", rowText(list, 1, R.id.tvMsg));
        // Only the first five characters are compared, so any suffix after the amount is ignored.
        assertEquals("+0.50", rowText(list, 1, R.id.tvReward).substring(0, 5));
        assertEquals(1735200000L, page.apprentices.get(1).getTime());
    }

    @Test
    public void showOffShowsTheIncomesAndThePoster() throws Exception {
        // 20000 units is the user's own 2 yuan of task income.
        server.store.credit(server.store.userByPhone("13800138000"), "rmb", 20000, "签到奖励");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApprenticeDetailActivity.class)
                .putExtra("money", "8000").putExtra("number", "4");
        ApprenticeDetailActivity page = Robolectric.buildActivity(ApprenticeDetailActivity.class, intent).setup().get();
        assertEquals("0.80元", page.tvMoney.getText().toString());
        assertEquals("4人", page.tvNumber.getText().toString());
        assertTrue(TestServer.drainUntil(() -> page.layoutImages.getChildCount() == 1));
        assertEquals("2.80元", page.tvTotalIncome.getText().toString()); // own 2 yuan and 10% of the apprentices' 8
        assertEquals("2.00元", page.tvTaskIncome.getText().toString());

        // The poster is fetched straight from the stub server to check that it serves a PNG that
        // ImageIO can read, 320 pixels wide.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "master/poster/10001.png").openConnection();
        assertEquals("image/png", http.getContentType());
        assertEquals(320, ImageIO.read(http.getInputStream()).getWidth());
    }
}
