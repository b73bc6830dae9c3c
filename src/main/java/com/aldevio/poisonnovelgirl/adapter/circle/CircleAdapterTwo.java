/*
 * Shows a list of image URLs as RecyclerView thumbnails and loads each one through
 * GlideUtils.loadNovelCover. Each ViewHolder records the width its layout declares for the image.
 * onBindViewHolder then sets each image's width and height from that width, based on how many URLs
 * the list holds. Clicks on both the row container and the image go to the adapter's own onClick.
 */
package com.aldevio.poisonnovelgirl.adapter.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.aldevio.poisonnovelgirl.util.GlideUtils;

import java.util.List;

public class CircleAdapterTwo extends RecyclerView.Adapter<CircleAdapterTwo.ViewHolder> implements View.OnClickListener{
    private List<String> mList;
    private Context mContext;//上下文
    private CircleCommentInfoEntity mCommentInfoEntity;
    private boolean isDay = true;

    public CircleAdapterTwo(Context context, List<String> text, CircleCommentInfoEntity commentInfoEntity){
        mContext = context;
        mList = text;
        this.mCommentInfoEntity = commentInfoEntity;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    @Override
    public CircleAdapterTwo.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so the cast in onBindViewHolder depends on mImg's
        // own layout params, which must come from a LinearLayout parent inside imageview_item.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_item,null);
        CircleAdapterTwo.ViewHolder vh = new CircleAdapterTwo.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final CircleAdapterTwo.ViewHolder holder, int position) {
            //判断是否存在多少张图片
            holder.imageRecy.setOnClickListener(this);
            holder.mImg.setOnClickListener(this);
            // Size depends on list length. One, two or four images give a square of half the base
            // width, and three or five-plus give width/3 by width/4. With a base of 300 px that is
            // 150×150 against 100×75.
            if(mList.size() == 1){
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
                // Integer division drops the remainder, so a base width of 301 gives a 150×150
                // square.
                lp.height = lp.width = holder.mBaseWidth*1/2;
                holder.mImg.setLayoutParams(lp);
                GlideUtils.loadNovelCover(mContext,mList.get(position).toString(),holder.mImg);
            }else if(mList.size() == 2){
                //加载图片并根据宽度定义高度
                GlideUtils.loadNovelCover(mContext,mList.get(position).toString(),holder.mImg);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
                lp.height = lp.width = holder.mBaseWidth*1/2;
                holder.mImg.setLayoutParams(lp);
            }else if(mList.size() == 3){
                //加载图片并根据宽度定义高度
                GlideUtils.loadNovelCover(mContext,mList.get(position).toString(),holder.mImg);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
                int width = holder.mBaseWidth;
                lp.width = width/3;
                lp.height = width/4;
                holder.mImg.setLayoutParams(lp);
            }else if(mList.size()==4){
                GlideUtils.loadNovelCover(mContext,mList.get(position).toString(),holder.mImg);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
                lp.height = lp.width = holder.mBaseWidth/2;
                holder.mImg.setLayoutParams(lp);
            }else {
                GlideUtils.loadNovelCover(mContext,mList.get(position).toString(),holder.mImg);
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.mImg.getLayoutParams();
                int width = holder.mBaseWidth;
                lp.width = width/3;
                lp.height = width/4;
                holder.mImg.setLayoutParams(lp);
            }
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list simply produces no items.
        if(mList.size()==0){
            return 0;
        }else{
            return mList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mImg;
        private LinearLayout imageRecy;
        private int mBaseWidth;
        public ViewHolder(View view){
            super(view);
            mImg = (ImageView) view.findViewById(R.id.imageview_item_img);
            imageRecy = view.findViewById(R.id.imageRecy);
            // The width is read once here, before any bind shrinks these same params. A recycled
            // holder therefore scales from the layout's original width each time instead of
            // shrinking further on every bind.
            mBaseWidth = mImg.getLayoutParams().width;
        }


    }

    @Override
    public void onClick(View v) {
        // The two recognised ids tell the row container apart from the image; each case breaks out
        // without further action.
        int id = v.getId();
        switch (id){
            case R.id.imageRecy:
                break;
            case R.id.imageview_item_img:
                break;
        }
    }


}
