/*
 * Binds story search results into list rows and turns a tap on a row's tag label into a new tag
 * search. convert fills each row from a StoryVoEntity: name, author, brief, cover or placeholder,
 * heat value and tag chips. TagLayoutUtils is given this adapter as its ITagCallBack, so tapped
 * tag text returns through getClickTxt. That method stacks a SearchTypeFragment over the activity.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.SearchTypeFragment;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;

import java.util.List;

public class SearchResultAdapter extends UniversalAdapter<StoryVoEntity> implements ITagCallBack {
    protected Context context;
    public SearchResultAdapter(Context context, List<StoryVoEntity> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(UniversalViewHolder holder, StoryVoEntity item) {
        holder.setText(R.id.mHotListItemNameTv, item.getName());
        holder.setText(R.id.mHotListItemActorTv, item.getAuthorName() + " 著");

        // The app introduction is preferred; the plain introduction is the fallback, and null
        // becomes "". replaceAll("\\s*","") strips every whitespace character, so " a b\nc "
        // becomes "abc".
        if (!TextUtils.isEmpty(item.getAppIntroduce())) {
            holder.setText(R.id.mHotListItemBriefTv, item.getAppIntroduce().trim().replaceAll("\\s*",""));
        } else {
            holder.setText(R.id.mHotListItemBriefTv, item.getIntroduce() != null ? item.getIntroduce().trim().replaceAll("\\s*","") : "");
        }

        holder.setImageCover(R.id.mHotListItemCoverImg, item.getCover());


        // Without a cover URL, a placeholder shows the name and author. With one, the placeholder
        // is hidden and its texts cleared, so a reused row shows nothing of an earlier story.
        if (TextUtils.isEmpty(item.getCover())) {
            holder.setText(R.id.mDefaultNameTv, item.getName());
            holder.setText(R.id.mDefaultAuthorTv, item.getAuthorName());
            holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
            holder.setText(R.id.mDefaultNameTv, "");
            holder.setText(R.id.mDefaultAuthorTv, "");
        }

        // The fire value is turned into a string by concatenation before AndroidUtils.getValue
        // formats it.
        holder.setText(R.id.mFireValueTv, AndroidUtils.getValue("" + item.getFireValue(), 0, true));

        // Old chips are removed on every bind because rows are reused. The tag string is split on
        // commas, so "a,b" adds two chips.
        if (!TextUtils.isEmpty(item.getTag())) {
            holder.removeAllViews(R.id.mTagTalt);
            TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
            String[] tags = item.getTag().split(",");
            for (int i = 0; i < tags.length; i++) {
                holder.addToSingleTagLayout(R.id.mTagTalt, tagLayoutUtils, tags[i]);
            }
        } else {
            holder.removeAllViews(R.id.mTagTalt);
        }
    }

    @Override
    public String getClickTxt(String text) {
        SearchTypeFragment fragment = SearchTypeFragment.newInstance(text, "tags");

        // Needs context to be a FragmentActivity; any other context makes this cast throw.
        FragmentManager fragmentManager=((FragmentActivity)context).getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment goes over android.R.id.content and onto the back stack, so Back removes it;
        // the text is returned unchanged.
        transaction.add(android.R.id.content, fragment);
        transaction.addToBackStack(null);
        transaction.show(fragment).commit();
        return text;
    }
}
