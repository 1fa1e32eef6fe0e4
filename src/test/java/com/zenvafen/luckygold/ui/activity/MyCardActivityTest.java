/*
 * Checks MyCardActivity paging against cards placed straight into the stub server's money state
 * for the signed-in user. The first answer brings ten of the twelve cards, and scrolling to the
 * end brings the other two as page 2. A pull-to-refresh then clears the shown list and loads page
 * 1 again.
 */
package com.zenvafen.luckygold.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.zenvafen.luckygold.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubserver.MoneyApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyCardActivityTest {

    @Test
    public void cardsComeTenAPageAndScrollingOnLoadsTheRest() throws Exception {
        StubServer server = TestServer.fresh();
        TestServer.phone();
        String uid = TestServer.signedIn("13800138000").getUid();
        List<JSONObject> cards = new ArrayList<>();
        // Twelve cards with types cycling 0, 1, 2 and numbers n0 to n11, so two are left over
        // after a ten-card first page.
        for (int i = 0; i < 12; i++) {
            JSONObject card = new JSONObject();
            card.put("type", i % 3);
            card.put("value", "50");
            card.put("number", "n" + i);
            card.put("secret", "s" + i);
            cards.add(card);
        }
        // Putting the list under the user's uid makes it what the card endpoint returns.
        server.store.state(MoneyApi.MoneyState.class).cards.put(uid, cards);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyCardActivity.class).putExtra("title", "我的卡密");
        MyCardActivity a = Robolectric.buildActivity(MyCardActivity.class, intent).setup().get();
        assertTrue(TestServer.drainUntil(() -> a.cards.size() == 10));
        RecyclerView list = a.vSuperRecyclerView.getRecyclerView();
        list.scrollBy(0, 100000);
        assertTrue(TestServer.drainUntil(() -> a.cards.size() == 12));
        // Cards keep store order, so the last card of page 2 is n11.
        assertEquals("n11", a.cards.get(11).getNumber());
        assertEquals(2, a.page);

        // a pull empties the shown list until page 1 comes again
        TestServer.pull(a.vSuperRecyclerView.getSwipeToRefresh());
        // Scrolling to the top before the answer arrives lays out the emptied list, so the child
        // count below reflects it.
        list.scrollBy(0, -100000);
        assertEquals(0, list.getChildCount());
        assertTrue(TestServer.drainUntil(() -> a.cards.size() == 10 && list.getChildCount() > 0));
        // After the refresh the page counter is back at 1, so the next scroll would ask for page 2
        // again.
        assertEquals(1, a.page);
    }
}
