/*
 * Shows the signed-in user's avatar, nickname, phone and Alipay account from app.personalInfo, and
 * routes a tap on each row to its editing screen or dialog. RefreshEvent posts from the event bus
 * redraw these fields. The logout row asks for confirmation in a dialog whose positive button
 * lands in onPositiveButtonClicked. That method finishes the other activities, opens login and
 * removes the stored token.
 */
package com.zenvafen.luckygold.ui.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.zenvafen.luckygold.R;
import com.zenvafen.luckygold.event.RefreshEvent;
import com.zenvafen.luckygold.ui.BaseActivity;
import com.zenvafen.luckygold.ui.dialog.RenameDialog;
import com.zenvafen.luckygold.ui.views.HeadBar;
import com.zenvafen.luckygold.ui.views.RoundImageView;
import com.zenvafen.luckygold.ui.views.UITextView;
import com.zenvafen.luckygold.util.ActivityStack;
import com.zenvafen.luckygold.util.ImageLoader;
import com.zenvafen.luckygold.util.PrefsHelper;
import com.zenvafen.luckygold.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的资料
 */
public class MyDataActivity extends BaseActivity implements IPositiveButtonDialogListener {
	@Bind(R.id.headbar)
	HeadBar mHeadbar;
	@Bind(R.id.ivAvatar)
	RoundImageView mIvAvatar;
	@Bind(R.id.tvNickName)
	TextView mTvNickName;
	@Bind(R.id.tvPhone)
	TextView mTvPhone;
	@Bind(R.id.tvAlipay)
	TextView tvAlipay;
	@Bind(R.id.tvExit)
	UITextView mTvExit;

	@Override
	protected void setContentLayout() {
		setContentView(R.layout.activity_mydata);
	}

	@Override
	protected void initView() {
		// Fills the fields from app.personalInfo, which must already be set when this screen
		// opens. RefreshEvent then keeps them current.
		refreshUserInfo();
		// Registered after the first fill, so later events redraw views that are already
		// populated.
		EventBus.getDefault().register(this);
	}

	@OnClick({ R.id.llPhoto, R.id.llNickName, R.id.llPhone, R.id.llAlipay, R.id.llPwd, R.id.tvExit })
	public void onClick(View view) {
		// A tap that isFastDoubleClick flags returns here without opening anything.
		if (isFastDoubleClick()) {
			return;
		}

		switch (view.getId()) {
		case R.id.llPhoto: {// 修改头像
			openActivity(AlbumActivity.class);
			break;
		}
		case R.id.llNickName: {// 修改昵称
			RenameDialog renameDialog = new RenameDialog();
			renameDialog.show(getSupportFragmentManager(), "rename");
			break;
		}
		case R.id.llPhone: {// 绑定手机号
			// The phone row opens binding only while no phone is stored; once one exists, the tap
			// does nothing.
			if (StringUtil.isBlank(app.personalInfo.getPhone()))
				openActivity(BindPhoneActivity.class);
			break;
		}
		case R.id.llAlipay: {// 绑定支付宝
			openActivity(AlipayActivity.class);
			break;
		}
		case R.id.llPwd: {// 修改密码
			openActivity(ChangetPwdActivity.class);
			break;
		}
		case R.id.tvExit: {// 退出登录
			// The dialog is built with this activity, so its confirm button calls
			// onPositiveButtonClicked below. The cancel button has no handler here.
			SimpleDialogFragment.createBuilder(this, getSupportFragmentManager()).setMessage("是否退出登录?")
					.setTitle("提醒").useDarkTheme().setCancelableOnTouchOutside(false).setPositiveButtonText("确认")
					.setNegativeButtonText("取消").show();
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void afterInit() {
		// 顶部
		mHeadbar.initTitle("我的资料");
		mHeadbar.initLeftImage(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		}, R.mipmap.icon_back);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(RefreshEvent event) {
		refreshUserInfo();
	}

	private void refreshUserInfo() {
		// 设置头像、昵称、手机号码
		ImageLoader.loadImage(this, app.personalInfo.getImage(), mIvAvatar, 0);
		mTvNickName.setText(app.personalInfo.getNick_name());
		// A blank phone or Alipay value shows the 点击绑定 prompt instead, matching the rows that open
		// binding.
		if (!StringUtil.isBlank(app.personalInfo.getPhone()))
			mTvPhone.setText(app.personalInfo.getPhone());
		else
			mTvPhone.setText("点击绑定");
		if (!StringUtil.isBlank(app.personalInfo.getAlipay()))
			tvAlipay.setText(app.personalInfo.getAlipay());
		else
			tvAlipay.setText("点击绑定");
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// The other activities are finished before login opens, and then the "goodtoken"
		// preference is removed.
		ActivityStack.getInstance().finishOthers();
		openActivity(LoginActivity.class);
		PrefsHelper.getInstance(getApplicationContext()).remove("goodtoken");
	}
}
