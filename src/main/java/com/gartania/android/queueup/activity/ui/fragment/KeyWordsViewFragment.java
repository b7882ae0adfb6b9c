/*
 * Fetches search keywords, shows up to ten of them at random in a KeywordsView, and opens a
 * merchant search for a tapped keyword. The response callback stores every keyword in keywordPool,
 * installs the gesture and touch listeners when there is at least one, and posts
 * MSG_KEYWORDS_LOADED. The handler answers by starting a thread that draws a random set into
 * currentKeywords and posts MSG_KEYWORDS_RENDER. Handling that message resets the view, adds the
 * set and animates it. Flings draw and animate a new set directly. Both rendering paths depend on
 * keywordPool having been set by the response.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseFragment;
import com.gartania.android.queueup.activity.MerchantSearchListActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.widgets.KeywordsView;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.ParaConfig;
import com.gartania.android.queueup.bean.ReturnMsg;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import com.gartania.android.queueup.util.AppConstants;

public class KeyWordsViewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Handler codes for the two steps, load finished and then render; the two values only need to
     * differ.
     */
    private static final int MSG_KEYWORDS_LOADED = 0x102;
    private static final int MSG_KEYWORDS_RENDER = 0x203;

    private View rootView;

    KeywordsView keywordsView = null;
    GestureDetector gestureDetector;
    /**
     * Holds all keywords from the last response, and is null until then.
     */
    private String[] keywordPool = null;
    /**
     * Ten slots, the most fillKeywords and pickRandomKeywords work with.
     */
    String[] currentKeywords = new String[10];

    /**
     * The request kind echoed to the callback; its switch handles only 1.
     */
    private final int requestType = 1;

    KeywordsLoadRunnable loadTask = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.key_word_fragment, null);
        initView();
        return rootView;
    }

    private void initView() {

        keywordsView = (KeywordsView) rootView.findViewById(R.id.search_keyword_view);
        keywordsView.setDuration(2000l);

        keywordsView.setOnClickListener(this);

        // No request is made when the fragment is detached, its activity is finishing or there is
        // no network, so keywordPool stays null and nothing is shown.
        if (getActivity() != null && !getActivity().isFinishing()){
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                requestKeywords(QueueApplication.requestApi.queryParamsByType("SEARCH_KEY_WORDS"), requestType);
            }

        }

    }



    /**
     * Reads at most the first ten entries. A null or empty
     * array adds nothing.
     */
    private static void fillKeywords(KeywordsView keywordsView, String[] keywordPool) {
        if (keywordPool != null && keywordPool.length > 0) {
            for (int i = 0; i < 10 && i < keywordPool.length; i++)
                keywordsView.addKeyword(keywordPool[i]);
        }
    }


    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment. Rendering goes through it, so view changes happen on that thread
     * rather than on the loader thread.
     */
    private Handler handler =  new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_KEYWORDS_RENDER:
                    keywordsView.reset();
                    fillKeywords(keywordsView, currentKeywords);
                    keywordsView.animate(1);
                    break;
                case MSG_KEYWORDS_LOADED:
                    // The random draw runs on a fresh thread; only the drawn set comes back,
                    // through MSG_KEYWORDS_RENDER.
                    loadTask = new KeywordsLoadRunnable();
                    new Thread(loadTask).start();
                    break;
                default:
                    break;
            }
        }

    };


    class KeywordsLoadRunnable implements Runnable {

        @Override
        public void run() {
            // Any exception from the draw is caught and dropped, and in that case no render
            // message is sent.
            try {
                // Overwrites the shared currentKeywords from the loader thread; the render message
                // sent next reads it on the handler's thread.
                currentKeywords = pickRandomKeywords();
                if (currentKeywords.length > 0)
                    handler.sendEmptyMessage(MSG_KEYWORDS_RENDER);

            } catch (Exception e) {

            }

        }

    }


    @Override
    public void onClick(View view) {
        // Treats the clicked view as a TextView. Blank or whitespace-only text opens nothing;
        // otherwise the text is sent as merchant_name.
        String name = ((TextView) view).getText().toString();
        if (!name.trim().equals("")) {
            Intent searchResultIntent = new Intent(getActivity(),
                    MerchantSearchListActivity.class);
            searchResultIntent.putExtra("merchant_name", name);
            startActivity(searchResultIntent);

        }
    }

    class KeywordsGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true reports the down event as handled, so the rest of the gesture,
            // including a fling, can still be delivered.
            return true;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {


            // Horizontal travel beyond 50 pixels is tested first, so a diagonal fling with dx 80
            // and dy -200 counts as rightward. Vertical travel is checked only when |dx| is 50 or
            // less.
            boolean flag = false;
            if (e2.getX() - e1.getX() > 50) {
                currentKeywords = pickRandomKeywords();

                keywordsView.reset();

                fillKeywords(keywordsView, currentKeywords);
                // Right and down flings use animation mode 2; left and up flings use mode 1.
                keywordsView.animate(2);
                flag = true;
            } else if (e2.getX() - e1.getX() < -50) {
                currentKeywords = pickRandomKeywords();

                keywordsView.reset();

                fillKeywords(keywordsView, currentKeywords);
                keywordsView.animate(1);

                flag = true;
            } else if (e2.getY() - e1.getY() < -50) {
                currentKeywords = pickRandomKeywords();

                keywordsView.reset();

                fillKeywords(keywordsView, currentKeywords);
                keywordsView.animate(1);

                flag = true;
            } else if (e2.getY() - e1.getY() > 50) {
                currentKeywords = pickRandomKeywords();

                keywordsView.reset();

                fillKeywords(keywordsView, currentKeywords);
                keywordsView.animate(2);

                flag = true;
            }
            // True only when one of the four directions passed the 50-pixel threshold.
            return flag;
        }
    }

    /**
     * Draws up to ten distinct positions without replacement from a copy of the pool. It returns null
     * for a null or empty pool, and a pool under ten entries yields all of them in random order.
     */
    @SuppressWarnings("boxing")
    private String[] pickRandomKeywords() {
        if (keywordPool != null && keywordPool.length > 0) {
            String[] ret = new String[Math.min(10, keywordPool.length)];
            List<String> customKeywordPool = new ArrayList<String>();
            for (int i = 0; i < keywordPool.length; i++)
                customKeywordPool.add(keywordPool[i]);
            for (int i = 0; i < ret.length; i++)
                ret[i] = customKeywordPool.remove((int) (Math.random() * customKeywordPool.size()));

            return ret;
        }

        return null;
    }

    private void requestKeywords(RequestParams params, int requestType) {

        AppUtils.trace(getClass(), "connect to web server");

        KeywordsCallBack responseCallback = new KeywordsCallBack(requestType);

        helper.send(HttpRequest.HttpMethod.POST, AppConstants.AXIS_URL, params, responseCallback);
    }


    class KeywordsCallBack extends RequestCallBack<String> {
        final KeyWordsViewFragment fragment = KeyWordsViewFragment.this;

        private int requestType;

        public KeywordsCallBack(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(ResponseInfo<String> stringResponseInfo) {
            AppUtils.trace(getClass(), "---11---onSuccess" + stringResponseInfo.result);
            switch (requestType) {
                case 1:
                    ReturnMsg jsonObject = AppUtils
                            .fromJson(stringResponseInfo.result,
                                    ReturnMsg.class);

                    List<ParaConfig> keywordList = jsonObject.getReturnMsg();

                    int size = keywordList.size();

                    // Replaced with a fresh array sized to the response, so any earlier pool is
                    // discarded.
                    keywordPool = new String[size];

                    AppUtils.trace(getClass(), "size = " + size);

                    for (int i = 0; i < keywordList.size(); i++) {
                        keywordPool[i] = keywordList.get(i).getParamDesc();
                    }

                    // Gestures are wired only when there is at least one keyword, so an empty
                    // response leaves the view without the touch listener.
                    if (keywordPool.length > 0) {
                        gestureDetector = new GestureDetector(new KeywordsGestureListener());
                        keywordsView.setOnTouchListener(new KeyWordsTouchListener(this));
                    }

                    // Posted whatever the pool size; the handler starts the loader thread from
                    // here.
                    handler.sendEmptyMessage(MSG_KEYWORDS_LOADED);

                    break;
            }

        }

        @Override
        public void onFailure(HttpException e, String s) {
            // Only logged; keywordPool keeps its previous value.
            AppUtils.trace(getClass(), "onFailure" + s);
        }

    }

}
