/*
 * Shows a grid of hot business-area names fetched from the server by parameter type. onCreateView
 * inflates and hides the layout, then initGridView binds a SimpleAdapter over areaData, sends the
 * request and sets the item click handler. When the response lists at least one area, the callback
 * makes the view visible, appends each area's description to areaData under "title" and tells the
 * adapter to redraw. Otherwise, and on failure, the grid stays hidden.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.custview.NoScrollGridView;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.gartania.android.queueup.util.AppConstants;

public class HotBusinessAreaFragment extends BaseFragment {


    private View rootView;

    private NoScrollGridView gridView;
    private SimpleAdapter gridAdapter;

    /**
     * The request kind passed to the callback; onSuccess handles only the value 1.
     */
    private final int fetchType = 1;

    /**
     * Row maps backing the adapter, each holding one "title" entry. gridAdapter shares this list
     * by reference, so appends show up after notifyDataSetChanged.
     */
    private List<Map<String, Object>> areaData = new ArrayList<Map<String, Object>>();

    /**
     * The raw ParaConfig list from the last response; areaData holds only their descriptions, in
     * the same order.
     */
    List<ParaConfig> areas;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.hot_business_area_fragment, null);
        // Stays hidden until a non-empty area list arrives.
        rootView.setVisibility(View.GONE);
        initGridView();
        return rootView;
    }

    private void initGridView() {
        gridView = (NoScrollGridView) rootView.findViewById(R.id.search_hot_gridview);
        // Maps each row's "title" value into the item's text view.
        gridAdapter = new SimpleAdapter(getActivity(),
                areaData, R.layout.search_hot_gridview_item,
                new String[]{"title"},
                new int[]{R.id.search_hot_gridview_item_text});
        gridView.setAdapter(gridAdapter);

        requestHotAreas(QueueApplication.requestApi.queryParamsByType("HOT_BUSINESS_AREA"), fetchType);

        gridView.setOnItemClickListener(new HotBusinessAreaItemClickListener(HotBusinessAreaFragment.this));

    }



    private void requestHotAreas(RequestParams params, int requestType) {

        AppUtils.trace(getClass(), "connect to web server");

        HotAreaCallBack responseCallback = new HotAreaCallBack(requestType);

        helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, responseCallback);
    }


    class HotAreaCallBack extends RequestCallBack<String> {

        private int requestType;

        public HotAreaCallBack(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            Map map = null;
            // Any requestType other than 1 falls through with no effect.
            switch (requestType) {
                case 1:
                    ReturnMsg jsonObject = AppUtils
                            .fromJson(stringResponseInfo.result,
                                    ReturnMsg.class);

                    // A null or empty list leaves the grid hidden and unchanged.
                    areas = jsonObject.getReturnMsg();
                    if (areas != null && !areas.isEmpty()) {
                        rootView.setVisibility(View.VISIBLE);
                        for (int i = 0; i < areas.size(); i++) {
                            map = new HashMap<String, Object>();
                            map.put("title", areas.get(i).getParamDesc());
                            // Rows are appended, not replaced, so areaData grows with each
                            // successful response.
                            areaData.add(map);
                        }
                        gridAdapter.notifyDataSetChanged();
                    }

                    break;
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Only logged; the fragment stays hidden.
            AppUtils.trace(getClass(), "onFailure" + s);
        }

    }
    /*--------------------------- web service end ---------------------------------*/
}
