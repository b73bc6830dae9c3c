/*
 * Shows the replies under a circle comment as text rows and opens a reply editor for any of them.
 * A row reads "sender 回复 recipient:content" when the reply names a recipient with a nickname, and
 * "sender:content" otherwise. Tapping a row's reply button sends a tourist or logged-out user to
 * LoginActivity. Otherwise it switches CircleWriteState to sub-comment writing and adds a
 * WriteCircleCommentFragment over the activity content. The editor gets the mSuccess callback,
 * which is read only at tap time.
 */
package com.aldevio.poisonnovelgirl.adapter.circle;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.callback.ICircleCommentedReply;
import com.aldevio.poisonnovelgirl.fragment.WriteCircleCommentFragment;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.model.circle.ReplysEntity;
import com.aldevio.poisonnovelgirl.state.CircleWriteState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.state.WriteSubCircleComment;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

import java.util.List;

public class CommentReplyAdapter extends RecyclerView.Adapter<CommentReplyAdapter.ViewHolder> implements View.OnClickListener {
    private List<ReplysEntity> mList;
    private Context mContext;//上下文
    /**
     * Read when the editor opens, not at construction, so assigning it after the adapter is built
     * still takes effect.
     */
    public ICircleCommentedReply mSuccess;
    private boolean isDay = true;
    private CircleCommentRelysEntity mCommentInfoEntity;

    public CommentReplyAdapter(Context context, List<ReplysEntity> text, CircleCommentRelysEntity commentInfoEntity){
        mContext = context;
        mList = text;
        this.mCommentInfoEntity = commentInfoEntity;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    @Override
    public CommentReplyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.reply_item_list,null);
        CommentReplyAdapter.ViewHolder vh = new CommentReplyAdapter.ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(CommentReplyAdapter.ViewHolder holder, final int position) {
        // The anonymous listener below replaces this one, because a view keeps only its last
        // OnClickListener.
        holder.bthHuifu.setOnClickListener(this);
        // Each reply is expected to carry non-null user info; only the recipient side is checked
        // for null here.
        if(mList.get(position).getToUserInfo()!=null && mList.get(position).getToUserInfo().getNickName()!=null){
            holder.tvContent.setText(mList.get(position).getUserInfo().getNickName()+
                    " 回复 "+mList.get(position).getToUserInfo().getNickName()+":"+mList.get(position).getContent());
        }else{
            holder.tvContent.setText(mList.get(position).getUserInfo().getNickName()+":"+mList.get(position).getContent());
        }
        holder.bthHuifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either a tourist state or a true IS_OUT_LOGIN flag counts as not logged in.
                if(LocalitionState.getInstance().getmState() instanceof TouristState || (Boolean) SharedPreferencesUtils.getParam(mContext,"IS_OUT_LOGIN",false)){
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else{
                    // Selects the sub-comment writing strategy in the shared CircleWriteState
                    // singleton before the editor is created.
                    CircleWriteState.getInstance().setIWriteComment(new WriteSubCircleComment());
                    // position is the index captured when the row was bound. The arguments map to
                    // initWrite as parentId→pid, commentId→cmid, sender user id→id, reply id→cid
                    // and sender nickname→text, with the same entity passed twice.
                    initWrite(mList.get(position).getParentId(),mList.get(position).getCommentId(),mList.get(position).getUserInfo().getUserId(),mList.get(position).getId(),mList.get(position).getUserInfo().getNickName(),mCommentInfoEntity,mCommentInfoEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Both branches return the list size, so an empty list shows no rows.
        if(mList.size()==0){
            return 0;
        }else{
            return mList.size();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvContent;
        private TextView bthHuifu;

        public ViewHolder(View view){
            super(view);
            tvContent = (TextView) view.findViewById(R.id.tvContent);
            bthHuifu = view.findViewById(R.id.bthHuifu);
        }


    }
    @Override
    public void onClick(View v) {
    }
    //初始化输入对话框
    private void initWrite(String pid, String cmid, String id,String cid,String text,CircleCommentRelysEntity commentInfo,CircleCommentRelysEntity commentInfoAgain) {
        // mSuccess is public; CircleCommentReplysHolder hands it its own callback.
        WriteCircleCommentFragment writeCircleCommentFragment = WriteCircleCommentFragment.newInstance(pid,cmid,id,cid,text,commentInfo,commentInfoAgain);
        writeCircleCommentFragment.setICommented(mSuccess);

        // Passes on the day/night flag from setDay. The fragment is then added over
        // android.R.id.content and put on the back stack, so Back removes it. The cast requires
        // mContext to be a FragmentActivity.
        writeCircleCommentFragment.setDay(isDay);
        ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().add( android.R.id.content,writeCircleCommentFragment).addToBackStack(null).show(writeCircleCommentFragment ).commit();
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
