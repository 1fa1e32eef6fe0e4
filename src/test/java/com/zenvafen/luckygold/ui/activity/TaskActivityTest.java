/*
 * Tests the earning-task list. openList waits for its eleven local entries, and row forces a
 * layout tall enough to give every adapter position a view. openTask goes through the quick-earn
 * entry to the remote task with a given tid and returns the intent that tap started.
 * TaskDetailActivityTest builds its screens from openTask, so the remote list's contents and the
 * row-0 entry are assumptions shared by both files. The tests cover the offer wall, the ad list
 * switch, fixed and download tasks, passing a task as a parcel, back navigation between the two
 * lists, and refreshes that filter, are left by back, or fail.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.http.JuXiangZhuanClient;
import com.zenvafen.luckygold.model.CpaInf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


import hbw.nnw.klq.os.OffersManager;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TaskActivityTest {

    private BaseApplication app;
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        app = (BaseApplication) RuntimeEnvironment.getApplication();
    }

    /** The task list once its local entries show (the remote tasks loaded behind them). */
    static TaskActivity openList() throws Exception {
        TaskActivity list = Robolectric.buildActivity(TaskActivity.class).setup().get();
        // The adapter can be present before its items, so both the null check and the count of 11
        // are needed.
        assertTrue(TestServer.drainUntil(() -> list.mUrv.getAdapter() != null && list.mUrv.getAdapter().getItemCount() == 11));
        return list;
    }

    /** The row at this position, after a layout pass tall enough for every row. */
    static View row(TaskActivity list, int position) {
        RecyclerView rv = list.mUrv.getRecyclerView();
        // An exact 720 by 20 000 px pass is taller than all rows, so each position gets a bound
        // view holder; findViewHolderForAdapterPosition gives null for a row left unlaid.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 20000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    static String name(TaskActivity list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tvName)).getText().toString();
    }

    /** The intent of the screen the remote task with this tid opens from the list. */
    static Intent openTask(String tid) throws Exception {
        TaskActivity list = openList();
        // Row 0 is the quick-earn entry, which swaps the adapter to the remote tasks before the
        // scan.
        TestServer.tap(row(list, 0));
        for (int i = 0; i < list.mUrv.getAdapter().getItemCount(); i++) {
            // A matching row's tap starts its screen; the intent is read only after the scan ends.
            if (tid.equals(((TaskActivity.TaskAdapter) list.mUrv.getAdapter()).getItem(i).getTid())) {
                TestServer.tap(row(list, i));
            }
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void theListOpensTheRemoteTasksTheAdsAndTheOfferWalls() throws Exception {
        TaskActivity list = openList();
        assertTrue(((TextView) list.mVpInfo.getChildAt(0)).getText().toString().contains("10000金币=1元"));
        assertEquals("快速赚钱渠道", name(list, 0));
        // Row 10, the last local entry, takes its name from index 8 of point_array.
        assertEquals(app.getResources().getStringArray(R.array.point_array)[8], name(list, 10));

        // The flag is static, so it is cleared first to show that this tap set it.
        OffersManager.wallOpened = false;
        TestServer.tap(row(list, 2));
        assertTrue(OffersManager.wallOpened);
        assertEquals("10001", OffersManager.userId);

        // advListOpen is read at tap time: off gives a toast, on starts AdvListActivity.
        app.advListOpen = false;
        TestServer.tap(row(list, 1));
        assertEquals("亲,暂未开放,敬请期待", ShadowToast.getTextOfLatestToast());
        app.advListOpen = true;
        TestServer.tap(row(list, 1));
        assertEquals(AdvListActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // quick earn: the fixed tasks, then the download tasks
        TestServer.tap(row(list, 0));
        // The remote list has four rows, with the fixed task first.
        assertEquals(4, list.mUrv.getAdapter().getItemCount());
        assertEquals("关注公众号", name(list, 0));
        TestServer.tap(row(list, 0));
        assertEquals(FixedTaskActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        TestServer.tap(row(list, 1));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), detail.getComponent().getClassName());
        // the task crosses as a parcel, its steps with it
        Parcel parcel = Parcel.obtain();
        ((CpaInf) detail.getParcelableExtra("item")).writeToParcel(parcel, 0);
        // The parcel must be rewound before reading, or createFromParcel starts after the written
        // data; the first step's description then shows the rule list survived the round trip.
        parcel.setDataPosition(0);
        assertEquals("下载安装并试玩2分钟", CpaInf.CREATOR.createFromParcel(parcel).getRule().get(0).getDescription());

        // back leaves the remote list first
        list.onBackPressed();
        // The first back restores the 11 local entries instead of finishing.
        assertEquals(11, list.mUrv.getAdapter().getItemCount());
        assertFalse(list.isFinishing());
        list.onBackPressed();
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFixedTaskShowsItsImageAndOpensItsDownload() throws Exception {
        FixedTaskActivity fixed = Robolectric.buildActivity(FixedTaskActivity.class, openTask("201")).setup().get();
        assertTrue(TestServer.drainUntil(fixed.mImageView::hasImage));
        TestServer.tap(fixed.findViewById(R.id.btnDownload));
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("/download/guanzhu.apk"));
    }

    @Test
    public void refreshingTheRemoteListLeavesOutTasksThisDeviceHasDone() throws Exception {
        TaskActivity list = openList();
        TestServer.tap(row(list, 0));
        // Reports to the server that this device did task 101, blocking for the first answer so
        // the refresh below sees it.
        JuXiangZhuanClient.getInstance().deviceInfo(app, "101").toBlocking().first();

        TestServer.pull(list.mUrv.getSwipeToRefresh());
        // Four rows less task 101 leaves three, and the next download task moves up to position 1.
        assertTrue(TestServer.drainUntil(() -> list.mUrv.getAdapter().getItemCount() == 3));
        assertEquals("天天看新闻", name(list, 1));
        assertFalse(list.mUrv.getSwipeToRefresh().isRefreshing());
    }

    @Test
    public void aRefreshLeftByBackOrFailingKeepsTheListsShown() throws Exception {
        TaskActivity list = openList();
        TestServer.tap(row(list, 0));
        TestServer.pull(list.mUrv.getSwipeToRefresh());
        list.onBackPressed();
        // the refresh's second of delay and its answer
        long answered = System.currentTimeMillis() + 3000;
        // Waits 3000 ms of wall clock, long enough for the one-second delay and the answer, so a
        // late reply has had its chance to replace the list.
        TestServer.drainUntil(() -> System.currentTimeMillis() > answered);
        // After back, the local entries must still be the ones shown.
        assertEquals(11, list.mUrv.getAdapter().getItemCount());
        assertEquals("快速赚钱渠道", name(list, 0));

        TestServer.tap(row(list, 0));
        // Every later /mission/index call fails with status 500 and this message.
        server.on("/mission/index", call -> {
            throw new StubServer.Refusal(500, "服务器繁忙");
        });
        TestServer.pull(list.mUrv.getSwipeToRefresh());
        assertTrue(TestServer.drainUntil(() -> "服务器繁忙".equals(ShadowToast.getTextOfLatestToast())
                && !list.mUrv.getSwipeToRefresh().isRefreshing()));
        // The failed refresh keeps the four remote rows that were showing.
        assertEquals(4, list.mUrv.getAdapter().getItemCount());
    }
}
