/*
 * Gives a RecyclerView one row per full-size address. Each row loads with Glide, using the
 * thumbnail at the same position of imageMapFiles when one exists, and taps go to the listener set
 * with setmOnItemClickListener.
 */
package com.aldevio.poisonnovelgirl.adapter.circle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.aldevio.poisonnovelgirl.R;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 圈子帖子详情的图片：每张图占一行，先显示缩略图（imageMapFiles中同一位置的地址），再换成原图
 */
public class CommentImageAdapter extends RecyclerView.Adapter<CommentImageAdapter.ImageHolder> {
    private Context context;
    private List<String> imageFiles;
    private List<String> imageMapFiles;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CommentImageAdapter(Context context, List<String> imageFiles, List<String> imageMapFiles) {
        this.context = context;
        this.imageFiles = imageFiles;
        this.imageMapFiles = imageMapFiles;
    }

    public void setmOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_image, parent, false);
        return new ImageHolder(view);
    }

    @Override
    public void onBindViewHolder(final ImageHolder holder, int position) {
        // Thumbnails are optional per position. If imageMapFiles is null or shorter, rows past its
        // end load the full image alone; with 3 images and 2 thumbnails, the third has no
        // thumbnail.
        if (imageMapFiles != null && position < imageMapFiles.size()) {
            Glide.with(context).load(imageFiles.get(position))
                    .thumbnail(Glide.with(context).load(imageMapFiles.get(position)))
                    .into(holder.img);
        } else {
            Glide.with(context).load(imageFiles.get(position)).into(holder.img);
        }
        // A new listener is set at every bind, replacing the one from the row's previous item.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Both the position and the listener are read at tap time. The position stays
                    // right after the row moves, and a listener set after binding still receives
                    // the tap.
                    mOnItemClickListener.onItemClick(holder.itemView, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts full-size addresses only; thumbnails never add rows.
        return imageFiles == null ? 0 : imageFiles.size();
    }

    static class ImageHolder extends RecyclerView.ViewHolder {
        ImageView img;

        ImageHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.imageview_item_img);
        }
    }
}
