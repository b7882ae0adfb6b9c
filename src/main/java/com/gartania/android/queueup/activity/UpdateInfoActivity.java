/*
 * Shows the logged-in user's name, phone number and sex, and opens editors for them. initValue
 * takes a UserInfo snapshot from AppUtils.getCurrentUserInfo() and fills the rows. The name, sex
 * and password rows open UpdateInfoUserNameActivity for a result, with a "flag" extra saying which
 * field to edit. The phone row only shows a toast, and the forgot-password row opens
 * ForgotPasswordActivity. When an editor returns RESULT_OK, onActivityResult copies the fresh name
 * and sex into the snapshot and the views.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.ui.myinfo.ForgotPasswordActivity;
import com.gartania.android.queueup.ui.updateinfo.UpdateInfoUserNameActivity;
import com.gartania.android.queueup.util.AppUtils;

public class UpdateInfoActivity extends BaseActivity implements View.OnClickListener {

	private TextView titleView;
	private TextView usernameView;
	private TextView phoneView;
	private TextView sexView;
	private RelativeLayout usernameLayout;
	private RelativeLayout phoneLayout;
	private RelativeLayout sexLayout;
	private RelativeLayout passwordLayout;
	private RelativeLayout forgetPwdLayout;

	private UserInfo userInfo;

	/**
	 * Request code for the editor launches; onActivityResult refreshes only when this code comes
	 * back with RESULT_OK.
	 */
	private final int REQUEST_CODE = 100;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_information);
		initView();
		initValue();
	}

	private void initView() {
		AppUtils.trace(this.getClass(), "initView");

		this.titleView = (TextView) this.findViewById(R.id.header_title_show);
		this.usernameView = (TextView) this
				.findViewById(R.id.updateInfo_username);

		this.phoneView = (TextView) this
				.findViewById(R.id.updateInfo_phoneNumber);

		this.sexView = (TextView) this.findViewById(R.id.updateInfo_sex);

		this.usernameLayout = (RelativeLayout) this
				.findViewById(R.id.updateInfo_unRL);
		this.phoneLayout = (RelativeLayout) this
				.findViewById(R.id.updateInfo_tpRL);
		this.sexLayout = (RelativeLayout) this
				.findViewById(R.id.updateInfo_sexRL);
		this.passwordLayout = (RelativeLayout) this
				.findViewById(R.id.updateInfo_psdRL);
		this.forgetPwdLayout = (RelativeLayout) this
				.findViewById(R.id.updateInfo_forgetPwdRL);

		usernameLayout.setOnClickListener(this);
		phoneLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		passwordLayout.setOnClickListener(this);
		forgetPwdLayout.setOnClickListener(this);
	}

	private void initValue() {
		AppUtils.trace(this.getClass(), "initValue");
		userInfo = AppUtils.getCurrentUserInfo();
		titleView.setText(this.getString(R.string.update_info_headtitle));
		// With no current user, every field keeps its layout default.
		if (userInfo != null) {
			usernameView.setText(userInfo.getUserName());
			phoneView.setText(userInfo.getMobileNbr());
			// Sex codes map to labels: "W" female, "M" male, "S" private; any other value leaves
			// sexView unchanged.
			if ("W".equals(userInfo.getSex())) {
				sexView.setText("女");
			} else if ("M".equals(userInfo.getSex())) {
				sexView.setText("男");
			} else if ("S".equals(userInfo.getSex())) {
				sexView.setText("保密");
			}
		}
	}

	@Override
	public void onClick(View v) {
		// One intent serves all three editor rows; its "flag" extra, "U", "S" or "P", picks the
		// field to edit.
		Intent intent = new Intent(UpdateInfoActivity.this,
				UpdateInfoUserNameActivity.class);
		switch (v.getId()) {
		case R.id.updateInfo_unRL:
			if (null != userInfo) {
				intent.putExtra("flag", "U");
				intent.putExtra("userName", userInfo.getUserName());
			} else {
				// Without a loaded user the name editor is not opened at all.
				return;
			}

			break;
		case R.id.updateInfo_tpRL:
			AppUtils.showShortToast(this, "暂时不能修改手机号码!");
			break;
		case R.id.updateInfo_sexRL:
			intent.putExtra("flag", "S");
			intent.putExtra("sex", userInfo.getSex());
			break;
		case R.id.updateInfo_psdRL:
			intent.putExtra("flag", "P");
			break;
		case R.id.updateInfo_forgetPwdRL:
			Intent forgetPwdIntent = new Intent(this,
					ForgotPasswordActivity.class);
			forgetPwdIntent.putExtra("isUpdatePwd", true);
			forgetPwdIntent.putExtra("flag", 2);
			startActivity(forgetPwdIntent);
			break;
		}
		// The phone and forgot-password rows are handled above, so only the name, sex and password
		// rows reach the editor launch.
		if (v.getId() != R.id.updateInfo_tpRL &&v.getId() !=R.id.updateInfo_forgetPwdRL) {
			startActivityForResult(intent, REQUEST_CODE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// The snapshot is updated in place from the current user info rather than replaced, so
			// it stays the object later clicks read.
			if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
				if (null != userInfo) {
					if (AppUtils.getCurrentUserInfo() != null) {
						userInfo.setUserName(AppUtils.getCurrentUserInfo()
								.getUserName());
					}
					usernameView.setText(userInfo.getUserName());

					if (AppUtils.getCurrentUserInfo() != null) {
						String sex = AppUtils.getCurrentUserInfo().getSex();
						if ("W".equals(sex)) {
							sexView.setText("女");
							userInfo.setSex("W");
						} else if ("M".equals(sex)) {
							sexView.setText("男");
							userInfo.setSex("M");
						} else if ("S".equals(sex)) {
							sexView.setText("保密");
							userInfo.setSex("S");
						}
					}
				}
			}
		} catch (Exception e) {
			// Any failure while refreshing is only printed, so the screen keeps the values it
			// showed before.
			e.printStackTrace();
		}
	}

}
