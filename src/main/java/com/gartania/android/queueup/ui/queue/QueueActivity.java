/*
 * Shows merchants for taking a queue number: filter tabs for area, food type and popularity are
 * built from cached configuration, and merchants load from the server in pages of 20. Every
 * request goes through sendRequest, and MerchantRequestCallBack branches on its request type code:
 * page loads pass through handleMerchantPage to messageHandler, which merges them into merchants;
 * searches replace the list; take-number replies act on the merchant at selectedIndex. pageIndex,
 * refreshing, paused and selectedIndex are shared by these methods and onActivityResult. The login
 * screen (request code 100) and the success screen (200) return there to reload or patch the list.
 */
package com.gartania.android.queueup.ui.queue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.QueueAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.LoginActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SuccessGetNumActivity;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MerchantInfo;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ParamInfo;
import com.gartania.android.queueup.bean.QueueMapInfo;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.ExpandTabView;
import com.gartania.android.queueup.custview.SearchViewWrapper;
import com.gartania.android.queueup.custview.ViewMiddle;
import com.gartania.android.queueup.custview.ViewRight;
import com.gartania.android.queueup.custview.XExpandableListView;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：获取号码主页面
 */
public class QueueActivity extends BaseActivity implements View.OnClickListener,
		QueueAdapter.QueueSelectListener, SearchViewWrapper.SearchDismissListener, SearchViewWrapper.SearchCallBack,
		XExpandableListView.XExpandableListViewListener {
	
	/**
	 * Static flag read in onActivityResult after a number is taken: while false the selected row
	 * is patched locally, otherwise the list reloads; it is reset to false there and in onDestroy.
	 */
	public static boolean queueChanged = false;
	
	/**
	 * Request type codes: each selects a branch in MerchantRequestCallBack.onSuccess, and
	 * loadListType is also the message code messageHandler handles.
	 */
	private final int loadListType = 1;
    
    private final int searchType = 2;
    
    private final int queueStatusType = 3;
    
    private final int takeNumType = 4;
    
    private SearchViewWrapper searchView;
    
    private ExpandTabView expandTabView;
    
    private TextView titleText;
    
    private TextView localAreaText;
    
    private LinearLayout searchLayout;
    
    QueueAdapter merchantAdapter;
    
    XExpandableListView merchantListView;
    
    /**
     * 错误提示信息
     */
    EmptyDataView messageView;
    
    /**
     * Holds only the most recent request; each sendRequest overwrites it, and onPause cancels it.
     */
    HttpHandler<String> httpHandler;
    
    private ReturnMsg returnMsg;
    
    /**
     * Filter values sent by loadMerchants; they start empty and are passed to the server as they
     * are.
     */
    String typeCode = "";
    
    String subTypeCode = "";
    
    String areaCode = "";
    
    String subAreaCode = "";
    
    String sortType = "";
    
    ProgressBar progressBar;
    
    ViewMiddle areaView;
    
    ViewRight foodTypeView;
    
    ViewRight popularityView;
    
    /**
     * tabViews and tabTitles are appended in step, so index i of each describes the same tab;
     * indexOfTab and setupTabsFromArray rely on that order.
     */
    private ArrayList<View> tabViews = new ArrayList<View>();
    
    /**
     * Backing list given to merchantAdapter; the shown code only clears and refills it in place
     * and never reassigns it.
     */
    List<MerchantInfo> merchants = new ArrayList<MerchantInfo>();
    
    private View headerView;
    
    ParaConfig paraConfig;
    
    /**
     * Number of pages merged so far; 0 means the next load fetches page 1 and replaces the current
     * list.
     */
    Integer pageIndex = 0;
    
    /**
     * Read at construction and read again in initTabBar, so requests use the location as of
     * onCreate.
     */
    private String latitude = AppUtils.getLbsLocationLatitude();

	private String longitude = AppUtils.getLbsLocationLongitude();
    
    /**
     * Written by ScrollStateListener and exposed through isScrollIdle().
     */
    boolean scrollIdle = true;
    
    /**
     * Set by onPause only when a request handle exists; while true, page responses are dropped in
     * onSuccess.
     */
    boolean paused = false;
    
    private boolean keyListenerSet = false;
    
    /**
     * Position in merchants of the merchant whose queues are acted on; -1 means none, which
     * onActivityResult checks before indexing.
     */
    int selectedIndex = -1;
	
	boolean numTaken = false;
	
	private String noShopMessage = "";
	
	/**
	 * True when the next page response should replace the list and scroll to the top;
	 * handleMerchantPage resets it in its finally block.
	 */
	boolean refreshing = false;
	
	/**
	 * 将加载到的一页商家加入列表
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that created the handler; msg.obj carries the page built in
			// handleMerchantPage and the "success" extra says whether it parsed.
			switch (msg.what) {
			case loadListType:
				Bundle data = msg.getData();
				// Only a successful page advances pageIndex; when pageIndex is still 0 the old
				// list is cleared first, so a reload replaces the rows instead of appending to
				// them.
				if (data != null && data.getBoolean("success", false)) {
					if (pageIndex.intValue() == 0) {
						merchants.clear();
					}
					pageIndex = pageIndex.intValue() + 1;
				}
				@SuppressWarnings("unchecked")
				List<MerchantInfo> result = (List<MerchantInfo>) msg.obj;
				if (merchants != null) {
					merchants.addAll(result);
				}
				merchantAdapter.notifyDataSetChanged();
				// A short page means no more data: 13 merchants (under the page size of 20) turns
				// pull-to-load off, while exactly 20 keeps it on.
				if (result != null && result.size() < 20) {
					merchantListView.setPullLoadEnable(false);
				} else {
					merchantListView.setPullLoadEnable(true);
				}
				merchantListView.stopLoad();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
    
    /**
     * 定位接收广播
     */
	class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// Updates the label only once AppUtils reports a location fix; any error while
				// reading it is printed and ignored.
				if (AppUtils.locationReady && localAreaText != null ) {
					localAreaText.setText(AppUtils.getLbsDetailsInfo());
					localAreaText.invalidate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    /**
     * 筛选菜单标题
     */
    private final List<String> tabTitles = new ArrayList<String>();
    
    /**
     * 初始化查询
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.queue_main);
    	AppConstants.lastErrorMessage = "19";
		// Views must exist before the tab bar and listeners use them; the first load then requests
		// page 1 with the loading dialog shown.
		initViews();
		initTabBar();
		initListeners();
		loadMerchants(pageIndex, Integer.valueOf(20), true); 
    }
    
    /**
     * 暂停事件
     */
    @Override
    protected void onPause() {
    	// Cancelling the in-flight request and setting paused makes any late page response be
    	// ignored; if no request was ever sent, paused stays false.
    	if(httpHandler != null) {
    		httpHandler.cancel();
    	    paused = true;
    	}
    	super.onPause();
    }

    /**
     * 重新显示事件
     */
    @Override
    protected void onResume() {
       paused = false;
       super.onResume();
    }
	
    /**
     * 加载商家列表
     */
    void loadMerchants(Integer pageIndex, Integer rows, boolean init) {
    	// pageIndex counts loaded pages, so the requested page is one higher: pageIndex 0 asks for
    	// page 1, pageIndex 2 for page 3.
    	Integer nextPage = pageIndex + 1;
    	String userId = null;
    	// An empty user id is sent unless a user is logged in and has an id.
    	if(AppUtils.hasLoggedInUser(this) && AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
    		userId = AppUtils.getCurrentUserInfo().getUserId().toString();
    	}else {
    		userId = "";
    	}
        // The reply is handled under loadListType; init decides whether the loading dialog is
        // shown.
        sendRequest(QueueApplication.requestApi.searchMerchants(nextPage, rows, "", areaCode, subAreaCode, "", "", typeCode, subTypeCode, "Y", "N", sortType, "", "", latitude, longitude, userId), loadListType, init);
    }
    
    private void initViews() {
    	
    	searchView = new SearchViewWrapper(this);
		searchView.setCallBack(this);
		searchView.setDismissListener(this);
        
    	expandTabView = (ExpandTabView) findViewById(R.id.queue_choiceitem_exptabview);
    	merchantListView = (XExpandableListView) findViewById(R.id.queue_business_lstview);
    	merchantListView.setGroupIndicator(null); 
    	titleText = (TextView) findViewById(R.id.header_title_show);
    	searchLayout = (LinearLayout) findViewById(R.id.header_title_searchLL);
		searchLayout.setVisibility(View.VISIBLE);
		searchLayout.setOnClickListener(this);
		headerView = findViewById(R.id.header_include);
    	localAreaText = (TextView) findViewById(R.id.queue_localarea_txt);
    	String str = getString(R.string.local_your_position) + AppUtils.getLbsDetailsInfo();
    	localAreaText.setText(str);
    	// Both configs are parsed from cached JSON; a tab is added only when its config parses to
    	// a non-null object.
    	ReturnMsg areaConfigMsg = AppUtils.fromJson(AppUtils.getAreaConfig(), ReturnMsg.class);
    	ReturnMsg merchantConfigMsg = AppUtils.fromJson(AppUtils.getMerchantConfig(), ReturnMsg.class);
    	if(areaConfigMsg != null && !"".equals(areaConfigMsg)) {
    		areaView = new ViewMiddle(QueueActivity.this, areaConfigMsg, R.color.white);
    		tabViews.add(areaView);
    		tabTitles.add(getString(R.string.all_area));
    	}
    	
    	if(merchantConfigMsg != null && !"".equals(merchantConfigMsg)) {
    		// Only the first ParaConfig entry is used; its sub-list gives the food type tab its
    		// labels (paramDesc) and values (paramValue), index for index.
    		paraConfig = (ParaConfig)(merchantConfigMsg.getReturnMsg().get(0));
    		if(paraConfig.getSubList() != null) {
    			int size = paraConfig.getSubList().size();
 				String[] tempNames = new String[size];
 				String[] tempValues = new String[size];
				for (int j = 0; j < size; j++) {  
					tempNames[j] = paraConfig.getSubList().get(j).getParamDesc();
					tempValues[j] = paraConfig.getSubList().get(j).getParamValue();
				}
				foodTypeView = new ViewRight(QueueActivity.this, tempNames, tempValues);
				tabViews.add(foodTypeView);
	    		tabTitles.add(getString(R.string.food_type));
    		}
    	}
    	
    	// The popularity config is a JSON array under returnMsg, parsed with Gson into ParamInfo
    	// items; stsWords become the labels and stsId the values.
    	String popularityConfig = AppUtils.jsonStringField(AppUtils.getPopularityConfig(), "returnMsg");
    	if(popularityConfig != null && !"".equals(popularityConfig)) {
    		Type type = new ParamInfoListTypeToken(QueueActivity.this).getType();
    		Gson gson = new Gson();  
			List<ParamInfo> list = gson.fromJson(popularityConfig, type);
			int size = list.size();  
			String[] tempNames = new String[size];
			String[] tempValues = new String[size];
			for (int j = 0; j < size; j++) {  
				tempNames[j] = list.get(j).getStsWords();
				tempValues[j] = list.get(j).getStsId();
			}
			popularityView = new ViewRight(QueueActivity.this, tempNames, tempValues);
    		tabViews.add(popularityView);
       		tabTitles.add(getString(R.string.popularity));
    	}
    	
    	// Pull-to-refresh and pull-to-load both start off; messageHandler turns pull-to-load on
    	// once a full page of 20 arrives.
    	merchantAdapter = new QueueAdapter(QueueActivity.this, merchants, this);
		merchantListView.setAdapter(merchantAdapter);
		merchantListView.setXExpandableListViewListener(this);
		//加载更多
		merchantListView.setPullLoadEnable(false);
		//下拉刷新
		merchantListView.setPullRefreshEnable(false);
		messageView = new EmptyDataView(QueueActivity.this);
		merchantListView.setOnScrollListener(new ScrollStateListener(QueueActivity.this));
    }
    
    /**
     * 初始化查询菜单，并设置标题
     */
    private void initTabBar() {
    	noShopMessage = getString(R.string.no_find_shop);
    	// Tabs are set up only when at least one filter config produced a view; otherwise the tab
    	// bar is left empty.
    	if (tabViews != null && !tabTitles.isEmpty() && tabViews.size() > 0) {
            String[] tabTitleArray = tabTitles.toArray(new String[tabTitles.size()]);
            expandTabView.setupTabsFromArray(tabTitleArray, tabViews);
    	}
    	titleText.setText(getString(R.string.queue_list_title));
    	// Location is read again here, so page loads use the newest fix.
    	latitude = AppUtils.getLbsLocationLatitude();
		longitude = AppUtils.getLbsLocationLongitude();
    }
    
    private void initListeners() {
    	// A select listener is attached only to the filter tabs that initViews actually built.
    	merchantListView.setOnGroupClickListener(new MerchantGroupClickListener(QueueActivity.this));
		try {
			if (areaView != null) {
				areaView.setOnSelectListener(new MiddleSelectListener(QueueActivity.this));
			}
		
			if (foodTypeView != null) {
				foodTypeView.setOnSelectListener(new RightParamSelectListener(QueueActivity.this));
			}
			
			if (popularityView != null) {
				popularityView.setOnSelectListener(new RightFilterListener(QueueActivity.this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * 设置选中事件
     * @param showText
     */
    final void updateTabText(View view, String displayValue, String showText, String type, String id) {
    	// Closes the open menu, then retitles the tab holding view; a view not found (index -1) or
    	// a title already equal to showText changes nothing. For showText "选择全部" a non-empty
    	// displayValue is shown instead: displayValue "X" titles the tab "X", an empty one leaves
    	// "选择全部".
    	expandTabView.collapseTabs();
    	int index = indexOfTab(view);
    	String temp = "";
		if (index >= 0) {
			if (!showText.equals(expandTabView.getTabTitle(index))) {
				if ("选择全部".equals(showText)) {
					if (displayValue != null && !"".equals(displayValue)) {
						temp = displayValue;
					} else {
						temp = showText;
					}
				} else {
					temp = showText;
				}
				expandTabView.setTabTitle(temp, index);
			}
		}
	}
    
    /**
     * Matches by reference and returns the position shared by tabViews and tabTitles, or -1.
     */
    private int indexOfTab(View view) {
		for (int i = 0; i < tabViews.size(); i++) {
			if (tabViews.get(i) == view) {
				return i;
			}
		}
		return -1;
	}
    
    /**
     * 请求处理
     */
    void sendRequest(RequestParams params, int requestType, boolean init) {
    	AppUtils.trace(getClass(), "connect to web server");
		// Only init requests show the loading dialog; load-more requests (init false) show none.
		// The back key listener is attached while keyListenerSet is false.
		if (init) {
			LoadingDialog.showDialog(this, true);
			if(!keyListenerSet) {
				LoadingDialog.getDialog().setOnKeyListener(new BackKeyListener(this));
			}
		}
		MerchantRequestCallBack callBack = new MerchantRequestCallBack(requestType);
		// The POST goes to AppConstants.AXIS_URL; the returned handle is stored so onPause can
		// cancel it.
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, callBack);
    }
    
    /**
     * 查询商家列表
     * @param returnMsgStr
     */
    private void handleMerchantSearch(String returnMsgStr) {
    	ReturnMsg returnMsg = null;
    	try {
    		// A non-empty merchant list replaces the whole list, closes the search view and turns
    		// pull-to-load off, since search results are not paged; a missing or empty list keeps
    		// the current rows and shows a toast; any parse error shows a generic error toast.
    		String jsonValue = AppUtils.jsonStringField(returnMsgStr, "returnMsg");
            if (jsonValue != null && !"".equals(jsonValue)) {
            	returnMsg = AppUtils.fromJson(jsonValue.toString(), ReturnMsg.class);
            	if(returnMsg != null && returnMsg.getMerchantList() != null && !returnMsg.getMerchantList().isEmpty()) {
            		merchantListView.setPullLoadEnable(false);
        			searchView.hide();
        			merchants.clear();
        			merchants.addAll(returnMsg.getMerchantList());
        			merchantAdapter.notifyDataSetChanged();
        		}else {
        			AppUtils.showLongToast(this, "暂时没有找到匹配的商家的!");
        		}
               
            }else {
            	AppUtils.showLongToast(this, "暂时没有找到匹配的商家的!");
            }
        } catch (Exception e) {
             e.printStackTrace();
           AppUtils.showLongToast(this, "数据异常，请联系管理员");
         }
    }
    
    /**
     * 商家列表
     * @param returnMsgStr
     */
    private void handleMerchantPage(String returnMsgStr) {
    	boolean success = false;
    	List<MerchantInfo> result = new ArrayList<MerchantInfo>();
    	try {
            messageView.hide();
            // returnMsg must be a JSON object, otherwise the catch block empties the list and
            // shows the connection failure.
            JSONObject obj = new JSONObject(returnMsgStr).getJSONObject("returnMsg");
            if (obj != null && !"".equals(obj)) {
                // A reply carrying count "0" means no more merchants: an empty list gets the empty
                // view, otherwise pull-to-load turns off with an all-loaded toast. Any other count
                // adds nothing and leaves success false.
                if (obj.has("count")) {
                	String count = AppUtils.optJsonString(obj, "count");
                	if ("0".equals(count)) {
                		if(merchants.size() == 0) {
                			merchantListView.setPullLoadEnable(false);
                			showEmptyMessage(noShopMessage, R.drawable.no_data);
                		}
                		else {
                			merchantListView.setPullLoadEnable(false);
                			AppUtils.showShortToast(this,"已经加载全部");
                		}
                	}
                }
                else {
                	returnMsg = AppUtils.fromJson(obj.toString(), ReturnMsg.class);
                	if(returnMsg != null) {
                		// A synthetic ACTION_CANCEL ends any touch gesture the list is tracking
                		// before its data changes.
                		merchantListView.dispatchTouchEvent(MotionEvent.obtain(
                				SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));

                    	result.addAll(returnMsg.getMerchantList());
                    	success = true;
                	}else {
                		// A reply that does not parse is reported as no shops: in the empty view
                		// when the list is empty, as a toast otherwise.
                		if(merchants.size() == 0) {
                			showEmptyMessage(noShopMessage, R.drawable.no_data);
                		} else {
                			AppUtils.showShortToast(this, noShopMessage);
                		}
                	}
                }
            	
            } else {
            	if(merchants.size() == 0) {
            		showEmptyMessage(noShopMessage, R.drawable.no_data);
                } else {
                	AppUtils.showShortToast(this,"已经加载全部");
                }
            }
            
        } catch (Exception e) {
        	 // On any error both the existing list and this page are emptied, so the handler
        	 // redraws an empty list under the failure message.
        	 e.printStackTrace();
             merchants.clear();
             result.clear();
             showEmptyMessage(getString(R.string.connection_server_fail), 0);
        } finally {
        	// The page is always posted to messageHandler, even on failure, so the list is redrawn
        	// and stopLoad runs; during a refresh the list is also scrolled to the top.
        	if (merchantAdapter != null) {
        		Message msg = new Message();
                msg.what = loadListType;
                msg.obj = result;
                Bundle bundle = new Bundle();
                bundle.putBoolean("success", success);
                msg.setData(bundle);
                messageHandler.sendMessage(msg);
                
                //刷新后回到顶部
                if(refreshing) {
    	        	merchantListView.setSelection(0);
    	        }
        	}
        	// Cleared even after an error, so later pages are not treated as a refresh.
        	refreshing = false;
        }
    }
    
    /**
     * 显示空数据信息
     * @param message
     * @param resourceId
     */
    private void showEmptyMessage(String message, int resourceId) {
        // The retry listener is attached again each time the empty view is shown.
        messageView.show(message, resourceId);
        messageView.setRetryListener(new RetryClickListener(QueueActivity.this));
    }
    
    /**
     * One callback class serves every request type; both outcomes dismiss the loading dialog
     * first.
     */
    class MerchantRequestCallBack extends RequestCallBack<String> {
    	
    	/**
    	 * Set by the caller of sendRequest; picks the branch in onSuccess.
    	 */
    	private int requestType;
    	
    	public MerchantRequestCallBack(int requestType) {
    		this.requestType = requestType;
    	}
    	
    	@Override
    	public void onFailure(HttpException arg0, String arg1) {
    		 // A failed request with no rows shows the empty view with no message; with rows
    		 // already shown, pull-to-load is re-enabled so the user can retry, and a timeout
    		 // toast appears.
    		 LoadingDialog.dismissDialog();
    		 if (merchantListView != null) {
    			 merchantListView.stopLoad();
	             if(merchants.size() == 0) {
	            	 merchantListView.setPullLoadEnable(false);
	            	 showEmptyMessage(null, 0);
	             } else {
	            	 merchantListView.setPullLoadEnable(true);
	            	 AppUtils.showShortToast(QueueActivity.this, getString(R.string.time_out));
	             }
	            
    		 }
    	}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LoadingDialog.dismissDialog();
			switch (requestType) {
			case loadListType:
				AppUtils.trace(getClass(), "onSuccess = " + responseInfo.result);
				// A response arriving after onPause is dropped; a refresh empties and redraws the
				// list before the new page is parsed.
				if(!paused) {
					if(refreshing) {
						merchants.clear();
						merchantAdapter.notifyDataSetChanged();
					}
					handleMerchantPage(responseInfo.result);
				}
				break;
			case searchType:
				handleMerchantSearch(responseInfo.result);
				break;
			case queueStatusType:
				// The reply is read in steps: a returnMsg other than "{}" with a queueList other
				// than "[]" sets the selected merchant's queued flag (isQueue "true" gives "Y",
				// anything else "N") and its queues; any other shape shows no queues.
				String returnMsgValue = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				if(returnMsgValue != null && !"{}".equals(returnMsgValue)) {
					String queueValue = AppUtils.jsonStringField(returnMsgValue, "queueList");
					if (queueValue != null && !"[]".equals(queueValue)) {
						String isQueue = AppUtils.jsonStringField(returnMsgValue, "isQueue");
						if("true".equals(isQueue)){
							merchants.get(selectedIndex).setIsQueueUp("Y");
						}
						else{
							merchants.get(selectedIndex).setIsQueueUp("N");
						}
						Type type = new QueueMapListToken(this).getType();
						Gson gson = new Gson();  
						List<QueueMapInfo> list = gson.fromJson(queueValue, type);
						merchantAdapter.setQueues(list);
					} else {
						merchantAdapter.setQueues(new ArrayList<QueueMapInfo>());
					}
				} else {
					merchantAdapter.setQueues(new ArrayList<QueueMapInfo>());
				}
				progressBar.setVisibility(View.GONE);
				// Expands the selected merchant and collapses every other group, so only one queue
				// list is open.
				for (int i = 0; i < merchants.size(); i++) {
					if (i == selectedIndex) {
						merchantListView.expandGroup(selectedIndex);
						merchantAdapter.notifyDataSetChanged();
					} else {
						merchantListView.collapseGroup(i);
					}
				}
				break;

			case takeNumType:
				LoadingDialog.dismissDialog();
				AppUtils.trace(getClass(), responseInfo.result);
				try {
					JSONObject jsonObj = new JSONObject(responseInfo.result);
					// returnMsg "123" marks the merchant as already queued and "false" shows a
					// toast; any other value must be a JSON object with queueSeq and queueCount,
					// which opens the success screen under request code 200, and a non-JSON value
					// lands in the catch.
					String flag = AppUtils.optJsonString(jsonObj, "returnMsg");
					if ("123".equals(flag)) {
						AppUtils.showShortToast(QueueActivity.this, "您已经在此商家队列中!");
						merchants.get(selectedIndex).setIsQueueUp("Y");
						merchantAdapter.notifyDataSetChanged();
					} else {
						if ("false".equals(flag)) {
							AppUtils.showShortToast(QueueActivity.this,
									getString(R.string.input_phonenum_toast4));
						} else {
							JSONObject reNentity = new JSONObject(flag);
							String queueSeq = AppUtils.optJsonString(reNentity, "queueSeq");
							String count = AppUtils.optJsonString(reNentity, "queueCount");
							Intent intent = new Intent();
							intent.setClass(QueueActivity.this,
									SuccessGetNumActivity.class);
							intent.putExtra("merchantName", merchants.get(selectedIndex).getMerchantName());
							intent.putExtra("queueSeq", queueSeq);
							intent.putExtra("queueCount", count);
							startActivityForResult(intent, 200);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppUtils.showShortToast(QueueActivity.this, "未知异常：" + e.getMessage());
				}
				break;

			default:
				break;
			}
			
		}
    }
    
    /**
     * 处理登录页面(100)与取号成功页面(200)返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// After login (100 with RESULT_OK) the list reloads from page 1 with refreshing set, so
    	// the rows are replaced and scrolled to the top.
    	if (requestCode == 100 && resultCode == RESULT_OK) {
			//登陆成功
    		pageIndex = 0;
    		refreshing = true;
			loadMerchants(pageIndex, Integer.valueOf(20), true); 
		} else if (requestCode == 200 && resultCode == RESULT_CANCELED) {
			//取号成功
			numTaken = true;
			// The success screen is handled on RESULT_CANCELED; the selected group is closed
			// first.
			if(selectedIndex >= 0) {
				merchantListView.collapseGroup(selectedIndex);
			}
			// While queueChanged is false and a row is selected, that row is patched locally:
			// marked queued and its queueUserNum incremented, e.g. "5" becomes "6". Otherwise
			// queueChanged is reset and page 1 reloads.
			if(!queueChanged && merchants != null && !merchants.isEmpty() && selectedIndex >= 0) {
				MerchantInfo item = merchants.get(selectedIndex);
				item.setIsQueueUp("Y");
				item.setQueueUserNum(String.valueOf(Integer.parseInt(item.getQueueUserNum()) + 1));
				merchantAdapter.notifyDataSetChanged();
			} else {
				queueChanged = false;
				pageIndex = 0;
				merchantListView.setSelectedGroup(0);
				loadMerchants(pageIndex, Integer.valueOf(20), true); 
			}
		}
    }
    
    @Override
    protected void onDestroy() {
    	queueChanged = false;
    	super.onDestroy();
    }

	@Override
	public void onBackPressed() {
		// finish() runs only when collapseTabs() returns false; a true result keeps the screen
		// open, and super.onBackPressed() is never called.
		if (expandTabView != null && !expandTabView.collapseTabs()) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {	
		// Tapping the header search box hides it and shows the search popup over the header;
		// onDismissed brings the box back.
		case R.id.header_title_searchLL:
			searchLayout.setVisibility(View.GONE);
			searchView.showAt(headerView);
			break;
		}
	}

	/**
	 * Empty; pull-to-refresh is switched off in initViews.
	 */
	@Override
	public void onRefresh() {
		//下拉刷新
	}

	/**
	 * Loads the next page (pageIndex + 1) without the loading dialog.
	 */
	@Override
	public void onLoadMore() {
		//加载更多
		loadMerchants(pageIndex, Integer.valueOf(20), false); 
	}
	
    /**
     * 获取滑动状态
     * @return
     */
    public boolean isScrollIdle() {
        return scrollIdle;
    }

	@Override
	public void onDismissed() {
		searchLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onSearch(String keyWord) {
		String userId = null;
		// Unlike loadMerchants, the user id comes from the current user info without the
		// hasLoggedInUser check; the reply is handled under searchType.
		if(AppUtils.getCurrentUserInfo() != null && AppUtils.getCurrentUserInfo().getUserId() != null) {
			userId = AppUtils.getCurrentUserInfo().getUserId().toString();
		}else {
			userId = "";
		}
		sendRequest(QueueApplication.requestApi.searchByName("queue", keyWord, userId), searchType, true);
	}
	
	/**
     * 确认选中的队列并取号
     * @param position
     */
    @Override
    public void onQueueSelected(int position) {
    	AppUtils.trace(getClass(), "confirmChoose");
    	// position indexes the adapter's queue list for the merchant at selectedIndex; a negative
    	// position asks the user to pick a queue.
    	if(position < 0) {
    		AppUtils.showShortToast(this, getString(R.string.choose_queue_text));
    		return;
    	}
    	
    	// When checkLoginOrRedirect returns false nothing else happens here.
    	if (AppUtils.checkLoginOrRedirect(this)) {
    		final String userInfo = AppUtils.getUserInfo();
    		Intent intent = new Intent();
    		QueueMapInfo selectedQueue = null;
    		if(merchantAdapter.getQueues() != null) {
    			selectedQueue = merchantAdapter.getQueues().get(position);
    			try {
    				long queueId = selectedQueue.getQueueId();
    				AppUtils.trace(getClass(), "userInfo = " + userInfo);
    				// Empty stored user info sends the user to login under request code 100, and
    				// its result reloads the list.
    				if (userInfo == null || "".equals(userInfo.trim())) {
    					intent.setClass(this, LoginActivity.class);
    					overridePendingTransition(R.anim.activity_open, 0);
    					startActivityForResult(intent, 100);
    				} else {
    					if(!NetworkUtils.isNetworkAvailable(this)) {
    						AppUtils.showShortToast(this, getString(R.string.no_net));
    						return;
    					} else {
    						LoadingDialog.showDialog(this, true);
    						// The request carries the queue id, the selected merchant's id and the
    						// user id; its reply goes to the takeNumType branch.
    						RequestParams params = QueueApplication.requestApi.submitQueue(String.valueOf(queueId), String.valueOf(merchants.get(selectedIndex).getMerchantId()), AppUtils.getUserId(), "");
    						sendRequest(params,takeNumType,true);
    					}
    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    				AppUtils.showShortToast(this, "暂时不能进行排队!");
    				return;
    			}
    		}
    	} else {
    		return;
    	}
    }
}
