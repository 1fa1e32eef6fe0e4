/*
 * Wires the login layout to a LoginStep: it looks up each view by id, casts and stores the ones
 * LoginStep keeps as fields, and attaches click listeners that forward to its onClick. The views
 * tvLogin, tvForget and llLoginWx all route to that single onClick, which tells them apart by view
 * id. unbind clears only the three stored fields; the two listener-only views keep no reference on
 * the target.
 */
package com.zenvafen.luckygold.ui.flipstep;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.views.AnimationButton;

public class LoginStep$$ViewBinder<T extends LoginStep> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails when the id is absent; the quoted text names the field or method
        // in that error.
        view = finder.findRequiredView(source, R.id.etAccount, "field 'mEtAccount'");
        target.mEtAccount = finder.castView(view, R.id.etAccount, "field 'mEtAccount'");
        view = finder.findRequiredView(source, R.id.etPassword, "field 'mEtPassword'");
        target.mEtPassword = finder.castView(view, R.id.etPassword, "field 'mEtPassword'");
        view = finder.findRequiredView(source, R.id.tvLogin, "field 'mTvLogin' and method 'onClick'");
        target.mTvLogin = finder.castView(view, R.id.tvLogin, "field 'mTvLogin'");
        // The same view that was just cast gets the listener. DebouncingOnClickListener drops
        // repeat clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.tvForget, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = finder.findRequiredView(source, R.id.llLoginWx, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mEtAccount = null;
        target.mEtPassword = null;
        target.mTvLogin = null;
    }
}
