/*
 * Shows the saved addresses passed in by the caller and returns them, possibly changed, when the
 * screen closes. Results from the add and edit screens arrive in onActivityResult. An added
 * address is appended to the list. An edited address has its entry's fields replaced, and that
 * entry becomes the selected position. Both the back key and finish(View) call setResultData
 * first. On either exit the caller therefore gets RESULT_OK with the list, the update flag and,
 * after an edit, the edited position.
 */
package com.gartania.android.queueup.ui.outside;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gartania.android.queueup.adapter.UserAddressAdapter;
import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.UserAddress;

import java.util.ArrayList;

public class AddressListActivity extends BaseActivity {

    /**
     * 常用地址
     */
    ArrayList<UserAddress> addresses = new ArrayList<UserAddress>();
    /**
     * 添加地址的请求码
     */
    int requestCode = 200;
    /**
     * 选中的地址
     */
    private int selectedPosition = -1;

    /**
     * 地址是否修改
     */
    private boolean addressUpdated = false;
    private ListView listView;
    private UserAddressAdapter adapter;
    private TextView txtTitle;
    private TextView txtTitle2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_address_list);

        listView = (ListView) findViewById(R.id.add_user_addressLV);
        txtTitle = (TextView) findViewById(R.id.header_title_text);

        // 初始化数据
        ArrayList<UserAddress> temp = (ArrayList<UserAddress>) getIntent().getSerializableExtra("addressList");
        // A missing or empty list leaves the screen with no entries.
        if (null != temp && !temp.isEmpty()) {
            addresses.addAll(temp);
        }
        adapter = new UserAddressAdapter(AddressListActivity.this, addresses, dialogHelper);
        txtTitle2 = (TextView) findViewById(R.id.header_title_show);
        listView.setAdapter(adapter);

        // 添加地址(右上角)
        txtTitle.setVisibility(View.VISIBLE);
        txtTitle.setText("添加");
        txtTitle2.setText("常用地址");

        txtTitle.setOnClickListener(new AddAddressClickListener(this));

        // 地址点击事件
        listView.setOnItemClickListener(new AddressItemClickListener(this));
    }

    @Override
    public void finish(View view) {
        // The result has to be set before finishing, or the caller would not receive it.
        setResultData();
        super.finish(view);
    }

    private void setResultData() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("addressList", addresses);
        // -1 means no entry was edited, and in that case the selectPosition extra is left out.
        if (selectedPosition > -1) {
            resultIntent.putExtra("selectPosition", selectedPosition);
        }
        resultIntent.putExtra("isUpdate", addressUpdated);
        setResult(Activity.RESULT_OK, resultIntent);
    }

    @Override
    protected void onActivityResult(int requestCode2, int resultCode, Intent data) {
        // 添加常用地址返回的结果数据
        if (requestCode2 == requestCode && resultCode == RESULT_OK && data != null) {
            // The extra key matches the one TakeOutInputInfoActivity sets after it adds an
            // address.
            UserAddress address = (UserAddress) data.getSerializableExtra("address");
            if (addresses == null) {
                addresses = new ArrayList<UserAddress>();
            }
            addresses.add(address);
            adapter.notifyDataSetChanged();
        } else if (requestCode2 == adapter.getRequestCode()
                && resultCode == RESULT_OK && data != null) {
            // These keys match the extras TakeOutInputInfoActivity returns after a successful
            // edit.
            String connectName = data.getStringExtra("connectName");
            String connectNbr = data.getStringExtra("connectNbr");
            String connectAddress = data.getStringExtra("connectAddress");
            int pos = data.getIntExtra("position", -1);

            // A position of -1, the default when the extra is missing, is ignored; any other value
            // must be a valid index into addresses.
            if (pos >= 0) {
                selectedPosition = pos;
                addressUpdated = true;
                UserAddress selectedAddress = addresses.get(pos);
                selectedAddress.setConnectPerson(connectName);
                selectedAddress.setConnectNbr(connectNbr);
                selectedAddress.setAddress(connectAddress);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Stores the result before the default back handling finishes the activity.
        setResultData();
        super.onBackPressed();
    }
}
