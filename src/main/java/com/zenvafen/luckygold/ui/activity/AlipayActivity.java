/*
 * Runs an Alipay screen as a ViewFlipper with two pages, a list step and an add step, both built
 * in initView and handed this activity. The steps can call refreshList, showAddPage,
 * showPreviousPage and resetBindTitle to move between the pages and keep the head bar in sync. The
 * head bar's plus icon opens the add page. Back on any page past the first returns to the previous
 * page instead of closing. The public subscriptions holder is unsubscribed in onDestroy.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.ViewFlipper;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.flipstep.AlipayAdd;
import com.zenvafen.luckygold.ui.flipstep.AlipayList;
import com.zenvafen.luckygold.ui.views.HeadBar;

import rx.subscriptions.CompositeSubscription;

public class AlipayActivity extends BaseActivity {

    @Bind(R.id.vf)
    ViewFlipper mVf;

    private AlipayList listStep;
    private AlipayAdd addStep;

    @Bind(R.id.headbar)
    HeadBar mHeadbar;

    /**
     * Public so objects holding this activity can add Rx work to it. It is created in initView, so
     * it is null before that and is cancelled as a whole on destroy.
     */
    public CompositeSubscription subscriptions;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_alipay);
    }

    @Override
    protected void initView() {
        subscriptions = new CompositeSubscription();
        listStep = new AlipayList(this);
        addStep = new AlipayAdd(this);
    }

    public void refreshList() {
        listStep.refresh();
    }

    /**
     * The leaving page slides out to the right while the returning page stays put. The plus icon
     * comes back because it leads only to the add page.
     */
    public void showPreviousPage() {
        mVf.setInAnimation(this, R.anim.keep);
        mVf.setOutAnimation(this, R.anim.push_right_out);
        mHeadbar.initTitle("我的支付宝");
        mHeadbar.setRightImageVisible(View.VISIBLE);
        mVf.showPrevious();
    }

    /**
     * Shows the next page. The plus icon is hidden because it would only reopen the page now
     * showing.
     */
    public void showAddPage() {
        mVf.setInAnimation(this, R.anim.push_left_in);
        mVf.setOutAnimation(this, R.anim.keep);
        mHeadbar.initTitle("绑定支付宝");
        mHeadbar.setRightImageVisible(View.GONE);

        mVf.showNext();
    }

    /**
     * Makes the same title and icon change as showAddPage, but keeps whatever flipper animations
     * were set last.
     */
    public void resetBindTitle() {
        mHeadbar.initTitle("绑定支付宝");
        mHeadbar.setRightImageVisible(View.GONE);
        mVf.showNext();
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("支付宝绑定");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlipayActivity.this.onBackPressed();
            }
        }, R.mipmap.icon_back);
        mHeadbar.initRightImage(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlipayActivity.this.showAddPage();
            }
        }, R.mipmap.icon_plus);
    }

    @Override
    public void onBackPressed() {
        if (mVf.getDisplayedChild() > 0) {
            showPreviousPage();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscriptions != null) {
            subscriptions.unsubscribe();
        }
    }
}
