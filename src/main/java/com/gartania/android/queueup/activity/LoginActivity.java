/*
 * Signs a user in with a phone number and password and remembers credentials in the app's login
 * database. initData pre-fills the form from the current user's saved row. A saved password is
 * shown only as the mask "********", which resolvePassword later swaps back for the stored
 * encrypted value. doLogin posts the request through sendRequest. On success LoginCallback saves
 * the login record, then the session, asks the server for its time to start the clock service, and
 * either opens MainActivity or returns RESULT_OK before finishing. Picking or deleting a saved
 * account in the popup refills or clears the form.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DateInfo;
import com.gartania.android.queueup.bean.SqliteLoginUser;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.custview.AccountPopupWindow;
import com.gartania.android.queueup.ui.myinfo.ForgotPasswordActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class LoginActivity extends BaseActivity implements AccountPopupWindow.AccountSelectListener,
		View.OnClickListener {
	/**
	 * Request code for the server-time query sent after a successful login; if it fails, the
	 * device clock is used instead.
	 */
	private static final int LOGIN_TYPE_CODE_2 = 2;
	/**
	 * Passed when opening the forgot-password screen, so that screen's result arrives in the
	 * phone-number branch of onActivityResult.
	 */
	private static final int REGISTER_REQUEST_CODE = 100;
	/**
	 * Passed when opening the register screen; a RESULT_OK from it finishes this activity too.
	 */
	private static final int FORGOT_REQUEST_CODE = 200;
	private final String loginType = "C"; // 手机端固定用户登录type

	/**
	 * Final with a constant initializer, so LoginCallback's switch can use it as a case label.
	 */
	private final int loginTypeCode = 1; // loginCode

	/**
	 * Holds only the latest request, which onBackPressed cancels while the loading dialog is up.
	 */
	private HttpHandler<String> httpHandler;

	private boolean rememberPwd = true; // 是否记住密码

	private boolean needToMain = false; // 是否需要跳到首页 根据上个页面intent传过来的值判断

	private boolean intentToInfo = false; // 是否需要跳转到个人中心 根据上个页面intent传过来的值判断

	private TextView titleView; // 标题

	private TextView forgetPasswordView; // 忘记密码

	private EditText usernameEdit; // 手机号

	EditText passwordEdit; // 密码

	private Button registerButton; // 注册按钮

	private Button loginButton; // 登录按钮

	private CheckBox rememberPwdCheck; // 记住密码按钮

	private ImageView usernameClearIcon; // 打开账号选择框

	private AccountPopupWindow userPopup; // 用户选择框

	// 以下变量是为了缓存，当点击登录时存下来
	private String savedLoginName = "";

	/**
	 * Holds the encrypted password read from the database or the chosen account, not typed text;
	 * it stays empty when the row's flag is "N".
	 */
	private String savedPassword = "";

	boolean hasSavedUser = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		initViews();
		initData();
	}

	/**
	 * <p>
	 * Description:初始化控件
	 * </p>
	 */
	private void initViews() {
		this.titleView = (TextView) findViewById(R.id.login_title_show);
		this.usernameEdit = (EditText) findViewById(R.id.login_username_edit);
		this.passwordEdit = (EditText) findViewById(R.id.login_password_edit);
		this.registerButton = (Button) findViewById(R.id.login_regist_submit_btn);
		this.loginButton = (Button) findViewById(R.id.login_login_submit_btn);
		this.forgetPasswordView = (TextView) findViewById(R.id.login_forget_password_show);
		this.rememberPwdCheck = (CheckBox) findViewById(R.id.login_store_pwd_ckx);

		this.usernameClearIcon = (ImageView) this.findViewById(R.id.login_username_exp);

		this.usernameClearIcon.setOnClickListener(this);
		this.forgetPasswordView.setOnClickListener(this);
		this.loginButton.setOnClickListener(this);
		this.registerButton.setOnClickListener(this);

		this.usernameEdit.addTextChangedListener(new LoginPasswordWatcher(this));

		this.userPopup = new AccountPopupWindow(this, usernameEdit);

		this.userPopup.setListener(this);
	}

	/**
	 * <p>
	 * Description:初始化变量
	 * </p>
	 */
	private void initData() {
		// 获取跳转来的页面的intent
		this.needToMain = getIntent().getBooleanExtra("needToMain", false);
		this.intentToInfo = getIntent().getBooleanExtra("intentToInfo", false);

		// 初始化数据库 和登录用户相关
		if (AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
			// 当前存在登录用户 获取登录缓存
			Cursor userCursor = QueueApplication.getInstance().getHelper()
					.queryUserLogin(AppUtils.getCurrentUserInfo().getUserId().toString());
			// Only the first row is read; with no row the fields keep their empty defaults and
			// rememberPwd stays true.
			if (userCursor != null && userCursor.moveToFirst()) {
				String username = userCursor.getString(userCursor.getColumnIndex("user_login_name"));
				String password = userCursor.getString(userCursor.getColumnIndex("user_login_pwd"));
				String rememberPwdFlag = userCursor.getString(userCursor.getColumnIndex("remember_pwd_flag"));
				this.savedLoginName = username;
				if ("N".equals(rememberPwdFlag)) {
					this.rememberPwd = false;
				} else {
					this.savedPassword = password;
					this.rememberPwd = true;
				}
			}
			if (userCursor != null)
				userCursor.close();
			// Closes the helper right after the query, as saveLoginRecord does too.
			QueueApplication.getInstance().getHelper().close();
		}

		// Turns a null password column into an empty string so that the mask below is not shown
		// for a missing password.
		if (this.savedPassword == null)
			this.savedPassword = "";
		this.usernameEdit.setText(this.savedLoginName);
		this.titleView.setText(this.getString(R.string.app_name));
		// The field is cleared first, so the mask appears only when a password is remembered and
		// non-empty; a remembered empty password leaves the field blank.
		this.passwordEdit.setText("");
		if (this.rememberPwd) {
			this.rememberPwdCheck.setChecked(true);
			if (!"".equals(this.savedPassword)) {
				this.passwordEdit.setText("********");
			}
		} else {
			this.rememberPwdCheck.setChecked(false);
		}
	}

	/**
	 * <p>
	 * Description:点击事件
	 * </p>
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_username_exp:
			// 打开账号选择框
			if (this.userPopup.getUserCount() != 0)
				this.userPopup.show();
			break;
		case R.id.login_forget_password_show:
			// 打开忘记密码窗口
			goForgotPassword();
			break;
		case R.id.login_regist_submit_btn:
			// 如果点击注册按钮
			goRegister();
			break;
		case R.id.login_login_submit_btn:
			// 如果点击登录按钮 则登录
			doLogin();
			break;
		}
	}

	/**
	 * 
	 * <p>
	 * Description:进入注册界面
	 * </p>
	 */
	private void goRegister() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, RegisterActivity.class);
		intent.putExtra("intentToInfo", intentToInfo);
		// Forwards intentToInfo so the register screen gets the same destination flag that this
		// screen received.
		this.startActivityForResult(intent, FORGOT_REQUEST_CODE);
	}

	/**
	 * <p>
	 * Description:检查网络
	 * </p>
	 */
	private void checkNetwork() {
		// Only warns; doLogin goes on to build and send the request even without a network.
		if (!NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
			AppUtils.showShortToast(this, this.getString(R.string.no_net));
		}
	}

	/**
	 * <p>
	 * Description:处理password输入，判断合法性并返回值
	 * </p>
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	private String resolvePassword(String username, String password) {
		// 登陆判断密码输入
		if ("".equals(username) || "".equals(password)) {
			// 如果账号密码为空 则提示错误
			if ("".equals(username)) {
				// 提示请输入帐号
				usernameEdit.setHint(this.getString(R.string.please_input_username));
				usernameEdit.setHintTextColor(Color.RED);
			}
			if ("".equals(password)) {
				// 提示请输入密码
				passwordEdit.setHint(this.getString(R.string.please_input_password));
				passwordEdit.setHintTextColor(Color.RED);
			}
			// Returning null makes doLogin stop without a request; the red hints are the only
			// feedback.
			return null;
		} else {
			String loginPwd = null;
			// The mask means the saved password is reused as stored, already encrypted; any other
			// text, such as a freshly typed password, is encrypted now.
			if (!password.equals("********")) {
				// 与缓存中密码不一致 加密登录
				loginPwd = AppUtils.encryptRsa(password);
			} else {
				// 与缓存中密码一致 使用缓存中密码登录
				loginPwd = LoginActivity.this.savedPassword;
			}
			// 加密后密码为空
			if (loginPwd == null || "".equals(loginPwd)) {
				// An empty result from encryption, or an empty saved password behind the mask,
				// aborts the login with no message.
				return null;
			}
			return loginPwd;
		}
	}

	/**
	 * <p>
	 * Description:点击事件 登录
	 * </p>
	 */
	private void doLogin() {
		checkNetwork();
		final String username = usernameEdit.getText().toString();
		final String password = passwordEdit.getText().toString();
		String loginPwd = this.resolvePassword(username, password);
		if (loginPwd == null) {
			return;
		}
		final String afterEncryptRsaPwd = loginPwd;
		// 发送登录请求，包含：账号、密码、登陆类型、推送参数、机型
		final RequestParams params = QueueApplication.requestApi.login(username, afterEncryptRsaPwd,
				LoginActivity.this.loginType, AppUtils.getPushChannelId(), AppUtils.getPushUserId(),
				AppUtils.getDeviceModel());
		// Tagged with loginTypeCode so that LoginCallback routes the reply to parseLoginResult.
		sendRequest(params, loginTypeCode);
	}

	/**
	 * 
	 * <p>
	 * Description:进入忘记密码界面
	 * </p>
	 */
	private void goForgotPassword() {
		Intent intent = new Intent(this, ForgotPasswordActivity.class);
		intent.putExtra("flag", 2);
		this.startActivityForResult(intent, REGISTER_REQUEST_CODE);

	}

	/**
	 * 发送http请求
	 */
	private void sendRequest(RequestParams params, int reuqestType) {
		AppUtils.trace(this.getClass(), "connect to web server");
		LoadingDialog.showDialog(this, true);
		LoginCallback callback = new LoginCallback(reuqestType);
		// Each call overwrites httpHandler, so after login the time query replaces the login
		// request as the one that back can cancel.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
				params, callback);
	}

	/**
	 * 从服务器获取当前时间 初始化时钟
	 */
	public void requestServerTime() {
		// Only the currentTime field of this reply is used, to seed the clock service.
		RequestParams params = QueueApplication.requestApi.querySeckillConfig();
		sendRequest(params, LOGIN_TYPE_CODE_2);
	}

	/**
	 * 
	 * <p>
	 * Description:保存登录session
	 * </p>
	 * 
	 * @param post
	 */
	private void saveLoginSession(UserInfo post, String postJson) {
		// Runs after saveLoginRecord and stores the raw returnMsg JSON as the user info, beside
		// the separate id, phone and account fields.
		AppUtils.setLoggedIn(true);
		AppUtils.setUserId(post.getUserId().toString());
		AppUtils.setPhoneNumber(post.getMobileNbr());
		AppUtils.setAccountId(post.getAccountId());
		AppUtils.setUserInfo(postJson);
		AppUtils.setUserClickedExitBtn(false);
	}

	/**
	 * 
	 * <p>
	 * Description:保存登陆数据
	 * </p>
	 * 
	 * @param post
	 */
	private void saveLoginRecord(UserInfo post) {
		// 登录成功后保存登陆记录
		if (rememberPwdCheck.isChecked()) {
			this.rememberPwd = true;
		} else {
			this.rememberPwd = false;
		}
		// The checkbox state at login time decides the stored flag, whatever initData loaded
		// earlier.
		String pwd;

		// 读取数据库中是否已经存在该用户
		Cursor userCursor = QueueApplication.getInstance().getHelper().queryUserLogin(post.getUserId().toString());
		// Existence only decides between insert and update; the cursor is closed right away.
		boolean isExist = userCursor != null && userCursor.moveToFirst();
		if (userCursor != null)
			userCursor.close();
		QueueApplication.getInstance().getHelper().close();
		// 如果密码没有改动 则将密码设置成数据库中的密码 无需再加密
		if (!passwordEdit.getText().toString().equals("********")) {
			// Computes the stored value the same way resolvePassword computed the sent one: typed
			// text is encrypted, and the mask keeps the saved value.
			String afterEncryptRsaPwd = AppUtils.encryptRsa(passwordEdit.getText().toString());
			pwd = afterEncryptRsaPwd;
		} else {
			pwd = LoginActivity.this.savedPassword;
		}
		// The password is stored even when the flag is "N"; initData ignores it in that case.
		if (!isExist) {
			// 保存入数据库
			QueueApplication.getInstance().getHelper().insertUserLogin(post.getUserId().intValue(),
					usernameEdit.getText().toString(), pwd, this.rememberPwd ? "Y" : "N");
		} else {
			// 保存入数据库
			QueueApplication.getInstance().getHelper().updateRememberPwd(post.getUserId().toString(), pwd,
					this.rememberPwd ? "Y" : "N");
		}
	}

	/**
	 * <p>
	 * Description:手机返回键处理
	 * </p>
	 */
	@Override
	public void onBackPressed() {
		// Cancels and dismisses only while a request is in flight; back then still finishes the
		// screen.
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null)
				httpHandler.cancel();
			LoadingDialog.dismissDialog();
		}
		super.onBackPressed();
	}

	// 当用户选择某一账号时
	@Override
	public void onUserSelected(SqliteLoginUser user) {
		this.usernameEdit.setText(user.getLoginName());
		this.passwordEdit.setText("");
		// Only a "Y" flag restores the stored encrypted password; otherwise savedPassword is
		// cleared, so a newly typed password will be encrypted.
		if ("Y".equals(user.getRememberFlag())) {
			this.rememberPwdCheck.setChecked(true);
			this.savedPassword = user.getLoginPwd();
			if (!"".equals(user.getLoginPwd())) {
				this.passwordEdit.setText("********");
			}
		} else {
			this.rememberPwdCheck.setChecked(false);
			this.savedPassword = "";
		}
		this.hasSavedUser = true;
		this.userPopup.dismiss();
	}

	// 当一个保存的用户被删除时
	@Override
	public void onUserDeleted(String userId) {
		// Clears the form whichever account was removed, even one that is not shown.
		this.usernameEdit.setText("");
		this.passwordEdit.setText("");
	}

	/**
	 * <p>
	 * Description:登陆请求callback
	 * </p>
	 */
	class LoginCallback extends RequestCallBack<String> {
		private int requestType;

		public LoginCallback(int requestType) {
			this.requestType = requestType;
		}

		@Override
		public void onSuccess(ResponseInfo<String> response) {
			AppUtils.trace(this.getClass(), "onSuccess" + response.result);
			LoadingDialog.dismissDialog();
			// Dispatches by the code given to sendRequest: 1 for the login reply, 2 for the server
			// time.
			switch (this.requestType) {
			case loginTypeCode:

				// 解析json
				parseLoginResult(response.result);

				break;
			case LOGIN_TYPE_CODE_2:
				String returnMsg = AppUtils.jsonStringField(response.result, "returnMsg");
				// With no returnMsg the clock service is not started at all, unlike the failure
				// path, which uses the local time.
				if (returnMsg != null) {
					String currentTime = AppUtils.jsonStringField(returnMsg, "currentTime");
					Type listType = new LoginDateInfoTypeToken(this).getType();
					Gson gson = new Gson();
					DateInfo timeInfo = gson.fromJson(currentTime, listType);
					AppUtils.startClockService(LoginActivity.this, timeInfo.getTime());
				}
				break;
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(this.getClass(), "onFailure");
			// 如果是获取时间请求失败 则直接取本地时钟
			if (this.requestType == LOGIN_TYPE_CODE_2) {
				LoadingDialog.dismissDialog();
				AppUtils.startClockService(LoginActivity.this, new Date().getTime());
			} else {
				// Only the login request shows a timeout; a failed time
				// request falls back to the local clock.
				LoadingDialog.dismissDialog();
				AppUtils.showShortToast(LoginActivity.this, LoginActivity.this.getString(R.string.time_out));
			}
		}

		/*
		 * 解析登陆的json
		 */
		private void parseLoginResult(String result) {
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				String returnMsg = AppUtils.optJsonString(jsonObject, "returnMsg");
				// The server signals bad credentials with the string "false" in returnMsg rather
				// than with an error status.
				if ("false".equals(returnMsg)) {
					AppUtils.showShortToast(LoginActivity.this,
							LoginActivity.this.getString(R.string.login_username_password_error));
				} else {
					UserInfo post = AppUtils.fromJson(returnMsg, UserInfo.class);
					if (post != null) {
						// 登陆成功 保存登陆数据
						saveLoginRecord(post);
						// 保存登录session
						saveLoginSession(post, returnMsg);
						// Sent just before finish(); its callback only dismisses the dialog and
						// starts the clock service, touching no views of this screen.
						requestServerTime();
						if (LoginActivity.this.needToMain) {
							Intent mainIntent = new Intent(LoginActivity.this, MainActivity.class);
							// CLEAR_TOP reuses a MainActivity already in the task and closes the
							// activities above it.
							mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							LoginActivity.this.startActivity(mainIntent);
						} else {
							// A caller that opened this screen for a result sees RESULT_OK;
							// otherwise the screen just closes.
							LoginActivity.this.setResult(RESULT_OK);
						}
						LoginActivity.this.finish();
					} else {
						AppUtils.showShortToast(LoginActivity.this,
								LoginActivity.this.getString(R.string.login_username_password_error));
					}
				}
			} catch (JSONException e) {
				// Unparseable JSON is also reported as a wrong username or password.
				e.printStackTrace();
				AppUtils.showShortToast(LoginActivity.this,
						LoginActivity.this.getString(R.string.login_username_password_error));
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The password field, mask included, is cleared only when the returned number equals the
		// typed username.
		if (requestCode == REGISTER_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
			String phoneNum = data.getStringExtra("phoneNum");
			if (phoneNum.equals(this.usernameEdit.getText().toString()))
				this.passwordEdit.setText("");
		} else if (requestCode == FORGOT_REQUEST_CODE && resultCode == RESULT_OK) {
			// A successful registration closes the login screen as well.
			this.finish();
		}
	}
}
