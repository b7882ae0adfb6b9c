/*
 * Lets a user recover the login password, recover the payment password, or set a payment password,
 * with the mode taken from the "flag" intent extra (2, 1 or 3). onCreate binds the views. initData
 * then reads the extras, sets the title and userType, and in the payment modes fills the phone
 * field with a masked number and locks it. submit validates the form and posts a resetPassword
 * request through sendRequest, whose ResultCallback branches on that same flag to report the
 * outcome, update stored state and finish. A verification-code response, handled as type 4,
 * disables the code button and posts a countdown task on handler.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class ForgotPasswordActivity extends BaseActivity {
    private static final int MAX_STATE = 4;
    private TextView headerTitle;
    EditText phoneInput;
    Button getVerificationButton;
    private EditText passwordInput;
    private EditText passwordConfirmInput;
    private EditText verificationCodeInput;
    private Button submitButton;
    private TextView warningText;
    private TextView pwdRuleText;
    /**
     * -1 matches none of the three modes, so initData then leaves the title and userType
     * untouched.
     */
    int flag = -1;
    private boolean isPay = false;
    private boolean isUpdatePwd = false;
    /**
     * Seconds shown on the code button; it is decremented before the first display, so the button
     * first reads 59.
     */
    int countdown = 60;
    /**
     * Created on the activity's thread, so runnables posted to it run on that thread's looper.
     */
    Handler handler = new Handler();
    /**
     * Sent with the request: "LOGIN" for flag 2 and "PAY" for flags 1 and 3; it stays empty for
     * any other flag.
     */
    String userType = "";

    /**
     * requestType is the value given to sendRequest, which selects the branch of onSuccess that
     * interprets the response.
     */
    class ResultCallback extends RequestCallBack<String> {
        final ForgotPasswordActivity activity = ForgotPasswordActivity.this;
        private int requestType;

        public ResultCallback(int type) {
            this.requestType = type;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Dismissed before branching, so every outcome, including an unknown type, closes the
            // loading dialog.
            LoadingDialog.dismissDialog();
            // The "returnMsg" value is fetched from the body first, and each branch then reads its
            // own fields out of it.
            String result = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
            switch (this.requestType) {
                case 1:
                    String returnInfo = AppUtils.jsonStringField(result, "result");
                    // Three outcomes: "true" is success, "false" gets a fixed failure toast, and
                    // any other text is shown as the server's own message.
                    if (!"true".equals(returnInfo)) {
                        if (!"false".equals(returnInfo)) {
                            AppUtils.showShortToast(ForgotPasswordActivity.this, returnInfo);
                            return;
                        } else {
                            AppUtils.showShortToast(ForgotPasswordActivity.this, "支付密码找回失败!");
                            return;
                        }
                    } else {
                        AppUtils.showShortToast(ForgotPasswordActivity.this, "支付密码找回成功!");
                        ForgotPasswordActivity.this.finish();
                        return;
                    }
                case 2:
                    String loginReturnInfo = AppUtils.jsonStringField(result, "result");
                    if (!"true".equals(loginReturnInfo)) {
                        if (!"false".equals(loginReturnInfo)) {
                            AppUtils.showShortToast(ForgotPasswordActivity.this, loginReturnInfo);
                            return;
                        } else {
                            AppUtils.showShortToast(ForgotPasswordActivity.this, "登录密码找回失败!");
                            return;
                        }
                    } else {
                        AppUtils.showShortToast(ForgotPasswordActivity.this, "登录密码找回成功!");
                        Intent intent = new Intent();
                        // When the user came to change the login password, the session is cleared
                        // and MainActivity is started. Otherwise the caller gets RESULT_OK (-1)
                        // with the new password passed through AppUtils.encryptRsa and the typed
                        // phone number.
                        if (ForgotPasswordActivity.this.isUpdatePwd) {
                            AppUtils.clearSession();
                            intent.setClass(ForgotPasswordActivity.this, MainActivity.class);
                            ForgotPasswordActivity.this.startActivity(intent);
                        } else {
                            intent.putExtra("newPwd", AppUtils.encryptRsa(ForgotPasswordActivity.this.passwordInput.getText().toString()));
                            intent.putExtra("phoneNum", ForgotPasswordActivity.this.phoneInput.getText().toString());
                            ForgotPasswordActivity.this.setResult(-1, intent);
                        }
                        ForgotPasswordActivity.this.finish();
                        return;
                    }
                case 3:
                    String setReturnInfo = AppUtils.jsonStringField(result, "result");
                    if (!"true".equals(setReturnInfo)) {
                        if (!"false".equals(setReturnInfo)) {
                            // An empty result gets its own toast telling the user to contact an
                            // administrator.
                            if ("".equals(setReturnInfo)) {
                                AppUtils.showShortToast(ForgotPasswordActivity.this, "对不起,您还没有好吃佬账户信息,请先联系管理员!");
                                return;
                            }
                            AppUtils.showShortToast(ForgotPasswordActivity.this, setReturnInfo);
                            return;
                        } else {
                            AppUtils.showShortToast(ForgotPasswordActivity.this, "支付密码设置失败!");
                            return;
                        }
                    } else {
                        AppUtils.showShortToast(ForgotPasswordActivity.this, "支付密码设置成功!");
                        // Stores "pwdFlag" = "Y" in the saved user info; an exception here is only
                        // printed, so the success path still finishes.
                        try {
                            JSONObject ob = new JSONObject(AppUtils.getUserInfo());
                            ob.put("pwdFlag", "Y");
                            AppUtils.setUserInfo(ob.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Only a caller that passed isPay receives RESULT_OK; other callers get
                        // the default result.
                        if (ForgotPasswordActivity.this.isPay) {
                            ForgotPasswordActivity.this.setResult(-1);
                        }
                        ForgotPasswordActivity.this.finish();
                        return;
                    }
                case 4:
                    // A null, empty or "{}" result counts as a failed send: the code button is
                    // re-enabled and its normal colour restored.
                    if (result == null || "".equals(result) || "{}".equals(result)) {
                        ForgotPasswordActivity.this.getVerificationButton.setTextColor(ForgotPasswordActivity.this.getResources().getColor(R.color.book_blue_color));
                        ForgotPasswordActivity.this.getVerificationButton.setEnabled(true);
                        AppUtils.showShortToast(ForgotPasswordActivity.this, ForgotPasswordActivity.this.getString(R.string.get_verification_code_fail));
                        return;
                    }
                    String ifSend = AppUtils.jsonStringField(result, "flag");
                    String msg = AppUtils.jsonStringField(result, "msg");
                    // On "true" the button is disabled and shows the remaining seconds, and a
                    // ForgotPasswordCountdownTask is posted to run after 1000 ms.
                    if ("true".equals(ifSend)) {
                        AppUtils.showShortToast(ForgotPasswordActivity.this, "短信已下发,请注意查收!");
                        ForgotPasswordCountdownTask timer = new ForgotPasswordCountdownTask(this);
                        ForgotPasswordActivity.this.countdown = ForgotPasswordActivity.this.countdown - 1;
                        ForgotPasswordActivity.this.getVerificationButton.setEnabled(false);
                        ForgotPasswordActivity.this.getVerificationButton.setText(String.valueOf(ForgotPasswordActivity.this.getString(R.string.reget_verification)) + "(" + ForgotPasswordActivity.this.countdown + ")秒");
                        ForgotPasswordActivity.this.getVerificationButton.setTextColor(ForgotPasswordActivity.this.getResources().getColor(R.color.register_get_verification_textcolor));
                        ForgotPasswordActivity.this.handler.postDelayed(timer, 1000);
                        return;
                    }
                    // Any other "flag" value re-enables the button and shows the server's "msg".
                    ForgotPasswordActivity.this.getVerificationButton.setTextColor(ForgotPasswordActivity.this.getResources().getColor(R.color.book_blue_color));
                    ForgotPasswordActivity.this.getVerificationButton.setEnabled(true);
                    AppUtils.showShortToast(ForgotPasswordActivity.this, msg);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onFailure(HttpException error, String info) {
            AppUtils.trace(getClass(), "onFailure = " + info + ",error=" + error);
            LoadingDialog.dismissDialog();
            // The code button is restored so another code can be requested after a network
            // failure.
            if (ForgotPasswordActivity.this.getVerificationButton != null) {
                ForgotPasswordActivity.this.getVerificationButton.setEnabled(true);
                ForgotPasswordActivity.this.getVerificationButton.setTextColor(ForgotPasswordActivity.this.getResources().getColor(R.color.book_blue_color));
            }
            AppUtils.showShortToast(ForgotPasswordActivity.this, info);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password);
        // Order matters, because initData and initListeners use the views that initViews looks up.
        initViews();
        initData();
        initListeners();
    }

    private void initViews() {
        this.headerTitle = (TextView) findViewById(R.id.header_title_show);
        this.phoneInput = (EditText) findViewById(R.id.forgot_password_input_phonenum);
        this.passwordInput = (EditText) findViewById(R.id.forgot_password_input_password);
        this.passwordConfirmInput = (EditText) findViewById(R.id.forgot_password_input_password_again);
        this.verificationCodeInput = (EditText) findViewById(R.id.forgot_password_input_verification_code);
        this.getVerificationButton = (Button) findViewById(R.id.forgot_password_get_verification);
        this.submitButton = (Button) findViewById(R.id.forgot_password_submit_btn);
        this.warningText = (TextView) findViewById(R.id.forgot_password_warnning);
        this.pwdRuleText = (TextView) findViewById(R.id.forgot_password_pwdRule);
    }

    private void initData() {
        // Each extra falls back to the field's initial value when absent.
        this.flag = getIntent().getIntExtra("flag", this.flag);
        this.isPay = getIntent().getBooleanExtra("isPay", this.isPay);
        this.isUpdatePwd = getIntent().getBooleanExtra("isUpdatePwd", this.isUpdatePwd);
        String phoneNum = "";
        if (AppUtils.getCurrentUserInfo() != null) {
            String mobileNbr = AppUtils.getCurrentUserInfo().getMobileNbr();
            // Keeps the first three characters and everything from the eighth on, so "12345678901"
            // becomes "123****8901". A number shorter than seven characters would make substring
            // throw StringIndexOutOfBoundsException.
            if (mobileNbr != null) {
                // masks the middle digits of the stored mobile number
                phoneNum = String.valueOf(mobileNbr.substring(0, 3)) + "****" + mobileNbr.substring(7, mobileNbr.length());
            }
        }
        if (this.flag == 2) {
            this.headerTitle.setText("找回登录密码");
            this.userType = "LOGIN";
        } else if (this.flag == 1) {
            this.headerTitle.setText("找回支付密码");
            this.phoneInput.setText(phoneNum);
            this.phoneInput.setEnabled(false);
            // 0 is View.VISIBLE; the password rule text appears only in the payment modes.
            this.pwdRuleText.setVisibility(0);
            this.userType = "PAY";
        } else if (this.flag == 3) {
            this.headerTitle.setText("设置支付密码");
            this.phoneInput.setText(phoneNum);
            this.phoneInput.setEnabled(false);
            this.warningText.setVisibility(0);
            this.pwdRuleText.setVisibility(0);
            this.userType = "PAY";
        }
    }

    private void initListeners() {
        this.getVerificationButton.setOnClickListener(new SendVerificationCodeListener(this));
        this.submitButton.setOnClickListener(new ForgotPasswordNextClickListener(this));
    }

    final void submit() {
        String phoneNum = this.phoneInput.getText().toString();
        String newPwd = this.passwordInput.getText().toString();
        String confirmPwd = this.passwordConfirmInput.getText().toString();
        String verification = this.verificationCodeInput.getText().toString();
        if (validateInput(phoneNum, newPwd, confirmPwd, verification)) {
            String requestParam;
            // In modes 1 and 3 the phone field holds the masked number, so the real number comes
            // from the stored user info. Login recovery, or having no logged-in user, uses the
            // typed text.
            if (this.flag == 2 || AppUtils.getCurrentUserInfo() == null) {
                requestParam = phoneNum;
            } else {
                requestParam = AppUtils.getCurrentUserInfo().getMobileNbr();
            }
            AppUtils.hideKeyboard(this);
            // The flag doubles as the callback's request type.
            sendRequest(AppConstants.AXIS_URL, QueueApplication.requestApi.resetPassword(requestParam, "C", verification, newPwd, this.userType), this.flag);
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, which gets one toast. The order
     * is: phone non-empty, a valid phone number in mode 2 only, new password non-empty, at least
     * six trimmed characters outside mode 2, confirmation non-empty and equal after trimming, then
     * a non-empty code. Returns true only if all of them pass.
     */
    private boolean validateInput(String phoneNum, String newPwd, String confirmPwd, String verification) {
        if ("".equals(phoneNum.trim())) {
            AppUtils.showShortToast((Context) this, getString(R.string.please_input_verification));
        } else if (this.flag != 2 || AppUtils.isPhoneNumber(phoneNum)) {
            if (newPwd == null || "".equals(newPwd.trim())) {
                if (this.flag == 2) {
                    AppUtils.showShortToast((Context) this, getString(R.string.please_input_newpsd));
                } else {
                    AppUtils.showShortToast((Context) this, getString(R.string.please_input_pay_newpsd));
                }
            } else if (this.flag == 2 || newPwd.trim().length() >= 6) {
                if (confirmPwd == null || "".equals(confirmPwd.trim())) {
                    if (this.flag == 2) {
                        AppUtils.showShortToast((Context) this, getString(R.string.please_input_confirmpsd));
                    } else {
                        AppUtils.showShortToast((Context) this, getString(R.string.please_input_pay_confirmpsd));
                    }
                } else if (newPwd.trim().equals(confirmPwd.trim())) {
                    if (verification == null || "".equals(verification.trim())) {
                        AppUtils.showShortToast((Context) this, getString(R.string.please_input_verificationcode));
                    } else {
                        return true;
                    }
                } else {
                    AppUtils.showShortToast((Context) this, getString(R.string.confirm_is_different));
                }
            } else {
                AppUtils.showShortToast((Context) this, getString(R.string.update_pay_remind));
            }
        } else {
            AppUtils.showShortToast((Context) this, getString(R.string.please_input_phonenum));
        }
        return false;
    }

    /**
     * Shows a loading dialog before the POST; ResultCallback dismisses it on both success and
     * failure.
     */
    void sendRequest(String method, RequestParams params, int type) {
        AppUtils.trace(getClass(), "connect to web server");
        LoadingDialog.showDialog(this, true);
        RequestCallBack<String> callBack = new ResultCallback(type);
        this.httpUtils.send(HttpRequest.HttpMethod.POST, method, params, callBack);
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when both the new password and the code are empty; otherwise it asks
        // for confirmation first.
        if ("".equals(this.passwordInput.getText().toString()) && "".equals(this.verificationCodeInput.getText().toString())) {
            super.onBackPressed();
        } else {
            this.dialogHelper.showTwoButtons("确定退出此次操作?", "确定", "取消", new ForgotPasswordBackClickListener(this), null);
        }
    }
}
