/*
 * Shows the logins saved in the local USER_LOGIN_INFO table as a drop-down list under an anchor
 * view. The constructor reads every row into users and builds the list view once, and show creates
 * the popup window on first use and reuses it. The users list is shared with the adapter and both
 * row listeners. A row tap therefore reports that account to the selection listener, and a delete
 * tap removes it from the table, the list and the screen together. setListener needs to run before
 * a delete icon is tapped, since that path calls the listener unconditionally.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.SqliteLoginUser;
import com.gartania.android.queueup.util.LocalDbHelper;

import java.util.ArrayList;
import java.util.List;

public class AccountPopupWindow {
	private PopupWindow popupWindow;
	private Context context;
	private ListView listView;
	private View anchorView;
	private LocalDbHelper dbHelper;
	private Cursor cursor;
	
	/**
	 * Shared with AccountAdapter, AccountItemClickListener and AccountDeleteClickListener; row
	 * positions index it directly.
	 */
	List<SqliteLoginUser> users = new ArrayList<>();
	private AccountAdapter adapter;
	AccountSelectListener listener;
	
	
	
	public AccountPopupWindow(Context context, View anchorView) {
		this.anchorView = anchorView;
		this.context = context;
		loadUsers();
	}
	/**
	 * 加载数据
	 */
	public void loadUsers() {
		// The helper is kept in a field so deleteUser can open a writable database later.
		dbHelper = QueueApplication.getInstance().getHelper();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// Rows are appended to users as they are read; the list is not cleared first, so it gains
		// one entry per table row on each call.
		cursor = db.query("USER_LOGIN_INFO", null, null, null, null, null, null, null);
		//获取数据到集合中
		if (cursor != null){
              while (cursor.moveToNext()){
              	SqliteLoginUser user = new SqliteLoginUser();
            	user.setId(cursor.getInt(cursor.getColumnIndex("_id")));
            	user.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
            	user.setLoginName(cursor.getString(cursor.getColumnIndex("user_login_name")));
            	user.setLoginPwd(cursor.getString(cursor.getColumnIndex("user_login_pwd")));
            	user.setRememberFlag(cursor.getString(cursor.getColumnIndex("remember_pwd_flag")));
            	users.add(user);
              }
			cursor.close();
		}
		// deleteUser can still reopen the database through getWritableDatabase after this close.
		dbHelper.close();
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.account_popup_window_list, null);
		listView = (ListView) view.findViewById(R.id.account_popup_window_listview);
		
		this.adapter = new AccountAdapter();
	    listView.setAdapter(adapter);
	    
	    // The item listener holds this popup so it reads users and listener at tap time, not at
	    // construction.
	    listView.setOnItemClickListener(new AccountItemClickListener(this));
		
	}
	
	/**
	 * 显示弹出框
	 */
	public void show(){
		if (popupWindow == null) {
			// The anchor width is read only when the window is first built, so the anchor must
			// already be laid out; later size changes are not applied.
			popupWindow = new PopupWindow(listView,anchorView.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT,true);
	        popupWindow.setOutsideTouchable(true);
	        // A background drawable lets touches outside the window dismiss it.
	        popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		// Calling show while the window is already visible does nothing.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAsDropDown(anchorView);
		}
	}
	
	/**
	 * 关闭弹出框
	 */
	public void dismiss() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
	
	/**
	 * 弹出框是否显示
	 */
	public boolean isShowing(){
		// show must have run first, since popupWindow is only created there.
		return popupWindow.isShowing();
	}
	
	/**
	 * 删除用户信息
	 */
	void deleteUser(int id) {
        // Removes only the database row whose _id matches; the caller updates users and the
        // display.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete("USER_LOGIN_INFO", "_id=?", new String[] { String.valueOf(id) });
 	   	db.close();
	}
	
   public void setListener(AccountSelectListener listener) {
	   this.listener = listener;
   }
   
   /**
    * 获取集合数据中用户数量
    */
   public int getUserCount(){
	   return users.size();
   }
   
   /**
    * 根据用户Id修改用户密码
    */
   public void updatePassword(int userId, String newPwd) {
	   boolean flag = false;
	   // Only the first entry whose userId (not the table _id) matches is changed, and only in
	   // memory. For example, userId 7 on the second entry updates that entry and redraws the
	   // list, while an unknown id changes nothing.
	   for(SqliteLoginUser u : users) {
		   if(u.getUserId() == userId) {
			   u.setLoginPwd(newPwd);
			   flag = true;
			   break;
		   }
	   }
	   //修改本地数据后，同时刷新显示
	   if(flag) {
		   adapter.notifyDataSetChanged();
	   }
   }

	public  interface AccountSelectListener {
       public void onUserSelected(SqliteLoginUser user);
       public void onUserDeleted(String name);
	}
	
	
   class AccountAdapter extends BaseAdapter {
        /**
         * Gives the package-level row listeners access to the enclosing popup's users, listener
         * and deleteUser.
         */
        final AccountPopupWindow outer = AccountPopupWindow.this;

        @Override
        public int getCount() {
            return users == null ? 0 : users.size();
        }

        public SqliteLoginUser getUser(int position) {
            return users.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions double as ids, so the ids of later rows shift down by one when a row is
            // deleted.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;

            // Rows are inflated once and then reused; the holder stored in the tag saves repeating
            // the findViewById lookups.
            if (view == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(context);
                view = inflater.inflate(R.layout.account_popup_window_list_item, null);
                holder.titleView = (TextView) view
                        .findViewById(R.id.account_popup_window_list_item_text);
                holder.iconView = (ImageView) view
                        .findViewById(R.id.account_popup_window_list_item_img);
               
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.titleView.setText(getUser(position).getLoginName());
          
            // A fresh listener is bound on every call, so a recycled row's icon always deletes the
            // position it now shows.
            holder.iconView.setOnClickListener(new AccountDeleteClickListener(this,position));

            return view;
        }

        class ViewHolder {
            private TextView titleView;
            private ImageView iconView;
        }
    }
	
}
