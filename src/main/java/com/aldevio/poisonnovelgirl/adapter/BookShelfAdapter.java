/*
 * Lists the stories on a bookshelf in a RecyclerView, in a linear or grid layout chosen by the
 * public viewType field, with a header view fixed at position 0. Every story sits at its list
 * index plus one, and binding fills the cover, name, completed mark, unread-count badge and review
 * overlay. In edit mode (isShow) each row shows a checkbox, and countSelect tracks how many
 * stories are checked. Clicks, long clicks and selection changes are passed to the host through
 * IBookAction, and getDataArray collects the checked stories for deletion.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.BadgeView;

import java.util.ArrayList;
import java.util.Calendar;

public class BookShelfAdapter extends RecyclerView.Adapter<BookShelfAdapter.ViewHolder> {
    /**
     * View type used only for position 0 when a header view is set; 0 and 1 select the linear and
     * grid row layouts.
     */
    public static final int RECYCLE_HEADER_VIEW = 100;
    /**
     * One third of MyApp.width, fixed when the adapter is created.
     */
    public int width = MyApp.width / 3;
    public int viewType;
    /**
     * Count of checked stories, kept in step by the checkbox listener, allSelect and cancelSelect;
     * notifyBottomView compares it to the list size.
     */
    public int countSelect;
    private Context context;
    private ArrayList<StoryVoEntity> list;
    private ArrayList<StoryVoEntity> deleteStoryList;
    private View headerView;
    private IBookAction mIBookAction;
    private boolean isShow;
    private int type;
    private BadgeView badgeView;

    public BookShelfAdapter(Context context, ArrayList<StoryVoEntity> list, IBookAction mIBookAction) {
        this.context = context;
        this.list = list;
        this.mIBookAction = mIBookAction;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShowAndNotify(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One slot is always reserved at position 0 for the header, even when the list is null.
        return list != null ? list.size() + 1 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        // All rows other than the header share the single viewType, so linear and grid rows cannot
        // be mixed.
        return position != 0 || headerView == null ? viewType : RECYCLE_HEADER_VIEW;
    }

    public void setItemViewType(int viewType) {
        this.viewType = viewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Nothing is bound at the header slot, and nothing is bound at all while no header view is
        // set, so rows are filled only after addHeaderView.
        if (position == 0 || headerView == null) return;
        final StoryVoEntity storyInfo = list.get(position - 1);
        // Only the linear layout (type 0) shows the unread count, reading progress and update
        // line.
        if (viewType == 0) {
            holder.mNovelNotReadingTv.setText(context.getString(R.string.not_reading, storyInfo.getUnReadingCount() + ""));
            if (!TextUtils.isEmpty(storyInfo.getReadingChapterName())) {
                holder.mNovelStateTv.setText(context.getString(R.string.already_reading, storyInfo.getReadingChapterName()));
            } else {
                holder.mNovelStateTv.setText(context.getString(R.string.never_read));
            }

            // When isPerfect is 2 the update line leaves out the latest chapter name.
            if (storyInfo.isPerfect == 2) {
                holder.mNovelTodatUpdateTv.setText(context.getString(R.string.state_bookshelf_loca, DateUtils.time2Tip2(storyInfo.getLatesetChapterTimeStr())));
            } else {
                holder.mNovelTodatUpdateTv.setText(context.getString(R.string.state_bookshelf, DateUtils.time2Tip2(storyInfo.getLatesetChapterTimeStr())) + storyInfo.getLatestChapter());
            }
        }

        //修正图片自适应
        int imgWidth = (MyApp.width - AndroidUtils.dp2px(context, 82)) / 3;
        int imgHeight = AndroidUtils.dp2px(context, 120) * imgWidth / AndroidUtils.dp2px(context, 92);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(imgWidth, imgHeight);
        holder.mNovelCoverImg.setLayoutParams(lp);

        // Without a cover URL, a default cover with the name and author written on it is shown;
        // the texts are cleared otherwise so a recycled row shows no stale text.
        if (TextUtils.isEmpty(storyInfo.getCover())) {
            holder.mDefaultNameTv.setText(storyInfo.getName());
            holder.mDefaultAuthorTv.setText(storyInfo.getAuthorName());
            holder.mDefaultCoverImg.setVisibility(View.VISIBLE);
        } else {
            holder.mDefaultNameTv.setText("");
            holder.mDefaultAuthorTv.setText("");
            holder.mDefaultCoverImg.setVisibility(View.GONE);
        }

        GlideUtils.loadNovelCover(context, storyInfo.getCover(), holder.mNovelCoverImg);
        holder.mNovelNameTv.setText(storyInfo.getName());
        if ("2".equals(storyInfo.getState())) {
            holder.mNovelOverImg.setVisibility(View.VISIBLE);
        } else {
            holder.mNovelOverImg.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(storyInfo.extra2)) {
            // extra2 holds the read chapter count and must parse as an integer, or parseInt
            // throws.
            int readCount = Integer.parseInt(storyInfo.extra2);
            // A badge appears only when chapters remain and the story is not flagged by extra1
            // "1", and it then replaces the completed mark.
            if (storyInfo.getChapterCount() > readCount && !"1".equals(storyInfo.extra1)) {
                holder.mNovelOverImg.setVisibility(View.INVISIBLE);
                holder.mBageView.setVisibility(View.VISIBLE);
                int chapterCount = storyInfo.getChapterCount();
                // Example: 50 chapters with 45 read gives a badge of 5; a read count of 0 uses the
                // stored unread count.
                int count = readCount == 0 ? storyInfo.getUnReadingCount() : storyInfo.getChapterCount() - readCount;
                if (count == 0) {
                    holder.mBageView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mBageView.setVisibility(View.VISIBLE);
                    setBackground(holder.mBageView, 9, context.getResources().getColor(R.color.recharge_btn));
                    holder.mBageView.setText(count + "");
                }
            } else {
                holder.mBageView.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.mBageView.setVisibility(View.INVISIBLE);
            holder.mNovelOverImg.setVisibility(View.INVISIBLE);
        }

        if ("1".equals(storyInfo.extra1)) {
            holder.mNovelIsDownRlyt.setVisibility(View.VISIBLE);
        } else {
            holder.mNovelIsDownRlyt.setVisibility(View.GONE);
        }

        if (isShow) {
            holder.mNovelChcBx.setVisibility(View.VISIBLE);
            holder.mNovelChcBx.setChecked(storyInfo.isChecked());
        } else {
            holder.mNovelChcBx.setVisibility(View.GONE);
        }

        // A new listener is made at each bind, so the 2-second double-click guard starts fresh
        // every time the row is rebound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            private static final int MIN_CLICK_DELAY_TIME = 2000;
            private long lastClickTime = 0;

            @Override
            public void onClick(View v) {
                if (isShow) {
                    // In edit mode a tap toggles the row's checkbox, which runs its selection
                    // listener.
                    holder.mNovelChcBx.performClick();
                    return;
                } else {
                    long currentTime = Calendar.getInstance().getTimeInMillis();
                    if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        // Stories with extra1 "1" show a toast instead of opening.
                        if ("1".equals(storyInfo.extra1)) {
                            Toaster.showShort("小说内容审查中");
                        } else {
                            mIBookAction.initContentView(list.get(position - 1));
                        }
                    }
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mIBookAction.refreshView(true);
                // Returns false so the long press is not consumed.
                return false;
            }
        });

        holder.mNovelChcBx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The story is looked up by its bind position minus one for the header.
                list.get(position - 1).setChecked(!list.get(position - 1).isChecked());
                if (list.get(position - 1).isChecked()) {
                    countSelect++;
                } else {
                    countSelect--;
                }
                // notifyBottomView gets (true, true) when all are checked, (false, false) when
                // none are, and (false, true) otherwise.
                if (countSelect == list.size()) {
                    mIBookAction.notifyBottomView(true, true);
                } else if (countSelect == 0) {
                    mIBookAction.notifyBottomView(false, false);
                } else {
                    mIBookAction.notifyBottomView(false, true);
                }
            }
        });
    }

    /**
     * Styles the view as a rounded badge: all eight radii (x and y for each corner) take the same
     * size, with white bold 11sp text, centred, with 5dp by 1dp padding.
     */
    public void setBackground(TextView view, int dp, int bgColor) {
        int radius = dip2Px(dp);
        float[] outerRadius = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        RoundRectShape shape = new RoundRectShape(outerRadius, null, null);
        ShapeDrawable dd = new ShapeDrawable(shape);
        dd.getPaint().setColor(bgColor);
        view.setBackground(dd);
        view.setTextColor(Color.WHITE);
        view.setTypeface(Typeface.DEFAULT_BOLD);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        view.setPadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
        view.setGravity(Gravity.CENTER);
    }

    // dip 转换成px
    private int dip2Px(float dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 to round to the nearest pixel: 9dp at density 1.5 gives 13.5 + 0.5 = 14.
        int px = (int) (dip * density + 0.5f);
        return px;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view;
        switch (i) {
            case 0:
                view = LayoutInflater.from(context).inflate(R.layout.item_bookshelf_liner, null);
                break;
            case 1:
                view = LayoutInflater.from(context).inflate(R.layout.item_bookshelf_grid, null);
                int imgWidth = (MyApp.width - AndroidUtils.dp2px(context, 82)) / 3;
                view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            // The header and any unknown type both reuse the single headerView, stretched to full
            // width.
            case RECYCLE_HEADER_VIEW:
                view = headerView;
                view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            default:
                view = headerView;
                view.setLayoutParams(new AbsListView.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                break;

        }
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private ImageView mNovelCoverImg;
        private TextView mNovelNameTv;
        private CheckBox mNovelChcBx;
        private TextView mBageView;
        private ImageView mNovelOverImg;
        private TextView mDefaultNameTv;
        private TextView mDefaultAuthorTv;
        private ImageView mDefaultCoverImg;
        private RelativeLayout mNovelIsDownRlyt;
        private TextView mNovelNotReadingTv;
        private TextView mNovelStateTv;
        private TextView mNovelTodatUpdateTv;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            // type is private and not assigned in this class, so it stays 0 and the lookups run
            // for every holder, header included; ids missing from a layout leave their fields
            // null.
            if (type != RECYCLE_HEADER_VIEW) {
                mNovelCoverImg = (ImageView) itemView.findViewById(R.id.mNovelCoverImg);
                mNovelNameTv = (TextView) itemView.findViewById(R.id.mNovelNameTv);
                mNovelChcBx = (CheckBox) itemView.findViewById(R.id.mNovelChcBx);
                mBageView = (TextView) itemView.findViewById(R.id.mBadgeTv);
                mNovelOverImg = (ImageView) itemView.findViewById(R.id.mIsWanben);
                mDefaultNameTv = (TextView) itemView.findViewById(R.id.mDefaultNameTv);
                mDefaultAuthorTv = (TextView) itemView.findViewById(R.id.mDefaultAuthorTv);
                mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
                mNovelIsDownRlyt = (RelativeLayout) itemView.findViewById(R.id.mNovelIsDownRlyt);
                mNovelNotReadingTv = (TextView) itemView.findViewById(R.id.mNovelNotReadingTv);
                mNovelStateTv = (TextView) itemView.findViewById(R.id.mNovelStateTv);
                mNovelTodatUpdateTv = (TextView) itemView.findViewById(R.id.mNovelTodatUpdateTv);
            }

        }
    }

    /**
     * Only marks the stories and the count, without notifying, so the caller must refresh the list
     * to update the checkboxes.
     */
    public void allSelect() {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            list.get(i).setChecked(true);
        }
        countSelect = list.size();
    }

    public void cancelSelect() {
        int count = list.size();
        for (int i = 0; i < count; i++) {
            list.get(i).setChecked(false);
        }
        countSelect = 0;
    }

    public void setData(ArrayList<StoryVoEntity> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public ArrayList<StoryVoEntity> getList() {
        return list;
    }

    /**
     * Walks getItemCount() - 1 entries, which is the list size, collecting checked stories into
     * deleteStoryList for getDeletePosition.
     */
    public String getDataArray() {
        ArrayList<String> idList = new ArrayList();
        deleteStoryList = new ArrayList<>();
        for (int i = 0; i < getItemCount() - 1; i++) {
            if (list.get(i).isChecked()) {
                idList.add(list.get(i).getId() + "");
                deleteStoryList.add(list.get(i));
            }
        }
        // Every id is followed by a comma, the last included: ids 3 and 7 give "3,7,".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < deleteStoryList.size(); i++) {
            if (i == deleteStoryList.size() - 1) {
                sb.append(deleteStoryList.get(i).getId() + ",");
            } else {
                sb.append(deleteStoryList.get(i).getId() + ",");
            }
        }
        return sb.toString();
    }

    /**
     * Null until getDataArray has been called, and holds the result of its latest call.
     */
    public ArrayList<StoryVoEntity> getDeletePosition() {
        return deleteStoryList;
    }

    public void addHeaderView(View view) {
        this.headerView = view;
    }

    /**
     * Makes the header at position 0 span the full grid row; it must be called after the
     * RecyclerView has a GridLayoutManager, or it does nothing.
     */
    public void adjustSpanSize(RecyclerView recyclerView) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager layoutManager = ((GridLayoutManager) recyclerView.getLayoutManager());
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    boolean isHeaderOrFooter = position == 0;
                    return isHeaderOrFooter ? layoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Callbacks to the host: open a story, react to a long press, and update the bottom bar from
     * the select-all state and whether any item is checked.
     */
    public interface IBookAction {
        void initContentView(StoryVoEntity list);

        void refreshView(boolean isLongClick);

        void notifyBottomView(boolean isSelectAll, boolean setColor);
    }
}
