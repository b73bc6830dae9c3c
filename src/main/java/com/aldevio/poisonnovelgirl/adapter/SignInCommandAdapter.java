/*
 * Supplies novel cards to a SignInCalendarView, showing name, cover and a marker when the story's
 * state is "2". getCount caps the cards at six, getItem reads the list kept since construction,
 * and getView inflates a new item view on each call. setNovels appends to that same list.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;

import java.util.ArrayList;
import java.util.List;

public class SignInCommandAdapter implements SignInCalendarView.ASignInAdapter {
    private Activity activity;
    private LayoutInflater inflater;
    private List<StoryNovelEntity> novels;

    public SignInCommandAdapter(Activity context,List<StoryNovelEntity> data){
        this.activity = context;
        this.inflater = LayoutInflater.from(context);
        novels = data;

    }

    @Override
    public int getCount() {
        // Caps the count at six: a list of 9 gives 6 and a list of 4 gives 4, so positions above 5
        // are never requested.
        int count = AndroidUtils.getCollectionSize(novels);
        if (count > 6){
            count = 6;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return novels.get(position);
    }

    @Override
    public View getView(int position, SignInCalendarView parent) {
        // A new view and holder are made on every call; no view is reused.
        View view   = inflater.inflate(R.layout.item_sign_in_command, parent, false);
        StoryNovelEntity novelEntity = (StoryNovelEntity) getItem(position);
        // A null entry returns the inflated layout unfilled.
        if(novelEntity != null){
            ViewHolder holder = new ViewHolder(view);
            if (novelEntity.getStory() != null){
                if (!TextUtils.isEmpty(novelEntity.getStory().getName())) {
                    holder.name.setText(novelEntity.getStory().getName());
                }
                if (!TextUtils.isEmpty(novelEntity.getStory().getCover())) {
                    GlideUtils.loadNovelCover(activity, novelEntity.getStory().getCover(), holder.img);
                }
            }
            // "2".equals(...) tolerates a null state. Any other state uses INVISIBLE rather than
            // GONE, so the marker keeps its space.
            if (novelEntity.getStory() != null && "2".equals(novelEntity.getStory().getState())) {
                holder.mIsWanben.setVisibility(View.VISIBLE);
            }else{
                holder.mIsWanben.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }

    /**
     * Appends to the list given to the constructor, which must be non-null and mutable.
     */
    public void setNovels(ArrayList<StoryNovelEntity> data){
        novels.addAll(data);
    }

    private static class ViewHolder{
        TextView name;
        ImageView img;
        ImageView mIsWanben;

        ViewHolder(View v){
            img = (ImageView) v.findViewById(R.id.img);
            name = (TextView) v.findViewById(R.id.name);
            mIsWanben = (ImageView) v.findViewById(R.id.mIsWanben);
        }
    }
}
