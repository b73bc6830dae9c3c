package com.aldevio.poisonnovelgirl.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.observer.EventFinishMessage;
import com.aldevio.poisonnovelgirl.observer.EventMsgNum;
import com.aldevio.poisonnovelgirl.observer.EventRanking;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的消息: notices, comments and likes, one page each, with the unread counts that MainActivity
 * keeps in MyApp shown on the tabs. Opening a page clears its count.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener, MsgAdviceFragment.OnRankListener {

    private TextView mAdviceTv, mCommentTv, mLikeTv;
    private TextView mAdviceNumTv, mCommentNumTv, mLikeNumTv;
    private TextView[] mTitles;
    private ViewPager mMessageViewPager;
    private MsgAdviceFragment msgAdviceFragment;
    private int selectIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A web page opened from a notice asked for the rankings: the messages close so the tab shows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventFinishMessage event) {
        getFragmentManager().popBackStack();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_message;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.message_title));
        mRightTv.setText(getString(R.string.message_clear));
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        mAdviceTv = (TextView) findViewById(R.id.mAdviceTv);
        mCommentTv = (TextView) findViewById(R.id.mCommentTv);
        mLikeTv = (TextView) findViewById(R.id.mLikeTv);
        mAdviceNumTv = (TextView) findViewById(R.id.mAdviceNumTv);
        mCommentNumTv = (TextView) findViewById(R.id.mCommentNumTv);
        mLikeNumTv = (TextView) findViewById(R.id.mLikeNumTv);
        mMessageViewPager = (ViewPager) findViewById(R.id.mMessageViewPager);

        mTitles = new TextView[]{mAdviceTv, mCommentTv, mLikeTv};
        mAdviceTv.setOnClickListener(this);
        mCommentTv.setOnClickListener(this);
        mLikeTv.setOnClickListener(this);

        msgAdviceFragment = new MsgAdviceFragment();
        msgAdviceFragment.setListener(this);
        Fragment[] fragments = new Fragment[]{msgAdviceFragment, new MsgCommentFragment(), new MsgLikeFragment()};
        mMessageViewPager.setAdapter(new MessagePagerAdapter(getChildFragmentManager(), fragments));
        mMessageViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                changeTitle(position);
            }
        });
    }

    @Override
    protected void initializeData() {
        changeTitle(0);
    }

    /**
     * Highlights the tab, offers "clear" on the notices page only, and clears the tab's count.
     */
    private void changeTitle(int position) {
        mTitles[selectIndex].setSelected(false);
        mTitles[position].setSelected(true);
        selectIndex = position;
        mRightTv.setVisibility(position == 0 ? View.VISIBLE : View.GONE);

        MyApp app = MyApp.getInstance();
        switch (position) {
            case 0:
                app.setAdviceNum(0);
                break;
            case 1:
                app.setCommentNum(0);
                break;
            case 2:
                app.setLikeNum(0);
                break;
        }
        EventBus.getDefault().post(new EventMsgNum(app.getAdviceNum(), app.getCommentNum(), app.getLikeNum(),
                app.getNewGetVoucherCount(), app.getNewFansCount()));
        setCount(mAdviceNumTv, app.getAdviceNum());
        setCount(mCommentNumTv, app.getCommentNum());
        setCount(mLikeNumTv, app.getLikeNum());
    }

    private void setCount(TextView countTv, int count) {
        if (count > 0) {
            countTv.setText(count > 99 ? "99+" : count + "");
            countTv.setVisibility(View.VISIBLE);
        } else {
            countTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                getFragmentManager().popBackStack();
                break;
            case R.id._right://清空通知
                msgAdviceFragment.deleteAdvice();
                break;
            case R.id.mAdviceTv:
                mMessageViewPager.setCurrentItem(0);
                break;
            case R.id.mCommentTv:
                mMessageViewPager.setCurrentItem(1);
                break;
            case R.id.mLikeTv:
                mMessageViewPager.setCurrentItem(2);
                break;
        }
    }

    /**
     * A ranking notice: the messages close and MainActivity switches to the rankings.
     */
    @Override
    public void toRank() {
        getFragmentManager().popBackStack();
        EventBus.getDefault().post(new EventRanking());
    }

    class MessagePagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;

        MessagePagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }
    }
}
