/*
 * Runs sign-in as two pages in a ViewFlipper: a login step and a forgot-password step, both built
 * in initView with this activity. As the steps' LoginStepListener it receives onForgetPassword,
 * which slides the second page in, and onLeave, which slides back. The head bar's back icon and
 * the back key on the second page both call onLeave. The window uses translucent status and
 * navigation bars, and onDestroy passes destruction on to both steps.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.view.WindowManager;
import android.widget.ViewFlipper;

import butterknife.Bind;

import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.flipstep.ForgetPwdStep;
import com.zenvafen.luckygold.ui.flipstep.LoginStep;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.util.ActivityStack;

public class LoginActivity extends BaseActivity implements LoginStep.LoginStepListener {
    @Bind(R.id.headbar)
    HeadBar mHeadbar;
    @Bind(R.id.vp_login)
    ViewFlipper mVpLogin;

    private LoginStep loginStep;
    private ForgetPwdStep forgetPwdStep;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_login);

    }

    @Override
    protected void initView() {
        loginStep = new LoginStep(this);
        forgetPwdStep = new ForgetPwdStep(this);
    }

    /**
     * 回退事件
     */
    @Override
    public void onBackPressed() {
        // Back on the forgot-password page returns to login. On the login page it does the default
        // back handling and then calls ActivityStack exit.
        if (mVpLogin.getDisplayedChild() > 0) {
            onLeave();
        } else {
            super.onBackPressed();
            ActivityStack.getInstance().exit();
        }
    }

    /**
     * The transparent primary color, together with the translucent flags below, lets the layout
     * draw behind the system bars.
     */
    @Override
    public int getPrimaryColor() {
        return R.color.transparent;
    }

    @Override
    protected void setStatusBarColor() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onLeave() {
        mVpLogin.setInAnimation(this, R.anim.keep);
        mVpLogin.setOutAnimation(this, R.anim.push_right_out);
        mVpLogin.showPrevious();
    }

    @Override
    public void onForgetPassword() {
        mVpLogin.setInAnimation(this, R.anim.push_left_in);
        mVpLogin.setOutAnimation(this, R.anim.keep);
        mVpLogin.showNext();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both steps are built together in initView, so this check skips only the case where
        // initView never ran.
        if (loginStep != null && forgetPwdStep != null) {
            loginStep.onDestroy();
            forgetPwdStep.onDestroy();
        }
    }

    @Override
    protected void afterInit() {
        mHeadbar.initTitle("忘记密码");
        mHeadbar.initLeftImage(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLeave();
            }
        });
    }
}
