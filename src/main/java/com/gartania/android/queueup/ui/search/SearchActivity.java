/*
 * Shows a search box and button. A non-empty query starts MerchantSearchListActivity with the text
 * under the "merchant_name" extra, then hides the soft keyboard. On start, a short toast warns
 * when no network is available, but searching is not blocked.
 */
package com.gartania.android.queueup.ui.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.MerchantSearchListActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

/**
 * 搜索Activity, 搜索商户的列表展示在 MerchantSearchListActivity
 *
 */
public class SearchActivity 
   extends BaseActivity
   implements View.OnClickListener {
	private EditText searchEdit;
	private ImageView searchButton;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.search_main);
		// Runs after setContentView, because the view lookups in initViews need the layout in
		// place.
		initViews();
	}

    private void initViews() {
        searchEdit = (EditText) super.findViewById(R.id.main_header_search_edtext);
        searchButton = (ImageView) super.findViewById(R.id.main_header_search_btn);
        searchButton.setOnClickListener(this);
        
        //判断网络状态
        boolean netStatus = NetworkUtils.isNetworkAvailable(this);
        // Only a warning; the screen still opens, and a search can still be started offline.
        if (!netStatus) {
        	AppUtils.showShortToast(this, getString(R.string.time_out));
        }
        com.lurencun.android.system.a_2.g(this);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.main_header_search_btn: {
			String  searchValue = searchEdit.getText().toString();

			// Only an empty string stops here; text made only of spaces is passed on as a query.
			if (searchValue == null || "".equals(searchValue)) {
				return;
			}
			
			Intent intentMainSearch = new Intent(SearchActivity.this, MerchantSearchListActivity.class);
			intentMainSearch.putExtra("merchant_name", searchValue);
			startActivity(intentMainSearch);
			
	        // Both the focused view and its window token are checked, because
	        // hideSoftInputFromWindow needs the token. HIDE_NOT_ALWAYS leaves the keyboard up if
	        // the user opened it explicitly.
	        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
	        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	        }
			break;
		}
		// Clicks on any other view do nothing.
		default: {
			
		}
		}	
	}
}
