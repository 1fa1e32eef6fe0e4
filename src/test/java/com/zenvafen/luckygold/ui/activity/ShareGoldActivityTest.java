/*
 * Tests the share-task list screen against the stub server. open builds it under the server's lock
 * and drains until the first filter pass re-enables the tabs. tab taps a filter tab and reads the
 * tids in the adapter. row taps a laid-out row and returns the activity intent it started.
 * ShareDetailActivityTest reuses these three helpers, so their waits set the pace for both files.
 * The tests check each tab's tids against the seeded tasks, the parcel a row's intent carries,
 * taps on rows while a new pass runs, and that an empty or failed answer still stops the spinner.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.os.Looper;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONArray;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.model.ShareTaskBean;
import com.zenvafen.luckygold.ui.adapter.ShareTaskAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareGoldActivityTest {

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
    }

    /**
     * The screen once its first filter pass has ended (the tabs are enabled again). The answer waits
     * until the screen is laid out, as on a phone (a cold start here can outlast the request).
     */
    static ShareGoldActivity open(StubServer server) throws Exception {
        ShareGoldActivity screen;
        synchronized (server) {
            // Setup runs while this thread holds the server's monitor; draining starts only after
            // the lock is released below.
            screen = Robolectric.buildActivity(ShareGoldActivity.class).setup().get();
        }
        RadioButton wait = screen.findViewById(R.id.rbWait);
        // The wait tab stands for all tabs: whichever tab started the pass, this one is enabled
        // again only when the pass has ended.
        assertTrue(TestServer.drainUntil(wait::isEnabled));
        return screen;
    }

    /** A tap on the tab, then the tids it shows. */
    static List<String> tab(ShareGoldActivity screen, int tab) throws Exception {
        RadioButton wait = screen.findViewById(R.id.rbWait);
        TestServer.tap(screen.findViewById(tab));
        assertTrue(TestServer.drainUntil(wait::isEnabled));
        List<String> tids = new ArrayList<>();
        // Reads the adapter's items rather than the views, so rows not yet laid out still count.
        for (ShareTaskBean task : ((ShareTaskAdapter) ((SuperRecyclerView) screen.findViewById(R.id.urv)).getAdapter()).getItems()) {
            tids.add(task.getTid());
        }
        return tids;
    }

    /** A tap on the shown tab's row, then the intent it started. */
    static Intent row(ShareGoldActivity screen, int position) throws Exception {
        SuperRecyclerView urv = screen.findViewById(R.id.urv);
        // getChildAt(position) is null until that many rows are laid out, so this drains until the
        // recycler holds more than position children.
        assertTrue(TestServer.drainUntil(() -> urv.getRecyclerView().getChildCount() > position));
        TestServer.tap(urv.getRecyclerView().getChildAt(position));
        // Consumes the next started intent; null when the tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theTabsFilterTheTasksAndARowOpensItsTask() throws Exception {
        ShareGoldActivity screen = open(server);
        assertFalse(((SuperRecyclerView) screen.findViewById(R.id.urv)).getSwipeToRefresh().isRefreshing());
        assertEquals(Arrays.asList("502"), tab(screen, R.id.rbLimit));
        assertEquals(Arrays.asList(), tab(screen, R.id.rbAlready));
        // The seeded tids split as 502 on the limit tab, none yet done, and 501 then 503 waiting.
        assertEquals(Arrays.asList("501", "503"), tab(screen, R.id.rbWait));

        // Row 1 of the wait tab is 503, which must travel in the intent's "item" parcel.
        Intent detail = row(screen, 1);
        assertEquals(ShareDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("503", detail.<ShareTaskBean>getParcelableExtra("item").getTid());

        // while the next tab's pass runs, what rows still show take a tap
        TestServer.tap(screen.findViewById(R.id.rbLimit));
        // Idling only 50 ms lets the tab tap's work begin without waiting for the pass to end; the
        // loop passes as long as no tap throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        RecyclerView rv = ((SuperRecyclerView) screen.findViewById(R.id.urv)).getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TestServer.tap(rv.getChildAt(i));
        }
    }

    @Test
    public void anEmptyListOrAFailedRequestStopsTheSpinnerAndFreesTheTabs() throws Exception {
        // An empty shareTasks seed makes the first pass answer with no rows.
        server.store.seed.put("shareTasks", new JSONArray());
        SuperRecyclerView urv = open(server).findViewById(R.id.urv);
        assertFalse(urv.getSwipeToRefresh().isRefreshing());

        // Every later /weixin/shareTask call now fails with status 500 and this message, which the
        // screen must show as a toast.
        server.on("/weixin/shareTask", call -> {
            throw new StubServer.Refusal(500, "服务器繁忙");
        });
        urv = open(server).findViewById(R.id.urv);
        assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
        assertFalse(urv.getSwipeToRefresh().isRefreshing());
    }
}
