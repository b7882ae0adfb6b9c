/*
 * Edits one profile field, chosen by the "flag" extra: "U" for the user name, "S" for sex, "P" for
 * the password. onCreate looks up and wires only the views of that mode, so the other modes' views
 * stay null. The save button runs saveChanges, which validates input, builds parameters through
 * QueueApplication.requestApi and calls postUpdate. postUpdate shows a loading dialog and POSTs to
 * AppConstants.AXIS_URL with an UpdateResultCallBack that remembers the change type. A successful
 * reply either ends the session after a password change, or patches the locally stored user info
 * and finishes with RESULT_OK.
 */
package com.gartania.android.queueup.ui.updateinfo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.ui.myinfo.ForgotPasswordActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.SaltedMd5;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * 个人信息用户名、修改密码、修改性别
 */
public class UpdateInfoUserNameActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Change types handed to UpdateResultCallBack so the reply handler knows which local data to
	 * update.
	 */
	private final int TYPE_PASSWORD = 1;
	private final int TYPE_USERNAME = 2;
	private final int TYPE_SEX = 3;

	private EditText userNameEdit, oldPasswordEdit, newPasswordEdit,
			confirmPasswordEdit;
	private TextView titleText, saveText, forgetPwdText;
	private ImageView searchImage, maleImage, femaleImage, secrecyImage;
	private LinearLayout sexLayout, passwordLayout;
	private RelativeLayout maleLayout, femaleLayout, secrecyLayout;// 性别选择

	/**
	 * sex holds "M", "W" or "S"; it starts from the intent extra, is replaced by each sex-row
	 * click, and is the value that is sent and stored.
	 */
	private String flag, oldUserName, sex, userId;

	private UserInfo userInfo;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_info_username);
		titleText = (TextView) findViewById(R.id.header_title_show);
		flag = getIntent().getStringExtra("flag");
		userInfo = AppUtils.getCurrentUserInfo();
		// Without a current user the method returns before the save button is wired, so the screen
		// cannot submit.
		if (userInfo == null) {
			return;
		}
		userId = AppUtils.getUserId();
		// 根据页面不同的类型来做不同的界面效果
		if ("U".equals(flag)) {// 修改用户名
			oldUserName = getIntent().getStringExtra("userName");
			userNameEdit = (EditText) findViewById(R.id.updateInfo_username_un);
			userNameEdit.setVisibility(View.VISIBLE);
			userNameEdit.setText(oldUserName);
			titleText.setText("修改用户名");
		} else if ("S".equals(flag)) {// 修改性别
			titleText.setText("修改性别");
			sex = getIntent().getStringExtra("sex");
			sexLayout = (LinearLayout) findViewById(R.id.updateInfo_username_sexLL);
			sexLayout.setVisibility(View.VISIBLE);
			maleLayout = (RelativeLayout) findViewById(R.id.updateInfo_username_maleRL);
			femaleLayout = (RelativeLayout) findViewById(R.id.updateInfo_username_femaleRL);
			secrecyLayout = (RelativeLayout) findViewById(R.id.updateInfo_username_secrecyRL);
			maleImage = (ImageView) findViewById(R.id.updateInfo_username_male);
			femaleImage = (ImageView) findViewById(R.id.updateInfo_username_female);
			secrecyImage = (ImageView) findViewById(R.id.updateInfo_username_secrecy);
			maleLayout.setOnClickListener(this);
			femaleLayout.setOnClickListener(this);
			secrecyLayout.setOnClickListener(this);
			// The current sex gets the check mark; any other or missing value leaves all three
			// rows unchecked.
			if ("W".equals(sex)) {
				femaleImage.setImageResource(R.drawable.commit);
			} else if ("M".equals(sex)) {
				maleImage.setImageResource(R.drawable.commit);
			} else if ("S".equals(sex)) {
				secrecyImage.setImageResource(R.drawable.commit);
			}
		} else if ("P".equals(flag)) {// 修改密码
			titleText.setText("修改密码");
			passwordLayout = (LinearLayout) findViewById(R.id.updateInfo_username_psdLL);
			passwordLayout.setVisibility(View.VISIBLE);
			oldPasswordEdit = (EditText) findViewById(R.id.updateInfo_username_oldpsd_edit);
			newPasswordEdit = (EditText) findViewById(R.id.updateInfo_username_newpsd_edit);
			confirmPasswordEdit = (EditText) findViewById(R.id.updateInfo_username_confirmpsd_edit);
			forgetPwdText = (TextView) findViewById(R.id.updateInfo_forget_pwd);
			passwordLayout.setOnClickListener(this);
			forgetPwdText.setOnClickListener(this);
		}
		searchImage = (ImageView) findViewById(R.id.search_img);// 右上角搜索按钮
		searchImage.setVisibility(View.GONE);
		saveText = (TextView) findViewById(R.id.header_title_text);
		saveText.setVisibility(View.VISIBLE);
		saveText.setText("保存");
		saveText.setOnClickListener(this);
	}

	@Override
	public void onClick(final View v) {
		// The sex and forgot-password cases occur only in their own modes, since only those modes
		// give these views this listener.
		switch (v.getId()) {
		case R.id.header_title_text:
			saveChanges();
			break;
		case R.id.updateInfo_username_maleRL:// 男性
			// Each sex choice clears the other two marks and sets its own, so exactly one is
			// checked after a click.
			femaleImage.setImageBitmap(null);
			secrecyImage.setImageBitmap(null);
			maleImage.setImageResource(R.drawable.commit);
			sex = "M";
			break;
		case R.id.updateInfo_username_femaleRL:// 女性
			femaleImage.setImageResource(R.drawable.commit);
			secrecyImage.setImageBitmap(null);
			maleImage.setImageBitmap(null);
			sex = "W";
			break;
		case R.id.updateInfo_username_secrecyRL:// 保密
			secrecyImage.setImageResource(R.drawable.commit);
			maleImage.setImageBitmap(null);
			femaleImage.setImageBitmap(null);
			sex = "S";
			break;
		case R.id.updateInfo_forget_pwd:// 忘记密码
			Intent intent = new Intent(UpdateInfoUserNameActivity.this,
					ForgotPasswordActivity.class);
			intent.putExtra("isUpdatePwd", true);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		}
	}

	/**
	 * 保存所有更改，发送请求同步到服务器
	 */
	private void saveChanges() {
		// Each branch validates only its own fields; with any other flag nothing is sent.
		if ("U".equals(flag)) {// 更改用户名
			String newUserName = userNameEdit.getText().toString();
			// An empty or all-space name is rejected. The trimmed text is compared with the old
			// name, but the untrimmed text is sent and stored.
			if ("".equals(newUserName.trim())) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						"用户名不能为空!");
			} else if (newUserName.trim().equals(oldUserName)) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						"你还没有做任何修改!");
			} else {
				String url = AppConstants.AXIS_URL;
				// 转义反斜杠和单引号，避免破坏请求中的JSON
				String escapedUserName = newUserName.replace("\\", "\\\\")
						.replace("'", "\\'");
				RequestParams httpParams = QueueApplication.requestApi.updateUserInfo(
						userId, "{'userName':'" + escapedUserName + "'}");
				postUpdate(url, httpParams, TYPE_USERNAME);
			}
		} else if ("S".equals(flag)) {// 更改性别
			String url = AppConstants.AXIS_URL;
			// The held sex value is sent as it is, with no comparison against the starting value.
			RequestParams httpParams = QueueApplication.requestApi.updateUserInfo(userId,
					"{'sex':'" + sex + "'}");
			postUpdate(url, httpParams, TYPE_SEX);
		} else if ("P".equals(flag)) {// 修改密码
			String oldPsd = oldPasswordEdit.getText().toString();
			String newPsd = newPasswordEdit.getText().toString();
			String confirmPsd = confirmPasswordEdit.getText().toString();
			// Checks run in a fixed order and stop at the first failure, each with its own toast.
			// The order is: old, new and confirm not empty; old password matching the stored hash;
			// old differing from new; new equal to confirm.
			if (oldPsd == null || "".equals(oldPsd)) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						getString(R.string.please_input_oldpsd));
				return;
			}
			if (newPsd == null || "".equals(newPsd)) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						getString(R.string.please_input_newpsd));
				return;
			}
			if (confirmPsd == null || "".equals(confirmPsd)) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						getString(R.string.please_input_confirmpsd));
				return;
			}
			// 检查旧密码
			String userPsd = userInfo.getUserPassword();
			// The hash check is skipped when there is no stored password. An exception from verify
			// is only printed, and validation goes on to the next checks.
			if (userPsd != null) {
				try {
					if (!SaltedMd5.verify(oldPsd, userPsd)) {
						AppUtils.showShortToast(
								UpdateInfoUserNameActivity.this,
								getString(R.string.oldpsd_is_error));
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Plain string comparison: "abc" and "abc " count as different, so that pair passes.
			if (oldPsd.equals(newPsd)) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						getString(R.string.oldpsd_dont_newpsd));
				return;
			}
			if (!newPsd.equals(confirmPsd)) {
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						getString(R.string.confirm_is_different));
				return;
			}
			// 发送请求到服务器
			RequestParams params = QueueApplication.requestApi.changePassword(userId, oldPsd,
					newPsd);
			// The entered old and new passwords are passed unchanged to changePassword.
			postUpdate(AppConstants.AXIS_URL, params, TYPE_PASSWORD);
		}
	}

	/**
	 * 发布个人信息修改请求
	 * 
	 * @param url
	 *            服务地址
	 * @param params
	 *            http参数
	 * @param type
	 *            修改类型
	 */
	private void postUpdate(final String url, final RequestParams params,
			final int type) {
		AppUtils.trace(this.getClass(), "connect to web server");
		// Both callback methods dismiss this dialog before anything else, so it closes whatever
		// the reply.
		LoadingDialog.showDialog(this, true);
		UpdateResultCallBack updateResultCallBack = new UpdateResultCallBack(
				type);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, updateResultCallBack);
	}

	/**
	 * Handles the POST reply for one change type, reading the activity's fields and finishing it
	 * on success.
	 */
	class UpdateResultCallBack extends RequestCallBack<String> {

		private int updateType;

		public UpdateResultCallBack(int updateType) {
			super();
			this.updateType = updateType;
		}

		@Override
		public void onSuccess(final ResponseInfo<String> arg0) {
			AppUtils.trace(this.getClass(), "result=" + arg0.result);
			LoadingDialog.dismissDialog();
			try {
				JSONObject jo = new JSONObject(arg0.result);
				// returnMsg decides the outcome: "true" is success, "false" shows the failure
				// toast, and any other text is shown to the user as it is.
				String msg = AppUtils.optJsonString(jo, "returnMsg");
				if ("true".equals(msg)) {
					AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
							"修改成功!");
				} else if ("false".equals(msg)) {
					AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
							"修改失败!");
					return;
				} else {
					AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
							msg);
					return;
				}
				// Only a "true" reply reaches here. After a password change, the stored login
				// password is blanked and the session cleared; then MainActivity is opened and
				// this screen finished.
				if (updateType == TYPE_PASSWORD) {
					// 修改密码：清空相关信息，退出当前登录
					QueueApplication.getInstance().getHelper()
							.updateLoginPwd(AppUtils.getUserId(), "");
					AppUtils.clearSession();
					Intent intent = new Intent(
							UpdateInfoUserNameActivity.this,
							MainActivity.class);
					startActivity(intent);
					finish();
				} else {
					// 修改用户名或性别
					if (updateType == TYPE_USERNAME) {
						// The cached user-info JSON is read, patched with the one changed key and
						// written back, so its other keys stay as they were. The name is read from
						// the edit box at reply time, untrimmed.
						JSONObject userInfoObj = new JSONObject(
								AppUtils.getUserInfo());
						userInfoObj.put("userName", userNameEdit.getText()
								.toString());
						AppUtils.setUserInfo(userInfoObj.toString());
						AppUtils.setUsername(userNameEdit.getText().toString());
					} else if (updateType == TYPE_SEX) {
						JSONObject userInfoObj = new JSONObject(
								AppUtils.getUserInfo());
						userInfoObj.put("sex", sex);
						AppUtils.setUserInfo(userInfoObj.toString());
					}
					// Only user-name and sex changes return RESULT_OK; a password change finishes
					// with the default result.
					setResult(Activity.RESULT_OK);
					finish();
				}
			} catch (Exception e) {
				// A reply that is not JSON, or an error while patching the stored info, ends here
				// with the failure toast, even after the success toast has shown.
				e.printStackTrace();
				AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
						"修改失败!");
			}
		}

		@Override
		public void onFailure(final HttpException arg0, final String arg1) {
			// Any transport or server error shows the time_out string, whatever cause arg1 gives.
			AppUtils.trace(this.getClass(), "onFailure = " + arg1 + ",error="
					+ arg0);
			LoadingDialog.dismissDialog();
			AppUtils.showShortToast(UpdateInfoUserNameActivity.this,
					getString(R.string.time_out));
		}
	}
}
