/*
 * Collects guest details for a room booking, submits the order to the server, then offers ways to
 * pay. The rooms, dates, merchant, total and online-pay flag arrive as extras in the launching
 * intent. The submit button validates input, builds JSON with buildOrderJson and posts it through
 * sendOrderRequest. OrderSubmitCallback reads the reply and opens a dialog whose buttons are the
 * pay-now, pay-for-others and go-to-orders listeners. Pay-for-others opens a popup, built on first
 * use, whose submit button posts a payer phone number along the same request path; a request-type
 * code tells the two replies apart.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantRoom;
import com.gartania.android.queueup.bean.UserInfo;
import com.gartania.android.queueup.ui.myinfo.MyRoomOrderActivity;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WriteRoomInfoActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Package-visible so PayNowClickListener can price each room; it is null when the intent has
     * no "roomList" extra.
     */
    List<MerchantRoom> roomList;
    private TextView merchantNameView, roomCountView, startDateView,
            endDateView;
    private EditText usernameEdit, usertelEdit, supplementEdit;
    private TextView titleView;
    private RadioGroup sexGroup;
    private RadioButton menRadio, femenRadio;
    private Button submitButton, payWindowSubmitButton;
    /**
     * Kept so onBackPressed can cancel the request that is still running.
     */
    private HttpHandler<String> httpHandler;  
    private double serviceRate;

    /**
     * Order total given by the caller. It is sent as orderMoney via multiply2 with 100, and
     * PayNowClickListener forwards it unchanged as total_pay.
     */
    double totalMoney;
    /**
     * Read from the isShowRightIcon extra; the order-list and payment screens get it back as
     * intentFlag 3 when true and 1 when false.
     */
    boolean showRightIcon;

    private int roomCount;
    private String startDate, endDate;
    long merchantId;
    String merchantName;
    /**
     * Set only from a successful submit reply; the pay-for-others request and PayNowClickListener
     * both send it.
     */
    String orderId;
    /**
     * Only "Y" lets the post-submission dialog offer payment.
     */
    private String onlinePayFlag;
    /**
     * Lives in the pay-for-others popup and stays null until showPayWindow first builds it.
     */
    EditText phoneEdit;

    /**
     * Built once by showPayWindow and then reused; CancelPayWindowClickListener reads it directly.
     */
    PopupWindow payPopup;

    /**
     * Shared with SexCheckedChangeListener; only "0" and "1" are ever written, and the value is
     * sent as customerSex.
     */
    String sex = "0";// 默认是男生
    /**
     * Both are compile-time constants, which lets them serve as case labels in
     * OrderSubmitCallback's switch, where they tell the submit reply from the pay-for-others
     * reply.
     */
    private final int submitOrderType = 1;
    private final int payOrderType = 2;

    /**
     * Becomes true only after a pay-for-others request succeeds, and from then on
     * WriteRoomDismissListener stops reopening the dialog. It is separate from
     * AppConstants.orderSubmitted, which is set by every successful submission and every
     * pay-for-others reply.
     */
    boolean orderSubmitted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_room_order_info);
        // Views must be bound first, because initData writes into them, and checking a radio
        // button there fires the listener registered here.
        initViews();
        initData();
    }

    private void initViews() {
        merchantNameView = (TextView) findViewById(R.id.write_hotel_order_info_merchant_name);
        roomCountView = (TextView) findViewById(R.id.write_hotel_order_info_room_count);
        submitButton = (Button) findViewById(R.id.write_hotel_order_info_submit);
        usernameEdit = (EditText) findViewById(R.id.write_hotel_order_info_username_edt);
        usertelEdit = (EditText) findViewById(R.id.write_hotel_order_info_usertel_edt);
        titleView = (TextView) findViewById(R.id.header_title_show);
        sexGroup = (RadioGroup) findViewById(R.id.write_hotel_order_info_usersex);
        menRadio = (RadioButton) findViewById(R.id.write_hotel_order_info_user_sex_men);
        femenRadio = (RadioButton) findViewById(R.id.write_hotel_order_info_user_sex_femen);
        supplementEdit = (EditText) findViewById(R.id.write_hotel_order_info_supplement_et);
        startDateView = (TextView) findViewById(R.id.write_hotel_order_info_start_date);
        endDateView = (TextView) findViewById(R.id.write_hotel_order_info_end_date);

        titleView.setText(getResources().getString(R.string.book_table_title));
        submitButton.setOnClickListener(this);
        sexGroup.setOnCheckedChangeListener(new SexCheckedChangeListener(this));
    }

    private void initData() {
        // A missing extra gives null for objects and 0 or false for numbers. A missing roomCount
        // therefore shows 0, and checkInput rejects the order.
        roomList = (List<MerchantRoom>) getIntent().getSerializableExtra(
                "roomList");
        merchantName = getIntent().getStringExtra("merchantName");
        merchantId = getIntent().getLongExtra("merchantId", 0);
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
        roomCount = getIntent().getIntExtra("roomCount", 0);
        onlinePayFlag = getIntent().getStringExtra("onlinePayFlag");
        totalMoney = getIntent().getDoubleExtra("totalMoney", 0);
        showRightIcon = getIntent().getBooleanExtra("isShowRightIcon", false);
        serviceRate = getIntent().getDoubleExtra("serviceRate", 0);

        startDateView.setText(startDate);
        endDateView.setText(endDate);
        // The text is written from an int, so checkInput's Integer.parseInt of it does not throw.
        roomCountView.setText(roomCount + "");

        merchantNameView.setText(merchantName);

        // Fills in name and phone from the signed-in profile. Profile sex "W" checks women ("1")
        // and "M" checks men ("0"); any other value keeps the default "0".
        if (AppUtils.getCurrentUserInfo() != null) {
            usernameEdit.setText(AppUtils.getCurrentUserInfo().getUserName());
            usertelEdit.setText(AppUtils.getCurrentUserInfo().getMobileNbr());

            if ("W".equals(AppUtils.getCurrentUserInfo().getSex())) {
                sex = "1";
                femenRadio.setChecked(true);
            } else if ("M".equals(AppUtils.getCurrentUserInfo().getSex())) {
                sex = "0";
                menRadio.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.write_hotel_order_info_submit:
                // Hides the keyboard, then returns without sending anything when NetworkUtils
                // reports no connection.
                AppUtils.hideKeyboard(this);
                if (!NetworkUtils.isNetworkAvailable(WriteRoomInfoActivity.this)) {
                    return;
                }

                if (checkInput()) {
                    String json = buildOrderJson();
                    RequestParams orderParams = QueueApplication.requestApi
                            .submitOrder(json);
                    sendOrderRequest(orderParams, submitOrderType);
                }
                break;
            case R.id.other_pay_window_submit:
                // Reachable only after showPayWindow, because this button lives in the popup and
                // gets this listener there, so phoneEdit is already set.
                String phone = phoneEdit.getText().toString();
                if (AppUtils.isPhoneNumber(phone)) {
                    // The payer must be another person: a number equal to
                    // AppUtils.getPhoneNumber() is refused before any request is sent.
                    if (phone.equals(AppUtils.getPhoneNumber())) {// 判断是否输入自己的手机号码
                        AppUtils.showShortToast(this, "代付手机号不能是本人手机号!");
                        return;
                    }
                    // Links the payer's phone to the current orderId. Long.parseLong throws
                    // NumberFormatException if the user id string is null or not numeric.
                    RequestParams params = QueueApplication.requestApi
                            .saveOrderContact(orderId,
                                    Long.parseLong(AppUtils.getUserId()),
                                    phone, "ROOM");
                    sendOrderRequest(params, payOrderType);
                } else {
                    AppUtils.showShortToast(this, "请输入正确的手机号!");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks fields in order and stops at the first failure, showing a toast for it: empty name,
     * empty phone, a malformed phone, then a room count of zero or less. Returns true only when
     * every check passes.
     */
    private boolean checkInput() {
        boolean flag = false;
        String username = usernameEdit.getText().toString();
        String telephone = usertelEdit.getText().toString();
        String arriveCount = roomCountView.getText().toString();
        if (username == null || "".equals(username)) {
            AppUtils.showShortToast(this,
                    getString(R.string.book_table_toast1));
        } else if (telephone == null || "".equals(telephone)) {
            AppUtils.showShortToast(this,
                    getString(R.string.book_table_toast2));
        } else if (!AppUtils.isPhoneNumber(telephone)) {
            AppUtils.showShortToast(this, getString(R.string.please_input_phonenum));
        } else if (Integer.parseInt(arriveCount) <= 0) {
            AppUtils.showShortToast(this, "客房间数必须大于1!");
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * One callback serves both posts, and requestType picks how the reply is read. Each path first
     * closes the loading dialog that sendOrderRequest opened.
     */
    class OrderSubmitCallback extends RequestCallBack<String> {
        private int requestType;

        public OrderSubmitCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(HttpException arg0, String arg1) {
            // Any transport failure, for either request type, ends in the timeout toast.
            LoadingDialog.dismissDialog();
            AppUtils.showShortToast(WriteRoomInfoActivity.this,
                    getString(R.string.time_out));
        }

        @Override
        public void onSuccess(ResponseInfo<String> arg0) {
            LoadingDialog.dismissDialog();

            switch (requestType) {
                case submitOrderType:
                    AppUtils.trace(getClass(), "onSuccess = "
                            + arg0.result);

                    // The reply's returnMsg is itself a string: a JSON object on success, or a
                    // plain message that is shown as it is when not wrapped in braces.
                    String msg = AppUtils
                            .jsonStringField(arg0.result,
                                    "returnMsg");
                    if (msg == null || "".equals(msg)) {
                        AppUtils.showShortToast(WriteRoomInfoActivity.this,
                                "提交订单失败");
                        break;
                    }

                    if (!msg.startsWith("{") || !msg.endsWith("}")) {
                        AppUtils.showShortToast(WriteRoomInfoActivity.this,
                                msg);
                        break;
                    }

                    String flagStr = AppUtils.jsonStringField(msg, "flag"); // 获取订单状态
                    if (flagStr == null || "".equals(flagStr)) { // 有异常或未知订单状态
                        AppUtils.showShortToast(WriteRoomInfoActivity.this,
                                "提交订单失败");
                        break;
                    }

                    if ("true".equals(flagStr)) { // 订单提交成功
                        // Sets the app-wide flag and keeps orderId, which the pay-now and
                        // pay-for-others paths send back.
                        AppConstants.orderSubmitted = true;
                        orderId = AppUtils.jsonStringField(msg,
                                "orderId");
                        dialogHelper.setBackgroundEnabled(false);

                        // 根据在线支持标示判断是否需要立即支付
                        if (roomList == null || roomList.isEmpty()) {
                            // An empty or missing room list leaves nothing to pay, so only the
                            // done button is offered, with goOrderListener in both button slots.
                            dialogHelper.showTwoButtons("订单提交成功", "完  成",
                                    null, goOrderListener,
                                    goOrderListener);
                        } else {
                            // Without an account id no payment is offered either.
                            if (AppUtils.getAccountId() == null
                                    || "".equals(AppUtils.getAccountId())) {
                                dialogHelper.showTwoButtons("订单提交成功", "完  成",
                                        null, goOrderListener,
                                        goOrderListener);
                            } else {
                                if ("Y".equals(onlinePayFlag)) {// 判断是否支持订单支付
                                    // 提示用户是否立即支付
                                    String payPrompt = new StringBuilder(
                                            "订单提交成功")
                                            .append(",是否立即付款?")
                                            .toString();

                                    // The three choices go to PayNowClickListener,
                                    // PayForOthersClickListener and GoMyRoomOrderClickListener, in
                                    // that order.
                                    dialogHelper.showThreeButtons(payPrompt, "立即支付",
                                            "他人代付", "暂不支付",
                                            payNowListener,
                                            payForOthersListener,
                                            goOrderListener);
                                } else {
                                    dialogHelper.showTwoButtons("订单提交成功", "完  成",
                                            null, goOrderListener,
                                            goOrderListener);
                                }
                            }
                        }

                    } else if ("false".equals(flagStr)) { // 订单提交失败
                        AppUtils.showShortToast(WriteRoomInfoActivity.this,
                                "提交订单失败");
                    } else { // 系统异常
                        // Any flag other than "true" or "false" shows the whole returnMsg after
                        // the unknown-error prefix.
                        AppUtils.showShortToast(WriteRoomInfoActivity.this,
                                "未知异常：" + msg);
                    }
                    break;
                case payOrderType:
                    // Set for every pay-for-others reply, whatever the result.
                    AppConstants.orderSubmitted = true;
                    // Here returnMsg is a plain status word, and each known word maps to its own
                    // toast; for example "exist" says this payer was already asked. Any other word
                    // is shown after a system-error prefix.
                    String result = AppUtils.jsonStringField(arg0.result, "returnMsg");

                    String resultMsg = "";
                    if ("true".equals(result)) {
                        resultMsg = "申请代付成功!";
                        orderSubmitted = true;
                    } else if ("false".equals(result)) {
                        resultMsg = "申请代付失败!";
                    } else if ("error".equals(result)) {
                        resultMsg = "代付人的手机号码暂时未在示例应用注册!";
                    } else if ("exist".equals(result)) {
                        resultMsg = "已经对该用户申请过代付!";
                    } else if ("expired".equals(result)) {
                        resultMsg = "订单已失效,请退出刷新页面!";
                    } else {
                        resultMsg = "系统异常:" + result;
                    }
                    AppUtils.showShortToast(WriteRoomInfoActivity.this, resultMsg);
                    // Only a "true" result leaves the form, with the same extras
                    // GoMyRoomOrderClickListener sends. After any other result the popup stays
                    // open so another number can be entered.
                    if (orderSubmitted) {
                        Intent intent = new Intent(
                                WriteRoomInfoActivity.this,
                                MyRoomOrderActivity.class);
                        intent.putExtra("merchant_id", merchantId);
                        intent.putExtra("merchant_name", merchantName);
                        intent.putExtra("backToSellDetail",
                                !showRightIcon);
                        intent.putExtra("intentFlag",
                                showRightIcon ? 3 : 1);
                        startActivity(intent);
                        finish();

                    }
                    break;
                default:
                    break;
            }

        }

    }

    /**
     * Shows the loading dialog before posting, so onBackPressed can tell that a request is
     * running; the returned handler replaces any earlier one.
     */
    private void sendOrderRequest(RequestParams params, int requestType) {
        AppUtils.trace(getClass(), "connect to web server");

        LoadingDialog.showDialog(this, true);
        OrderSubmitCallback callback = new OrderSubmitCallback(
                requestType);
        // Both request types go as a POST to AppConstants.AXIS_URL; only the params and the
        // callback's type differ.
        httpHandler = httpUtils.send(
                HttpRequest.HttpMethod.POST,
                AppConstants.AXIS_URL,
                params, callback);
    }

    /**
     * Turns the form into {orderInfo: {..., roomInfo: {checkInTime, checkOutTime, roomList}}}.
     * Each room's value and the order total go through multiply2 with 100. If any step throws, the
     * stack trace is printed and the empty string is returned.
     */
    private String buildOrderJson() {
        String json = "";
        try {
            JSONObject jsonObj = new JSONObject();

            // 生成roomInfo
            JSONArray roomArray = new JSONArray();
            UserInfo userInfo = AppUtils.getCurrentUserInfo();

            // A null roomList produces an empty roomList array instead of an error.
            if (roomList != null) {
                for (int i = 0; i < roomList.size(); i++) {
                    MerchantRoom room = roomList.get(i);
                    JSONObject roomObj = new JSONObject();
                    roomObj.put("roomId", room.getRoomId());
                    roomObj.put("roomSum", room.getRoomCount());
                    roomObj.put("value",
                            AppUtils.multiply2(room.getValue().doubleValue(),
                                    100));
                    roomArray.put(roomObj);
                }
            }

            JSONObject roomInfo = new JSONObject();
            roomInfo.put("checkInTime", startDate);
            roomInfo.put("checkOutTime", endDate);
            roomInfo.put("roomList", roomArray);

            JSONObject orderInfo = new JSONObject();

            // userId is left out when there is no signed-in profile or the profile has no id.
            if (userInfo != null) {
                if (userInfo.getUserId() != null) {
                    orderInfo.put("userId", userInfo.getUserId()
                            .toString());
                }
            }
            orderInfo.put("addRequire", supplementEdit.getText()
                    .toString());
            orderInfo.put("contactPhone", usertelEdit.getText()
                    .toString());
            orderInfo.put("customerName", usernameEdit.getText()
                    .toString());
            // customerNum carries the room count shown on screen.
            orderInfo.put("customerNum", roomCountView.getText()
                    .toString());
            orderInfo.put("customerSex", sex);
            orderInfo.put("merchantId", merchantId);
            // 订单金额
            orderInfo.put("orderMoney",
                    AppUtils.multiply2(totalMoney, 100));
            // userNbr repeats the contact phone.
            orderInfo.put("userNbr", usertelEdit.getText()
                    .toString());
            orderInfo.put("sendAddr", "");
            orderInfo.put("orderType", "ROOM");
            orderInfo.put("roomInfo", roomInfo);
            jsonObj.put("orderInfo", orderInfo);
            json = jsonObj.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }


    /**
     * Builds the popup on first use and reuses it afterwards, so phoneEdit and the button wiring
     * are set up once. Each call shows the popup centred over the whole window.
     */
    final void showPayWindow() {
        if (payPopup == null) {
            LayoutInflater mInflater = LayoutInflater.from(this);

            View payWindow = mInflater.inflate(R.layout.other_pay_window,
                    null);

            payWindowSubmitButton = (Button) payWindow
                    .findViewById(R.id.other_pay_window_submit);
            phoneEdit = (EditText) payWindow
                    .findViewById(R.id.other_pay_window_phone_number_edt);
            Button cancelPayBtn = (Button) payWindow
                    .findViewById(R.id.other_pay_window_cancel);
            cancelPayBtn
                    .setOnClickListener(new CancelPayWindowClickListener(this));
            payWindowSubmitButton.setOnClickListener(this);

            payPopup = new PopupWindow(payWindow,
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            payPopup.setOutsideTouchable(false);
            // Focusable so the phone field inside the popup can take keyboard input.
            payPopup.setFocusable(true);
            payPopup.setBackgroundDrawable(new BitmapDrawable());
            // Any way of closing the popup, the cancel button included, runs
            // WriteRoomDismissListener, which may reopen the payment dialog.
            payPopup.setOnDismissListener(new WriteRoomDismissListener(this));
        }
        payPopup.showAtLocation(
                WriteRoomInfoActivity.this.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Created along with the activity and bound to it; each listener reads the activity's
     * package-visible fields when clicked, so it sees values set later, such as orderId.
     */
    View.OnClickListener payNowListener = new PayNowClickListener(this);

    View.OnClickListener payForOthersListener = new PayForOthersClickListener(
            this);

    View.OnClickListener goOrderListener = new GoMyRoomOrderClickListener(
            this);

    @Override
    public void onBackPressed() {
        // While the loading dialog shows, the pending request is cancelled and the dialog closed
        // before the default back handling runs.
        if (LoadingDialog.isDialogShowing()) {
            if (httpHandler != null) {
                httpHandler.cancel();
            }

            LoadingDialog.dismissDialog();
        }

        super.onBackPressed();
    }

}
