package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.widget.ImageView;

import com.aldevio.poisonnovelgirl.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtils {

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        Glide.with(context).load(url).apply(options).into(imageView);
    }

    /**
     * The centre crop comes first, so the corners are cut on the image already shaped to the view.
     * radiusDp goes through AndroidUtils.dp2px, so callers give dp, not pixels.
     */
    private static RequestOptions round(Context context, int radiusDp) {
        return new RequestOptions().transforms(new CenterCrop(),
                new RoundedCorners(AndroidUtils.dp2px(context, radiusDp)));
    }

    private static RequestOptions userFace() {
        // The same userface drawable shows while loading and when the load fails. With no error
        // drawable of its own set, a null url also ends on it.
        return RequestOptions.circleCropTransform().placeholder(R.drawable.userface).error(R.drawable.userface);
    }

    /**
     * 图片原样加载
     */
    public static void loadImageView(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * 本地图片资源
     */
    public static void loadImageView(Context context, int resId, ImageView imageView) {
        Glide.with(context).load(resId).into(imageView);
    }

    /**
     * 添加图片的格子：没有图片时显示添加图标
     */
    public static void loadAddImageView(Context context, String url, ImageView imageView) {
        // With no url, or a failed one, the add icon shows, so the cell reads as an empty slot.
        load(context, url, imageView, new RequestOptions().placeholder(R.drawable.icon_add).error(R.drawable.icon_add));
    }

    /**
     * 小说封面（小圆角）
     */
    public static void loadNovelCover(Context context, String url, ImageView imageView) {
        // List covers get 2 dp corners; the detail cover and the subject images use 4.
        load(context, url, imageView, round(context, 2));
    }

    /**
     * 小说封面（无圆角）
     */
    public static void loadNovelCoverNoRound(Context context, String url, ImageView imageView) {
        // Only the centre crop is applied, so the cover fills the view with square corners.
        load(context, url, imageView, RequestOptions.centerCropTransform());
    }

    /**
     * 详情页的大封面（圆角）
     */
    public static void loadNovelRound(Context context, String url, ImageView imageView) {
        load(context, url, imageView, round(context, 4));
    }

    /**
     * 专题、活动图（圆角）
     */
    public static void loadSubjectCover(Context context, String url, ImageView imageView) {
        load(context, url, imageView, round(context, 4));
    }

    /**
     * 圆角图片，radius 为 dp
     */
    public static void loadRoundPicture(Context context, String url, ImageView imageView, int radius) {
        load(context, url, imageView, round(context, radius));
    }

    /**
     * 用户头像（圆形）
     */
    public static void loadUserImage(Context context, String url, ImageView imageView) {
        // All three circle-avatar methods share userFace, so a change there changes every avatar.
        load(context, url, imageView, userFace());
    }

    /**
     * 评论者头像（圆形）
     */
    public static void loadCirclePicture(Context context, String url, ImageView imageView) {
        load(context, url, imageView, userFace());
    }

    /**
     * 登录页上次登录的头像（圆形）
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        load(context, url, imageView, userFace());
    }
}
