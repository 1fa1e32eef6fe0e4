/*
 * Fragment base that delays initData until the view exists and the user can see the fragment, and
 * loads at most once per view. onCreateView (fresh creations only) and setUserVisibleHint both try
 * lazyLoad, and whichever of them meets all three conditions first starts the load. onDestroyView
 * clears the view and loaded flags, so a rebuilt view loads again. It also creates fragments by
 * reflection with an empty arguments bundle.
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

/**
 * Fragment基类
 */
public abstract class LazyFragment extends Fragment {

    protected BaseActivity activity;

    private boolean isViewCreated;

    private boolean isDataLoaded;

    private boolean isVisibleToUser;

    protected abstract View createView(LayoutInflater inflater, ViewGroup container,
                                       Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Builds the fragment through its public no-argument constructor with Class.newInstance and
     * gives it an empty Bundle, so callers can add arguments before it is attached.
     */
    public static <T extends Fragment> T newFragmentInstance(Class<T> clazz) {
        T fragment = null;
        try {
            fragment = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public <T extends Fragment> T findOrCreateFragment(String tag, Class<T> clazz) {
        T fragment = (T) getFragmentManager().findFragmentByTag(tag);
        if (fragment == null)
            fragment = newFragmentInstance(clazz);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        ButterKnife.bind(this, view);

        isViewCreated = true;

        // On restored creations this early load is skipped, and loading waits for a later
        // visibility hint.
        if (savedInstanceState == null) {
            lazyLoad();
        }
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (BaseActivity)context;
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

        isViewCreated = false;

        isDataLoaded = false;

        ButterKnife.unbind(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint is read back through getUserVisibleHint. onUserVisible is a hook for subclasses
        // and by default only calls lazyLoad.
        if (getUserVisibleHint()) {
            this.isVisibleToUser = true;
            onUserVisible();
        } else {
            this.isVisibleToUser = false;
        }
    }

    protected void onUserVisible() {
        lazyLoad();
    }

    protected void lazyLoad() {
        // Each of the three flags blocks the load: no view yet, not visible, or already loaded for
        // this view.
        if (!isViewCreated || !isVisibleToUser || isDataLoaded) {
            return;
        }

        // The flag is set before initData, so a nested lazyLoad call made during loading returns
        // early.
        isDataLoaded = true;

        initData();
    }
}
