/*
 * Shows the reader's chapter catalogue in a full-screen popup as an expandable list of volumes and
 * their chapters, with a FastScrollBar kept in step with the list. initLeftView must be called
 * before showing: it builds the popup and views on first use, then on every call re-reads the
 * current chapter index from the presenter, reapplies day or night colors and rebuilds the
 * adapter. Scrolling the list records a chapter index that is pushed to the bar once scrolling
 * stops, while dragging the bar calls setSelect to move the list. Tapping a chapter asks the
 * presenter to read it, and dismissing restores the window alpha and hides the system bottom UI.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.SectionAdatper;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.ScreenUtils;

import java.util.ArrayList;

public class NovelLeftWindow implements View.OnClickListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener, PopupWindow.OnDismissListener, FastScrollBar.ScrollBarListener {

    private View contentView;
    public PopupWindow left;
    private ImageView mLeftBackImg;
    private RelativeLayout mLeftBackRlyt;
    private ExpandableListView mLeftCatalogueLv;
    private ImageButton mLeftTitleImgBtn;
    private SectionAdatper adapter;
    private Context context;
    private ReadContract.Presenter mPersenter;
    /**
     * Zero-based index of the chapter to highlight, refreshed on each initLeftView call.
     */
    private int currIndex;
    private FastScrollBar mBar;


    public NovelLeftWindow(Context context, ReadContract.Presenter mPresenter) {
        this.context = context;
        this.mPersenter = mPresenter;
    }

    public PopupWindow initLeftView() {

        // Read mode 2 takes the presenter's clicked index; every other mode takes its current
        // index.
        if (mPersenter.getReadMode() == 2) {
            currIndex = mPersenter.getClickCurrIndex();
        } else {
            currIndex = mPersenter.getCurrIndex();
        }
        // The popup and its views are created only once; later calls reuse them and only refresh
        // colors and data.
        if (left == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.layout_popupwindow_left, null);
            left = new PopupWindow(contentView);
            left.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            left.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            left.setAnimationStyle(R.style.ActionPopupWindowLeft);
            left.setFocusable(true);
            // PopupWindow needs a non-null background for outside touches to dismiss it, so a
            // fully transparent ColorDrawable is supplied.
            left.setBackgroundDrawable(new ColorDrawable(0));
            left.setOutsideTouchable(true);
            left.setOnDismissListener(this);
            initViewByLeft(contentView);
        }
        setBgColorByShowModel();
        initAdapter(mPersenter.getVolumeList());
        return left;
    }


    private void initViewByLeft(View contentLayout) {
        mLeftBackRlyt = (RelativeLayout) contentLayout.findViewById(R.id.mLeftBackRlyt);
        mLeftCatalogueLv = (ExpandableListView) contentLayout.findViewById(R.id.mLeftCatalogueLv);
        mLeftBackImg = (ImageView) contentLayout.findViewById(R.id.mLeftBackImg);
        mLeftTitleImgBtn = (ImageButton) contentLayout.findViewById(R.id.mLeftTitleImgBtn);
        mBar = (FastScrollBar) contentLayout.findViewById(R.id.vsb_fastscroll_bar);
        mBar.setListener(this);
        mLeftCatalogueLv.setOnGroupClickListener(this);
        mLeftCatalogueLv.setOnChildClickListener(this);
        mLeftBackImg.setOnClickListener(this);
        mLeftCatalogueLv.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Holds the latest computed chapter index between callbacks; the bar only receives it
            // when scrolling goes idle, not on every scroll frame.
            private int scrollPosition;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mBar.setCurrIndex(scrollPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                /**
                 *  Calculate the highlight position, map the relation between the position
                 * of the chapter list and the fast scroll bar, so that realize the fast
                 * scroll and location function
                 */
                long ep = mLeftCatalogueLv.getExpandableListPosition(firstVisibleItem);
                // A group header row yields child -1, which is clamped to 0 so a header maps to
                // the first chapter of its volume.
                int group = ExpandableListView.getPackedPositionGroup(ep);
                int child = ExpandableListView.getPackedPositionChild(ep);
                if (child < 0) {
                    child = 0;
                }
                if (group < 0) {
                    group = 0;
                }
                Logger.i("firstVisibleItem  --- " + firstVisibleItem + "    visibleItemCount  ---" +
                        visibleItemCount + "    totalItemCount  ----" + totalItemCount);

                // When the last row is visible the bar jumps to the final chapter, e.g. 30 rows
                // total, first visible 26, 4 visible.
                if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
                    scrollPosition = mPersenter.getChapterList().size() - 1;
                } else if (firstVisibleItem == 0) {
                    scrollPosition = 1;
                } else if (!mPersenter.getVolumeList().get(group).chapterInfoList.isEmpty()) {
                    scrollPosition = mPersenter.getVolumeList().get(group).chapterInfoList.get(child).sortNo - 1;
                }
            }

        });


    }

    private void initAdapter(ArrayList<VolumeListEntity> listEntities) {
        // The local copy becomes the flat list position, which counts header rows as well as
        // chapter rows.
        int currIndex = this.currIndex;
        ArrayList<ChapterListEntity> mAllList = NovelChapterCache.getCacheInstance().getmChapterAllEntity().chapterList;
        // Finds the volume of the current chapter in the full cached chapter list and adds one
        // header row for it and for each volume before it: chapter index 5 in volume index 1 gives
        // flat position 5 + 1 + 1 = 7. With duplicate volume ids the last match wins; with no
        // match the position equals the chapter index.
        if ((mAllList != null) && (mAllList.size() > this.currIndex)) {
            String groupId = mAllList.get(this.currIndex).volumeId;
            if (!TextUtils.isEmpty(groupId)) {
                for (int i = 0; i < listEntities.size(); i++) {
                    if (groupId.equals(listEntities.get(i).id)) {
                        currIndex = this.currIndex + i + 1;
                    }
                }
            }

        }

        adapter = new SectionAdatper(context, listEntities, mPersenter.getStoryInfo().isLimitFreeStory());
        adapter.setBgIndex(mPersenter.getBgIndex());
        // The adapter gets the raw chapter index, while setSelection below gets the
        // header-adjusted flat position.
        adapter.setCurrIndex(this.currIndex);
        adapter.setReadActivity(true);
        adapter.setNovelNameAndId(mPersenter.getStoryInfo().getName() + mPersenter.getStoryInfo().getId());
        mLeftCatalogueLv.setAdapter(adapter);
        mLeftCatalogueLv.setSelection(currIndex);
        Logger.i(this.currIndex + "      :      " + mLeftCatalogueLv.getSelectedPosition());
        // Every volume is expanded so all chapter rows exist, matching the chapter-plus-header
        // count given to the bar.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mLeftCatalogueLv.expandGroup(i);
        }
        mBar.setChapterlength(mPersenter.getChapterList().size() + mPersenter.getVolumeList().size()); // Total chapter length plus   group length

    }

    private void setBgColorByShowModel() {
        // Background index 4 selects the night resources; any other value uses the day resources.
        if (mPersenter.getBgIndex() == 4) {
            mLeftCatalogueLv.setBackgroundResource(R.color.night_txt_bg);
            mLeftTitleImgBtn.setBackgroundResource(R.color.night_txt_bg);
            mLeftBackImg.setBackgroundResource(R.drawable.left_back_p);
        } else {
            mLeftCatalogueLv.setBackgroundResource(R.color.white);
            mLeftTitleImgBtn.setBackgroundResource(R.drawable.title_bar_bg);
            mLeftBackImg.setBackgroundResource(R.drawable.left_back);
        }
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view this listener is registered on here.
        left.dismiss();
    }

    @Override
    public void onDismiss() {
        // Assumes the context is a FragmentActivity; alpha 1 makes the activity window fully
        // opaque again.
        WindowManager.LayoutParams params = ((FragmentActivity) context)
                .getWindow().getAttributes();
        params.alpha = 1f;
        ((FragmentActivity) context).getWindow().setAttributes(params);
        ScreenUtils.hideBottomUIMenu((FragmentActivity) context);
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false keeps the list's default expand and collapse handling for header taps.
        return false;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

        // Converts the tapped chapter's 1-based sortNo to the zero-based index the presenter
        // reads.
        int index = mPersenter.getVolumeList().get(groupPosition).chapterInfoList.get(childPosition).sortNo - 1;
        mPersenter.readCurrChapter(index, true);
        return false;
    }

    @Override
    public void setSelect(int currChapterIndex) {
        // Called by FastScrollBar while it is dragged; the value is treated as a flat list
        // position.
        mLeftCatalogueLv.setSelection(currChapterIndex);
    }
}
