/*
 * A search bar shown in a PopupWindow that drops below an anchor view. Construction inflates the
 * search layout, finds the input field, search, clear, result list and shade views, builds the
 * popup around that layout, loads a 200 ms push-in animation, then attaches listeners. The order
 * matters because binding needs both the views and the animation to exist. showAt opens the popup
 * and plays the animation on the input row, and hide dismisses it. Callers register a
 * SearchCallBack and a SearchDismissListener and reach the field and result list through the
 * getters.
 */
package com.gartania.android.queueup.custview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartania.android.queueup.activity.R;

/**
 * 搜索视图的包装类
 */
public class SearchViewWrapper extends LinearLayout {
    /**
     * The package-private fields are reachable by the listener classes in this package, each of
     * which is given this wrapper in bindListeners or inflateViews.
     */
    EditText editText;
    private ImageButton searchButton;
    private RelativeLayout inputLayout;
    private ImageView clearButton;
    private ListView resultListView;
    PopupWindow popupWindow = null;
    Context context;
    View contentView;
    private Animation pushInAnimation;
    private TextView shadeLayout;
    InputMethodManager inputMethodManager = null;
    SearchCallBack callBack;
    SearchDismissListener dismissListener;

    public SearchViewWrapper(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SearchViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void initView() {
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inflateViews();
        loadAnimation();
        bindListeners();
    }

    private void inflateViews() {
        // Inflated with no parent, so the root's layout params are not applied; the view becomes
        // the popup content at the end of this method.
        contentView = LayoutInflater.from(context).inflate(R.layout.search_wrapper_layout, null);

        editText = (EditText) contentView.findViewById(R.id.keyword);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        searchButton = (ImageButton) contentView.findViewById(R.id.search);

        inputLayout = (RelativeLayout) contentView.findViewById(R.id.search_input_rl);

        clearButton = (ImageView) contentView.findViewById(R.id.clear);

        resultListView = (ListView) contentView.findViewById(R.id.search_result_lv);

        shadeLayout = (TextView) contentView.findViewById(R.id.shade_layout);

        // The popup is first built with this wrapper as content, which setContentView replaces
        // with contentView below.
        popupWindow = new PopupWindow(this);
        // A background drawable lets outside touches and the back key dismiss the popup.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        // The popup asks for the soft keyboard and resizes around it, so the field and results
        // stay above the keyboard.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setWidth(LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // The qualified name picks the listener class in this package, not the nested
        // SearchDismissListener interface with the same simple name.
        popupWindow.setOnDismissListener(new com.gartania.android.queueup.custview.SearchDismissListener(this));
        popupWindow.setContentView(contentView);
    }

    private void loadAnimation() {
        pushInAnimation = AnimationUtils.loadAnimation(context, R.anim.push_in_top);
        // Replaces the duration from the animation resource with 200 ms.
        pushInAnimation.setDuration(200);
    }

    public void showAt(View v) {
        // Offsets 0, 0 put the popup's top-left corner at the anchor's bottom-left corner.
        this.popupWindow.showAsDropDown(v, 0, 0);
        inputLayout.startAnimation(pushInAnimation);

    }

    public void hide() {
        this.popupWindow.dismiss();
    }

    public void setCallBack(SearchCallBack callBack) {
        this.callBack = callBack;
    }

    public void setDismissListener(SearchDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void bindListeners() {
        searchButton.setOnClickListener(new SearchSubmitListener(this));
        clearButton.setOnClickListener(new SearchClearListener(this));
        editText.setOnEditorActionListener(new SearchEditorActionListener(this));
        shadeLayout.setOnClickListener(new ShadeClickListener(this));
        // The animation listener needs pushInAnimation, which is why initView loads the animation
        // before binding.
        pushInAnimation.setAnimationListener(new PushInAnimationListener(this));
    }

    public EditText getEditText() {
        return editText;
    }

    public ListView getResultLV() {
        return resultListView;
    }

    public interface SearchCallBack {
        public void onSearch(String keyword);
    }

    public interface SearchDismissListener {
        public void onDismissed();
    }
}
