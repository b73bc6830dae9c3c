/*
 * Base for the app's fragments. On the first onCreateView it inflates getContentView(), caches the
 * view, and then calls initTitleBar, initializeView and initializeData in that order, so
 * subclasses can use the title bar fields from initializeView onward. getData and postData wrap
 * the shared HTTP client and route replies by request code to the overridable onJSONObjectSuccess,
 * onJSONArraySuccess and onFail hooks. The base JSON handler stores the user account for request
 * code 97, which getUserAccount uses.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.callback.ITitleBar;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment implements ITitleBar {

    /**
     * Set in onCreate by casting the host; a host that is not a BaseActivity throws
     * ClassCastException there.
     */
    protected BaseActivity activity;
    protected TextView mTitleTv, mRightTv;
    protected ImageView mBackImg, mSearchImg;
    /**
     * Root view, kept for the fragment's lifetime so it is inflated and initialised only once even
     * when onCreateView runs again.
     */
    protected View view;
    protected SharePanel mSharePanel;

    protected abstract int getContentView();

    protected abstract void initializeView();

    protected abstract void initializeData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        Logger.i("FragmentLife",getClass().getSimpleName() +"--------onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Later calls return the cached view without re-running the three init methods.
        if (view == null) {
            view = inflater.inflate(getContentView(), container, false);
            initTitleBar();
            initializeView();
            initializeData();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();

        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Warns on every resume while offline; it does not block the fragment.
        if (!NetUtils.isConnected(activity)) {
            Toaster.showLong("当前无网络连接");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.i("FragmentLife",getClass().getSimpleName() +"--------onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Logger.i("FragmentLife",getClass().getSimpleName() +"--------onDestroyView");
    }



    @Override
    public void initTitleBar() {
        // The ids are looked up in the fragment's own layout; a layout without one of them leaves
        // that field null.
        mBackImg = (ImageView) findViewById(R.id._back);
        mTitleTv = (TextView) findViewById(R.id._title);
        mRightTv = (TextView) findViewById(R.id._right);
        mSearchImg = (ImageView) findViewById(R.id._search);
    }

    /**
     * Looks inside the cached root view with an unchecked cast to the caller's type, so it must
     * run after inflation and the requested type must match the view.
     */
    protected <T extends View> T findViewById(int viewId) {
        return (T) view.findViewById(viewId);
    }

    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Account data is stored only for a successful reply ("0") to request code 97; subclasses
        // that override this without calling super skip it.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            if (requestCode == 97) {
                Logger.i("账户信息",response.toString());
                MyApp.getInstance().setUserAccount(response);
            }
        }

    }

    protected void onJSONArraySuccess(int requestCode, Header[] headers, JSONArray response) {

    }

    protected void onFail(int requestCode) {

    }

    /**
     * Offline calls return without a request and without calling onFail.
     */
    public void getData(final int requestCode, String url, RequestParams requestParams) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            return;
        }
        // JSON object and array replies reach the matching success hook, and each failure variant
        // prints the stack trace and calls onFail with the same request code. A plain-string reply
        // calls no hook.
        HttpUtils.get(url, requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                onJSONObjectSuccess(requestCode, headers, response);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                onFail(requestCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                throwable.printStackTrace();
                onFail(requestCode);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                throwable.printStackTrace();
                onFail(requestCode);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                onJSONArraySuccess(requestCode, headers, response);
            }

        });
    }

    public void postData(final int requestCode, String url, RequestParams requestParams) {
        // Requests go out only when HttpUtils.getHeader() is non-null and the device is online;
        // otherwise the method returns and no hook runs.
        if (requestCode == 99 && requestCode == 98 || HttpUtils.getHeader() != null) {
            if (!NetUtils.isConnected(MyApp.getInstance())) {
                return;
            }
            HttpUtils.post(url, requestParams, new JsonHttpResponseHandler() {
                // Unlike getData, failures here call onFail without printing the stack trace.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    onFail(requestCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    onFail(requestCode);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    onFail(requestCode);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    onJSONArraySuccess(requestCode, headers, response);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    onJSONObjectSuccess(requestCode, headers, response);
                }
            });
        }

    }

    /**
     * Empty hook for subclasses; the base does nothing with the request code or number.
     */
    public void onSignInDialogOkClick(int requestCode, String phoneNum) {

    }

    @Override
    public void startActivity(Intent intent) {
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_no_anim);
    }

    public void startActivity(Intent intent,int enterAnim) {
        // Goes through Fragment.startActivity, then applies the caller's enter animation with no
        // exit animation.
        super.startActivity(intent);
        activity.overridePendingTransition(enterAnim, R.anim.slide_no_anim);
    }

    /**
     * Returns null when the layout has no mAlphaBg view.
     */
    public View getAlphaBgView() {
        return findViewById(R.id.mAlphaBg);
    }

    public void getUserAccount(String mUserId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId",mUserId);
        // Request code 97 makes the reply land in the base onJSONObjectSuccess, which stores the
        // account.
        getData(97, "https://api2.m.novelapp.example/m1/account/get", requestParams);
    }
}
