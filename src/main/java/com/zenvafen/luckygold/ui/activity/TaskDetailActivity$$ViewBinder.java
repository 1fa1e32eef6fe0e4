/*
 * Connects TaskDetailActivity's annotated view fields to the views of its inflated layout, and
 * clears them again on unbind. bind looks up each view by resource id through the ButterKnife
 * Finder, casts it into the matching field, and attaches the open button's click handler. unbind
 * nulls the same eleven fields that bind fills.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;

public class TaskDetailActivity$$ViewBinder<T extends TaskDetailActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * findRequiredView fails when an id is absent from the layout, and puts the quoted description
     * in its error. That text therefore has to name the field (and method) it serves, so a missing
     * view can be traced back to the right member.
     */
    @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.headbar, "field 'mHeadbar'");
        target.mHeadbar = finder.castView(view, R.id.headbar, "field 'mHeadbar'");
        view = finder.findRequiredView(source, R.id.ivIcon, "field 'mIvIcon'");
        target.mIvIcon = finder.castView(view, R.id.ivIcon, "field 'mIvIcon'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'mTvName'");
        target.mTvName = finder.castView(view, R.id.tvName, "field 'mTvName'");
        view = finder.findRequiredView(source, R.id.tvSize, "field 'mTvSize'");
        target.mTvSize = finder.castView(view, R.id.tvSize, "field 'mTvSize'");
        view = finder.findRequiredView(source, R.id.tvReward, "field 'mTvReward'");
        target.mTvReward = finder.castView(view, R.id.tvReward, "field 'mTvReward'");
        view = finder.findRequiredView(source, R.id.tvTips, "field 'mTvTips'");
        target.mTvTips = finder.castView(view, R.id.tvTips, "field 'mTvTips'");
        view = finder.findRequiredView(source, R.id.tvWarn, "field 'mTvWarn'");
        target.mTvWarn = finder.castView(view, R.id.tvWarn, "field 'mTvWarn'");
        view = finder.findRequiredView(source, R.id.llStep, "field 'mLlStep'");
        target.mLlStep = finder.castView(view, R.id.llStep, "field 'mLlStep'");
        view = finder.findRequiredView(source, R.id.llWarn, "field 'llWarn'");
        target.llWarn = finder.castView(view, R.id.llWarn, "field 'llWarn'");
        // The open button is the only view that also gets a listener. DebouncingOnClickListener
        // drops further taps until the current click has finished posting, so a fast double tap
        // reaches target.onClick once.
        view = finder.findRequiredView(source, R.id.tvOpen, "field 'mTvOpen' and method 'onClick'");
        target.mTvOpen = finder.castView(view, R.id.tvOpen, "field 'mTvOpen'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onClick();
            }
        });
        view = finder.findRequiredView(source, R.id.pbDownload, "field 'mProgressBar'");
        target.mProgressBar = finder.castView(view, R.id.pbDownload, "field 'mProgressBar'");
    }

    /**
     * unbind has to mirror bind. A field set there but not nulled here keeps the activity holding
     * a view from the old layout.
     */
    @Override public void unbind(T target) {
        target.mHeadbar = null;
        target.mIvIcon = null;
        target.mTvName = null;
        target.mTvSize = null;
        target.mTvReward = null;
        target.mTvTips = null;
        target.mTvWarn = null;
        target.mLlStep = null;
        target.llWarn = null;
        target.mTvOpen = null;
        target.mProgressBar = null;
    }
}
