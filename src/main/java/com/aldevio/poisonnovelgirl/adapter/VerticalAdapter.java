/*
 * Feeds a ListView with a novel's text as a vertical stream of ChapterListEntity items. Each item
 * is shown either as a content row or, when the entry is marked paid-only and not yet bought, as a
 * purchase row. getItemViewType picks the row kind. getView then inflates or reuses the matching
 * layout through a holder stored as the view tag, and styles it with the text size and color
 * resource set from outside. Purchase rows read balances from the app-wide user account and hand
 * buying and the auto-pay toggle to the ReadPresenter. addPreDatas and addNextDatas grow the list
 * at either end, while setData and refreshData replace it.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.persenter.ReadPresenter;
import com.aldevio.poisonnovelgirl.util.Toaster;

import java.util.ArrayList;

/**
 * 类描述：竖向（上下结构）小说内容的适配器
 */
public class VerticalAdapter extends BaseAdapter {

    /**
     * The list this adapter shows. addPreDatas and addNextDatas change it in place, and getDatas
     * hands out this same reference.
     */
    private ArrayList<ChapterListEntity> datas;
    private Context context;

    public static final int VIEW_TYPE_CONTENT = 0;
    public static final int VIEW_TYPE_PAY = 1;

    private int txtSize;
    private int txtColor;
    private int lineHeight;
    /**
     * Balances are kept as decimal strings so that getView can parse and add them. They start at
     * "0" and change only when a user account is present.
     */
    private String goldAmount = "0";
    private String giveAmount = "0";
    /**
     * Set from the chapter's groupId when its buy button is tapped, then passed to the presenter.
     */
    public int currIndex;

    private ReadPresenter mPersenter;

    public VerticalAdapter(ArrayList<ChapterListEntity> datas, Context context, ReadPresenter p) {
        this.datas = datas;
        this.context = context;
        this.mPersenter = p;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return datas != null ? datas.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        // Two layouts, matching VIEW_TYPE_CONTENT and VIEW_TYPE_PAY, so the ListView recycles each
        // kind only into rows of the same kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only an entry with isPay equal to 1 and payed false gets the purchase row. An entry with
        // isPay 1 and payed true, or with any other isPay, shows as content.
        if (datas.get(position).isPay == 1) {
            if (!datas.get(position).payed) {
                return VIEW_TYPE_PAY;
            } else {
                return VIEW_TYPE_CONTENT;
            }

        } else {
            return VIEW_TYPE_CONTENT;

        }

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        switch (type) {
            case VIEW_TYPE_CONTENT:
                ContentHolder holder;
                if (null == convertView) {
                    holder = new ContentHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_content_layout, parent, false);
                    holder.mNovelContentTv = (TextView) convertView.findViewById(R.id.mNovelContentTv);
                    convertView.setTag(holder);
                }
                // The holder is read back from the tag on both paths, so a recycled view and a
                // newly inflated one are handled the same way.
                holder = (ContentHolder) convertView.getTag();
                holder.mNovelContentTv.setTextSize(txtSize);
                // txtColor is resolved as a color resource id, so setTextColor must be given a
                // valid resource id before the first row is drawn.
                holder.mNovelContentTv.setTextColor(ContextCompat.getColor(context, txtColor));
                holder.mNovelContentTv.setLineSpacing(15, 1);
                holder.mNovelContentTv.setText(datas.get(position).content);
                break;
            case VIEW_TYPE_PAY:
                PayHolder payHolder;
                if (null == convertView) {
                    payHolder = new PayHolder();
                    convertView = LayoutInflater.from(context).inflate(R.layout.layout_chapter_pay, parent, false);
                    // Stretches the purchase row to fill the list's width and height.
                    convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    payHolder.mChapterNameTv = (TextView) convertView.findViewById(R.id.mChapterNameTv);
                    payHolder.mChapterIsPayTv = (TextView) convertView.findViewById(R.id.mChapterIsPayTv);
                    payHolder.mTextNumTv = (TextView) convertView.findViewById(R.id.mTextNumTv);
                    payHolder.mTextPriceTv = (TextView) convertView.findViewById(R.id.mTextPriceTv);
                    payHolder.mTextGoldBalanceTv = (TextView) convertView.findViewById(R.id.mTextGoldBalanceTv);
                    payHolder.mTextGiveBalanceTv = (TextView) convertView.findViewById(R.id.mTextGiveBalanceTv);
                    payHolder.mAutoPayTv = (TextView) convertView.findViewById(R.id.mAutoPayTv);
                    payHolder.mPayTv = (TextView) convertView.findViewById(R.id.mPayTv);
                    convertView.setTag(payHolder);

                }
                payHolder = (PayHolder) convertView.getTag();
                payHolder.mChapterNameTv.setTextColor(ContextCompat.getColor(context, txtColor));
                payHolder.mChapterIsPayTv.setTextColor(ContextCompat.getColor(context, txtColor));
                payHolder.mTextNumTv.setTextColor(ContextCompat.getColor(context, txtColor));
                payHolder.mTextPriceTv.setTextColor(ContextCompat.getColor(context, txtColor));
                payHolder.mTextGoldBalanceTv.setTextColor(ContextCompat.getColor(context, txtColor));
                payHolder.mTextGiveBalanceTv.setTextColor(ContextCompat.getColor(context, txtColor));
                payHolder.mAutoPayTv.setTextColor(ContextCompat.getColor(context, txtColor));


                //赋予数据
                payHolder.mChapterNameTv.setText(datas.get(position).name);
                payHolder.mTextNumTv.setText(context.getString(R.string.pay_text_number, datas.get(position).wordNumber));
                payHolder.mTextPriceTv.setText(context.getString(R.string.pay_price, datas.get(position).price));
                UserAccountEntity userAccount = MyApp.getInstance().getUserAccount();
                if (userAccount != null) {
                    // Without an account the amounts keep their last value, or "0" before any
                    // account was seen; a null amount counts as 0.
                    goldAmount = (userAccount.getAvailableGlod() == null ? 0 : userAccount.getAvailableGlod()) + "";
                    giveAmount = (userAccount.getVoucher() == null ? 0 : userAccount.getVoucher()) + "";
                }
                // Gold and vouchers count together against the price. With 30 gold, 20 vouchers
                // and a price of 45, the sum 50 is at least 45, so the button reads as a confirm;
                // at a price of 60 it asks the user to top up first. Both texts lead to the same
                // click handler.
                if (Integer.parseInt(goldAmount) + Integer.parseInt(giveAmount) >= datas.get(position).price) {
                    payHolder.mPayTv.setText("确认购买");
                } else {
                    payHolder.mPayTv.setText("余额不足 ,充值并购买");
                }
                payHolder.mPayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The chapter's groupId, not the list position, is what the presenter is
                        // told to buy.
                        currIndex = datas.get(position).groupId;
                        Toaster.showShort("currIndex :  " + currIndex);
                        mPersenter.setChapter(currIndex);
                        mPersenter.payChapterContent();
                    }
                });
                // Balance labels are filled only when an account exists, so a recycled view can
                // keep balances from an earlier binding.
                if (userAccount != null) {
                    payHolder.mTextGoldBalanceTv.setText(context.getString(R.string.gold_balance, userAccount.getAvailableGlod()));
                    payHolder.mTextGiveBalanceTv.setText(context.getString(R.string.give_balance, userAccount.getVoucher()));
                }
                payHolder.mAutoPayTv.setSelected(mPersenter.isAutoPay());
                payHolder.mAutoPayTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the presenter's flag and redraws all rows, so every purchase row
                        // shows the new state.
                        mPersenter.setAutoPay(!mPersenter.isAutoPay());
                        notifyDataSetChanged();
                    }
                });
                break;
        }
        return convertView;
    }


    /**
     * Replaces the list by reference and redraws, the same as refreshData.
     */
    public void setData(ArrayList<ChapterListEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * Only stored; it takes effect on rows drawn after the next redraw.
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
        public TextView mChapterNameTv;
        public TextView mChapterIsPayTv;
        public TextView mTextNumTv;
        public TextView mTextPriceTv;
        public TextView mTextGoldBalanceTv;
        public TextView mTextGiveBalanceTv;
        public TextView mAutoPayTv;
        public TextView mPayTv;
    }

    /**
     * 上一章内容增加到适配器中文章内容集合
     */
    public void addPreDatas(ArrayList<ChapterListEntity> datas) {

        // The whole batch is skipped only when every entry is already present. If even one entry
        // is new, all of them are inserted at the front, including any already in the list.
        // Equality comes from ChapterListEntity.equals.
        if (!this.datas.containsAll(datas)) {
            this.datas.addAll(0, datas);
            notifyDataSetChanged();

        }
    }

    /**
     * 下一章内容增加到适配器中文章内容集合
     */

    public void addNextDatas(ArrayList<ChapterListEntity> datas) {

        if (!this.datas.containsAll(datas)) {
            // Same rule as addPreDatas, but the entries go to the end of the list.
            this.datas.addAll(datas);
            notifyDataSetChanged();

        }
    }

    /**
     * @param datas 刷新整个适配器数据集合
     */
    public void refreshData(ArrayList<ChapterListEntity> datas) {

        // Unlike addPreDatas and addNextDatas, this swaps in the caller's list, so later in-place
        // additions change that list.
        this.datas = datas;
        notifyDataSetChanged();

    }

    public ArrayList<ChapterListEntity> getDatas() {
        return datas;
    }
}
