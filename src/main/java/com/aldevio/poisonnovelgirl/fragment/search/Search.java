/*
 * Sends the search screen's three network requests through HttpUtils and hands the parsed JSON to
 * the ISearchResult given at construction. Each method first checks connectivity; when offline it
 * only shows a toast and returns, without calling the callback. On an HTTP success the response's
 * error code picks the path: "0" passes the whole JSON object to the matching callback method, and
 * any other code toasts the server message. Failure handling differs per method: full-text search
 * reports failure to the callback, while the hot-keyword and suggestion requests only toast or do
 * nothing.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ISearch;
import com.aldevio.poisonnovelgirl.callback.ISearchResult;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class Search implements ISearch {
    /**
     * Every response handler below reads this field. The handlers run after the request returns,
     * so they use whatever callback the field holds at that time.
     */
    public ISearchResult mCallBack;
    public Search(ISearchResult mCallBack) {
        this.mCallBack = mCallBack;
    }

    /**
     * 搜索小说接口
     * @param url 搜索接口
     * @param params 需要的参数
     */
    @Override
    public void searchNovel(String url, RequestParams params) {
        // Offline calls never reach the callback, so a caller waiting on dispatachData or
        // onFailure gets neither.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            Toaster.showShort(MyApp.getInstance().getResources().getString(R.string.no_net_connection));
            return;
        }
        HttpUtils.get(url, params,  new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Only the exact string "0" counts as success. Any other code shows the server's
                // message and does not reach the callback.
                if ("0".equals(ResultDataUtils.getErrorCode(response))) {
                    mCallBack.dispatachData(response);
                } else {
                    Toaster.showShort(ResultDataUtils.getMessage(response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A non-JSON failure body toasts and tells the callback, like the JSON-body
                // overload below.
                super.onFailure(statusCode, headers, responseString, throwable);
                Toaster.showShort(MyApp.getInstance().getResources().getString(R.string.net_exception));
                mCallBack.onFailure();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Toaster.showShort(MyApp.getInstance().getResources().getString(R.string.net_exception));
                // Both failure paths tell the callback, letting the caller reset its loading
                // state.
                mCallBack.onFailure();
            }
        });
    }

    /**
     * 获取全部用户的搜索数据
     */
    @Override
    public void allUserSearchNovel() {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            Toaster.showShort(MyApp.getInstance().getResources().getString(R.string.no_net_connection));
            return;
        }
        // Fixed endpoint with no parameters. The success path logs the raw response before passing
        // it to allSearchData.
        HttpUtils.get("https://api2.m.reader-service.example/m1/search/keywords2", null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Logger.i("搜索",response.toString());
                if ("0".equals(ResultDataUtils.getErrorCode(response))) {
                    mCallBack.allSearchData(response);
                } else {
                    Toaster.showShort(ResultDataUtils.getMessage(response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure here adds nothing to the base handler: there is no toast and no
                // callback.
                super.onFailure(statusCode, headers, responseString, throwable);
            }
        });
    }

    /**
     * 搜索页输入关键字时，联想搜索关键字
     * @param keyWord 关键字
     */
    @Override
    public void searchKeyWord(String keyWord) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            Toaster.showShort(MyApp.getInstance().getResources().getString(R.string.no_net_connection));
            return;
        }

        RequestParams params = new RequestParams();
        // The typed text is sent as the keyword query parameter, and suggestion results arrive
        // through dispatachKeyWord.
        params.put("keyword",keyWord);
        HttpUtils.get("https://api2.m.reader-service.example/m1/search/searchNames", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if ("0".equals(ResultDataUtils.getErrorCode(response))) {
                    mCallBack.dispatachKeyWord(response);
                } else {
                    Toaster.showShort(ResultDataUtils.getMessage(response));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Only the string-body failure is overridden here, so a JSON error body falls
                // through to the base handler without a toast.
                super.onFailure(statusCode, headers, responseString, throwable);
                Toaster.showShort(MyApp.getInstance().getResources().getString(R.string.net_exception));
            }
        });
    }
}
