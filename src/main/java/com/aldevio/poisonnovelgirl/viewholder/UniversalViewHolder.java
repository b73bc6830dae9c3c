/*
 * Inflates one list-item layout and caches lookups of its child views so an adapter can fill a row
 * by view id. get either builds a new holder, which inflates the layout and stores itself as the
 * root view's tag, or takes that tag back from a recycled convertView and updates its position.
 * getView finds each child once with findViewById and then serves it from the SparseArray. Every
 * setter goes through getView and most return this, so calls can be chained on one holder. The
 * cache stays valid because a holder belongs to exactly one inflated root for its whole life.
 */
package com.aldevio.poisonnovelgirl.viewholder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.view.SingleTagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;

/**
 * 万能的ViewHolder
 * 只需要把布局文件xml和控件id传进去即可
 */
public class UniversalViewHolder {
	//标识当前位置
	private int mPosition;
	/**
	 * Used by setTextColor2 to resolve color resources and passed to the GlideUtils loaders.
	 */
	protected Context context;
	//用于储存XML文件中的控件
	private SparseArray<View> mViews;
	/**
	 * Root of the inflated layout; its tag is this holder, which is how get recovers the holder on
	 * reuse.
	 */
	private View mConvertView;

	public UniversalViewHolder(Context context, ViewGroup parent, int layoutId, int position, int width, int height) {
		this.mPosition = position;
		this.context = context;
		this.mViews = new SparseArray<View>();
		// Passing parent with attachToRoot false gives the root layout params resolved against the
		// parent while leaving the adapter to add the view itself.
		mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// Only both zero skips this step; for example width 0 with height 200 still applies
		// AbsListView.LayoutParams(0, 200), so the width becomes a literal 0.
		if(width != 0 || height != 0)//宽高都为0表示不设置宽高
			mConvertView.setLayoutParams(new AbsListView.LayoutParams(width,height));
		// get depends on this tag; if other code replaces the root view's tag, the cast in get
		// fails on reuse.
		mConvertView.setTag(this);

	}

	/**
	 * On reuse, layoutId, width and height are ignored, so a convertView must have been built with
	 * the same layout; only the position is refreshed.
	 */
	public static UniversalViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId,int position, int width, int height) {
		if (convertView == null) {
			return new UniversalViewHolder(context, parent, layoutId, position, width, height);
		}else{
			UniversalViewHolder holder = (UniversalViewHolder)convertView.getTag();
			holder.mPosition = position;
			return holder;
		}
	}

	/**
	 * A missing id is cached as null and looked up again on the next call; the cast to T is
	 * unchecked, so a wrong type fails with ClassCastException at the caller's assignment.
	 */
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}

	public View getmConvertView() {
		return mConvertView;
	}

	/**
	 * 获取当前位置
	 */
	public int getCurrentPosition(){
		return mPosition;
	}

    public UniversalViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
    
    public UniversalViewHolder setTextCharSequence(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public UniversalViewHolder setTextColor(int viewId, int color) {//应该使用getResources().getColor()方式
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }
    
    /**
     * Here color is a color resource id resolved through context, whereas setTextColor expects a
     * ready ARGB value.
     */
    public UniversalViewHolder setTextColor2(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(context.getResources().getColor(color));
        return this;
    }
    
    public UniversalViewHolder setTextSize(int viewId,int sp) {
    	TextView view = getView(viewId);
    	// The size is applied in sp, so it scales with the user's font-size setting.
    	view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    	return this;
    }
    
    /**
     * type takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public UniversalViewHolder setVisibility(int viewId, int type) {
    	getView(viewId).setVisibility(type);
    	return this;
    }

    public UniversalViewHolder setChecked(int viewId,boolean flag){
        CheckBox view = getView(viewId);
        // This is the only setter that tolerates an id missing from the layout; the others throw
        // NullPointerException.
        if(view != null){
            view.setChecked(flag);
        }
        return this;
    }

    public UniversalViewHolder setImageUrl(int viewId,String imgUrl){
        ImageView imageView = getView(viewId);
        // The image setters differ only in which GlideUtils loader they call; the view and URL are
        // passed through unchanged.
        GlideUtils.loadImageView(context, imgUrl, imageView);

        return this;
    }

    public UniversalViewHolder setImageUser(int viewId,String imgUrl){
        ImageView imageView = getView(viewId);
        GlideUtils.loadUserImage(context, imgUrl, imageView);

        return this;
    }

    public UniversalViewHolder setImageCover(int viewId,String imgUrl){
        ImageView imageView = getView(viewId);
        GlideUtils.loadNovelCover(context, imgUrl, imageView);
        return this;
    }
    public UniversalViewHolder setImageCoverNoRound(int viewId,String imgUrl){
        ImageView imageView = getView(viewId);
        GlideUtils.loadNovelCoverNoRound(context, imgUrl, imageView);
        return this;
    }
   public UniversalViewHolder setImageSubjectCover(int viewId,String imgUrl){
        ImageView imageView = getView(viewId);
        GlideUtils.loadSubjectCover(context, imgUrl, imageView);
        return this;
    }
    public UniversalViewHolder setImageDrawable(int viewId, int resId) {
        ImageView imageView = getView(viewId);
        imageView.setImageResource(resId);
        return this;
    }
    
    public UniversalViewHolder setBackgroundResource(int viewId, int resid) {
        // Requires a TextView, while setBackGroundDrawable does the same on any View.
        TextView view = getView(viewId);
        view.setBackgroundResource(resid);
        return this;
    }

    public UniversalViewHolder setTextRight(int viewId, int id) {
        TextView view = getView(viewId);
        // id is a drawable resource id; the zeros clear the other three sides, so this replaces
        // any left drawable set by setTextLeft.
        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
        return this;
    }

    public UniversalViewHolder setTextLeft(int viewId, int id) {
        TextView view = getView(viewId);
        view.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        return this;
    }

    public UniversalViewHolder setClick(int viewId,View.OnClickListener listener){
    	View view = getView(viewId);
    	view.setOnClickListener(listener);
    	return this;
    }

    public UniversalViewHolder setBackGroundDrawable(int viewId,int resId){
        View view = getView(viewId);
        view.setBackgroundResource(resId);
        return this;
    }

    public UniversalViewHolder setBackGroundColor(int viewId,int color){
    	View view = getView(viewId);
    	view.setBackgroundColor(color);
    	return this;
    }

    public UniversalViewHolder setSelected(int viewId,boolean flag){
        View view = getView(viewId);
        view.setSelected(flag);
        return this;
    }

    public UniversalViewHolder setTag(int viewId,Object data){
        View view = getView(viewId);
        view.setTag(data);
        return this;
    }

    /**
     * 把标签字符串添加到SingleTagLayout里面
     */
    public UniversalViewHolder addToSingleTagLayout(int viewId,TagLayoutUtils tagLayoutUtils,String tags){
        SingleTagLayout singleTagLayout = getView(viewId);
        // Parsing of the tags string and creation of the tag views are left to TagLayoutUtils.
        tagLayoutUtils.addToSingleTagLayout2(tags, singleTagLayout);
        return this;
    }
    
    public UniversalViewHolder removeAllViews(int viewId){
    	 SingleTagLayout singleTagLayout = getView(viewId);
    	 // Clears every child of the SingleTagLayout.
    	 singleTagLayout.removeAllViews();
    	 return this;
    }

    public int getmPosition() {
        return mPosition;
    }

    /**
     * get overwrites this value whenever the holder is reused.
     */
    public void setmPosition(int mPosition) {
        this.mPosition = mPosition;
    }

    //设置TextView或EditText的四个方向图片
    public void setCompoundDrawables(int viewId, Drawable leftDraw, Drawable topDraw, Drawable rightDraw, Drawable bottomDraw){
    	TextView view = getView(viewId);
    	view.setCompoundDrawables(leftDraw, topDraw, rightDraw, bottomDraw);
    }

    /**
     * 设置RelativeLayout.LayoutParams
     */
	public UniversalViewHolder setLayoutParams(int viewId, RelativeLayout.LayoutParams layoutParams) {
		View view = getView(viewId);
		view.setLayoutParams(layoutParams);
		return this;
	}
}
