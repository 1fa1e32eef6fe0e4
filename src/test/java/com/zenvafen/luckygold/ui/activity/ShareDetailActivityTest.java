/*
 * Drives the share-task detail screen the way a user reaches it: the share list from
 * ShareGoldActivityTest is opened, a tab and row are tapped, and the intent from that tap builds
 * ShareDetailActivity against a freshly seeded stub server with a signed-in user. The helpers tap
 * "share", lay out the popup's platform rows and read their names. The tests then check the
 * sharing SDK's last share, the server's record for the user, and the one-minute limit kept in
 * PrefsHelper under "share_time".
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.TestServer;
import com.zenvafen.luckygold.util.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.moments.WechatMoments;
import stubserver.Store;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShareDetailActivityTest {

    private StubServer server;
    /**
     * The stub store's record for the signed-in phone; its done set shows which actions the server
     * has credited.
     */
    private Store.User user;

    @Before
    public void setUp() throws Exception {
        server = TestServer.fresh();
        TestServer.phone();
        TestServer.signedIn("13800138000");
        user = server.store.userByPhone("13800138000");
    }

    /** The task in this tab and row of the share list, opened as the list opens it. */
    private ShareDetailActivity open(int tab, int position) throws Exception {
        ShareGoldActivity list = ShareGoldActivityTest.open(server);
        ShareGoldActivityTest.tab(list, tab);
        return Robolectric.buildActivity(ShareDetailActivity.class, ShareGoldActivityTest.row(list, position)).setup().get();
    }

    /** A tap on "share", then the share dialog shown (the last one if none was shown). */
    private static PopupWindow share(ShareDetailActivity screen) {
        TestServer.tap(screen.findViewById(R.id.tvShare));
        // Robolectric keeps the most recently shown popup, so when a tap shows no new dialog this
        // returns the earlier one, and the throttle check below compares identities on that basis.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The dialog's platforms, laid out as on screen. */
    private static RecyclerView platforms(PopupWindow dialog, List<String> names) {
        RecyclerView rv = dialog.getContentView().findViewById(R.id.rv);
        // Width is fixed at 480 px and height left unspecified so the RecyclerView lays out every
        // platform row; without this pass it has no children to read or tap.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        rv.layout(0, 0, 480, rv.getMeasuredHeight());
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        return rv;
    }

    @Test
    public void sharingATaskRecordsItAndTooOftenIsRefused() throws Exception {
        ShareDetailActivity screen = open(R.id.rbWait, 0);
        assertEquals("分享文章到朋友圈，好友阅读即可获得佣金", ((TextView) screen.findViewById(R.id.tvDecs)).getText().toString());
        assertEquals("成功分享内容至朋友圈，奖励0.30元", ((TextView) screen.findViewById(R.id.tvReward)).getText().toString());
        assertTrue(shadowOf((WebView) screen.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("/tid/501"));
        assertEquals("立即分享到朋友圈", ((TextView) screen.findViewById(R.id.tvShare)).getText().toString());

        PopupWindow dialog = share(screen);
        List<String> names = new ArrayList<>();
        // Child 1 is the second platform, which the names check below shows is the Moments entry.
        TestServer.tap(platforms(dialog, names).getChildAt(1));
        assertEquals(Arrays.asList("微信好友", "朋友圈"), names);
        assertTrue(TestServer.drainUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(WechatMoments.NAME, OnekeyShare.last.platform);
        assertEquals(server.baseUrl() + "share/501", OnekeyShare.last.url);
        // The server's record can land after the toast, so it is drained for separately.
        assertTrue(TestServer.drainUntil(() -> user.done.contains("share")));

        // Inside 60 s of the last share: no dialog, a toast.
        assertSame(dialog, share(screen));
        assertEquals("您短时间内分享次数过多,请休息一下", ShadowToast.getTextOfLatestToast());
        // The time kept is the wall clock's, not Robolectric's: a minute on is the kept time a minute back.
        PrefsHelper prefs = PrefsHelper.getInstance(screen);
        // The stored time must lie within 10 s of System.currentTimeMillis(), which shows it was
        // written from the wall clock during the share above.
        assertTrue(Math.abs(System.currentTimeMillis() - prefs.getLong("share_time")) < 10_000);
        // Moving it 60 000 ms earlier makes the last share a full minute old, enough for the next
        // tap to show a new dialog.
        prefs.putLong("share_time", prefs.getLong("share_time") - 60_000);
        assertNotSame(dialog, share(screen));

        // The share was recorded: the task is listed as done.
        assertEquals(Arrays.asList("501"), ShareGoldActivityTest.tab(ShareGoldActivityTest.open(server), R.id.rbAlready));
    }

    @Test
    public void aQqTaskOffersTheQqPlatforms() throws Exception {
        // Row 0 of the limit tab (tid 502 in the seeded list) is a QQ task, so its button and
        // platforms name QQ.
        ShareDetailActivity qq = open(R.id.rbLimit, 0);
        assertEquals("立即分享到QQ", ((TextView) qq.findViewById(R.id.tvShare)).getText().toString());
        List<String> names = new ArrayList<>();
        platforms(share(qq), names);
        assertEquals(Arrays.asList("QQ好友", "QQ空间"), names);
    }
}
