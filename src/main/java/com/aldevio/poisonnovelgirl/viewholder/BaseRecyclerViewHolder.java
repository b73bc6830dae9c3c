/*
 * A holder can get many onBind calls as RecyclerView recycles it for other positions, so
 * subclasses refill itemView on each call.
 */
package com.aldevio.poisonnovelgirl.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder for BaseRecyclerViewAdapter; the adapter passes each row's data position to onBind.
 */
public abstract class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {

    public BaseRecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void onBind(int position);
}
