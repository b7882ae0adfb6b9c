/*
 * Builds a vertical pop-up menu whose rows are added one at a time and all share one click
 * listener. The constructors convert the width from dp to pixels and wrap an empty container in a
 * PopupWindow. addItem appends a row separated by a divider and tagged with its id, and the shared
 * listener can read that id with getTag to tell rows apart. showAt displays the window only while
 * readyToShow is true; dismiss or DropDownDismissListener sets it back once the window closes.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;

public class DropDownMenu {
	private PopupWindow popupWindow;
    private LinearLayout container;
    private Context context;
    private int width = 0;
    private View.OnClickListener itemClickListener;
    /**
     * Guards against showing twice: showAt clears it, and dismiss or the window's dismiss callback
     * sets it again.
     */
    boolean readyToShow = true;
    
    /**
     * 
     * @param dropDownWidth 下拉菜单窗口大小 单位dp
     * @param backgroundResId 背景样式
     */
    public DropDownMenu(int dropDownWidth, int backgroundResId, Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        // Kept in pixels; addItem sizes each row from it.
        width = AppUtils.dpToPx(context, dropDownWidth);
        this.itemClickListener = itemClickListener;

        container = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(param);
        container.setBackgroundResource(backgroundResId);
        container.setOrientation(LinearLayout.VERTICAL);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    
    /**
     * Same as the other constructor, but with a fixed drop_down background and centred children.
     */
    public DropDownMenu(int dropDownWidth, Context context, View.OnClickListener itemClickListener) {
        this.context = context;
        width = AppUtils.dpToPx(context, dropDownWidth);
        this.itemClickListener = itemClickListener;

        container = new LinearLayout(context);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(width,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(param);
        container.setBackgroundResource(R.drawable.drop_down);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);

        popupWindow = new PopupWindow(container, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void showAt(View parent, int gravity, int x, int y) {
        if (readyToShow) {
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.showAtLocation(parent, gravity, x, y);
            // Focus and outside touch are set after showAtLocation, and update then applies them
            // to the window already on screen.
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Re-registered on each show; it resets readyToShow however the window closes.
            popupWindow.setOnDismissListener(new DropDownDismissListener(this));
            popupWindow.update();
            readyToShow = false;
        }
    }
    
    public int getPopupWidth() {
    	// These return the window's size settings, which the constructors pass as WRAP_CONTENT
    	// (-2), not a measured size in pixels.
    	return popupWindow.getWidth();
    }
    
    public int getPopupHeight() {
    	return popupWindow.getHeight();
    }
    

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Reset even when the window was not showing, so a later showAt always works.
        readyToShow = true;
    }

    public void addItem(int id, int imgResId, String item) {
        // Dividers go only between rows. For example, the first row adds none and the third row
        // adds the second divider.
        if (container.getChildCount() > 0) {
            View divider = new View(context);
           LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                   LinearLayout.LayoutParams.MATCH_PARENT, 1);
           divider.setLayoutParams(params);
           divider.setBackgroundColor(context.getResources().getColor(R.color.gray));
           container.addView(divider);
        }

        LinearLayout itemView = new LinearLayout(context);
        itemView.setOrientation(LinearLayout.HORIZONTAL);
        itemView.setGravity(Gravity.CENTER_VERTICAL);
        // The id tag lets the shared listener tell rows apart through getTag.
        itemView.setTag(id);
        itemView.setBackgroundResource(R.drawable.list_item_selector);

        // A resource id of 0 means no icon, so the row then holds only text.
        if (imgResId != 0) {
	        ImageView icon = new ImageView(context);
	        icon.setImageResource(imgResId);
	        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(AppUtils.dpToPx(context,20),
	        		AppUtils.dpToPx(context,20));
	        // The margin here and the padding below are raw pixels, not dp.
	        param.setMargins(0, 0, 10, 0);
            itemView.addView(icon, param);
        }

        TextView name = new TextView(context);
        name.setText(item);
        name.setGravity(Gravity.CENTER);
        name.setTextColor(Color.parseColor("#8d8d8d"));
        name.setTextSize(13);
        itemView.addView(name, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        itemView.setOnClickListener(itemClickListener);

        // Each row is 30 dp narrower than the menu and 30 dp tall; for example, a 120 dp menu
        // gives rows 90 dp wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width - AppUtils.dpToPx(context,30), AppUtils.dpToPx(context,30));
        itemView.setPadding(10, 0, 0, 0);
        container.addView(itemView, params);
    }

}
