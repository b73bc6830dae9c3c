/*
 * Runs once at start-up: it reads the stored tourist id and asks for the newbie state only when
 * that id is not the default "0". Offline it goes straight to the main screen; online it requests
 * the advert and leaves when the answer comes. Every path (success, failure or no network) ends in
 * toMain, so the launcher never stays open.
 */
package com.aldevio.poisonnovelgirl.activity;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.BannerEntity;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * The launcher. It fetches the start-up advert and the pop-up banner that MainActivity shows
 * (MyApp.getAdvert / getBanner) and, for a user known from an earlier visit, the newbie state
 * (MyApp.getNoobEntity), then opens MainActivity.
 */
public class LaunchActivity extends BaseActivity {

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_launch);
    }

    @Override
    protected void initialize() {
        // "0" is the default when no id was stored, so a first launch skips the newbie request.
        String touristId = (String) SharedPreferencesUtils.getParam(this, "TOURIST_ID", "0");
        if (!"0".equals(touristId)) {
            getIsNoob(touristId);
        }
        // Offline, getData sends nothing and answers nothing: go on without the advert.
        if (!NetUtils.isConnected(this)) {
            toMain();
            return;
        }
        getData(0, Url.NEW_API + Url.GET_ADVERTISEMENT, new RequestParams());
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        JSONObject data = response.optJSONObject("data");
        // Without a data object the advert and banner stay as they were, and the app still moves
        // on.
        if (data != null) {
            MyApp.getInstance().setAdvert(ParseUtils.getPerson(data.optString("advert"), BannerEntity.class));
            MyApp.getInstance().setBanner(ParseUtils.getPerson(data.optString("banner"),
                    com.aldevio.poisonnovelgirl.model.entity.BannerEntity.class));
        }
        toMain();
    }

    @Override
    protected void onFail(int requestCode) {
        toMain();
    }

    private void toMain() {
        // finish removes the launcher, so going back from the main screen does not return here.
        MainActivity.newInstance(this, true);
        finish();
    }
}
