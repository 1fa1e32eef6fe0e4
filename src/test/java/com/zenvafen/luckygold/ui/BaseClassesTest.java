/*
 * Exercises two base classes through minimal hosts. Host is a BaseActivity whose content is a
 * single FrameLayout, and Page is a LazyFragment that counts its initData calls. One test lays out
 * a MyCardAdapter list at a fixed size and clicks a row. The other adds a page while it is hidden
 * and toggles its visibility hint.
 */
package com.zenvafen.luckygold.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvafen.luckygold.model.MyCardInfo;
import com.zenvafen.luckygold.ui.adapter.MyCardAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {

    /** A screen built on BaseActivity, with one container. */
    public static class Host extends BaseActivity {
        FrameLayout root;

        @Override
        protected void setContentLayout() {
            root = new FrameLayout(this);
            // A generated id lets the fragment transaction find root as the container.
            root.setId(View.generateViewId());
            setContentView(root);
        }

        /**
         * Left empty because the tests add their own views to root.
         */
        @Override
        protected void initView() {
        }
    }

    /** A lazily loading page, counting its loads. */
    public static class Page extends LazyFragment {
        int loads;

        @Override
        protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new View(getContext());
        }

        @Override
        protected void initData() {
            // Each call counts one load, so the test can tell a single load from a repeated one.
            loads++;
        }
    }

    @Test
    public void recyclerAdapterReportsTheClickedRow() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        List<MyCardInfo> cards = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            MyCardInfo card = new MyCardInfo();
            card.setType(i);
            // The three cards get types 0 to 2 with values 10, 20 and 30.
            card.setValue("" + (i + 1) * 10);
            cards.add(card);
        }
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        MyCardAdapter adapter = new MyCardAdapter(host, cards);
        final int[] clicked = {-1};
        // The listener receives the holder and its adapter position, and the test keeps the
        // position.
        adapter.setOnItemClickListener((holder, position) -> clicked[0] = position);
        list.setAdapter(adapter);
        host.root.addView(list, new FrameLayout.LayoutParams(1080, 1920));
        // Without an explicit measure and layout, the RecyclerView would have no bound view
        // holders to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // The click on row 2's item view must reach the listener with position 2.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(2, clicked[0]);
    }

    @Test
    public void lazyFragmentLoadsOnceWhenFirstVisible() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page page = LazyFragment.newFragmentInstance(Page.class);
        // Hidden before it is added, so creating the page must not load it.
        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(host.root.getId(), page).commitNow();
        // Idling runs anything posted during the commit before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, page.loads);

        page.setUserVisibleHint(true);
        // The first visible hint after the view exists triggers the single load.
        assertEquals(1, page.loads);
        page.setUserVisibleHint(false);
        // Hiding and showing again must not load a second time.
        page.setUserVisibleHint(true);
        assertEquals(1, page.loads);
    }
}
