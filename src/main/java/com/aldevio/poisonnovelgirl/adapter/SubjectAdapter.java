/*
 * Displays subject cards in a RecyclerView with cover, title and content. Tapping a card opens
 * SubjectActivity with that subject's id and title. The list is held by reference, and a click
 * reads the entry at the holder's position at tap time.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.SubjectActivity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.util.GlideUtils;

import java.util.ArrayList;

public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {

    private ArrayList<SubjectListEntity> subjectList;
    private Context context;

    public SubjectAdapter(Context context, ArrayList<SubjectListEntity> subjectList) {
        this.context = context;
        this.subjectList = subjectList;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero items, so no bind is attempted.
        return subjectList != null ? subjectList.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GlideUtils.loadNovelCover(context, subjectList.get(position).getCover(), holder.mHotSubjectCoverImg);
        holder.mHotSubjectNamefTv.setText(subjectList.get(position).getTitle());
        holder.mHotSubjectReasonTv.setText(subjectList.get(position).getContent());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent gives the view no layout params, so explicit ones are set:
        // MyApp.width wide and wrap_content high.
        View view = LayoutInflater.from(context).inflate(R.layout.item_hot_recyclerview_subject_item, null);

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(MyApp.width, AbsListView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        return new ViewHolder(view);
    }


    /**
     * Non-static, so the click listener can reach the adapter's context and subjectList.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView mHotSubjectCoverImg;
        TextView mHotSubjectNamefTv;
        TextView mHotSubjectReasonTv;

        public ViewHolder(View itemView) {
            super(itemView);
            mHotSubjectCoverImg = (ImageView) itemView.findViewById(R.id.mHotSubjectCoverImg);
            mHotSubjectNamefTv = (TextView) itemView.findViewById(R.id.mHotSubjectNamefTv);
            mHotSubjectReasonTv = (TextView) itemView.findViewById(R.id.mHotSubjectReasonTv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The id becomes a string by concatenation with "", and getPosition gives the
                    // position at click time.
                    SubjectActivity.newInstance(context,
                            subjectList.get(getPosition()).getId() + "",
                            subjectList.get(getPosition()).getTitle());
                }
            });
        }

    }
}
