/*
 * Lists one merchant's seats, with category tabs built from a seat-type dictionary. Two requests
 * run in a chain: onActivityCreated asks for the types (REQUEST_INIT), and their success builds
 * the tabs from an "ALL" entry plus the returned types, then asks for the seats at the order time
 * (REQUEST_SEAT_LIST). The seat reply fills allSeats and copies it into filteredSeats, the
 * adapter's list; a tab refills filteredSeats by type code. When orderFlag is set,
 * SeatItemClickListener keeps a single selected seat. loadFinished marks a request in flight, so a
 * loading dialog appears if the page becomes visible meanwhile.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.adapter.SeatAdapter;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.ParamInfo;
import com.gartania.android.queueup.bean.SeatInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppUtils;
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

public class SeatFragment extends BaseFragment {

	/**
	 * Carried by SeatRequestCallback to choose the onSuccess branch; REQUEST_INIT always runs
	 * first and starts REQUEST_SEAT_LIST.
	 */
	private static final int REQUEST_SEAT_LIST = 1;
	private static final int REQUEST_INIT = 2;
	private View rootView;
	private HttpHandler<String> httpHandler;
	private ListView listView;// 座位列表
	private LinearLayout categoryLayout;// 座位的大容器

	private long merchantId;
	/**
	 * Taken from the "time" argument; 0 sends an empty time string, any other value is formatted
	 * as "yyyy-MM-dd HH:mm:ss".
	 */
	private long orderTime;
	private boolean orderFlag;
	/**
	 * Set and cleared only by SeatItemClickListener.
	 */
	SeatInfo selectedSeat; //记录选中的桌位信息，默认为null

	RequestParams requestParams;

	/**
	 * Package-private for SeatItemClickListener. filteredSeats holds the same SeatInfo objects as
	 * allSeats and is the list seatAdapter displays.
	 */
	List<SeatInfo> allSeats = new ArrayList<SeatInfo>();
	List<SeatInfo> filteredSeats = new ArrayList<SeatInfo>();
	SeatAdapter seatAdapter;
	
	/**
	 * Parallel to typeNames: index i is tab i, and index 0 is the "ALL" / "全部" entry.
	 */
	private List<String> typeCodes = new ArrayList<String>();
	private List<String> typeNames = new ArrayList<String>();
	EmptyDataView messageView;
	/**
	 * Created in onActivityCreated after the first request is posted; shown only by showLoading,
	 * dismissed by either callback path.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Starts true and becomes false only in sendRequest, which runs after loadingDialog exists, so
	 * showLoading never sees a null dialog. A seat-list success or any failed request sets it back
	 * to true.
	 */
	private boolean loadFinished = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.order_seat, null);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		messageView = new EmptyDataView(this);
		initViews();

		loadingDialog = new ProgressDialog(getActivity());
		loadingDialog.setCancelable(true);
		loadingDialog.setCanceledOnTouchOutside(false);

		// 初始化桌类型
		RequestParams params = QueueApplication.requestApi.queryDictionary("SEAT_INFO", "SEAT_TYPE", "");
		sendRequest(params, REQUEST_INIT);
	}

	/**
	 * The dialog is shown only from here, on a change to visible while loadFinished is false.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			if (!loadFinished) {
				showLoading();
			}
		}
	}

	/**
	 * setContentView comes after show() because the dialog installs its own content when first
	 * shown, which would replace the custom layout. A dimAmount of 0.3 lightens the shade behind
	 * it.
	 */
	final void showLoading() {
		loadingDialog.show();
		WindowManager.LayoutParams lp = loadingDialog.getWindow().getAttributes();
		lp.dimAmount = 0.3f;
		loadingDialog.getWindow().setAttributes(lp); 
		loadingDialog.setContentView(R.layout.loading);
	}

	private void initViews() {
		messageView = new EmptyDataView(this);
		if (!getActivity().isFinishing()) {
			merchantId = getActivity().getIntent().getLongExtra("merchantId", 0L);
			orderTime = getArguments().getLong("time");
			orderFlag = getArguments().getBoolean("orderFlag");
		}

		categoryLayout = (LinearLayout) rootView.findViewById(R.id.order_seat_typell);

		seatAdapter = new SeatAdapter(getActivity(), filteredSeats);
		listView = (ListView) rootView.findViewById(R.id.order_seat_lv);
		listView.setAdapter(seatAdapter);
		// Without orderFlag, rows take no clicks, so selectedSeat stays null.
		if (orderFlag) {
			//仅当指定需要选座的情况下，才需要支持对选座列表的点击功能
			listView.setOnItemClickListener(new SeatItemClickListener(this));
		}
	}

	/**
	 * Restyles every row the same way as the dish tabs, then maps the tapped row's code: "ALL"
	 * shows every seat, and "BX" or "ST" shows that type. Any other code leaves filteredSeats as
	 * the previous tab left it.
	 */
	private class SeatCategoryClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			int position = (Integer) v.getTag();
			for (int i = 0; i < categoryLayout.getChildCount(); i++) {
				View childView = categoryLayout.getChildAt(i);
				// 选中标识条
				View categoryImageView = childView.findViewById(R.id.order_main_left_item_img);
				TextView categoryNameText = (TextView) childView.findViewById(R.id.order_main_left_item_name);
				if (position == i) {
					categoryImageView.setBackgroundColor(getResources().getColor(R.color.app_base_red));
					categoryNameText.setTextColor(Color.BLACK);
					childView.setBackgroundColor(Color.WHITE);
				} else {
					categoryImageView.setBackgroundColor(getResources().getColor(R.color.transparent));
					categoryNameText.setTextColor(getResources().getColor(R.color.register_textcolor));
					childView.setBackgroundColor(Color.alpha(0));
				}
			}
			
			String typeCode = typeCodes.get(position);
			if ("ALL".equals(typeCode)) {
				showAllSeats();
			} else if ("BX".equals(typeCode)) {
				showBxSeats();
			} else if ("ST".equals(typeCode)) {
				showStSeats();
			}
		}

	}

	/**
	 * Row height comes from a dimension resource. Only the "BX" and "ST" rows get a set icon;
	 * other rows keep the layout's own icon. This runs only from onSuccess, after its activity
	 * check.
	 */
	private void buildCategoryTabs() {

		for (int i = 0; i < typeNames.size(); i++) {
			String seatTypeName = (String) typeNames.get(i);
			View categoryItemView = LayoutInflater.from(getActivity()).inflate(R.layout.order_main_left_item, null);
			TextView categoryNameText = (TextView) categoryItemView.findViewById(R.id.order_main_left_item_name);
			View categoryImageView = categoryItemView.findViewById(R.id.order_main_left_item_img);
			ImageView categoryIconImageView = (ImageView) categoryItemView.findViewById(R.id.order_main_left_item_icon);

			categoryItemView.setLayoutParams(new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.order_main_left_item_height)));
			categoryNameText.setText(seatTypeName);

			// 初始化第一个为选中状态
			if (i == 0) {
				// The first row's icon is set and then made INVISIBLE, which keeps its space so
				// its text lines up with the other rows.
				categoryIconImageView.setImageResource(R.drawable.bx);
				categoryIconImageView.setVisibility(View.INVISIBLE);
				categoryImageView.setBackgroundColor(getResources().getColor(R.color.app_base_red));
				categoryNameText.setTextColor(Color.BLACK);
				categoryItemView.setBackgroundColor(Color.WHITE);
			}else{
				categoryNameText.setTextColor(getResources().getColor(R.color.register_textcolor));
				if ("BX".equals(typeCodes.get(i))) {					
					categoryIconImageView.setImageResource(R.drawable.bx);					
				} else if ("ST".equals(typeCodes.get(i))) {
					categoryIconImageView.setImageResource(R.drawable.st);
				}
			}

			categoryItemView.setTag(i);
			categoryItemView.setOnClickListener(new SeatCategoryClickListener());

			if (categoryLayout != null) {
				categoryLayout.addView(categoryItemView);
			}

		}
	}

	/**
	 * Keeps the seats whose getSeatType() is "ST". Example: types BX, ST, BX leave one row.
	 */
	private void showStSeats() {
		
		if (!filteredSeats.isEmpty()) {
			filteredSeats.clear();
		}
		
		if (allSeats != null) {
			for (int i = 0; i < allSeats.size(); i++) {
				SeatInfo seat = allSeats.get(i);
				if ("ST".equals(seat.getSeatType())) {
					filteredSeats.add(seat);
				}
			}
		}		
		seatAdapter.notifyDataSetChanged();
	}

	/**
	 * Keeps the seats whose type is "BX"; with types BX, ST, BX this leaves two rows.
	 */
	private void showBxSeats() {
		if (!filteredSeats.isEmpty()) {
			filteredSeats.clear();
		}
		
		if (allSeats != null) {
			for (int i = 0; i < allSeats.size(); i++) {
				SeatInfo seat = allSeats.get(i);
				if ("BX".equals(seat.getSeatType())) {
					filteredSeats.add(seat);
				}
			}
		}		
		seatAdapter.notifyDataSetChanged();
	}

	private void showAllSeats() {
		if (!filteredSeats.isEmpty()) {
			filteredSeats.clear();
		}
		
		if (allSeats != null) {
			filteredSeats.addAll(allSeats);
		}		
		seatAdapter.notifyDataSetChanged();
	}

	class SeatRequestCallback extends RequestCallBack<String> {

		private int requestType;

		public SeatRequestCallback(int requestType) {
			this.requestType = requestType;
		}

		/**
		 * Handles both request types: it ends the load, closes the dialog and shows the empty
		 * view, whose retry listener receives the failed requestType.
		 */
		@Override
		public void onFailure(HttpException error, String msg) {
			AppUtils.trace(getClass(),"onFailure");
			loadFinished = true;
			if (loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			messageView.hide();
			showMessage(null, 0, requestType);

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			AppUtils.trace(getClass(),responseInfo.result);
			// A reply that arrives after the fragment has left its activity is dropped here,
			// before loadFinished or the dialog is touched.
			if (getActivity() == null || getActivity().isFinishing()) {
				return;
			}

			switch (requestType) {
			case REQUEST_INIT:
				String typeJsonString = AppUtils.jsonStringField(responseInfo.result, "returnMsg");

				// Added first so tab 0 always shows every seat, even when no types come back.
				typeCodes.add("ALL");
				typeNames.add("全部");
				if (typeJsonString != null && !"".equals(typeJsonString)) {
					Gson gson = new Gson();
					Type type = new ParamInfoListType3(this).getType();
					List<ParamInfo> list = gson.fromJson(typeJsonString, type);

					// Each ParamInfo adds its getStsId() as the code and its getStsWords() as the
					// label, in reply order, so both lists stay the same length.
					for (int i = 0; i < list.size(); i++) {
						typeCodes.add(list.get(i).getStsId());
						typeNames.add(list.get(i).getStsWords());
					}
				}
				buildCategoryTabs();
				requestParams = QueueApplication.requestApi.querySeatsByTime(String.valueOf(merchantId), orderTime == 0 ? "" : AppUtils.formatTime(orderTime, "yyyy-MM-dd HH:mm:ss"));
				// sendRequest sets loadFinished to false again, so it stays false from the type
				// request until the seat reply.
				sendRequest(requestParams, REQUEST_SEAT_LIST);
				break;
			case REQUEST_SEAT_LIST:
				loadFinished = true;
				if (loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				messageView.hide();
				String jsonString = AppUtils.jsonStringField(responseInfo.result, "returnMsg");
				try {
					Type type = new SeatInfoListType(this).getType();
					Gson gson = new Gson();
					List<SeatInfo> seats = gson.fromJson(jsonString, type);
					// Only a nonempty list replaces allSeats; an empty or null result shows the
					// no-data message and keeps the previous seats.
					if (seats != null && !seats.isEmpty()) {
						allSeats.clear();
						allSeats.addAll(seats);
						showAllSeats();
					} else {					
						showMessage(getResources().getString(R.string.online_seat_godishes), R.drawable.no_data, 1);
					}
				} catch (Exception e) {
					// Any exception while decoding shows the raw returnMsg text as the message.
					showMessage(jsonString, R.drawable.no_data, 1);
				}
				seatAdapter.notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Marks a load as pending but does not show the dialog; setUserVisibleHint does that.
	 */
	final void sendRequest(RequestParams params, int requestType) {
		AppUtils.trace(getClass(),"connect to web server");
		loadFinished = false;

		RequestCallBack<String> callBack = new SeatRequestCallback(requestType);
		httpHandler = helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL,params, callBack);
	}

	private void showMessage(String msg, int imgId, int type) {
		this.messageView.show(msg, imgId);
		// The request type goes to the retry listener, so a retry can tell which step failed.
		this.messageView.setRetryListener(new SeatTypeClickListener(this, type));
	}

	/**
	 * Returns null while no seat is selected.
	 */
	public SeatInfo getSelectedSeat() {
		return selectedSeat;
	}

	public SeatAdapter getSeatAdapter() {
		return seatAdapter;
	}
}
