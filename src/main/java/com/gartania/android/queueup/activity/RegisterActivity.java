/*
 * Drives a registration screen where text inputs, a sex radio group and an agreement checkbox feed
 * two server calls: one asks for an SMS verification code and one registers the account. Both
 * calls go through sendRequest, which shows a loading dialog and posts to AppConstants.AXIS_URL
 * with a RegisterCallBack tagged requestGetCode or requestRegister. The callback dismisses the
 * dialog and routes the JSON reply to the matching handler. The agreement checkbox gates the
 * submit button, and tapping the agreement text opens a full-screen popup WebView that is built
 * once and reused. A successful registration stores the login locally and updates the AppUtils
 * session values, then either opens MainActivity or returns RESULT_OK to the caller before
 * finishing.
 */
package com.gartania.android.queueup.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

/**
 * Acts as its own listener for clicks, the checkbox and the radio group, so the two
 * onCheckedChanged overloads are told apart only by their parameter types.
 */
public class RegisterActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener
{
    private TextView headerTitle;
    private TextView phoneRegisterTab;
    private TextView mailRegisterTab;
    private RelativeLayout phoneLayout;
    private EditText phoneInput;
    private EditText verificationCodeInput;
    private EditText passwordInput;
    private EditText passwordAgainInput;
    private TextView agreementTextShow;
    private CheckBox agreementCheckbox;
    private TextView submitText;
    private EditText recommendedPhoneInput;
    /**
     * Disabled while a code request is in flight and while a code countdown runs; re-enabled on
     * failure or on a rejected reply.
     */
    Button getVerificationButton;
    /**
     * Starts at 60 and is decremented before the first label is drawn, so the label first reads
     * 59; it is a shared field, not one per request.
     */
    int countdownSeconds = 60;
    /**
     * Created while the activity is constructed on the main thread, so runnables posted to it run
     * on the UI thread and may touch views.
     */
    Handler handler = new Handler();
    /**
     * Tags passed into RegisterCallBack so onSuccess knows which handler to call; being
     * compile-time constants lets them serve as switch case labels.
     */
    private final int requestRegister = 1;
    private final int requestGetCode = 2;
    /**
     * Starts as "S", the same value the secrecy radio button sets, and is sent with the
     * registration request.
     */
    private String sex = "S";
    private RadioGroup sexRadioGroup;
    private PopupWindow agreementPopup;
    private WebView webView;
    /**
     * Handle of the latest request, kept so onBackPressed can cancel it; each sendRequest call
     * overwrites it.
     */
    private HttpHandler<String> httpHandler;
    /**
     * Filled by submitRegister and read by handleRegisterResponse when the local login row is
     * written; empty until a submit passes validation.
     */
    private String encryptedPassword = "";
    /**
     * Replaced in initValue by the intentToInfo extra, which defaults to false when absent.
     */
    private boolean fromInfoPage = true;
    /**
     * Set by AgreementWebViewClient when a page finishes; while it is false, each showAgreement
     * call requests the agreement URL again.
     */
    private boolean agreementPageLoaded = false;

    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // initView must run before initValue, because initValue sets text and listeners on the
        // views that initView looks up.
        initView();
        initValue();
    }

    private void initView()
    {
        AppUtils.trace(getClass(), "initView");
        headerTitle = (TextView) findViewById(R.id.header_title_show);
        phoneRegisterTab = (TextView) findViewById(R.id.register_phone_register);
        phoneRegisterTab.setOnClickListener(this);
        mailRegisterTab = (TextView) findViewById(R.id.register_mail_register);
        mailRegisterTab.setOnClickListener(this);

        phoneLayout = (RelativeLayout) findViewById(R.id.register_phone_layout);

        phoneInput = (EditText) findViewById(R.id.register_input_phonenum);// 手机号码
        verificationCodeInput = (EditText) findViewById(R.id.register_input_verification_code);// 验证码
        getVerificationButton = (Button) findViewById(R.id.register_get_verification);
        passwordInput = (EditText) findViewById(R.id.register_input_password);// 密码
        passwordAgainInput = (EditText) findViewById(R.id.register_input_password_again);// 再输入密码

        getVerificationButton.setOnClickListener(this);
        agreementTextShow = (TextView) findViewById(R.id.register_agreement_text_show);// 协议显示
        agreementCheckbox = (CheckBox) findViewById(R.id.register_agreement_checkbox);
        submitText = (TextView) findViewById(R.id.register_submit_text);// 注册提交
        recommendedPhoneInput = (EditText) findViewById(R.id.register_input_recommended_phone);// 推荐人号码
        sexRadioGroup = (RadioGroup) findViewById(R.id.register_sex_rg);
        sexRadioGroup.setOnCheckedChangeListener(this);
        submitText.setOnClickListener(this);
    }

    private void initValue()
    {
        AppUtils.trace(getClass(), "initValue");
        Intent intent = this.getIntent();
        // A missing extra gives false, so a successful registration then returns RESULT_OK instead
        // of launching MainActivity.
        fromInfoPage = intent.getBooleanExtra("intentToInfo", false);
        headerTitle.setText(getString(R.string.register_head_title));
        phoneRegisterTab.setText(getString(R.string.phone_register_text));
        mailRegisterTab.setText(getString(R.string.mail_register_text));
        agreementTextShow.setText(getString(R.string.register_agreement_text));
        agreementTextShow.setTextColor(Color.BLUE);
        agreementTextShow.setOnClickListener(this);
        submitText.setText(getString(R.string.register_btn_text));
        agreementCheckbox.setOnCheckedChangeListener(this);
        // Invokes the checkbox listener by hand so the submit button's enabled state and colours
        // match the checkbox's starting state, since registering a listener does not fire it.
        onCheckedChanged(agreementCheckbox, agreementCheckbox.isChecked());
    }

    @Override
    public void onClick(final View v)
    {// 事件点击监听
        AppUtils.trace(getClass(), "onClick");
        switch (v.getId()) {
        case R.id.register_phone_register:
            showPhoneRegister();
            break;
        case R.id.register_mail_register:
            showMailRegister();
            break;
        case R.id.register_get_verification:// 获取验证码
            requestVerificationCode();
            break;
        case R.id.register_agreement_text_show:// 用户注册协议
            showAgreement();
            break;
        case R.id.register_submit_text:// 注册提交
            submitRegister();
            break;
        default:
            break;
        }
    }

    private void showAgreement()
    {
        // The popup is built only once: a grey full-screen LinearLayout holding a WebView, with
        // left/right and top/bottom margins taken from dimension resources.
        if (agreementPopup == null) {
            // This dialog is dismissed by AgreementWebViewClient.onPageFinished once the page
            // loads.
            LoadingDialog.showDialog(this, true);
            LinearLayout bg = new LinearLayout(this);
            bg.setBackgroundColor(getResources().getColor(
                    R.color.popupwindow_bg_gray));
            bg.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            webView = new WebView(this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            param.setMargins(
                    (int) getResources().getDimension(
                            R.dimen.agreement_window_margin_left),
                    (int) getResources().getDimension(
                            R.dimen.agreement_window_margin_top),
                    (int) getResources().getDimension(
                            R.dimen.agreement_window_margin_left),
                    (int) getResources().getDimension(
                            R.dimen.agreement_window_margin_top));
            bg.addView(webView, param);
            webView.setWebViewClient(new AgreementWebViewClient());
            webView.loadUrl(AppUtils.getUserRegisterProtocol());

            agreementPopup = new PopupWindow(bg,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            agreementPopup
                    .setBackgroundDrawable(new BitmapDrawable());
            // With outside touches off, the popup is closed through onBackPressed, which dismisses
            // it before anything else.
            agreementPopup.setOutsideTouchable(false);
        }
        // On a first show, or after a load that never finished, the URL is requested again with
        // the loading dialog shown.
        if (!agreementPageLoaded) {
            LoadingDialog.showDialog(this, true);
            webView.loadUrl(AppUtils.getUserRegisterProtocol());
        }
        agreementPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }
    
	/**
	 * Marks the agreement page as loaded once any page finishes, and hides the loading dialog only
	 * if one is showing.
	 */
	class AgreementWebViewClient extends WebViewClient
    {
        @Override
        public void onPageFinished(final WebView view, final String url)
        {
            agreementPageLoaded = true;
            if (LoadingDialog.isDialogShowing()) {
                LoadingDialog.dismissDialog();
            }
        }
    }

    /**
     * Serves only the agreement checkbox, the one CompoundButton given this listener; checked
     * enables submit with white text on the selector background, unchecked disables it with the
     * greyed colours.
     */
    @Override
    public void onCheckedChanged(final CompoundButton buttonView,
            final boolean isChecked)
    {
        AppUtils.trace(getClass(), "onCheckedChanged");
        if (isChecked) {// 注册提交按钮 可用
            submitText.setTextColor(Color.WHITE);
            submitText.setBackgroundResource(R.drawable.selector_background);
            submitText.setEnabled(true);
        } else {
            submitText
                    .setBackgroundResource(R.color.register_submit_backgroundcolor);
            submitText.setTextColor(getResources().getColor(R.color.register_submit_textcolor));
            submitText.setEnabled(false);
        }
    }

    /**
     * Shows the phone layout and moves the highlight style from the mail tab to the phone tab;
     * showMailRegister mirrors it.
     */
    private void showPhoneRegister()
    {// 显示手机注册
        AppUtils.trace(getClass(), "phoneRegister");
        phoneLayout.setVisibility(View.VISIBLE);
        mailRegisterTab.setBackgroundColor(getResources().getColor(
                R.color.full_backgroud_color));
        mailRegisterTab.setTextColor(getResources().getColor(
                R.color.register_textcolor));
        phoneRegisterTab
                .setBackgroundResource(R.drawable.selector_background);
        phoneRegisterTab.setTextColor(Color.WHITE);
    }

    private void showMailRegister()
    {// 显示邮箱注册
        AppUtils.trace(getClass(), "mailRegister");
        // GONE rather than INVISIBLE, so the phone block takes no layout space while the mail tab
        // is active.
        phoneLayout.setVisibility(View.GONE);
        phoneRegisterTab.setTextColor(getResources().getColor(
                R.color.register_textcolor));
        phoneRegisterTab.setBackgroundColor(getResources().getColor(
                R.color.full_backgroud_color));
        mailRegisterTab.setTextColor(Color.WHITE);
        mailRegisterTab
                .setBackgroundResource(R.drawable.selector_background);
    }

    private void requestVerificationCode()
    {// 向服务器 请求验证码
        String phoneNumber = phoneInput.getText().toString();
        // Whitespace-only input gets its own toast here; the format check and the request use the
        // text as typed, without trimming.
        if ("".equals(phoneNumber.trim())) {
            AppUtils.showShortToast(this, getString(R.string.please_input_verification));
            return;
        }
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            AppUtils.showShortToast(this, getString(R.string.please_input_phonenum));
            return;
        }

        AppUtils.hideKeyboard(this);
        // Disabling before sending stops repeated taps from queuing a second code request;
        // onFailure or a rejected reply re-enables the button.
        getVerificationButton.setEnabled(false);
        getVerificationButton.setTextColor(getResources().getColor(
                R.color.register_get_verification_textcolor));
        sendRequest(
                QueueApplication.requestApi.sendVerificationCode(phoneNumber, "C"),
                requestGetCode);
    }

    private void submitRegister()
    {    
        AppUtils.hideKeyboard(this);
        AppUtils.trace(getClass(), "registerSubmit");
        // Checks run in order: network, phone format, empty password, password match, verification
        // code. The first failure shows one toast and returns with nothing sent.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            AppUtils.showShortToast(this, getString(R.string.no_net));
            return;
        }
        String phoneNumber = phoneInput.getText().toString().trim();
        if (!AppUtils.isPhoneNumber(phoneNumber)) {
            AppUtils.showShortToast(this, getString(R.string.please_input_phonenum));
            return;
        }
        String verificationCode = verificationCodeInput.getText().toString()
                .trim();
        String password = passwordInput.getText().toString().trim();
        String passwordAgain = passwordAgainInput.getText().toString().trim();

        if ("".equals(password)) {
            AppUtils.showShortToast(this, getString(R.string.please_input_password));
            return;
        }
        // Both passwords are compared after trimming, so surrounding spaces alone do not cause a
        // mismatch.
        if (!password.equals(passwordAgain)) {
            AppUtils.showShortToast(this, getString(R.string.confirm_is_different));
            return;
        }
        // The code is checked last, so a missing code is reported only after the passwords pass.
        if (verificationCode == null || "".equals(verificationCode.trim())) {
            AppUtils.showShortToast(this, getString(R.string.please_input_verificationcode));
            return;
        }
        // Only the RSA-encrypted form is kept in the field, for the local login row written after
        // a successful reply.
        encryptedPassword = AppUtils.encryptRsa(password);
        final String refereeNo = recommendedPhoneInput.getText().toString()
                .trim();
        // The referee number may be empty; it is sent trimmed, alongside the push channel, push
        // user and device model values.
        sendRequest(
                QueueApplication.requestApi.registerUser(phoneNumber, verificationCode,
                        password, "C", sex, AppUtils.getPushChannelId(),
                        AppUtils.getPushUserId(), AppUtils.getDeviceModel(),
                        refereeNo), requestRegister);
    }

    /**
     * Shows a blocking loading dialog, then POSTs params with httpUtils to AXIS_URL; the reply
     * reaches a new RegisterCallBack that carries the given type.
     */
    private void sendRequest(final RequestParams params, final int type)
    {
        AppUtils.trace(getClass(), "connect to web server");
        LoadingDialog.showDialog(this, true);
        final RegisterCallBack registerCallBack = new RegisterCallBack(type);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,
                params, registerCallBack);
    }

    /**
     * One instance per request; requestType selects the reply handler, and both outcomes dismiss
     * the loading dialog first.
     */
    class RegisterCallBack extends RequestCallBack<String>
    {
        final RegisterActivity activity = RegisterActivity.this;

        private int requestType;

        public RegisterCallBack(final int requestType)
        {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(final ResponseInfo<String> response)
        {
            AppUtils.trace(getClass(), "onSuccess" + response.result);
            LoadingDialog.dismissDialog();
            // Unknown types are ignored, so the only effect is the dismissed dialog.
            switch (requestType) {
            case requestRegister:
                handleRegisterResponse(response.result);
                break;
            case requestGetCode:
                handleVerificationResponse(response.result);
                break;
            default:
                break;
            }
        }

        @Override
        public void onFailure(final HttpException error, final String msg)
        {
            AppUtils.trace(getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            // Restores the code button whatever the request type was, so a failed registration
            // also resets it; every failure then gets the same timeout toast.
            if (getVerificationButton != null) {
                getVerificationButton.setEnabled(true);
                getVerificationButton.setTextColor(getResources().getColor(
                        R.color.book_blue_color));
            }
            AppUtils.showShortToast(RegisterActivity.this, getString(R.string.time_out));
        }

        private void handleVerificationResponse(final String result)
        {
            // The reply is nested JSON: returnMsg sits inside the body, flag and msg sit inside
            // returnMsg, and code or des sit inside msg.
            String returnMsg = AppUtils.jsonStringField(result, "returnMsg");
            // A null, empty or "{}" returnMsg counts as failure: the button is restored and a
            // generic toast is shown.
            if (returnMsg == null || "".equals(returnMsg)
                    || "{}".equals(returnMsg)) {// 获取验证码
                getVerificationButton.setTextColor(getResources().getColor(
                        R.color.book_blue_color));
                getVerificationButton.setEnabled(true);
                AppUtils.showShortToast(RegisterActivity.this, getString(R.string.get_verification_code_fail));
                return;
            }
            String flag = AppUtils.jsonStringField(returnMsg, "flag");
            String msg = AppUtils.jsonStringField(returnMsg, "msg");
            // Success needs flag "true" and msg code "000"; for example, flag "true" with code
            // "001" falls through to the else branch.
            if ("true".equals(flag)
                    && "000".equals(AppUtils.jsonStringField(msg, "code"))) {
                AppUtils.showShortToast(RegisterActivity.this, "短信已下发,请注意查收!");
                // The countdown runnable receives this callback, and the first tick is posted
                // after 1000 ms, so the button stays disabled while the label counts down.
                final RegisterCountdownRunnable runnable = new RegisterCountdownRunnable(this);
                countdownSeconds--;
                getVerificationButton.setEnabled(false);
                getVerificationButton.setText(getString(R.string.reget_verification) + "("
                        + countdownSeconds + ")" + "秒");
                getVerificationButton.setTextColor(getResources().getColor(
                        R.color.register_get_verification_textcolor));
                handler.postDelayed(runnable, 1000);
            } else {
                getVerificationButton.setTextColor(getResources().getColor(
                        R.color.book_blue_color));
                getVerificationButton.setEnabled(true);
                // A msg that looks like a JSON object yields its des text, or the generic failure
                // toast when des is absent; any other msg is shown as is.
                if (msg.startsWith("{") && msg.endsWith("}")) {
                    if (AppUtils.hasJsonKey(msg, "des")) {
                        AppUtils.showShortToast(RegisterActivity.this, AppUtils.jsonStringField(msg, "des"));
                    } else {
                        AppUtils.showShortToast(RegisterActivity.this, getString(R.string.get_verification_code_fail));
                    }
                } else {
                    AppUtils.showShortToast(RegisterActivity.this, msg);
                }
            }
        }

       

        /**
         * Branches on the result field of returnMsg: "true" logs the user in, "exist" and "false"
         * get fixed toasts, and other text is shown as is. A missing field or unparsable JSON
         * shows the register_get_verification string.
         */
        private void handleRegisterResponse(final String result)
        {
            try {
                String returnMsg = AppUtils.jsonStringField(result, "returnMsg");
                JSONObject json = new JSONObject(returnMsg);
                if (json.has("result")) {
                    String resultString = AppUtils.optJsonString(json, "result");
                    if ("true".equals(resultString)) {
                        AppUtils.showShortToast(
                                RegisterActivity.this,
                                getString(R.string.register_success_inform));
                        // The whole returnMsg is mapped to UserInfo; a null mapping is reported as
                        // a registration error even though result was "true".
                        UserInfo userInfo = AppUtils.fromJson(returnMsg, UserInfo.class);
                        if (userInfo != null) {
                            // Writes a local login row with the user ID, the mobile number, the
                            // encrypted password saved by submitRegister and "N".
                            QueueApplication
                                    .getInstance()
                                    .getHelper()
                                    .insertUserLogin(
                                            userInfo.getUserId().longValue(),
                                            userInfo.getMobileNbr(),
                                            encryptedPassword, "N");
                            // Session values are set only after the local login row has been
                            // written.
                            AppUtils.setLoggedIn(true);
                            AppUtils.setUserInfo(returnMsg);
                            AppUtils.setUserId(userInfo.getUserId().toString());
                            AppUtils.setPhoneNumber(userInfo.getMobileNbr());
                            AppUtils.setAccountId(userInfo.getAccountId());
                            AppUtils.showShortToast(
                                    RegisterActivity.this,
                                    getString(R.string.register_success_inform));
                            // When opened from the info page, MainActivity is started with
                            // CLEAR_TOP, which closes activities above an existing MainActivity
                            // instance; otherwise the caller gets RESULT_OK.
                            if(fromInfoPage){
                                Intent intent = new Intent();
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setClass(RegisterActivity.this, MainActivity.class);
                                startActivity(intent);
                            }else{
                                setResult(Activity.RESULT_OK);
                            }
                            // Finishing in both branches closes the registration screen after a
                            // success.
                            RegisterActivity.this.finish();
                        } else {
                            AppUtils.showShortToast(
                                    RegisterActivity.this,
                                    getString(R.string.register_error_inform));
                        }
                    } else if ("exist".equals(resultString)) {
                        AppUtils.showShortToast(RegisterActivity.this, getString(R.string.register_exist_inform));
                    } else if ("false".equals(resultString)) {
                        AppUtils.showShortToast(RegisterActivity.this, getString(R.string.register_error_inform));
                    } else {
                        AppUtils.showShortToast(RegisterActivity.this, resultString);
                    }
                } else {
                    AppUtils.showShortToast(RegisterActivity.this, getString(R.string.register_get_verification));
                }
            } catch (JSONException e) {
                AppUtils.showShortToast(RegisterActivity.this, getString(R.string.register_get_verification));
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes the agreement popup without leaving the screen; otherwise a showing
        // loading dialog means a request may be in flight, so the last handler is cancelled and
        // the dialog dismissed before the normal back action.
        if (agreementPopup != null && agreementPopup.isShowing()) {
            agreementPopup.dismiss();
        } else {
            if (LoadingDialog.isDialogShowing()) {
                if (httpHandler != null) {
                    httpHandler.cancel();
                }
                LoadingDialog.dismissDialog();
            }
            super.onBackPressed();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int radioButtonId)
    {
        // Maps the male, female and secrecy buttons to "M", "W" and "S"; any other ID leaves sex
        // unchanged.
        switch(radioButtonId){
        case R.id.register_sex_male_rb:
            sex = "M";
            break;
        case R.id.register_sex_female_rb:
            sex = "W";
            break;
        case R.id.register_sex_secrecy_rb:
            sex = "S";
            break;
        default:
            break;
        }
    }
}
