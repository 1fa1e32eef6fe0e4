/*
 * Shows a loading dialog whose progress bar spins with a MaterialProgressDrawable set up in
 * initViews.
 */
package com.zenvafen.luckygold.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.BaseDialog;
import com.zenvafen.luckygold.ui.views.material.MaterialProgressDrawable;

public class LoadingDialog extends BaseDialog {

    @Bind(R.id.pb) ProgressBar mPb;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Unlike the other BaseDialog subclasses here, this layout is inflated without being
        // attached to container.
        return inflater.inflate(R.layout.dialog_progress, container, false);
    }

    @Override
    protected void initViews() {
        MaterialProgressDrawable drawable = new MaterialProgressDrawable(getContext(), mPb);
        // Alpha 255 draws the spinner fully opaque before it becomes the bar's indeterminate
        // drawable.
        drawable.setAlpha(255);
        drawable.updateSizes(1);
        mPb.setIndeterminateDrawable(drawable);
    }

}
