/*
 * Tests the daily check-in screen against the stub server. open waits for the check-in info to
 * fill the calendar, cell finds a day's view by its label, and status reads which icon resource
 * that day's image was made from. One test signs in once and checks the toast, button, icon and
 * balance, then taps the ad banner. The other seeds six prior days to reach the seventh-day prize,
 * and signs in from two screens that were both opened before either tap. Balances are in units
 * where 0.1 yuan is 1000, so 0.5 yuan is 5000.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.analytics.event.EventAgent;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.HashMap;

import stubserver.EarningState;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SignInActivityTest {

    private StubServer server;
    private Store.User user;
    /**
     * Today as the store formats days from the wall clock, so cell lookups and the seeded history
     * use the day the server counts.
     */
    private final LocalDate today = LocalDate.parse(Store.day(System.currentTimeMillis()));

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        user = server.store.userByPhone("13800138000");
    }

    /** The screen once /index/checkinInfo has been shown. */
    private static SignInActivity open() throws Exception {
        SignInActivity screen = Robolectric.buildActivity(SignInActivity.class).setup().get();
        TableLayout calendar = screen.findViewById(R.id.tbCalendar);
        // Row 0 is the weekday header, so a second row means the month's days have been drawn.
        assertTrue(TestServer.drainUntil(() -> calendar.getChildCount() > 1));
        return screen;
    }

    /** The calendar cell showing this day of the month (row 0 is the weekday header). */
    private static View cell(SignInActivity screen, int day) {
        TableLayout calendar = screen.findViewById(R.id.tbCalendar);
        // Cells are walked as a flat index over seven columns: i / 7 picks the row and i % 7 the
        // column, so i = 9 is row 1, column 2. Starting at 7 skips the header row.
        for (int i = 7; i < 7 * calendar.getChildCount(); i++) {
            View cell = ((ViewGroup) calendar.getChildAt(i / 7)).getChildAt(i % 7);
            if (String.valueOf(day).equals(((TextView) cell.findViewById(R.id.tvDate)).getText().toString())) {
                return cell;
            }
        }
        // Fails the test when no cell carries the day's number.
        throw new AssertionError("no cell for day " + day);
    }

    private static int status(View cell) {
        // Robolectric records the resource id a drawable was created from, which identifies the
        // icon without comparing bitmaps.
        return shadowOf(((ImageView) cell.findViewById(R.id.ivStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void signingInPaysTheDayAndMarksIt() throws Exception {
        long rmb = user.rmb;
        SignInActivity screen = open();
        TextView signIn = screen.findViewById(R.id.tvSignIn);
        assertTrue(signIn.isEnabled());
        View todayCell = cell(screen, today.getDayOfMonth());
        assertEquals(R.mipmap.icon_qdno, status(todayCell));
        assertEquals(R.drawable.shape_white_solid_red_stroke2,
                shadowOf(todayCell.findViewById(R.id.rl_root).getBackground()).getCreatedFromResId());
        View first = cell(screen, 1);   // Sunday first
        // getValue() runs from 1 for Monday to 7 for Sunday, and % 7 turns Sunday into 0, so a
        // month starting on a Wednesday must put day 1 in column 3.
        assertEquals(today.withDayOfMonth(1).getDayOfWeek().getValue() % 7, ((ViewGroup) first.getParent()).indexOfChild(first));

        TestServer.tap(signIn);
        assertTrue(TestServer.drainUntil(() -> "签到成功,奖励0.1元".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("今天是第1位签到", signIn.getText().toString());
        assertFalse(signIn.isEnabled());
        assertEquals(R.mipmap.icon_qdok, status(todayCell));
        // The 0.1 yuan reward is 0.1 × 10 000 = 1000 in the store's units.
        assertEquals(rmb + 1000, user.rmb);
        assertTrue(user.done.contains("checkin"));

        // A tap on an ad records the event and opens its page.
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) screen.findViewById(R.id.loopViewPager)).getChildAt(0).performClick();
        // Idling first lets the banner fill its pager; the click must then leave event 10003 as
        // the latest analytics event.
        assertEquals("10003", EventAgent.events.get(EventAgent.events.size() - 1)[0]);
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(server.baseUrl() + "ads/"));
    }

    @Test
    public void aSecondSignInTheSameDayIsRefusedAndTheSeventhDayPaysThePrize() throws Exception {
        // Keys are the six days before today in ISO form, the same form today.toString() gives.
        HashMap<String, Boolean> days = new HashMap<>();   // six days in a row before today
        for (int i = 1; i <= 6; i++) {
            days.put(today.minusDays(i).toString(), false);
        }
        server.store.state(EarningState.class).checkins.put(user.uid, days);
        long rmb = user.rmb;
        SignInActivity first = open();
        // Both screens load before either signs in, so the second still offers the button and its
        // tap reaches the server, which refuses it.
        SignInActivity second = open();
        TestServer.tap(first.findViewById(R.id.tvSignIn));
        assertTrue(TestServer.drainUntil(() -> "签到成功,奖励0.5元".equals(ShadowToast.getTextOfLatestToast())));
        TestServer.tap(second.findViewById(R.id.tvSignIn));
        assertTrue(TestServer.drainUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast())));
        // Only the seventh-day prize of 0.5 yuan (5000 units) is paid; the refused second tap adds
        // nothing.
        assertEquals(rmb + 5000, user.rmb);

        SignInActivity again = open();
        TextView signIn = again.findViewById(R.id.tvSignIn);
        assertEquals("今天是第1位签到", signIn.getText().toString());
        assertFalse(signIn.isEnabled());
        // A freshly opened screen marks the day with the prize icon rather than the plain done
        // icon.
        assertEquals(R.mipmap.icon_qdprice, status(cell(again, today.getDayOfMonth())));
    }
}
