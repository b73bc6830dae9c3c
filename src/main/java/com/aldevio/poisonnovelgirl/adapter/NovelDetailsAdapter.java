/*
 * Supplies the rows of a novel's detail list: a header with the book's data, a latest-chapter row,
 * an optional row of top readers, a comment section (title, up to two comments or an empty notice,
 * and a "more" row), an optional author card, a related-books grid and a new-books grid. Each
 * setter stores one data set and calls notifyDataSetChanged. getCount then chooses how many rows
 * exist from which fields are non-null and from commentSize, and getItemViewType maps each
 * position to a row kind that getView inflates or recycles. Clicks either go to this adapter's
 * onClick or to inline listeners. These check a stored login flag and then call IRequest, post
 * EventBus events, or open activities and fragments. Two inner adapters fill the grids, capped at
 * four books and three readers.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.AuthorPersonActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderRankActivity;
import com.aldevio.poisonnovelgirl.callback.ICommented;
import com.aldevio.poisonnovelgirl.callback.IRequest;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.ChapterListFragment;
import com.aldevio.poisonnovelgirl.fragment.SearchTypeFragment;
import com.aldevio.poisonnovelgirl.model.AuthorInfoEntity;
import com.aldevio.poisonnovelgirl.model.CommentEntity;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.RankSortEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryRankEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventGameSupport;
import com.aldevio.poisonnovelgirl.observer.EventShareNovelPic;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.nums.NumShow;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.SharePanelNovel;
import com.aldevio.poisonnovelgirl.view.TagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.view.TextSwitchView;
import com.aldevio.poisonnovelgirl.viewholder.CommentHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the list adapter, the click handler for header widgets and the "more" row, and the
 * tag-click callback for TagLayoutUtils, so one instance is shared across all of these.
 */
public class NovelDetailsAdapter extends BaseAdapter implements ITagCallBack, View.OnClickListener{
    /**
     * Used for inflating and for starting activities; the chapter row and getClickTxt cast it to
     * FragmentActivity, so those paths need an activity context.
     */
    private Context context;
    /**
     * Books shown in the related-recommendation grid (correlation rows); non-null together with
     * mNewBookList unlocks the larger row counts in getCount.
     */
    private ArrayList<StoryNovelEntity> mStoryList;
    /**
     * Books shown in the new-books grid, which is always the last row (rank type) when present.
     */
    private ArrayList<StoryNovelEntity> mNewBookList;
    /**
     * Top readers; when non-null the reader-rank row takes position 2 and the whole comment
     * section moves down by one position.
     */
    private ArrayList<StoryRankEntity> mStoryRankList;
    private ArrayList<ChapterListEntity> mChapterList;
    private StoryVoEntity mStoryInfo;
    private AuthorInfoEntity authorInfoEntity;
    /**
     * Number of comment rows shown, capped at 2 by setCommentList; 0 makes the comment section
     * show one empty row instead.
     */
    private int commentSize;
    /**
     * Receives the actions this adapter cannot do itself: voting, writing or listing comments,
     * changing recommendations, and starting to read.
     */
    private IRequest mRequest;
    private Activity mActivity;
    private ICommented mSuccess;
    /**
     * Chapter index computed by beginReading and passed to IRequest.beginReading.
     */
    private int currIndex;
    /**
     * Whether the description is expanded; one flag for the adapter, flipped by isUnfold and read
     * on every header bind.
     */
    private boolean isunfold = false;
    /**
     * Returned by getViewTypeCount; the type constants below run from 1 to 10, all under this
     * bound. Positions that match no type get -1, which equals AdapterView.ITEM_VIEW_TYPE_IGNORE,
     * so those rows are not recycled.
     */
    private int viewType = 20;
    /**
     * Row-kind codes returned by getItemViewType and switched on in getView.
     */
    private final int story = 1;
    private final int chapter = 2;
    private final int title = 3;
    private final int comment = 4;
    private final int empty = 5;
    private final int more = 6;
    private final int correlation = 7;
    private final int rank = 8;
    private final int readerRank = 9;
    private final int authorInfo = 10;
    /**
     * Full comment response; getTotal feeds the count shown in the comment section title even
     * though at most two comments are listed.
     */
    private CommentEntity commentEntity;
    /**
     * Wrappers built in the volume and chapter setters and handed to ChapterListFragment and
     * IRequest.beginReading.
     */
    private VolumeAllEntity mVolumeAllEntity;
    private ChapterAllEntity mChapterAllEntity;
    /**
     * Stored from the constructor; nothing in this class reads it after that.
     */
    private SharePanelNovel mSharePanel;
    /**
     * Countdown for the limited-free label; created on the first header bind that sees a
     * limited-free book and never replaced, so later binds do not start a second timer.
     */
    private TimerUtils utils;
    /**
     * Set to the position of the related-recommendation title row each time that row is bound.
     */
    private int titlePosition;

    /**
     * Volumes and comment list kept from their setters; mCommentInfoList is indexed by position in
     * the comment rows.
     */
    private ArrayList<VolumeListEntity> mVolumeList;
    private ArrayList<CommentInfoEntity> mCommentInfoList;
    /**
     * Comment bound most recently; reassigned on every comment-row bind.
     */
    private CommentInfoEntity mCommentInfoEntity;

    /**
     * Sets only the context; mRequest stays null, so the click paths and beginReading that call it
     * need the five-argument constructor.
     */
    public NovelDetailsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Gathers the callbacks used by click handlers and comment rows; no data is set, so getCount
     * returns 0 until setmStoryInfo is called.
     */
    public NovelDetailsAdapter(Context context, Activity mActivity, IRequest mRequest, ICommented mSuccess, SharePanelNovel mSharePanel) {
        this.context = context;
        this.mActivity = mActivity;
        this.mRequest = mRequest;
        this.mSuccess = mSuccess;
        this.mSharePanel = mSharePanel;
    }

    /**
     * Accepts null; with no story info getCount drops to 0 whatever else is set.
     */
    public void setmStoryInfo(StoryVoEntity mStoryInfo) {
        this.mStoryInfo = mStoryInfo;
        notifyDataSetChanged();
    }

    /**
     * An empty list is ignored and the previous list stays; a null argument throws because isEmpty
     * is called on it. The same holds for the other list setters below.
     */
    public void setmStoryList(ArrayList<StoryNovelEntity> mStoryList) {
        if (mStoryList.isEmpty()) return;
        this.mStoryList = mStoryList;
        notifyDataSetChanged();
    }

    public void setmNewBookList(ArrayList<StoryNovelEntity> mNewBookList) {
        if (mNewBookList.isEmpty()) return;
        this.mNewBookList = mNewBookList;
        notifyDataSetChanged();
    }

    public void setmStoryRankList(ArrayList<StoryRankEntity> mStoryRankList) {
        if (mStoryRankList.isEmpty()) return;
        this.mStoryRankList = mStoryRankList;
        notifyDataSetChanged();
    }

    /**
     * Null is ignored, so once an author is set it cannot be cleared through this method.
     */
    public void setmAuthorInfoEntity(AuthorInfoEntity authorInfoEntity) {
        if (authorInfoEntity == null) return;
        this.authorInfoEntity = authorInfoEntity;
        notifyDataSetChanged();
    }

    /**
     * Also wraps the list in a ChapterAllEntity for the chapter list screen and for beginReading;
     * beginReading's indexOf lookup needs this list once the server reports a reading chapter.
     */
    public void setmChapterList(ArrayList<ChapterListEntity> mChapterList) {
        if (mChapterList.isEmpty()) return;
        mChapterAllEntity = new ChapterAllEntity(mChapterList);
        this.mChapterList = mChapterList;
        notifyDataSetChanged();
    }

    /**
     * Builds the VolumeAllEntity; the chapter row stays inert until both this and setmChapterList
     * have run.
     */
    public void setmVolumeList(ArrayList<VolumeListEntity> mVolumeList) {
        if (mVolumeList.isEmpty()) return;
        this.mVolumeList = mVolumeList;
        mVolumeAllEntity = new VolumeAllEntity(mVolumeList);
        notifyDataSetChanged();
    }

    /**
     * The argument and its list must be non-null. Example: a response with 5 comments sets
     * commentSize to 2, so two comment rows plus a "more" row are shown; with 1 comment,
     * commentSize is 1 and no "more" row appears.
     */
    public void setCommentList(CommentEntity commentList) {
        this.commentEntity = commentList;
        mCommentInfoList = commentEntity.getList();
        commentSize = mCommentInfoList.size();
        // Only two comments are listed inline; the rest are reached through the "more" row.
        if (commentSize > 2) {
            commentSize = 2;
        }

        notifyDataSetChanged();
    }

    /**
     * These three update one counter on mStoryInfo and redraw; mStoryInfo must already be set or
     * the assignment throws.
     */
    public void setRecommendTicket(long recommendTicket) {
        mStoryInfo.recommendTicket = recommendTicket;
        notifyDataSetChanged();
    }

    public void setMonthMonthTicket(long monthTicket) {
        mStoryInfo.monthMonthTicket = monthTicket;
        notifyDataSetChanged();
    }

    public void setRewardTotal(long rewardNum) {
        mStoryInfo.rewardTotal = rewardNum;
        notifyDataSetChanged();
    }

    /**
     * Only delegates; synchronized here locks this adapter for the call but BaseAdapter's
     * observers still run on the caller's thread.
     */
    @Override
    public synchronized void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Chooses a tier by which data is present, then adds rows for comments. Example with every set
     * present: no comments gives 11 rows (story, chapter, reader rank, comment title, empty,
     * author, related title, related grid, new-book title, a spacer, new-book grid); two comments
     * give 13 (two comment rows plus "more" replace the empty row).
     */
    @Override
    public int getCount() {
        // Tier with every data set present, including both the reader rank and the author card.
        if ((mNewBookList != null) && (mStoryList != null) &&
                (mChapterList != null) && (mStoryInfo != null) && (mStoryRankList != null) && (authorInfoEntity != null)) {
            // commentSize can only be 0, 1 or 2, so the else branch gives 11 for one comment.
            if (commentSize == 0) {
                return 11;
            } else if (commentSize == 2) {
                // Two comments add the "more" row, hence 13 and not 12.
                return 13;
            } else {
                return 10 + commentSize;
            }
        } else if ((mNewBookList != null) && (mStoryList != null) &&
                (mChapterList != null) && (mStoryInfo != null) && ((mStoryRankList != null) || (authorInfoEntity != null))) {
            // Exactly one of reader rank or author card present: one row fewer than the full tier.
            if (commentSize == 0) {
                return 10;
            } else if (commentSize == 2) {
                return 12;
            } else {
                return 9 + commentSize;
            }
        } else if ((mNewBookList != null) && (mStoryList != null) &&
                (mChapterList != null) && (mStoryInfo != null) && ((mStoryRankList == null) && (authorInfoEntity == null))) {
            // Both lists present but neither reader rank nor author: two rows fewer than the full
            // tier.
            if (commentSize == 0) {
                return 9;
            } else if (commentSize == 2) {
                return 11;
            } else {
                return 8 + commentSize;
            }
        } else if (!((mNewBookList != null) && (mStoryList != null)) &&
                ((mChapterList != null) && (mStoryInfo != null))) {
            // At least one of the two book lists missing while chapters and story info are
            // present.
            if (commentSize == 0) {
                return 8;
            } else if (commentSize == 2) {
                return 9;
            } else {
                return 7 + commentSize;
            }
        } else if ((mChapterList != null) && (mStoryInfo != null)) {
            // Rows counted here are story, chapter, comment title and the comment rows.
            if (commentSize == 0) {
                return 5;
            } else if (commentSize == 2) {
                return 7;
            } else {
                return 4 + commentSize;
            }
        } else if (mStoryInfo != null) {
            // Only story info: the header and the latest-chapter row, which does nothing when
            // clicked until both chapter and volume lists arrive.
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * No item objects are exposed; rows read the adapter's fields directly.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Order of checks matters: the title test runs before the comment and author tests, so
     * position getCount()-5 becomes the related title even where a later test would also match.
     * Example with no rank list, no author and no comments (count 9): position 4 is getCount()-5,
     * so it is a title, position 5 is the related grid, 6 the new-book title, 7 matches nothing
     * and returns -1, and 8 is the new-book grid.
     */
    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are fixed in every tier that has rows.
        if (position == 0) {// 图书信息
            return story;
        } else if (position == 1) {// 目录
            return chapter;
        } else if ((position == 2) && mStoryRankList != null) {// 读者榜
            // setmStoryRankList ignores empty lists, so a non-null rank list here always has
            // entries.
            return readerRank;
        } else if (mStoryRankList != null) {
            // Comment title at 3; the new-book title sits three from the end and the related title
            // five from the end.
            if ((position == 3)
                    || ((mNewBookList != null) && (position == getCount() - 3))
                    || ((mNewBookList != null) && (mStoryList != null) && (position == getCount() - 5))) {

                return title;
            } else if ((position == 4) && (commentSize == 0)) {
                // With no comments, the single empty-notice row replaces the comment rows.
                return empty;
            } else if ((position <= commentSize + 3)) {
                // Comment rows run from 4 to commentSize+3; getView subtracts 4 to get the list
                // index.
                return comment;
            } else if ((commentSize == 2) && (position == commentSize + 4)) {
                // The "more" row directly follows the second comment, at position 6.
                return more;
            } else if ((authorInfoEntity != null) && (((commentSize == 2) && (position == 7))
                    || position == 5)) {
                // Author card at 5, or at 7 when two comments plus "more" take 4 to 6.
                return authorInfo;
            } else if (((authorInfoEntity == null) && (((commentSize == 2) && (position == 8))
                    || position == 6))
                    || ((authorInfoEntity != null) && (((commentSize == 2) && (position == 9))
                    || position == 7))) {
                // Related grid comes right after the related title, which moves by one depending
                // on the author card and by two with two comments.
                return correlation;
            } else if (position == (getCount() - 1)) {
                // The new-book grid is always the last row; positions that reach here without
                // matching fall through to -1.
                return rank;
            }
        } else if (mStoryRankList == null) {

            // Same layout as above shifted up by one, since there is no reader-rank row.
            if ((position == 2)
                    || ((mNewBookList != null) && (position == getCount() - 3))
                    || ((mNewBookList != null) && (mStoryList != null) && (position == getCount() - 5))) {

                return title;
            } else if ((position == 3) && (commentSize == 0)) {
                return empty;
            } else if ((position <= commentSize + 2)) {
                // Comment rows run from 3 to commentSize+2; getView subtracts 3.
                return comment;
            } else if ((commentSize == 2) && (position == commentSize + 3)) {
                return more;
            } else if ((authorInfoEntity != null) && (((commentSize == 2) && (position == 6))
                    || position == 4)) {
                // Author card at 4, or at 6 with two comments.
                return authorInfo;
            } else if (((authorInfoEntity == null) && (((commentSize == 2) && (position == 7))
                    || position == 5))
                    || ((authorInfoEntity != null) && (((commentSize == 2) && (position == 8))
                    || position == 6))
                    || ((authorInfoEntity == null && mStoryRankList == null) && (((commentSize == 2) && (position == 6))
                    || position == 4))) {
                // The last alternative covers the related grid when neither rank list nor author
                // exists, at 4 or 6.
                return correlation;
            } else if (position == (getCount() - 1)) {
                return rank;
            }
        }
        // -1 makes getView draw the spacer row from its default case.
        return -1;
    }

    @Override
    public int getViewTypeCount() {
        return viewType;
    }

    /**
     * Holders are fields shared by all rows; each bind re-reads the current row's holder from the
     * view tag before use.
     */
    private ViewHolder viewHolder;
    private AuthorHolder authorHolder;
    private TagHolder tagHolder;
    private GridViewHolder gridViewHolder;

    /**
     * Each case inflates its layout once, stores a holder as the view tag and on reuse reads the
     * holder back, then binds the current data.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case story:
                // convertView is only ever a view of the same type, because recycling is keyed on
                // getItemViewType.
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_novel_details, parent, false);
                    viewHolder.mNovelCoverImg = (ImageView) convertView.findViewById(R.id.mNovelCoverImg);
                    viewHolder.mNovelNameTv = (TextView) convertView.findViewById(R.id.mNovelNameTv);
                    viewHolder.mNovelTypeTv = (TextView) convertView.findViewById(R.id.mNovelTypeTv);
                    viewHolder.gametvType = (TextView) convertView.findViewById(R.id.gametvType);
                    viewHolder.mNovelActorTv = (TextView) convertView.findViewById(R.id.mNovelActorTv);
                    viewHolder.mNovelStateTv = (TextView) convertView.findViewById(R.id.mNovelStateTv);
                    viewHolder.mNovelWordNumTv = (TextView) convertView.findViewById(R.id.mNovelWordNumTv);
                    viewHolder.mNovelFireValueTv = (TextView) convertView.findViewById(R.id.mNovelFireValueTv);
                    viewHolder.btnSupport = (Button) convertView.findViewById(R.id.btnSupport);
                    viewHolder.mRankSortListRL = convertView.findViewById(R.id.mRankSortListRL);
                    viewHolder.placardTs = (TextSwitchView) convertView.findViewById(R.id.placard_ts);
                    viewHolder.placardTs2 = (TextView) convertView.findViewById(R.id.placard_ts2);
                    viewHolder.mNovelDescriptionTv = (TextView) convertView.findViewById(R.id.mNovelDescriptionTv);
                    viewHolder.mDefaultCoverImg = convertView.findViewById(R.id.mDefaultCoverImg);
                    viewHolder.mGameImg = convertView.findViewById(R.id.mGameImg);
                    viewHolder.mDefaultNameTv = (TextView) convertView.findViewById(R.id.mDefaultNameTv);
                    viewHolder.mDefaultAuthorTv = (TextView) convertView.findViewById(R.id.mDefaultAuthorTv);
                    viewHolder.mTicketNumTv = (TextView) convertView.findViewById(R.id.mTicketNumTv);
                    viewHolder.mRecommendNumTv = (TextView) convertView.findViewById(R.id.mRecommendNumTv);
                    viewHolder.mRewardNumTv = (TextView) convertView.findViewById(R.id.mRewardNumTv);
                    viewHolder.reBigGame = convertView.findViewById(R.id.reBigGame);
                    viewHolder.gametvTickets = convertView.findViewById(R.id.gametvTickets);
                    viewHolder.mShareNumTv = (TextView) convertView.findViewById(R.id.mShareNumTv);
                    viewHolder.mTicketRL = (RelativeLayout) convertView.findViewById(R.id.mTicketRL);
                    viewHolder.mRewardRL = (RelativeLayout) convertView.findViewById(R.id.mRewardRL);
                    viewHolder.mRecommendRL = (RelativeLayout) convertView.findViewById(R.id.mRecommendRL);
                    viewHolder.mShareRL = (RelativeLayout) convertView.findViewById(R.id.mShareRL);
                    viewHolder.mDoubleImg = convertView.findViewById(R.id.mDoubleImg);
                    viewHolder.mFreeTv = (TextView) convertView.findViewById(R.id.mFreeTv);
                    viewHolder.mTagRL = convertView.findViewById(R.id.mTagRL);
                    viewHolder.mNovelLableTalt = convertView.findViewById(R.id.mNovelLableTalt);
                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();

                // A placeholder cover shows when the book has no cover URL; Glide is still asked
                // to load the empty value.
                if (TextUtils.isEmpty(mStoryInfo.getCover())) {
                    viewHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mDefaultCoverImg.setVisibility(View.GONE);
                }
                GlideUtils.loadNovelRound(context, mStoryInfo.getCover(), viewHolder.mNovelCoverImg);

                // Word count in units of ten thousand above 10000, with integer division. Example:
                // 123456 words gives "12万字", 9999 stays "9999字".
                String str = mStoryInfo.getWordNumber() + "字";
                if (mStoryInfo.getWordNumber() >= 10000) {
                    str = mStoryInfo.getWordNumber() / 10000 + "万字";
                }

                viewHolder.mNovelNameTv.setText(mStoryInfo.getName());

                //如果如果类型或者比赛标签为空则对应的接口不显示
                if (!TextUtils.isEmpty(mStoryInfo.getType())) {
                    // Type and match tag are written only when non-empty, each with its own
                    // trailing separator.
                    viewHolder.mNovelTypeTv.setText(mStoryInfo.getType() + " | ");
                }
                if (!TextUtils.isEmpty(mStoryInfo.getMatchTag())) {
                    viewHolder.gametvType.setText(mStoryInfo.getMatchTag() + " ");
                }

                //如果作者ID为空或为0则作者名换用普通颜色
                if (!TextUtils.isEmpty(mStoryInfo.getAuthorName())) {
                    viewHolder.mNovelActorTv.setText(mStoryInfo.getAuthorName());
                    // An author with an empty or "0" id gets the plain comment colour; the click
                    // listener below is added only when the id is non-empty, and onClick ignores
                    // "0".
                    if (TextUtils.isEmpty(mStoryInfo.getAuthorId()) || "0".equals(mStoryInfo.getAuthorId())) {
                        viewHolder.mNovelActorTv.setTextColor(context.getResources().getColor(R.color.comment_body));
                    }
                }

                //完本状态
                if ("2".equals(mStoryInfo.getState())) {
                    // Only state "2" counts as finished; any other value, including null, shows
                    // the serializing label.
                    viewHolder.mNovelStateTv.setText("已完本");
                } else {
                    viewHolder.mNovelStateTv.setText("连载中");
                }
                // The monthly ticket block hides only when monthable is exactly 0; a null value
                // keeps it visible.
                if (mStoryInfo.getMonthable() != null && mStoryInfo.getMonthable() == 0) {
                    viewHolder.mTicketRL.setVisibility(View.GONE);
                } else {
                    viewHolder.mTicketRL.setVisibility(View.VISIBLE);
                }
                // Fire value goes through AndroidUtils.getValue as a string, so a null value
                // becomes the text "null" before conversion.
                viewHolder.mNovelFireValueTv.setText(AndroidUtils.getValue(mStoryInfo.getFireValue() + ""));
                viewHolder.mNovelWordNumTv.setText(str);

                //双倍Icon
                if (mStoryInfo.doubleMonthTicket) {
                    // Icon for double monthly tickets, driven by the boolean flag on the story
                    // info.
                    viewHolder.mDoubleImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mDoubleImg.setVisibility(View.GONE);
                }

                //跑马灯
                if (mStoryInfo.getRankSortList() == null || mStoryInfo.getRankSortList().size() == 0) {
                    // Rank descriptions: none hides the whole strip.
                    viewHolder.mRankSortListRL.setVisibility(View.GONE);
                } else {
                    viewHolder.mRankSortListRL.setVisibility(View.VISIBLE);

                    //静态显示
                    if (mStoryInfo.getRankSortList().size() == 1) {
                        // A single description is shown as fixed text rather than cycling.
                        viewHolder.placardTs.setVisibility(View.GONE);
                        viewHolder.placardTs2.setVisibility(View.VISIBLE);
                        viewHolder.placardTs2.setText(mStoryInfo.getRankSortList().get(0).getRankDesc() + "");

                        //自动切换效果
                    } else {
                        // Two or more descriptions are handed to TextSwitchView, which holds each
                        // one for 3000 ms.
                        viewHolder.placardTs.setVisibility(View.VISIBLE);
                        viewHolder.placardTs2.setVisibility(View.GONE);
                        List<String> stringArray = new ArrayList<>();
                        for (int i = 0; i < mStoryInfo.getRankSortList().size(); i++) {
                            stringArray.add(mStoryInfo.getRankSortList().get(i).getRankDesc());
                        }
                        String[] st = stringArray.toArray(new String[stringArray.size()]);
                        viewHolder.placardTs.setResources(st);
                        viewHolder.placardTs.setTextStillTime(3000L);
                    }
                }

                //内容展示
                if (!TextUtils.isEmpty(mStoryInfo.getIntroduce())) {
                    String[] s = mStoryInfo.getIntroduce().trim().split("\n");

                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < s.length; i++) {
                        // Java's \s matches only ASCII whitespace, so the full-width indent added
                        // here is not removed.
                        s[i] = "　　" + s[i].replaceAll("\\s*", "") + "\n";
                        sb.append(s[i]);
                    }
                    viewHolder.mNovelDescriptionTv.setText(sb.toString());
                }
                // Expanded state keeps an unlimited-looking cap; the value from
                // getWallpaperDesiredMinimumHeight is used as the line limit, as in isUnfold.
                if (isunfold) {
                    viewHolder.mNovelDescriptionTv.setMaxLines(context.getWallpaperDesiredMinimumHeight());
                } else {
                    // Collapsed state waits for layout before it can know the line count.
                    getDescriptionTvLineCount(viewHolder.mNovelDescriptionTv);//处理简介展开
                }

                //如果有作者ID保存数据
                if (!TextUtils.isEmpty(mStoryInfo.getAuthorId())) {
                    // The author id travels in the view tag so onClick can read it.
                    viewHolder.mNovelActorTv.setTag(mStoryInfo.getAuthorId());
                    viewHolder.mNovelActorTv.setOnClickListener(this);
                }
                // All these clicks go to this adapter's onClick, which switches on the view id.
                viewHolder.mNovelDescriptionTv.setOnClickListener(this);
                viewHolder.mTicketRL.setOnClickListener(this);
                viewHolder.mRewardRL.setOnClickListener(this);
                viewHolder.mRecommendRL.setOnClickListener(this);
                viewHolder.mShareRL.setOnClickListener(this);
                viewHolder.btnSupport.setOnClickListener(this);

                // Counters are written only when non-null; setRecommendTicket, setMonthMonthTicket
                // and setRewardTotal update the same fields and redraw.
                if (mStoryInfo.monthMonthTicket != null) {
                    viewHolder.mTicketNumTv.setText(NumShow.changeNum(mStoryInfo.monthMonthTicket));
                }
                if (mStoryInfo.recommendTicket != null) {
                    viewHolder.mRecommendNumTv.setText(NumShow.changeNum(mStoryInfo.recommendTicket));
                }
                if (mStoryInfo.rewardTotal != null) {
                    viewHolder.mRewardNumTv.setText(NumShow.changeNum(mStoryInfo.rewardTotal));
                }
                // Contest block shows only for match state 1.
                if (mStoryInfo.getMatchState() == 1) {
                    viewHolder.reBigGame.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.reBigGame.setVisibility(View.GONE);
                }
                // A null vote count shows as 0.
                if (mStoryInfo.getMatchVote() != null) {
                    viewHolder.gametvTickets.setText("应援票 " + mStoryInfo.getMatchVote());
                } else {
                    viewHolder.gametvTickets.setText("应援票 " + 0);
                }

                if (mStoryInfo.getShareCount() != null) {
                    viewHolder.mShareNumTv.setText(NumShow.changeNum(mStoryInfo.getShareCount()));
                }

                //处理限免
                if (mStoryInfo.limitFreeStory) {
                    // Limited-free label; its text is driven by TimerUtils from the remaining
                    // time.
                    viewHolder.mFreeTv.setVisibility(View.VISIBLE);
                    // Only the first bind of a limited-free book starts the timer; later header
                    // rebinds skip this.
                    if (utils == null) {
                        utils = new TimerUtils();
                        // getLimitFreeLastTime must be a numeric string, or Long.parseLong throws
                        // NumberFormatException. On finish the label hides, the flag clears so
                        // later binds hide it, and IRequest.showDownloadTv is called.
                        utils.starTimer(Long.parseLong(mStoryInfo.getLimitFreeLastTime()), viewHolder.mFreeTv, context, context.getResources().getColor(R.color.edit_name), new TimerUtils.TimerListener() {
                            @Override
                            public void timerFinish() {
                                if (viewHolder.mFreeTv != null) {
                                    viewHolder.mFreeTv.setVisibility(View.GONE);
                                }
                                mStoryInfo.limitFreeStory = false;
                                mRequest.showDownloadTv();
                            }
                        });
                    }
                } else {
                    viewHolder.mFreeTv.setVisibility(View.GONE);
                }

                // Old tag views are cleared first so a recycled header does not stack tags from
                // earlier binds.
                viewHolder.mNovelLableTalt.removeAllViews();
                // Passing this makes tag clicks arrive in getClickTxt.
                TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
                // No tags hides the tag area; it is shown again as soon as one non-empty tag is
                // added below.
                if (mStoryInfo.getTagList() == null || mStoryInfo.getTagList().size() == 0) {
                    viewHolder.mTagRL.setVisibility(View.GONE);
                }
                if (mStoryInfo.getTagList() != null) {
                    for (String s : mStoryInfo.getTagList()) {
                        if (!TextUtils.isEmpty(s)) {
                            tagLayoutUtils.addToTagLayout(s, R.color.recharge_btn, R.drawable.shape_tag, viewHolder.mNovelLableTalt);
                            viewHolder.mTagRL.setVisibility(View.VISIBLE);
                        }
                    }
                }

                break;
            case readerRank://读者榜
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_novel_reader_rank, parent, false);

                    viewHolder.mContanierRL = convertView.findViewById(R.id.mContanierRL);
                    viewHolder.mStoryRankGridView = (GridView) convertView.findViewById(R.id.mStoryRankGridView);

                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();
                // A new StoryRankAdapter is made on every bind; it shows at most three readers.
                viewHolder.mStoryRankGridView.setAdapter(new StoryRankAdapter(context, mStoryRankList));
                // A stored IS_OUT_LOGIN of true sends the user to login; false or missing (default
                // false) opens the reader ranking with the author id and story id.
                viewHolder.mContanierRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //若没有登录跳转到登录界面，否则跳转到读者榜
                        Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                        if (loginInfo) {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        } else {
                            ReaderRankActivity.newInstance(context, mStoryInfo.getAuthorId(), mStoryInfo.getId() + "");
                        }
                    }
                });
                break;
            case chapter:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_novel_directory, parent, false);
                    viewHolder.mNovelNumTv = (TextView) convertView.findViewById(R.id.mNovelNumTv);
                    viewHolder.mNovelUpdataTv = (TextView) convertView.findViewById(R.id.mNovelUpdataTv);
                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();
                // Latest chapter title through the serialize format string, and the update time as
                // a relative tip from DateUtils.
                viewHolder.mNovelNumTv.setText(String.format(context.getString(R.string.serialize), mStoryInfo.getLatestChapter()));
                viewHolder.mNovelUpdataTv.setText(context.getString(R.string.updatedOn) + DateUtils.time2Tip(mStoryInfo.getLatesetChapterTimeStr()));

                ((RelativeLayout) viewHolder.mNovelNumTv.getParent()).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Clicks before both the volume and chapter lists have arrived are
                        // ignored.
                        if (mVolumeList == null || mChapterList == null) return;
                        // The chapter list opens as a fragment over android.R.id.content with
                        // slide animations; addToBackStack means Back removes it.
                        ChapterListFragment fragment = ChapterListFragment.newInstance(mStoryInfo, mChapterAllEntity, mVolumeAllEntity);

                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                                .add(android.R.id.content, fragment)
                                .addToBackStack(null)
                                .commit();
                    }
                });

                break;
            case title:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_redshape_title, parent, false);
                    viewHolder.mHotItemTitleTv = (TextView) convertView.findViewById(R.id.mHotItemTitleTv);
                    viewHolder.mHotItemMoreTv = (TextView) convertView.findViewById(R.id.mHotItemMoreTv);
                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();

                //如果rank为空
                if (mStoryRankList == null) {
                    // Without a rank list the comment title is at position 2; getItemViewType also
                    // routes the other two titles here.
                    if (position == 2) {
                        // The title shows the server's total comment count, 0 before
                        // setCommentList runs.
                        int commentNum = commentEntity == null ? 0 : commentEntity.getTotal();
                        SpannableString ss = new SpannableString("评论(" + commentNum + "条)");
                        // 12 dip for everything from index 2 on, so only the first two characters
                        // keep the layout's size.
                        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                        ss.setSpan(ass, 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.mHotItemTitleTv.setText(ss);

                        // The write-review button shows only for commentable 1; its listener is
                        // set either way.
                        if (mStoryInfo.commentable == 1) {
                            viewHolder.mHotItemMoreTv.setVisibility(View.VISIBLE);
                            viewHolder.mHotItemMoreTv.setText("写书评");
                        } else {
                            viewHolder.mHotItemMoreTv.setVisibility(View.GONE);
                        }

                        // Writing needs login: a true IS_OUT_LOGIN opens login, otherwise
                        // IRequest.initWrite starts the review flow.
                        viewHolder.mHotItemMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                                if (loginInfo) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    mRequest.initWrite();
                                }
                            }
                        });
                    } else if (((mNewBookList != null) && (position == getCount() - 3))) {//此情况为最新上架栏
                        // Three from the end is the new-book title, which has no action.
                        viewHolder.mHotItemTitleTv.setText(context.getString(R.string.same_newbook));
                        viewHolder.mHotItemMoreTv.setVisibility(View.GONE);
                    } else {//此情况为相关推荐栏
                        // Anything else here is the related title (five from the end); its button
                        // asks IRequest for a new set of recommendations.
                        viewHolder.mHotItemTitleTv.setText(context.getString(R.string.related));
                        viewHolder.mHotItemMoreTv.setText(context.getString(R.string.change_recommend));
                        titlePosition = position;
                        viewHolder.mHotItemMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRequest.toChangeCorrelation();
                            }
                        });
                    }
                } else {//如果rank不为空
                    // With a rank list every title moves one position down, so the comment title
                    // is at 3; the label text adds spaces before the count.
                    if (position == 3) {
                        int commentNumbers = commentEntity == null ? 0 : commentEntity.getTotal();
                        SpannableString ss = new SpannableString("评论" + "  (" + commentNumbers + "条)");
                        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(12, true);
                        ss.setSpan(ass, 2, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        viewHolder.mHotItemTitleTv.setText(ss);

                        if (mStoryInfo.commentable == 1) {
                            viewHolder.mHotItemMoreTv.setVisibility(View.VISIBLE);
                            viewHolder.mHotItemMoreTv.setText("写书评");
                        } else {
                            viewHolder.mHotItemMoreTv.setVisibility(View.GONE);
                        }

                        viewHolder.mHotItemMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                                if (loginInfo) {
                                    Intent intent = new Intent(context, LoginActivity.class);
                                    context.startActivity(intent);
                                } else {
                                    mRequest.initWrite();
                                }
                            }
                        });

                    }else if(((mNewBookList != null) && (position == getCount() - 3))){//此情况为最新上架栏
                        // Same new-book and related titles as the branch above.
                        viewHolder.mHotItemTitleTv.setText(context.getString(R.string.same_newbook));
                        viewHolder.mHotItemMoreTv.setVisibility(View.GONE);
                    }else {//此情况为相关推荐栏
                        viewHolder.mHotItemTitleTv.setText(context.getString(R.string.related));
                        viewHolder.mHotItemMoreTv.setText(context.getString(R.string.change_recommend));
                        titlePosition = position;
                        viewHolder.mHotItemMoreTv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mRequest.toChangeCorrelation();
                            }
                        });
                    }
                }
                break;
            case comment:
                // Comment rows use CommentHolder from another package; it builds its views in
                // initView and binds in initData.
                CommentHolder commentHolder = null;
                if (convertView == null) {
                    commentHolder = new CommentHolder(context);
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_content, parent, false);
                    commentHolder.initView(convertView);
                    convertView.setTag(commentHolder);
                }

                // Rank list present means comments start at position 4, otherwise at 3. Example:
                // with a rank list, position 5 shows mCommentInfoList index 1.
                if (mStoryRankList != null && mStoryRankList.size() != 0) {
                    mCommentInfoEntity = mCommentInfoList.get(position - 4);
                } else {
                    mCommentInfoEntity = mCommentInfoList.get(position - 3);
                }
                // Copies the story's commentable flag onto each comment before binding, so the
                // holder can use it.
                mCommentInfoEntity.setCommentable(mStoryInfo.commentable);
                commentHolder = (CommentHolder) convertView.getTag();
                // The ICommented callback and listeners are reattached on each bind because the
                // holder may be reused for a different comment.
                commentHolder.setSuccess(mSuccess);
                commentHolder.initData(mCommentInfoEntity, false);
                commentHolder.initLinstener(false);
                break;
            case more:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_more, parent, false);
                    viewHolder.mCommentMoreTv = (TextView) convertView.findViewById(R.id.mCommentMoreTv);
                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();
                // Goes to onClick, which asks IRequest for the full comment list.
                viewHolder.mCommentMoreTv.setOnClickListener(this);
                break;
            case authorInfo:
                if (convertView == null) {
                    authorHolder = new AuthorHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_novel_author_info, parent, false);
                    authorHolder.mAuthorUserFaceImg = (ImageView) convertView.findViewById(R.id.mAuthorUserFaceImg);
                    authorHolder.mAuthorNameTv = (TextView) convertView.findViewById(R.id.mAuthorNameTv);
                    authorHolder.mAuthorSignTv = (TextView) convertView.findViewById(R.id.mAuthorSignTv);
                    convertView.setTag(authorHolder);
                }

                authorHolder = (AuthorHolder) convertView.getTag();
                // The card stays empty if no author is set; setmAuthorInfoEntity never stores
                // null, so this holds once an author exists.
                if (authorInfoEntity != null) {
                    if (!TextUtils.isEmpty(authorInfoEntity.getFaceUrl())) {
                        GlideUtils.loadCirclePicture(context, authorInfoEntity.getFaceUrl(), authorHolder.mAuthorUserFaceImg);
                    }

                    if (!TextUtils.isEmpty(authorInfoEntity.getAuthorName())) {
                        authorHolder.mAuthorNameTv.setText(authorInfoEntity.getAuthorName());
                    }

                    // The sign line shows the current book as the author's main work, or hides
                    // when the book name is missing.
                    if (mStoryInfo != null && !TextUtils.isEmpty(mStoryInfo.getName())) {
                        authorHolder.mAuthorSignTv.setText("作家主要作品《" + mStoryInfo.getName() + "》");
                    } else {
                        authorHolder.mAuthorSignTv.setVisibility(View.GONE);
                    }

                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A null or 0 author id makes the card do nothing when tapped.
                            if (authorInfoEntity.getAuthorId() == null || authorInfoEntity.getAuthorId() == 0) {
                                return;
                            } else {
                                AuthorPersonActivity.newInstance(context, authorInfoEntity.getAuthorId() + "");
                            }
                        }
                    });

                }
                break;
            case correlation:
                if (convertView == null) {
                    gridViewHolder = new GridViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_storydetail_list_grid, parent, false);
                    gridViewHolder.mGridView = (GridView) convertView.findViewById(R.id.mGridView);
                    convertView.setTag(gridViewHolder);
                }

                gridViewHolder = (GridViewHolder) convertView.getTag();
                // Each bind creates a new FreeItemAdapter over the related list, showing at most
                // four books.
                gridViewHolder.mGridView.setAdapter(new FreeItemAdapter(context, mStoryList));
                break;
            case rank:
                if (convertView == null) {
                    gridViewHolder = new GridViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_storydetail_list_grid, parent, false);
                    gridViewHolder.mGridView = (GridView) convertView.findViewById(R.id.mGridView);
                    convertView.setTag(gridViewHolder);
                }

                gridViewHolder = (GridViewHolder) convertView.getTag();
                // Same grid layout as the related row, filled from the new-book list.
                gridViewHolder.mGridView.setAdapter(new FreeItemAdapter(context, mNewBookList));
                break;
            // Static notice row for a book with no comments; it has no data to bind.
            case empty:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_comment_empty, parent, false);
                    convertView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) convertView.getTag();
                break;
            // Reached for positions where getItemViewType returns -1; the container is hidden so
            // the row takes no visible space.
            default:
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_empty, parent, false);
                    viewHolder.containerLL = (LinearLayout) convertView.findViewById(R.id.containerLL);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.containerLL.setVisibility(View.GONE);
                break;
        }

        return convertView;
    }

    /**
     * Registers a one-shot layout listener because getLineCount is only valid after the TextView
     * has been laid out.
     */
    private void getDescriptionTvLineCount(final TextView mNovelDescriptionTv) {
        ViewTreeObserver vto = mNovelDescriptionTv.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int lineCount = mNovelDescriptionTv.getLineCount();
                // More than four lines collapses to exactly four and adds a bottom indicator
                // drawable with 10 dp of padding.
                if (lineCount > 4) {
                    mNovelDescriptionTv.setLines(4);
                    mNovelDescriptionTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, R.drawable.selector_description);
                    mNovelDescriptionTv.setCompoundDrawablePadding(AndroidUtils.dp2px(context, 10));
                }
                // The listener removes itself after the first layout pass;
                // removeOnGlobalLayoutListener is used above JELLY_BEAN and the older
                // removeGlobalOnLayoutListener otherwise.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    mNovelDescriptionTv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mNovelDescriptionTv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Handles every click registered with setOnClickListener(this), dispatching on the view
        // id.
        switch (v.getId()) {
            case R.id.mNovelActorTv:// 点击作者名字
                // The id comes from the tag set in getView; "0" is skipped here too.
                String authorID = (String) v.getTag();
                if (authorID != null && !authorID.equals("0")) {
                    AuthorPersonActivity.newInstance(context, authorID);
                }
                break;
            case R.id.mNovelDescriptionTv:// 点击展开与不展开
                // Toggles between four lines and the expanded limit.
                isUnfold((TextView) v);
                break;
            case R.id.mTicketRL: {// 月票
                // Voting and sharing all need login: a stored true IS_OUT_LOGIN opens login
                // instead.
                Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (loginInfo) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // initVote receives 0 for monthly tickets, 1 for recommend tickets and 2 for
                    // rewards.
                    mRequest.initVote(0);
                }
            }
            break;
            case R.id.mRewardRL: {// 打赏
                Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (loginInfo) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    mRequest.initVote(2);
                }
            }
            break;
            case R.id.mRecommendRL: {// 推荐票
                Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (loginInfo) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    mRequest.initVote(1);
                }
            }
            break;
            case R.id.mShareRL: {// 分享功能
                Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (loginInfo) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Sharing is done by whoever subscribes to EventShareNovelPic.
                    EventBus.getDefault().post(new EventShareNovelPic());
                }
            }
            break;
            case R.id.mCommentMoreTv:
                // The "more" row under the two inline comments.
                mRequest.initMoreComment();
                break;
            case R.id.btnSupport:
                // The support button posts EventGameSupport with no login check.
                EventBus.getDefault().post(new EventGameSupport());
                break;
            default:
                break;
        }
    }

    /**
     * One holder class shared by the header, reader-rank, chapter, title, more, empty and spacer
     * rows; each row kind fills only the fields it uses.
     */
    class ViewHolder {
        ImageView mNovelCoverImg;//书的封面
        TextView mNovelNameTv;//书名
        TextView mNovelTypeTv;//类型
        TextView mNovelActorTv;//作者名
        TextView mNovelStateTv;//书状态
        ImageView mDoubleImg;
        TextView mNovelWordNumTv;//字数
        TextView mNovelFireValueTv;//FV值
        RelativeLayout mRankSortListRL;//跑马灯（相互转换）
        TextSwitchView placardTs;//跑马灯
        TextView placardTs2;
        TextView mNovelNumTv;//第几话，书目
        TextView mNovelUpdataTv;//更新
        TextView mNovelDescriptionTv;//描述
        TagLayout mNovelLableTalt;//标签
        ImageView mDefaultCoverImg;
        ImageView mGameImg;
        TextView mDefaultNameTv;
        TextView mDefaultAuthorTv;
        TextView mTicketNumTv, mRecommendNumTv, mRewardNumTv;
        TextView gametvType;
        TextView gametvTickets;//应援票数量
        RelativeLayout reBigGame;
        TextView mCommentMoreTv;//评论更多
        TextView mHotItemTitleTv;
        TextView mHotItemMoreTv;
        RelativeLayout mContanierRL;
        GridView mStoryRankGridView;
        Button btnSupport;
        LinearLayout containerLL;
        TextView mFreeTv;
        RelativeLayout mTicketRL, mRewardRL, mRecommendRL, mShareRL;//月票，打赏，推荐,分享
        TextView mShareNumTv;//分享数量
        RelativeLayout mTagRL;
    }

    /**
     * Holder for the author card.
     */
    class AuthorHolder {
        ImageView mAuthorUserFaceImg;
        TextView mAuthorNameTv, mAuthorSignTv;
    }

    /**
     * Holder for both book-grid rows.
     */
    class GridViewHolder {
        GridView mGridView;
    }

    /**
     * Holder for one cell of FreeItemAdapter.
     */
    class GridItemHolder {
        private ImageView mHotGridItemCoverImg;
        private TextView mRankTv;
        private TextView mHotGridItemNameTv;
        private TextView mHotGridItemAuthorTv;
        private ImageView mDefaultCoverImg;
        private TextView mDefaultNameTv;
        private TextView mDefaultAuthorTv;
    }

    class TagHolder {
        TagLayout mNovelLableTalt;
    }

    /**
     * Holder for one cell of StoryRankAdapter.
     */
    class StoryRankGridItemHolder {
        private ImageView mCommentUserfaceImg;
        private ImageView mCrownImg;
        private ImageView mRankImg;
        private TextView mUserNameTv;
        private TextView mUserGoldTv;
    }

    /**
     * Grid of books for the related and new-book rows; reads a list passed in rather than the
     * outer fields.
     */
    class FreeItemAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<StoryNovelEntity> datas;

        public FreeItemAdapter(Context context, ArrayList<StoryNovelEntity> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            if (datas == null) {
                return 0;
            }
            // At most four books are shown, fewer if the list is shorter; null gives an empty
            // grid.
            return datas.size() > 4 ? 4 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup.LayoutParams params;
            if (convertView == null) {
                GridItemHolder holder = new GridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_four_layout, parent, false);
                holder.mHotGridItemNameTv = (TextView) convertView.findViewById(R.id.mHotGridItemNameTv);
                holder.mHotGridItemAuthorTv = (TextView) convertView.findViewById(R.id.mHotGridItemAuthorTv);
                holder.mRankTv = (TextView) convertView.findViewById(R.id.mRankTv);
                holder.mHotGridItemCoverImg = (ImageView) convertView.findViewById(R.id.mHotGridItemCoverImg);
                holder.mDefaultCoverImg = convertView.findViewById(R.id.mDefaultCoverImg);
                holder.mDefaultNameTv = convertView.findViewById(R.id.mDefaultNameTv);
                holder.mDefaultAuthorTv = convertView.findViewById(R.id.mDefaultAuthorTv);

                convertView.setTag(holder);
            }
            GridItemHolder holder1 = (GridItemHolder) convertView.getTag();
            // Cover width is a quarter of the screen width minus 70 dp, height keeps a 120:92
            // ratio. Example: MyApp.width 1080 at density 3 gives (1080-210)/4 = 217 px wide and
            // 360*217/276 = 283 px high, multiplying before dividing to keep integer precision.
            int width = (MyApp.width - AndroidUtils.dp2px(context, 70)) / 4;
            int height = AndroidUtils.dp2px(context, 120) * width / AndroidUtils.dp2px(context, 92);
            // RelativeLayout params, so the cover's parent in item_grid_four_layout must be a
            // RelativeLayout.
            params = new RelativeLayout.LayoutParams(width, height);
            holder1.mHotGridItemCoverImg.setLayoutParams(params);
            final StoryNovelEntity entity = datas.get(position);
            holder1.mHotGridItemNameTv.setText(entity.getStory().getName());
            // A book without cover gets a placeholder showing its name and author; otherwise those
            // texts are cleared so a recycled cell shows none.
            if (TextUtils.isEmpty(entity.getStory().getCover())) {
                holder1.mDefaultCoverImg.setVisibility(View.VISIBLE);
                holder1.mDefaultNameTv.setText(entity.getStory().getName());
                holder1.mDefaultAuthorTv.setText(entity.getStory().getAuthor());
            } else {
                holder1.mDefaultCoverImg.setVisibility(View.GONE);
                holder1.mDefaultNameTv.setText("");
                holder1.mDefaultAuthorTv.setText("");
            }
            GlideUtils.loadNovelCover(context, entity.getStory().getCover(), holder1.mHotGridItemCoverImg);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Books with isDown 1 show a short toast instead of opening; others open their
                    // own detail screen.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "书籍详情页");
                    }
                }
            });

            return convertView;
        }
    }

    /**
     * Horizontal strip of top readers for the reader-rank row.
     */
    class StoryRankAdapter extends BaseAdapter {
        private Context context;
        private List<StoryRankEntity> datas;

        public StoryRankAdapter(Context context, List<StoryRankEntity> datas) {
            this.context = context;
            this.datas = datas;
        }

        @Override
        public int getCount() {
            if (datas != null) {
                // At most three readers; null gives an empty strip.
                return datas.size() > 3 ? 3 : datas.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                StoryRankGridItemHolder holder = new StoryRankGridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_novel_reader, parent, false);
                holder.mCommentUserfaceImg = (ImageView) convertView.findViewById(R.id.mCommentUserfaceImg);
                holder.mCrownImg = (ImageView) convertView.findViewById(R.id.mCrownImg);
                holder.mRankImg = (ImageView) convertView.findViewById(R.id.mRankImg);
                holder.mUserNameTv = (TextView) convertView.findViewById(R.id.mUserNameTv);
                holder.mUserGoldTv = (TextView) convertView.findViewById(R.id.mUserGoldTv);

                convertView.setTag(holder);
            }
            StoryRankGridItemHolder holder = (StoryRankGridItemHolder) convertView.getTag();
            // Each cell is a fifth of the screen width and fills the strip's height (-1 is
            // MATCH_PARENT).
            convertView.setLayoutParams(new AbsListView.LayoutParams((int) (MyApp.width * 0.2), -1));
            StoryRankEntity story = datas.get(position);
            // Readers without a face picture get a default image.
            if (!TextUtils.isEmpty(story.getFacePic())) {
                GlideUtils.loadCirclePicture(context, story.getFacePic(), holder.mCommentUserfaceImg);
            } else {
                holder.mCommentUserfaceImg.setImageResource(R.drawable.userface_notmine);
            }

            //设置前三名皇冠效果
            if (position == 0) {
                // Only first place gets a crown; positions 0, 1 and 2 get the first, second and
                // third rank badges, and the else branch covers position 2 since the count never
                // exceeds 3.
                holder.mCrownImg.setVisibility(View.VISIBLE);
                holder.mRankImg.setImageResource(R.drawable.no_one);
            } else if (position == 1) {
                holder.mCrownImg.setVisibility(View.INVISIBLE);
                holder.mRankImg.setImageResource(R.drawable.no_two);
            } else {
                holder.mCrownImg.setVisibility(View.INVISIBLE);
                holder.mRankImg.setImageResource(R.drawable.no_three);
            }
            if (!TextUtils.isEmpty(story.getNickName())) {
                holder.mUserNameTv.setText(story.getNickName());
            }
            if (story.getTotal() != null) {
                // Total is shown with a unit suffix and left untouched when null.
                holder.mUserGoldTv.setText(story.getTotal() + "光年");
            }
            // Any reader cell leads to the same ranking screen as the row container, after the
            // same login check.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //若没有登录跳转到登录界面，否则跳转到读者榜
                    Boolean loginInfo = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                    if (loginInfo) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    } else {
                        ReaderRankActivity.newInstance(context, mStoryInfo.getAuthorId(), mStoryInfo.getId() + "");
                    }

                }
            });
            return convertView;
        }
    }

    /**
     * Called by TagLayoutUtils when a tag is tapped; opens a tag search for that text.
     */
    @Override
    public String getClickTxt(String s) {
        // The search fragment is added over android.R.id.content with a back-stack entry, so Back
        // closes it; context must be a FragmentActivity.
        SearchTypeFragment searchTypeFragment = SearchTypeFragment.newInstance(s, "tags");
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(android.R.id.content, searchTypeFragment).addToBackStack(null).show(searchTypeFragment).commit();

        // Returns the tapped text unchanged.
        return s;
    }

    /**
     * 切换简介展开状态
     */
    private void isUnfold(TextView view) {
        // The selected state is set to match the new state; collapsing restores exactly four
        // lines.
        if (isunfold) {
            view.setSelected(false);
            view.setLines(4);
        } else {
            view.setSelected(true);
            view.setMaxLines(context.getWallpaperDesiredMinimumHeight());
        }
        // Flipped after the view change so the next header bind sees the new state.
        isunfold = !isunfold;
    }

    /**
     * Picks the chapter to start from, preferring whichever of the local and server positions is
     * further, then hands off to IRequest.beginReading.
     */
    public void beginReading() {
        // Local progress is stored under "<storyId>-CHAPTER_INDEX", 0 if nothing is saved.
        currIndex = (int) SharedPreferencesUtils.getParam(this.context, mStoryInfo.getId() + "-CHAPTER_INDEX", 0);
        // A server chapter id of 0 means only the local index is used.
        if (mStoryInfo.getReadingChapterId() != 0) {
            // A probe entity with only the id set; indexOf finds the matching chapter through
            // ChapterListEntity.equals, and mChapterList must be set.
            ChapterListEntity chapterEntity = new ChapterListEntity();
            chapterEntity.id = mStoryInfo.getReadingChapterId();
            int index = mChapterList.indexOf(chapterEntity);

            Logger.i("服务端存储章节ID： " + mStoryInfo.getReadingChapterId() + "     服务端阅读 ： " + index);
            // The server position wins only when it is found and beyond the local one. Example:
            // local 3 and server index 7 gives 7 with the page reset; local 9 keeps 9.
            if (index != -1 && currIndex < index) {
                currIndex = index;
                // The page is reset to 0 so reading starts at the top of the newly chosen chapter.
                SharedPreferencesUtils.setParam(this.context, mStoryInfo.getId() + "-CHAPTER_PAGE", 0);
            }
        }
        // Both wrapper entities are passed as they are; they are null if their setters have not
        // run.
        mRequest.beginReading(currIndex, mChapterAllEntity, mVolumeAllEntity);
    }
}
