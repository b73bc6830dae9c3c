/*
 * Owns the reader's windows and opens them by a code. The left, top and bottom windows come from
 * their own classes built in the constructor, while the "more" menu is a PopupWindow built here on
 * first use and then reused. Every window is shown at the activity's decor view. The manager is
 * also the click listener of the menu's three entries, which close the menu and pass the action to
 * the presenter; dismiss and dismissAll close every window in one place.
 */
package com.aldevio.poisonnovelgirl.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;

/**
 * The reader's pop-up windows: the catalogue on the left, the top and bottom bars of the reader
 * menu, and the small menu under the top bar's "more" button (book details, share, feedback).
 */
public class NovelPopWindowsManager implements View.OnClickListener {
    private static final int LEFT = 0;
    private static final int CONTROL = 1;
    private static final int TOP_CHILD = 2;

    public NovelTopWindow mTop;
    public NovelBottomWindow mBottom;
    private NovelLeftWindow mLeft;
    private PopupWindow mTopChild;
    private Activity activity;
    private ReadContract.Presenter mPresenter;
    private StoryVoEntity mStoryVo;

    /**
     * The top and bottom windows receive this manager as well, while the left window gets only the
     * activity and the presenter.
     */
    public NovelPopWindowsManager(Activity activity, ReadContract.Presenter presenter, StoryVoEntity storyVo) {
        this.activity = activity;
        this.mPresenter = presenter;
        this.mStoryVo = storyVo;
        mTop = new NovelTopWindow(activity, presenter, this);
        mBottom = new NovelBottomWindow(activity, presenter, this);
        mLeft = new NovelLeftWindow(activity, presenter);
    }

    /**
     * 0 the catalogue, 1 the top and bottom bars, 2 the "more" menu under the top bar.
     */
    public void show(int which) {
        // The decor view only serves as the anchor; the position comes from the gravity and the
        // offsets.
        View parent = activity.getWindow().getDecorView();
        switch (which) {
            case LEFT:
                // The initXxx calls are made on every show, and the top bar also receives the
                // book's name. Code 1 shows both bars together.
                mLeft.initLeftView().showAtLocation(parent, Gravity.LEFT | Gravity.TOP, 0, 0);
                break;
            case CONTROL:
                mTop.initTopView(mStoryVo.getName()).showAtLocation(parent, Gravity.TOP, 0, 0);
                mBottom.initBottomView().showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                break;
            case TOP_CHILD:
                // Right under the top bar, which is showing when its "more" button is tapped.
                initTopChild().showAtLocation(parent, Gravity.TOP | Gravity.RIGHT, 0,
                        mTop.top.getContentView().getHeight());
                break;
        }
    }

    private PopupWindow initTopChild() {
        if (mTopChild == null) {
            // Inflated once with no parent; the popup then sizes itself to its content through
            // WRAP_CONTENT.
            View view = LayoutInflater.from(activity).inflate(R.layout.layout_popupwindow_top_child, null);
            mTopChild = new PopupWindow(view);
            mTopChild.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTopChild.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable with a background, so a touch outside or the back key closes it.
            mTopChild.setFocusable(true);
            // Colour 0 is fully transparent, so the background adds nothing visible.
            mTopChild.setBackgroundDrawable(new ColorDrawable(0));
            view.findViewById(R.id.mTopChildDetailsTv).setOnClickListener(this);
            view.findViewById(R.id.mTopChildShareTv).setOnClickListener(this);
            view.findViewById(R.id.mTopChildFeedbackTv).setOnClickListener(this);
        }
        return mTopChild;
    }

    @Override
    public void onClick(View v) {
        // The menu closes whichever entry was tapped, before the presenter acts.
        mTopChild.dismiss();
        switch (v.getId()) {
            case R.id.mTopChildDetailsTv:
                mPresenter.initNovelDetails();
                break;
            case R.id.mTopChildShareTv:
                mPresenter.showShareWindow();
                break;
            case R.id.mTopChildFeedbackTv:
                mPresenter.feedback();
                break;
        }
    }

    /**
     * Closes whatever is open; true if anything was.
     */
    public boolean dismiss() {
        // Checked before dismissAll, after which every window would report that it is not showing.
        // The "more" menu is null until first shown, which isShowing allows. The result lets the
        // caller tell whether this call closed anything.
        boolean isShowing = isShowing(mTop.top) || isShowing(mBottom.bottom) || isShowing(mLeft.left)
                || isShowing(mTopChild);
        dismissAll();
        return isShowing;
    }

    public void dismissAll() {
        dismiss(mTopChild);
        dismiss(mTop.top);
        dismiss(mBottom.bottom);
        dismiss(mLeft.left);
    }

    /**
     * Null-safe, so windows that were never created count as closed.
     */
    private boolean isShowing(PopupWindow window) {
        return window != null && window.isShowing();
    }

    private void dismiss(PopupWindow window) {
        if (isShowing(window)) {
            window.dismiss();
        }
    }
}
