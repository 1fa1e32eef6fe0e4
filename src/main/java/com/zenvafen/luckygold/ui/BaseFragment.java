/*
 * Fragment base whose onCreateView lets the subclass build the view, binds it with ButterKnife and
 * may call initData. initData runs only when there is no saved state and isViewCreated is false.
 * onDestroyView clears that flag, so a view rebuilt without saved state loads its data again.
 * Resume and pause pass the concrete class name to b.a and b.b.
 */
package com.zenvafen.luckygold.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.e.a.b;

public abstract class BaseFragment extends Fragment {

    protected BaseActivity activity;

    protected boolean isViewCreated;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState);

    protected abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = createView(inflater, container, savedInstanceState);

        ButterKnife.bind(this, view);

        // A restored fragment (savedInstanceState not null) skips initData here and relies on its
        // restored state.
        if (savedInstanceState == null && !isViewCreated)
            initData();

        isViewCreated = true;

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be a BaseActivity; the cast throws ClassCastException for any
        // other host.
        activity = (BaseActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        b.a(getClass().getName());
    }

    @Override
    public void onPause() {
        super.onPause();
        b.b(getClass().getName());
    }

    public void openActivity(Class clazz) {
        Intent intent = new Intent(activity, clazz);
        startActivity(intent);
    }

    public void openActivityWithExtras(Class clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ButterKnife.unbind(this);

        isViewCreated = false;

    }
}
