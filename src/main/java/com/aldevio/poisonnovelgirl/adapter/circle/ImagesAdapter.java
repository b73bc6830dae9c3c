/*
 * Shows a circle post's pictures as rounded thumbnails and opens a full-screen preview when one of
 * the three grid thumbnails is tapped. The number of URLs sets the shape: one picture gives one
 * row, two give two rows, and three or more collapse into a single row of three thumbnails. Past
 * three pictures, that row also shows a "共N张" total. onCreateViewHolder, Myholder and
 * onBindViewHolder each branch on imgList.size() the same way, so the list must keep its length
 * while bound. For the grid, onClick rebuilds the preview list, computeBoundsBackward records the
 * tapped thumbnail's screen rectangle, and GPreviewBuilder opens at that picture.
 */
package com.aldevio.poisonnovelgirl.adapter.circle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.fragment.CircleTalkFragment;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.Myholder> implements View.OnClickListener{
    private Context context;
    private List<String> imgList;
    private CircleCommentInfoEntity mCommentInfoEntity;
    private CircleTalkFragment fragment;
    private boolean isDay = true;
    /**
     * computeBoundsBackward looks up the thumbnail row at position 0 of this manager.
     */
    private LinearLayoutManager layoutManager ;
    /**
     * Records which grid thumbnail was tapped (1, 2 or 3). onClick sets it just before
     * computeBoundsBackward reads it. The position parameter of onBindViewHolder hides this field.
     */
    private int position;
    //预览图片信息列表
    private ArrayList<UserViewInfo> mThumbInfoList = new ArrayList<>();
    //监听器
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public ImagesAdapter(Context context,List<String> imgList, CircleCommentInfoEntity commentInfoEntity, CircleTalkFragment fragment, LinearLayoutManager linearLayout) {
        this.context = context;
        this.imgList = imgList;
        this.mCommentInfoEntity = commentInfoEntity;
        this.fragment = fragment;
        layoutManager = linearLayout;

    }

    /**
     * Must be set before rows are bound, because onBindViewHolder attaches the row click only when
     * a listener is already present.
     */
    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public Myholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = null;
        // The layout is chosen by list length rather than viewType, so every row of one adapter
        // uses the same layout.
        if(imgList.size() == 1){
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_item_one,parent,false);
        }else{
            if(imgList.size() == 2){
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_item_two,parent,false);
            }else{
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.imageview_item_other,parent,false);
            }
        }
        Myholder myholder = new Myholder(v);
        return myholder;
    }

    @Override
    public void onBindViewHolder(final Myholder holder, final int position) {
        //圆角图片操作集
        if(imgList.size() == 1){
            // A load is skipped when the view's tag already equals this URL. With one picture,
            // position is always 0.
            if(!imgList.get(position).toString().equals(holder.img.getTag())){
                // The load is posted back to the UI thread; it is skipped once the fragment is
                // detached and fragment.getActivity() returns null.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        //这里要添加多线程操作，启动主线程加载图片
                        Activity activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GlideUtils.loadRoundPicture(context,imgList.get(position).toString(), (ImageView) holder.img,4);
                            }
                        });
                    }
                }).start();
            }
        }else if(imgList.size() == 2){
            // Two pictures produce two rows, so position picks each row's URL.
            if(!imgList.get(position).toString().equals(holder.imgtOne.getTag())){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    //这里要添加多线程操作，启动主线程加载图片
                    Activity activity = fragment.getActivity();
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            GlideUtils.loadRoundPicture(context,imgList.get(position).toString(), (ImageView) holder.imgtOne,4);
                        }
                    });
                }
            }).start();
            }
        }else if (imgList.size() == 3){
            // The grid row always shows the first three URLs whatever the position, since
            // getItemCount reports a single row for three or more.
            if(!imgList.get(0).toString().equals(holder.imgRone.getTag())){
                GlideUtils.loadRoundPicture(context,imgList.get(0).toString(), (ImageView) holder.imgRone,4);
            }
            if(!imgList.get(1).toString().equals(holder.imgtwo.getTag())){
                GlideUtils.loadRoundPicture(context,imgList.get(1).toString(), (ImageView) holder.imgtwo,4);
            }
            if(!imgList.get(2).toString().equals(holder.imgthree.getTag())){
                GlideUtils.loadRoundPicture(context,imgList.get(2).toString(), (ImageView) holder.imgthree,4);
            }
            // With exactly three pictures the count label and its icon are hidden, because every
            // picture is already on screen.
            holder.tvSum.setVisibility(View.GONE);
            holder.imgRight.setVisibility(View.GONE);
        }else{
            if(!imgList.get(0).toString().equals(holder.imgRone.getTag())){
                GlideUtils.loadRoundPicture(context,imgList.get(0).toString(), (ImageView) holder.imgRone,4);
            }
            if(!imgList.get(1).toString().equals(holder.imgtwo.getTag())){
                GlideUtils.loadRoundPicture(context,imgList.get(1).toString(), (ImageView) holder.imgtwo,4);
            }
            if(!imgList.get(2).toString().equals(holder.imgthree.getTag())){
                GlideUtils.loadRoundPicture(context,imgList.get(2).toString(), (ImageView) holder.imgthree,4);
            }
            holder.tvSum.setVisibility(View.VISIBLE);
            // For example, seven URLs show the first three thumbnails and the label 共7张.
            holder.tvSum.setText("共"+imgList.size()+"张");
            holder.imgRight.setVisibility(View.VISIBLE);
        }
        //点击事件操作集
        if (imgList.size() != 1 && imgList.size() != 2) {
            //由于imgRone,imgtwo,imgthree都没有进行点击监听事件设置，所以需要进行设置点击监听事件
            holder.imgRone.setOnClickListener(ImagesAdapter.this);
            holder.imgtwo.setOnClickListener(ImagesAdapter.this);
            holder.imgthree.setOnClickListener(ImagesAdapter.this);
        }else {
            // 设置点击事件
            if (mOnItemClickListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's layout position at tap time rather than the position
                        // captured at bind time.
                        int pos = holder.getLayoutPosition();
                        mOnItemClickListener.onItemClick(holder.itemView, pos);
                    }
                });
            }
        }
    }
    @Override
    public void onClick(View v) {
        int i = v.getId();
        switch (i){
            case R.id.img_one:
                // The three cases differ only in the stored thumbnail number and the preview's
                // starting index (0, 1 or 2). For example, tapping img_two with five URLs builds
                // five entries, sets bounds only on entry 1 and opens at the second picture.
                position = 1;
                // Cleared first so repeated taps don't pile up entries. Every entry starts with an
                // empty Rect, so pictures beyond the three thumbnails carry no screen bounds.
                mThumbInfoList.clear();
                for (int j = 0; j < imgList.size(); ++j) {
                    String url = imgList.get(j);
                    Rect bounds = new Rect();
                    UserViewInfo info = new UserViewInfo(url);
                    info.setBounds(bounds);
                    mThumbInfoList.add(info);
                }
                // Must run after the list is rebuilt, because it overwrites the bounds of the
                // tapped thumbnail's entry.
                computeBoundsBackward(layoutManager.findFirstVisibleItemPosition());
                // Starts the preview from the fragment with every URL, not only the three shown.
                GPreviewBuilder.from(fragment)
                        .setData(mThumbInfoList)
                        .setCurrentIndex(0)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
                break;
            case R.id.img_two:
                position = 2;
                mThumbInfoList.clear();
                for (int j = 0; j < imgList.size(); ++j) {
                    String url = imgList.get(j);
                    Rect bounds = new Rect();
                    UserViewInfo info = new UserViewInfo(url);
                    info.setBounds(bounds);
                    mThumbInfoList.add(info);
                }
                computeBoundsBackward(layoutManager.findFirstVisibleItemPosition());
                GPreviewBuilder.from(fragment)
                        .setData(mThumbInfoList)
                        .setCurrentIndex(1)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
                break;
            case R.id.img_three:
                position = 3;
                mThumbInfoList.clear();
                for (int j = 0; j < imgList.size(); ++j) {
                    String url = imgList.get(j);
                    Rect bounds = new Rect();
                    UserViewInfo info = new UserViewInfo(url);
                    info.setBounds(bounds);
                    mThumbInfoList.add(info);
                }
                computeBoundsBackward(layoutManager.findFirstVisibleItemPosition());
                GPreviewBuilder.from(fragment)
                        .setData(mThumbInfoList)
                        .setCurrentIndex(2)
                        .setSingleFling(true)
                        .setDrag(false)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
                break;
        }
    }
    @Override
    public int getItemCount() {
        // Returns 0 for a null list. Three or more URLs count as one row, so five URLs give 1 and
        // two URLs give 2.
        if(imgList == null){
            return 0;
        }else {
            return imgList.size() > 2 ? 1 : imgList.size();
        }
    }

    public class Myholder extends RecyclerView.ViewHolder{

        /**
         * Only the fields for the layout chosen in onCreateViewHolder are looked up; the rest stay
         * null.
         */
        ImageView img,imgtOne,imgRight/*最后一个图片的照片数量显示图标*/, imgRone, imgtwo, imgthree;
        TextView tvSum;
        RelativeLayout imageRecy;
        public Myholder(View itemView){
            super(itemView);
            // imageRecy is looked up in all three layouts.
            imageRecy = itemView.findViewById(R.id.imageRecy);
            if(imgList.size() == 1){
                img = itemView.findViewById(R.id.oneimg);
            }else{
                if(imgList.size() == 2){
                    imgtOne = itemView.findViewById(R.id.imgOne);
                }else{
                    imgRone = itemView.findViewById(R.id.img_one);
                    imgtwo = itemView.findViewById(R.id.img_two);
                    imgthree = itemView.findViewById(R.id.img_three);
                    tvSum = itemView.findViewById(R.id.tvSum);
                    imgRight = itemView.findViewById(R.id.imgRight);
                }
            }

        }
    }
    //记录被点击缩略图在屏幕上的位置，供预览动画使用
    private void computeBoundsBackward(int firstCompletelyVisiblePos) {
        // The rectangle comes from the row at position 0 of layoutManager, looked up again on
        // every tap. If that row isn't laid out, findViewByPosition returns null and the entry
        // keeps an empty Rect.
        if(position == 1){
            View itemView = layoutManager.findViewByPosition(0);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.img_one);
                // getGlobalVisibleRect fills bounds with only the visible part of the thumbnail,
                // so a partly scrolled-off thumbnail gives a clipped rectangle.
                thumbView.getGlobalVisibleRect(bounds);
            }
            mThumbInfoList.get(0).setBounds(bounds);
        }else{
            if(position == 2){
                View itemView = layoutManager.findViewByPosition(0);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView thumbView = (ImageView) itemView.findViewById(R.id.img_two);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                mThumbInfoList.get(1).setBounds(bounds);
            }else{
                // Any value other than 1 or 2 lands here and uses img_three and entry 2. That
                // entry exists because the grid appears only with at least three URLs.
                View itemView = layoutManager.findViewByPosition(0);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView thumbView = (ImageView) itemView.findViewById(R.id.img_three);
                    thumbView.getGlobalVisibleRect(bounds);
                }
                mThumbInfoList.get(2).setBounds(bounds);
            }
        }
    }
}
