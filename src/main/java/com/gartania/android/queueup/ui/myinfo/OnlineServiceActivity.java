/*
 * Runs a customer-service chat screen that loads message history 20 per page and sends new
 * messages typed by the user. Both loadMessages and sendMessage go through sendRequest, which
 * shows the loading dialog and posts with a ServiceRequestCallback. The callback's requestType
 * tells it whether to parse a history page or confirm a send. parseMessages merges history pages
 * using the shared pageIndex: later pages are placed above the existing rows, and pull-to-refresh
 * fetches the next older page. A confirmed send is added to the list from the input text instead
 * of reloading the history.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.OnlineServiceAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.DateInfo;
import com.gartania.android.queueup.bean.OnlineService;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import com.gartania.android.queueup.util.AppConstants;

public class OnlineServiceActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
    private XListView listView;
    private EditText messageInput;
    private Button sendButton;
    private TextView titleView;

    private OnlineServiceAdapter adapter;

    private final int REQUEST_LIST = 1;
    private final int REQUEST_SEND = 2;

    /**
     * Filled in onCreate only when the current user has an id; otherwise 0 is sent both as the
     * history query user and as the sender id.
     */
    private long userId;

    private String userName;
    /**
     * Number of history pages merged so far; parseMessages also uses it to decide whether to
     * append or prepend a page.
     */
    Integer pageIndex = 0;

    EmptyDataView loadingDialog;

    public List<OnlineService> messages = new ArrayList<OnlineService>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_service);
        initView();
        if (AppUtils.getCurrentUserInfo() != null) {
            if (AppUtils.getCurrentUserInfo().getUserId() != null) {
                userId = AppUtils.getCurrentUserInfo().getUserId();
                userName = AppUtils.getCurrentUserInfo().getUserName();
            }
        }
        // History is requested whether or not a user was found.
        loadMessages(pageIndex);
    }

    private void initView() {
        loadingDialog = new EmptyDataView(this);
        listView = (XListView) findViewById(R.id.online_service_xlistview);
        messageInput = (EditText) findViewById(R.id.online_service_content);
        sendButton = (Button) findViewById(R.id.online_service_send);
        titleView = (TextView) findViewById(R.id.header_title_show);
        titleView.setText("在线客服");
        adapter = new OnlineServiceAdapter(messages, this);
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(this);
        // Both pulls stay off until parseMessages sees a full page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
    }

    void loadMessages(int pageIndex) {
        // Converts the zero-based page count to the server's one-based page, so pageIndex 1
        // requests page 2 with size 20.
        RequestParams params = QueueApplication.requestApi.queryServiceMessages(pageIndex + 1, 20, userId);
        sendRequest(params, REQUEST_LIST);
    }

    private void sendRequest(RequestParams params, int requestType) {
        AppUtils.trace(this.getClass(), "connect to web server");
        // The dialog is shown for every request, sends included, and the callback dismisses it.
        LoadingDialog.showDialog(OnlineServiceActivity.this, true);
        RequestCallBack<String> callBack = new ServiceRequestCallback(requestType);
        httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }

    private void showTip(String msg, int drawableId) {
        loadingDialog.show(msg, drawableId);
        loadingDialog.setRetryListener(new OnlineServiceRefreshClickListener(OnlineServiceActivity.this));
    }

    private void parseMessages(String data) {
        loadingDialog.hide();
        String objectJson = AppUtils.jsonStringField(data, "returnMsg");
        // A missing or null returnMsg leaves the list and the pull states unchanged.
        if(objectJson==null || "".equals(objectJson) || "null".equals(objectJson)){
            return;
        }else{
            String amount = AppUtils.jsonStringField(objectJson, "count");
            // count must parse as an integer, and only a positive count leads to reading
            // interactionList.
            if(Integer.parseInt(amount) > 0){
                String messagesJson = AppUtils.jsonStringField(objectJson, "interactionList");

                Type tp = new OnlineServiceListType(OnlineServiceActivity.this).getType();
                List<OnlineService> onlineServices = null;
                Gson gson = new Gson();

                onlineServices = gson.fromJson(messagesJson, tp);
                if (onlineServices == null || onlineServices.isEmpty()) {
                } else {
                    // A full page of 20 means older messages may remain, so pull-to-refresh is
                    // enabled to fetch them; a shorter page turns it off.
                    if(onlineServices.size()<20){
                        listView.setPullRefreshEnable(false);
                    }else{
                        listView.setPullRefreshEnable(true);
                    }
                    // The first page fills the empty list. Each later page holds older messages,
                    // so it goes in front: with 20 rows shown and 20 new ones, the new rows take
                    // indices 0 to 19 and the old ones 20 to 39.
                    List<OnlineService> tempList = new ArrayList<>();
                    tempList.addAll(messages);
                    if (pageIndex == 0) {
                        messages.addAll(onlineServices);
                    } else {
                        messages.clear();
                        messages.addAll(onlineServices);
                        messages.addAll(tempList);
                    }
                    adapter.notifyDataSetChanged();
                    // Scrolls to a position equal to the number of new rows, keeping the boundary
                    // between new and earlier rows in view.
                    listView.setSelection(onlineServices.size());
                    // Incremented only after a non-empty page, so an empty reply makes the next
                    // refresh ask for the same page.
                    pageIndex++;
                }
            }
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reads the next older page of history rather than reloading the newest
        // one.
        loadMessages(pageIndex);
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.online_service_send:
                sendMessage();
                break;
        }
    }

    private void sendMessage() {
        // The text is trimmed, so whitespace-only input counts as empty and only shows a toast,
        // without sending a request.
        String data = messageInput.getText().toString().trim();
        if("".equals(data)){
            AppUtils.showShortToast(OnlineServiceActivity.this, "请先填写发送内容!");
        }else{
            AppUtils.hideKeyboard(OnlineServiceActivity.this);
            JSONObject messageContent = new JSONObject();
            try{
                messageContent.put("content",data);
                // "U" marks the user as sender, and "S" with the fixed id "1" marks customer
                // service as receiver. The locally built message after a confirmed send repeats
                // these values.
                messageContent.put("senderType", "U");
                messageContent.put("senderId", userId);
                messageContent.put("receiverType", "S");
                messageContent.put("receiverId", "1");
                RequestParams param = QueueApplication.requestApi.submitRawParam(messageContent.toString());
                sendRequest(param, REQUEST_SEND);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }

    }

    class ServiceRequestCallback extends RequestCallBack<String> {
        private int requestType;

        public ServiceRequestCallback(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            LoadingDialog.dismissDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            // Shared by list and send failures. When no history is shown, the retry tip covers the
            // screen; otherwise both pulls are enabled and a timeout toast appears.
            if(messages==null || messages.size()==0){
                showTip(null, 0);
            }else{
                listView.setPullLoadEnable(true);
                listView.setPullRefreshEnable(true);
                AppUtils.showShortToast(OnlineServiceActivity.this, getResources().getString(R.string.time_out));
            }
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            switch (requestType) {
                case REQUEST_LIST:
                    AppUtils.trace(this.getClass(), "USER_MESSAGE = "+responseInfo.result);
                    listView.stopRefresh();
                    listView.stopLoadMore();
                    parseMessages(responseInfo.result);
                    break;
                case REQUEST_SEND:
                    // A returnMsg of "true" confirms the send, "false" means it failed, and any
                    // other text is shown to the user as-is.
                    String data = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
                    if("true".equals(data)){
                        // The content is read from the input box again when the reply arrives and
                        // the box is then cleared. The message is built with the current time,
                        // appended at the end, and the list scrolls to it.
                        String content = messageInput.getText().toString().trim();
                        messageInput.setText("");

                        OnlineService newMessage = new OnlineService();
                        newMessage.setSenderId(userId+"");
                        newMessage.setSenderName(userName);
                        newMessage.setSenderType("U");
                        newMessage.setReceiverName("在线客服");
                        newMessage.setReceiverType("S");
                        newMessage.setReceiverId("1");
                        newMessage.setInteractionContent(content);
                        DateInfo time = new DateInfo();
                        time.setTime(new Date().getTime());
                        newMessage.setInteractionTime(time);
                        messages.add(newMessage);
                        adapter.notifyDataSetChanged();
                        listView.setSelection(messages.size()-1);

                    }else if("false".equals(data)){
                        AppUtils.showShortToast(OnlineServiceActivity.this, "发送失败,请重试!");
                    }else{
                        AppUtils.showShortToast(OnlineServiceActivity.this, data);
                    }
                    break;
            }
            // Dismissal sits after the switch, so a successful reply of either type closes the
            // dialog.
            LoadingDialog.dismissDialog();
        }
    }
}
