/*
 * Shows the about screen. The title is fixed, and the version label is built from the app version
 * code and a stored preference. Taps on the back button close the screen, and taps on the beiAnHao
 * text open a web page in GiveExplainActivity.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

public class AboutMarsNovelFragment extends BaseFragment implements View.OnClickListener {

    private TextView mMarsNoveLTv,beiAnHao;

    @Override
    protected void initializeView() {
        // mBackImg is set by BaseFragment.initTitleBar, which runs before initializeView, so it is
        // already available here.
        mBackImg.setOnClickListener(this);
        mMarsNoveLTv = (TextView) findViewById(R.id.mMarsNoveLTv);
        beiAnHao = (TextView) findViewById(R.id.beiAnHao);
        beiAnHao.setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        String versionCode = AndroidUtils.getVersionCode(activity);
        mTitleTv.setText("关于");
        // ISFROMAL defaults to true when unset, so only a stored false selects the test-build
        // label; e.g. version code 12 with false gives a label containing V12 and the test marker.
        Boolean aBoolean = (Boolean) SharedPreferencesUtils.getParam(MyApp.getInstance().getApplicationContext(), "ISFROMAL", true);
        if(!aBoolean){
            mMarsNoveLTv.setText("火星女频V"+versionCode+"【测试版】for Android");
        }else{
            mMarsNoveLTv.setText("火星女频V"+versionCode+"版for Android");
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                // Pops this fragment off the back stack, returning to whichever screen added it.
                getFragmentManager().popBackStack();
                break;
            case R.id.beiAnHao:
                String url = "https://beian.miit.gov.cn/#/Integrated/index";
                // The third argument is the title GiveExplainActivity shows above the page.
                GiveExplainActivity.newInstance(activity,url,"备案");
                break;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_about;
    }
}
