/*
 * Shows tasks as RecyclerView rows, mapping each row's status to an action label and click
 * behaviour. Rows are read from the TaskEntity given at construction. Status 0 routes by goType to
 * an event, an activity or a listener callback. Status 1 asks the OnReadListener to claim the
 * reward by taskUserId, and other statuses disable the action. A taskType of 1 labels tracking as
 * novice tasks ("新手任务"); any other value labels it as daily tasks ("日常任务").
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.ChangeUserInfoActivity;
import com.aldevio.poisonnovelgirl.activity.FocusOrFansListActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.model.TaskEntity;
import com.aldevio.poisonnovelgirl.observer.EventBookShelf;
import com.aldevio.poisonnovelgirl.observer.EventChoiceness;
import com.aldevio.poisonnovelgirl.observer.EventFoundScrollToStart;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;

import org.greenrobot.eventbus.EventBus;

public class TaskItemAdapter extends RecyclerView.Adapter<TaskItemAdapter.TaskItemViewHolder> {

    private Context context;
    private TaskEntity task;
    private OnReadListener listener;
    /**
     * Besides choosing the tracking label, taskType is passed unchanged to OnReadListener.receive.
     */
    private int taskType = 0;

    public TaskItemAdapter(Context context, TaskEntity task, OnReadListener listener, int taskType) {
        this.context = context;
        this.task = task;
        this.listener = listener;
        this.taskType = taskType;
    }

    @Override
    public int getItemCount() {
        // Requires task and its list to be non-null.
        return task.getList().size();
    }

    @Override
    public void onBindViewHolder(final TaskItemViewHolder holder, final int position) {
        final TaskEntity.DataBean entity = task.getList().get(position);
        holder.mTaskTitleTv.setText(entity.getName());
        holder.mTaskDesncTv.setText(entity.getNote());
        // setCompoundDrawables draws nothing for a drawable without bounds. The bounds are
        // therefore set to the drawable's minimum size, e.g. a 40x40 icon gets (0,0,40,40).
        Drawable drawable = context.getResources().getDrawable(R.drawable.ic_task_ticket_left);
        holder.mTaskGoldTv.setText(entity.getGiveGold() + "火星券");
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        holder.mTaskGoldTv.setCompoundDrawables(drawable, null, null, null);
        holder.itemView.setTag(entity.getGoldType());
        // Each status sets its own click listener; status 2 and unknown values clear the listener
        // from a previous bind on a recycled row.
        switch (entity.getStatus()) {
            case 0://做任务
                holder.mTastActionTv.setText("去完成");
                // Enabled and not selected marks a task still to do, as opposed to status 1's
                // selected look.
                holder.mTastActionTv.setEnabled(true);
                holder.mTastActionTv.setSelected(false);
                // The listener captures this bind's entity and position; tracking records the
                // click with the task, the position and the label chosen from taskType.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (taskType == 1) {
                            SensorsDataUtil.trackTaskClick(task, position, "新手任务");
                        } else {
                            SensorsDataUtil.trackTaskClick(task, position, "日常任务");
                        }

                        // goType 1 posts EventChoiceness and 2 opens RechargeActivity. 3 starts
                        // ChangeUserInfoActivity and 4 posts EventBookShelf. 5 calls
                        // listener.getStoryInfo and 6 opens FocusOrFansListActivity for the local
                        // user id with 2. Any other value posts EventFoundScrollToStart.
                        switch (entity.getGoType()) {
                            case 1:
                                EventBus.getDefault().post(new EventChoiceness());
                                break;
                            case 2:
                                RechargeActivity.newInstance(context, "充值", "福利任务");
                                break;
                            case 3:
                                Intent intent = new Intent(context, ChangeUserInfoActivity.class);
                                context.startActivity(intent);
                                break;
                            case 4:
                                EventBus.getDefault().post(new EventBookShelf());
                                break;
                            case 5:
                                listener.getStoryInfo();
                                break;
                            case 6:
                                FocusOrFansListActivity.newInstance(context, MyApp.getInstance().getLocalId(), 2);
                                break;
                            default:
                                EventBus.getDefault().post(new EventFoundScrollToStart());
                                break;
                        }
                    }
                });
                break;
            case 1://领取奖励
                holder.mTastActionTv.setText("待领取");
                holder.mTastActionTv.setEnabled(true);
                // Selected together with enabled gives the reward-pending look, distinct from
                // status 0.
                holder.mTastActionTv.setSelected(true);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Looks up the row again by the position captured at bind and passes its
                        // taskUserId, the adapter's taskType and a flag of 0. The reward request
                        // is made before tracking.
                        listener.receive(task.getList().get(position).getTaskUserId(), taskType, 0);
                        if (taskType == 1) {
                            SensorsDataUtil.trackTasktRewards(task, position, "新手任务");
                        } else {
                            SensorsDataUtil.trackTasktRewards(task, position, "日常任务");
                        }
                    }
                });
                break;
            case 2://已完成
            default:
                holder.mTastActionTv.setText("已完成");
                // The disabled and unselected states are set here, replacing those from an earlier
                // status bind.
                holder.mTastActionTv.setEnabled(false);
                holder.mTastActionTv.setSelected(false);
                holder.itemView.setOnClickListener(null);
                break;
        }

    }

    @Override
    public TaskItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent, not attached, keeps the layout's own params for the
        // RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_task_layout, parent, false);
        return new TaskItemViewHolder(view);
    }

    /**
     * Implemented by the host screen. Within this adapter, receive is called for status 1 rows and
     * getStoryInfo for goType 5.
     */
    public interface OnReadListener {
        void receive(int taskUserId, int taskType, int flag);

        void getChapterInfo();

        void getStoryInfo();

        void goToChoiceness();
    }

    /**
     * Static, so it holds only its views and no reference to the adapter.
     */
    static class TaskItemViewHolder extends RecyclerView.ViewHolder {

        private TextView mTaskTitleTv;
        private TextView mTaskDesncTv;
        private TextView mTaskGoldTv;
        private TextView mTastActionTv;

        public TaskItemViewHolder(View view) {
            super(view);
            mTaskTitleTv = (TextView) view.findViewById(R.id.tv_tast_title);
            mTaskDesncTv = (TextView) view.findViewById(R.id.tv_tast_desnc);
            mTaskGoldTv = (TextView) view.findViewById(R.id.tv_task_gold);
            mTastActionTv = (TextView) view.findViewById(R.id.tv_task_action);
        }
    }
}
