/*
 * Base for the app's activities that fixes the order of start-up. The subclass sets its layout
 * first, then initialize binds views with ButterKnife. If the activity is recreated from saved
 * state outside night mode, initialize relaunches the app's launch activity and finishes.
 * Otherwise it runs the beforeInit, initView and afterInit hooks, tints the status bar with
 * getPrimaryColor and pushes the activity onto ActivityStack. onDestroy removes the activity from
 * ActivityStack. Helpers cover starting activities, toasts and a double-click guard.
 */
package com.zenvafen.luckygold.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.e.a.b;
import com.zenvafen.luckygold.BaseApplication;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.util.ActivityStack;

/**
 * Activity基类
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set in initialize from getApplication; its nightMode flag decides whether restored state is
     * kept or the app restarts.
     */
    public BaseApplication app;

    private long lastClickTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setContentLayout has to run before initialize, because ButterKnife.bind looks up views
        // in the content set here.
        setContentLayout();

        initialize(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        b.b(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        b.a(this);
    }

    /**
     * Returns the fragment already registered under tag in the support fragment manager, or else a
     * new one made by LazyFragment.newFragmentInstance with an empty arguments bundle.
     */
    public <T extends Fragment> T findOrCreateFragment(String tag, Class<T> clazz) {
        T fragment = (T) getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null)
            fragment = LazyFragment.newFragmentInstance(clazz);
        return fragment;
    }

    protected void initialize(Bundle savedInstanceState) {
        ButterKnife.bind(this);

        app = (BaseApplication) getApplication();

        // With saved state and nightMode false, the screen is not rebuilt. The launch activity is
        // started with FLAG_ACTIVITY_CLEAR_TOP and this instance finishes without running the init
        // hooks or being pushed onto ActivityStack.
        if (savedInstanceState != null && !app.nightMode) {
            Intent intent = getBaseContext().getPackageManager()
                    .getLaunchIntentForPackage(
                            getBaseContext().getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        } else {
            beforeInit();
            initView();
            afterInit();
            // Lollipop and later set the status bar color directly. Older versions make both
            // system bars translucent, and SystemBarTintManager paints the primary color behind
            // the status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                setStatusBarColor();
            } else {
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                SystemBarTintManager tintManager = new SystemBarTintManager(this);
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setStatusBarTintColor(getResources().getColor(getPrimaryColor()));
            }

            ActivityStack.getInstance().push(this);
        }
    }

    protected abstract void setContentLayout();

    protected abstract void initView();

    /**
     * Subclasses override this to return a different color resource id; both status bar branches
     * resolve it through getResources().getColor.
     */
    public int getPrimaryColor() {
        return R.color.colorPrimary;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBarColor() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(getPrimaryColor()));
    }

    protected void afterInit() {

    }

    protected void beforeInit() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().remove(this);
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void openActivity(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
    }

    public void openActivityWithExtras(Class clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        intent.putExtras(bundle);
        this.startActivity(intent);
    }

    public void openActivityAndFinish(Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(this, clazz);
        startActivity(intent);
        finish();
    }


    /**
     * Returns true when less than 500 ms have passed since the last accepted click, and leaves
     * lastClickTime unchanged in that case. For example, clicks at 1000, 1300 and 1600 ms give
     * false, true, false: 1300 is 300 ms after 1000, while 1600 is 600 ms after 1000. A gap of
     * zero or less counts as a new click.
     */
    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
