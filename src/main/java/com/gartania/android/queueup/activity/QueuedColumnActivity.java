/*
 * Shows the user's queue records in a paged list, with a category filter and cancellation of
 * entries. On create it sends two POST requests: the first page of records and the category list.
 * Each response reaches a ResultCallback, whose request type picks the handler. The activity's
 * pageIndex, loading flag and queueInfos list are read and written both by the list's
 * refresh/load-more listener and by these callbacks. loadCount counts record and category
 * responses, so the progress dialog closes only after both first responses have arrived.
 */
package com.gartania.android.queueup.activity;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.gartania.android.queueup.adapter.QueueAdapter2;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.QueueInfo;
import com.gartania.android.queueup.bean.QueueInfoReturnMsg;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.custview.XListView;
import com.gartania.android.queueup.ui.queue.QueueActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class QueuedColumnActivity extends BaseActivity implements View.OnClickListener, XListView.XListViewListener
{
    /**
     * Tags for ResultCallback, which switches on them; they must stay distinct compile-time
     * constants because they are used as case labels.
     */
    private final int typeLoad = 1;
    
    private final int typeCancel = 2;
    
    private final int typeDetail = 3;
    
    XListView listView;
    
    QueueAdapter2 adapter;
    
    /**
     * Backing list handed to the adapter; it is cleared and appended in place so the adapter
     * always sees the current rows.
     */
    ArrayList<QueueInfo> queueInfos = new ArrayList<QueueInfo>();
    
    private TextView headerTitle;
    
    private TextView filterText;

    private ImageView searchImage;
    
    /**
     * Incremented by each successful record or category response and never reset, so the dialog
     * stays up until the second such response and is dismissed after every response from then on.
     */
    private int loadCount = 0;
    
    /**
     * Sent as the filter argument of every page request.
     */
    String queryParam = ""; // 请求参数
    
    /**
     * Number of pages already shown; loadPage asks for pageIndex + 1, so 0 requests page 1.
     */
    int pageIndex = 0;
    
    /**
     * True while a request is in flight, so refresh and load-more are ignored; cleared by
     * handleQueryResult and onFailure.
     */
    private boolean loading = false;
    
    /**
     * Empty-state view with a retry action, separate from the LoadingDialog progress dialog.
     */
    EmptyDataView loadingDialog;
    
    private HttpHandler<String> httpHandler;
    
    AdapterView.OnItemClickListener itemClickListener = new QueuedColumnItemClickListener(this);
    
    /**
     * Parsed category list whose order matches filterItems index for index.
     */
    List<ParaConfig> paramConfigs;
    
    private ListView filterListView;
    
    private String[] filterItems;
    
    private View filterPopupView;
    
    PopupWindow filterPopup;
    
    @Override
    protected void onCreate(Bundle arg0)
    {
        super.onCreate(arg0);
        setContentView(R.layout.queued_column);
        
        if (queueInfos != null)
        {
            queueInfos.clear();
        }
        initViews();
        setUpViews();
        // Page 1 of the records is requested before the categories; for the category request the
        // last argument is ignored, since only typeLoad responses read pageFlag.
        loadPage(pageIndex);
        requestData(QueueApplication.requestApi.queryParamsByType("QUEUE_INFO_CATEGORY"), typeDetail, typeLoad);
    }
    
    /**
     * Requests pages of 20 rows for the current user, e.g. pageIndex 0 asks for page 1; with an
     * empty user id nothing is sent and a toast is shown. The page number travels as pageFlag so
     * the handler knows when page 1 must replace the list.
     */
    void loadPage(int pageIndex)
    {
        final int page = pageIndex + 1;
        if (!"".equals(AppUtils.getUserId()))
        {
            requestData(QueueApplication.requestApi.queryQueueList(page, 20, AppUtils.getUserId(), queryParam),
                    typeLoad, page);
        }
        else
        {
            AppUtils.showShortToast(this, getString(R.string.no_userid));
        }
        
    }
    
    private void initViews()
    {
        loadingDialog = new EmptyDataView(this);
        headerTitle = (TextView) findViewById(R.id.header_title_show);
        listView = (XListView) findViewById(R.id.queued_listView);
        filterText = (TextView) findViewById(R.id.header_title_text);
        searchImage =(ImageView)findViewById(R.id.search_img);
    }
    
    /**
     * The adapter gets a callback tagged typeCancel, so cancel responses reach handleCancelResult.
     * Pull actions stay off until the first record result turns them on, and the filter label
     * stays hidden until categories are parsed.
     */
    private void setUpViews()
    {
        headerTitle.setText(getString(R.string.queued_column_text));
        ResultCallback callback = new ResultCallback(typeCancel,typeLoad);
        adapter = new QueueAdapter2(this, queueInfos, httpUtils, QueueApplication.requestApi, callback, this.dialogHelper);
        listView.setAdapter(adapter);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        filterText.setVisibility(View.GONE);
        filterText.setText("筛选");
        filterText.setOnClickListener(this);
        searchImage.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.header_title_text: // 筛选信息
                if (filterItems == null || filterItems.length <= 0)
                {
                    AppUtils.showShortToast(this, "没有找到筛选条件");
                    break;
                }
                // filterPopup is only built once filterItems is filled, so the check above keeps
                // this from touching a null popup.
                if (filterPopup.isShowing())
                {
                    filterPopup.dismiss();
                }
                else
                {
                    filterPopup.showAsDropDown(filterText, -140, 0);
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Each request gets its own callback carrying its type and page; the progress dialog and the
     * loading flag are set before sending.
     */
    private void requestData(RequestParams params, final int requestType, int page)
    {
        AppUtils.trace(getClass(), "connect to web server");
        LoadingDialog.showDialog(this, true);
        loading = true;
        ResultCallback callback = new ResultCallback(requestType,page);
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params,
                callback);
    }
    
    @SuppressLint("InflateParams")
    private void showFilterPopup()
    {
        filterPopupView = LayoutInflater.from(this).inflate(R.layout.online_food_type_view, null);
        filterListView = (ListView) filterPopupView.findViewById(R.id.online_food_type_list);
        filterListView.setAdapter(new ArrayAdapter<>(this, R.layout.list_item_textview, R.id.list_item_text,
                filterItems));
        float height = getResources().getDimension(R.dimen.popuwindow_item_height);
        int popupHeight = filterItems.length >= 5 ? (int) (height * 5) : (int) (height * filterItems.length);
        filterPopup = new PopupWindow(filterPopupView, AppUtils.dpToPx(this, 100), popupHeight);
        filterPopup.setFocusable(true);
        filterPopup.setBackgroundDrawable(new BitmapDrawable());
        filterPopup.setOutsideTouchable(true);
        filterListView.setOnItemClickListener(itemClickListener);
    }

    
    /**
     * 解析筛选的item
     * 
     * @param resultString
     */
    private void parseFilterItems(String resultString)
    {
        String returnMsg = AppUtils.jsonStringField(resultString, "returnMsg");
        if (returnMsg == null || "".equals(returnMsg))
        {
            return;
        }
        // The label is shown before the parsed list is checked, so an empty array leaves a visible
        // label whose click only shows the no-filter toast.
        filterText.setVisibility(View.VISIBLE);
        Type type =new QueuedColumnParamTypeToken(this).getType();
        paramConfigs = new Gson().fromJson(returnMsg.toString(), type);
        
        // 请求参数信息为空时不创建筛选弹窗
        if (paramConfigs == null || paramConfigs.isEmpty())
        {
            return;
        }
        filterItems = new String[paramConfigs.size()];
        for (int i = 0; i < paramConfigs.size(); i++)
        {
            filterItems[i] = paramConfigs.get(i).getParamDesc();
        }
        showFilterPopup();
    }
    
    @Override
    public void onRefresh()
    {
        if (!loading)
        {
            pageIndex = 0;
            if (!queueInfos.isEmpty())
            {
                queueInfos.clear();
            }
            listView.setPullLoadEnable(false);
            loadPage(pageIndex);
        }
    }
    
    @Override
    public void onLoadMore()
    {
        if (!loading)
        {
            loadPage(pageIndex);
        }
    }
    
    /**
     * Routes one response by requestType; pageFlag is the page number that was requested.
     */
    class ResultCallback extends RequestCallBack<String>
    {
        final QueuedColumnActivity activity = QueuedColumnActivity.this;
        
        private int requestType, pageFlag;
        
        public ResultCallback(int type,int pageFlag)
        {
            this.requestType = type;
            this.pageFlag = pageFlag;
        }
        
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo)
        {
            AppUtils.trace(getClass(), "onSuccess" + responseInfo.result);
            switch (requestType)
            {
                case typeLoad: // 加载
                    loadCount++;
                    listView.stopRefresh();
                    listView.stopLoadMore(); // 停止下拉更多
                    handleQueryResult(responseInfo.result, pageFlag);
                    break;
                case typeCancel: // 取消
                    handleCancelResult(responseInfo.result);
                    break;
                case typeDetail:
                    loadCount++;
                    // 解析各参数信息
                    parseFilterItems(responseInfo.result);
                    break;
                default:
                    break;
            }
            // Dismisses only once both first responses have been counted.
            if (loadCount >= 2)
            {
                LoadingDialog.dismissDialog();
            }
        }
        
        @Override
        public void onFailure(HttpException error, String msg)
        {
            AppUtils.trace(getClass(), "onFailure");
            LoadingDialog.dismissDialog();
            loadingDialog.hide();
            listView.stopRefresh(); // 停止下拉刷新
            listView.stopLoadMore(); // 停止下拉更多
            if (queueInfos == null || queueInfos.size() == 0)
            { // 没有数据时才显示空视图
                listView.setPullLoadEnable(false);
                listView.setPullRefreshEnable(false);
                showEmptyState(null, 0);
            }
            else
            { // 已有数据
                AppUtils.showShortToast(QueuedColumnActivity.this, getString(R.string.time_out));
            }
            loading = false;
        }
        
        /**
         * The retry listener is given this callback so a retry can reach the activity.
         */
        private void showEmptyState(String info, int resId)
        {
            loadingDialog.show(info, resId);
            loadingDialog.setRetryListener(new QueuedColumnRetryListener(this));
        }
        
        /**
         * 处理查询请求结果
         * 
         * @param result
         * @param pageIndex
         */
        private void handleQueryResult(String result, int pageIndex)
        {
            loadingDialog.hide();
            listView.setPullRefreshEnable(true);
            QueueInfoReturnMsg queueObject = AppUtils.fromJson(result, QueueInfoReturnMsg.class);
            if (queueObject != null && queueObject.getReturnMsg() != null && queueObject.getReturnMsg().size() > 0)
            {
                if (pageIndex == 1)
                {
                    if (queueInfos != null)
                    {
                        queueInfos.clear();
                    }
                    QueuedColumnActivity.this.pageIndex = 0;
                }
                QueuedColumnActivity.this.pageIndex++;
                // 判断是否有下一页数据
                if (queueObject.getReturnMsg().size() < 20)
                {
                    listView.setPullLoadEnable(false);
                }
                else
                {
                    listView.setPullLoadEnable(true);
                }
                queueInfos.addAll(queueObject.getReturnMsg());
                adapter.notifyDataSetChanged();
                // Scroll to the top only when the first page has just been shown.
                if (QueuedColumnActivity.this.pageIndex == 1)
                {
                    listView.setSelection(0);
                }
            }
            else
            {
                listView.setPullLoadEnable(false);
                if (queueInfos == null || queueInfos.size() == 0)
                { // 没有数据时显示空视图
                    listView.setPullRefreshEnable(false);
                    showEmptyState("您最近没有排过队!", R.drawable.no_data);
                }
                else
                { // 有所有数据加载完提示
                    AppUtils.showShortToast(QueuedColumnActivity.this, "已经加载全部队列信息!");
                }
                
            }
            loading = false;
        }
        
        /**
         * 处理取消请求结果
         * 
         * @param cancelReturnMsg
         */
        private void handleCancelResult(String cancelReturnMsg)
        {
            AppUtils.trace(getClass(), "cancelReturnMsg" + cancelReturnMsg);
            try
            {
                String returnMsg = AppUtils.jsonStringField(cancelReturnMsg, "returnMsg");
                if ("true".equals(returnMsg))
                {
                    QueueActivity.queueChanged = true;// 设置排队界面变化
                    Toast.makeText(QueuedColumnActivity.this, "取消成功", Toast.LENGTH_SHORT).show();
                    queueInfos.remove(adapter.getPosition()); // 删除已取消的元素
                    adapter.notifyDataSetChanged();
                    if (queueInfos.isEmpty())
                    {
                        showEmptyState("您最近没有排过队!", R.drawable.no_data);
                    }
                }
                else if ("false".equals(returnMsg))
                {
                    Toast.makeText(QueuedColumnActivity.this, "取消预定失败", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    Toast.makeText(QueuedColumnActivity.this, returnMsg, Toast.LENGTH_SHORT).show();
                    queueInfos.remove(adapter.getPosition()); // 删除已取消的元素
                    adapter.notifyDataSetChanged();
                    if (queueInfos.isEmpty())
                    {
                        showEmptyState("您最近没有排过队!", R.drawable.no_data);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            adapter.notifyDataSetChanged();
        }
        
    }
    
}
