/*
 * Feeds an ExpandableListView with a novel's text grouped by chapter: each group holds one
 * chapter's list of ChapterListEntity items, and the group header row is inflated with no data
 * bound to it. getChildType picks a content row or, for a paid-only entry not yet bought, a
 * purchase row. The purchase row has a preview, a balance line, and buy, batch-subscribe and
 * auto-pay controls, all wired to the ReadContract.Presenter. Groups are added at either end by
 * addPreDatas and addNextDatas, or replaced by refreshData. Every notifyDataSetChanged also calls
 * the presenter's onExpandGroup, so each data change goes back to the presenter after the list is
 * notified.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.util.Logger;

import java.util.ArrayList;

public class VerticalExpandAdapter extends BaseExpandableListAdapter {
    /**
     * One inner list per chapter. The group index is the position in the outer list, and the child
     * index is the position inside that chapter.
     */
    private ArrayList<ArrayList<ChapterListEntity>> datasArray;
    private Context context;

    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_PAY = 1;

    private int txtSize;
    private int txtColor;
    private int lineHeight;
    /**
     * Balances are kept as decimal strings. They stay "0" until a user account is seen, and keep
     * the last seen values if the account later becomes null.
     */
    private String goldAmount = "0";

    private String giveAmount = "0";
    private ReadContract.Presenter mPresenter;

    /**
     * The groupId of the entry whose buy button was tapped last.
     */
    public int currIndex;

    public VerticalExpandAdapter(ArrayList<ArrayList<ChapterListEntity>> datasArray, Context context, ReadContract.Presenter p) {
        this.datasArray = datasArray;
        this.context = context;
        this.mPresenter = p;
    }

    @Override
    public int getGroupCount() {
        // A null outer list shows as no groups.
        return datasArray != null ? datasArray.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return datasArray.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertview, ViewGroup parent) {
        View convertView = convertview;
        if (null == convertView) {
            // The header view carries no data, so it is inflated once and reused as is.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_group_layout, parent, false);
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        int type = getChildType(groupPosition, childPosition);
        switch (type) {
            case VIEW_TYPE_CONTENT:
                ContentHolder holder;
                if (null == convertView) {
                    holder = new ContentHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_content_layout, parent, false);
                    holder.mNovelContentTv = (TextView) convertView.findViewById(R.id.mNovelContentTv);
                    convertView.setTag(holder);
                }
                holder = (ContentHolder) convertView.getTag();
                holder.mNovelContentTv.setTextSize(txtSize);
                // txtColor is read as a color resource id through Resources.getColor, so it needs
                // a valid id from setTextColor before children are drawn.
                holder.mNovelContentTv.setTextColor(context.getResources().getColor(txtColor));
                // Adds 10 px between lines with a multiplier of 1, less than the 15 px that
                // VerticalAdapter uses.
                holder.mNovelContentTv.setLineSpacing(10, 1);
                holder.mNovelContentTv.setText(datasArray.get(groupPosition).get(childPosition).content);
                break;
            case VIEW_TYPE_PAY:
                PayHolder payHolder;
                if (null == convertView) {
                    payHolder = new PayHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_chapter_pay_vertical, parent, false);
                    // Makes the purchase row fill the list's width and height.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    payHolder.mPreviewContentTv = (TextView) convertView.findViewById(R.id.mPreviewContentTv);
                    payHolder.mTextGoldBalanceTv = (TextView) convertView.findViewById(R.id.mTextGoldBalanceTv);
                    payHolder.mBatchPayTv = (TextView) convertView.findViewById(R.id.mBatchPayTv);
                    payHolder.mAutoPayTv = (TextView) convertView.findViewById(R.id.mAutoPayTv);
                    payHolder.mPayTv = (TextView) convertView.findViewById(R.id.mPayTv);
                    convertView.setTag(payHolder);

                }

                payHolder = (PayHolder) convertView.getTag();
                payHolder.mPreviewContentTv.setTextColor(context.getResources().getColor(txtColor));
                payHolder.mTextGoldBalanceTv.setTextColor(context.getResources().getColor(txtColor));
                payHolder.mAutoPayTv.setTextColor(context.getResources().getColor(txtColor));


                //赋予数据
                UserAccountEntity userAccount = MyApp.getInstance().getUserAccount();
                if (userAccount != null) {
                    goldAmount = userAccount.getAvailableGlod() + "";
                    giveAmount = userAccount.getVoucher() + "";
                }
                // Gold plus vouchers are compared against the entry's price. 30 + 20 = 50 covers a
                // price of 45, so the button names the price; at 60 it asks the user to top up.
                // Both texts use the same click handler.
                if (Integer.parseInt(goldAmount) + Integer.parseInt(giveAmount) >= datasArray.get(groupPosition).get(childPosition).price) {
                    payHolder.mPayTv.setText("订阅本章" + "(" + datasArray.get(groupPosition).get(childPosition).price + "火星币)");
                } else {
                    payHolder.mPayTv.setText("余额不足 ,充值并购买");
                }
                payHolder.mPayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The chapter's groupId, not the group or child position, is what the
                        // presenter is told to buy.
                        currIndex = datasArray.get(groupPosition).get(childPosition).groupId;
                        Logger.i("需要购买的的currIndex  ：  " + currIndex);

                        mPresenter.setChapter(currIndex);
                        mPresenter.payChapterContent();


                    }
                });

                payHolder.mBatchPayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Batch buying is left to the presenter's own pay view.
                        mPresenter.initPayView();
                    }
                });


                payHolder.mPreviewContentTv.setText(datasArray.get(groupPosition).get(childPosition).content);


                // Counts unbought chapters from the presenter's current index to the end, stopping
                // at 20. With 25 unbought chapters ahead, the loop exits at 20 and the batch
                // button shows; with 12, it runs to the end and the button is hidden. Chapters for
                // which currChapterIsPay is true are not counted.
                int nopayNum = 0;
                for (int j = mPresenter.getCurrIndex(); j < mPresenter.getChapterList().size(); j++) {
                    if (!mPresenter.currChapterIsPay(j)) {
                        nopayNum++;
                    }
                    if (nopayNum >= 20)
                        break;

                }


                if (nopayNum < 20) {   //批量订阅按钮是否显示
                    payHolder.mBatchPayTv.setVisibility(View.GONE);
                } else {
                    payHolder.mBatchPayTv.setVisibility(View.VISIBLE);
                    payHolder.mBatchPayTv.setText(context.getString(R.string.batch_subscibe));
                }


                // Shows the strings held in goldAmount and giveAmount, so without an account it
                // shows the last seen values or "0".
                payHolder.mTextGoldBalanceTv.setText(context.getString(R.string.account_balance, goldAmount, giveAmount));

                int autopay = mPresenter.getAutoPayShowType();
                // -100 时保持当前勾选状态，-1 为不勾选，其余为勾选
                if (autopay != -100) {
                    if (autopay == -1) {
                        payHolder.mAutoPayTv.setSelected(false);
                    } else {
                        payHolder.mAutoPayTv.setSelected(true);
                    }
                }

                payHolder.mAutoPayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Toggles between -1 and 0, while -100 is passed back unchanged. The
                        // redraw below then reapplies the result through the selection block
                        // above.
                        int autopay = mPresenter.getAutoPayShowType();
                        if (autopay != -100) {
                            if (autopay == -1) {
                                autopay = 0;
                            } else {
                                autopay = -1;
                            }
                        }

                        mPresenter.setAutoPayShowType(autopay);
                        notifyDataSetChanged();

                    }
                });


                break;
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildTypeCount() {
        return 2;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Only an entry with isPay 1 and payed false gets the purchase row; every other entry is
        // shown as content.
        if (datasArray.get(groupPosition).get(childPosition).isPay == 1 && !datasArray.get(groupPosition).get(childPosition).payed) {
            return VIEW_TYPE_PAY;
        } else {
            return VIEW_TYPE_CONTENT;
        }
    }

    /**
     * Only stored; used by content rows bound after the next redraw.
     */
    public void setTextSize(int txtSize) {
        this.txtSize = txtSize;
    }

    public void setTextColor(int txtColor) {
        this.txtColor = txtColor;
    }

    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
    }

    static class ContentHolder {
        public TextView mNovelContentTv;
    }

    static class PayHolder {
        public TextView mPreviewContentTv;

        public TextView mTextGoldBalanceTv;
        public TextView mBatchPayTv;
        public TextView mAutoPayTv;
        public TextView mPayTv;
    }

    static class groupHolder {
        View view;
    }


    /**
     * 上一章内容增加到适配器中文章内容集合
     */
    public void addPreDatas(ArrayList<ChapterListEntity> entities) {

        // contains compares the new chapter list with each group's list by element equality, so a
        // chapter already present as an equal list is not added again. New groups go to the front.
        if (!datasArray.contains(entities)) {
            datasArray.add(0, entities);
            notifyDataSetChanged();

        }


    }

    /**
     * 下一章内容增加到适配器中文章内容集合
     */

    public void addNextDatas(ArrayList<ChapterListEntity> entities) {


        if (!datasArray.contains(entities)) {
            // Same check as addPreDatas, but the chapter is appended as the last group.
            datasArray.add(entities);
            notifyDataSetChanged();

        }

    }


    /**
     * @param datas 刷新整个适配器数据集合
     */
    public void refreshData(ArrayList<ArrayList<ChapterListEntity>> datas) {

        // Replaces the outer list by reference, so later additions change the caller's list.
        this.datasArray = datas;
        Logger.i("获取传入adapter中的datasArray的长度   :   " + datasArray.size());
        notifyDataSetChanged();

    }


    public ArrayList<ArrayList<ChapterListEntity>> getDatas() {
        return datasArray;
    }


    @Override
    public void notifyDataSetChanged() {

        // The list is notified first and the presenter's onExpandGroup runs afterward. This
        // happens on every call, including those made from the add, refresh and auto-pay paths.
        super.notifyDataSetChanged();
        Logger.i("展开列表");
        mPresenter.onExpandGroup();
    }
}
