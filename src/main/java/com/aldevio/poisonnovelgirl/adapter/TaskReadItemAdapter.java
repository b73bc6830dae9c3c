/*
 * Shows the task's weekly reading progress as a single RecyclerView row with up to five milestone
 * icons, a reading-time line and a claim icon. The holder gathers the five milestone ImageViews
 * into an ordered list. onBindViewHolder walks the first five entries of the task's list, maps
 * each entry's status onto the icon at the same index, and records in isCanGet whether any entry
 * has status 1. That flag sets the claim icon's selected state. A tap on the row reports a claim
 * to the listener and to SensorsDataUtil only while that icon is selected.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.TaskEntity;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;

import java.util.ArrayList;

public class TaskReadItemAdapter extends RecyclerView.Adapter<TaskReadItemAdapter.TaskReadItemViewHolder> {
    private Context context;
    private TaskEntity task;
    private TaskItemAdapter.OnReadListener listener; // 领取监听

    public TaskReadItemAdapter(Context context, TaskEntity task, TaskItemAdapter.OnReadListener listener) {
        this.context = context;
        this.task = task;
        this.listener = listener;

    }

    /**
     * Set to true during binding when any of the first five entries has status 1. Nothing in this
     * adapter sets it back to false, so once true it stays true for every later bind of this
     * adapter.
     */
    private boolean isCanGet;

    @Override
    public TaskReadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(R.layout.item_read_task_layout, parent, false);
        return new TaskReadItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TaskReadItemViewHolder holder, int position) {
        // Caps the loop at the five icons the holder provides. A list of 8 entries binds indexes
        // 0-4; a list of 3 binds 0-2 and leaves icons 3 and 4 as they were last set.
        int count = 5;
        if (task.getList().size() <= 5) {
            count = task.getList().size();
        }
        for (int i = 0; i < count; i++) {
            int status = task.getList().get(i).getStatus();
            switch (status) {
                case 0:
                    holder.getListImgs().get(i).setSelected(false);
                    break;
                case 1:
                    isCanGet = true;
                    holder.getListImgs().get(i).setSelected(true);
                    break;
                // Any status other than 0 or 1 disables the icon instead of changing its selected
                // state.
                default:
                    holder.getListImgs().get(i).setEnabled(false);
                    break;
            }
        }

        holder.mReadTimeGetImg.setSelected(isCanGet);
        holder.mReadTimeTv.setText("本周阅读时长：" + task.getReadingTime());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim icon's selected state, taken from isCanGet above, is the gate: taps on
                // the row do nothing until some entry has had status 1.
                if (holder.mReadTimeGetImg.isSelected()) {
                    listener.receive(0, 3, 1);
                    SensorsDataUtil.trackTasktRewards(task, 0, "阅读任务");
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Always one row, because the task's whole list is drawn inside it.
        return 1;
    }

    static class TaskReadItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView mReadTimeGetImg;
        private TextView mReadTimeTv;
        private ImageView mReadTimeImg30;//0
        private ImageView mReadTimeImg90;//1
        private ImageView mReadTimeImg180;//2
        private ImageView mReadTimeImg360;//3
        private ImageView mReadTimeImg500;//4
        private ArrayList<ImageView> listImgs;

        public TaskReadItemViewHolder(View itemView) {
            super(itemView);
            mReadTimeGetImg = (ImageView) itemView.findViewById(R.id.img_read_time_get);
            mReadTimeTv = (TextView) itemView.findViewById(R.id.tv_read_time);
            mReadTimeImg30 = (ImageView) itemView.findViewById(R.id.img_read_time30);//0
            mReadTimeImg90 = (ImageView) itemView.findViewById(R.id.img_read_time90);//1
            mReadTimeImg180 = (ImageView) itemView.findViewById(R.id.img_read_time180);//2
            mReadTimeImg360 = (ImageView) itemView.findViewById(R.id.img_read_time360);//3
            mReadTimeImg500 = (ImageView) itemView.findViewById(R.id.img_read_time500);//4


            // Order matters here: index i of this list is the icon for entry i of the task's list
            // in onBindViewHolder.
            listImgs = new ArrayList<>();
            listImgs.add(mReadTimeImg30);
            listImgs.add(mReadTimeImg90);
            listImgs.add(mReadTimeImg180);
            listImgs.add(mReadTimeImg360);
            listImgs.add(mReadTimeImg500);
        }

        public ArrayList<ImageView> getListImgs() {
            return listImgs;
        }
    }
}
