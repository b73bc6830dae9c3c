/*
 * Gives subclasses a pull-to-refresh RecyclerView screen. initializeView finds the recycler in the
 * fragment_base_recycler layout, registers this fragment as its refresh listener, and installs the
 * layout manager, decoration and adapter. The adapter takes its size from the shared list field
 * and builds rows through getViewHolder, so a subclass fills list and supplies the holders.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.BaseRecyclerViewAdapter;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.ILayoutManager;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.PullToRefreshRecycler;
import com.aldevio.poisonnovelgirl.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;

/**
 * RecyclerView_BaseFragment
 */
public abstract class BaseRecyclerViewFragment<T> extends BaseFragment implements PullToRefreshRecycler.OnRecyclerRefreshListener{

    public PullToRefreshRecycler mPullToRefreshRecycler;
    public ListAdapter adapter;

    /**
     * Backing data the adapter counts. It must be assigned before the recycler first asks the
     * adapter for its size, because calling size() on a null list throws.
     */
    public ArrayList<T> list;

    /**
     * Inner class, so it can read the outer fragment's list and getViewHolder directly instead of
     * holding its own copy of the data.
     */
    public class ListAdapter extends BaseRecyclerViewAdapter<String> {


        @Override
        public int getDataSize() {
            return list.size();
        }

        @Override
        public BaseRecyclerViewHolder onCreateNormalViewHolder(ViewGroup parent, int viewType) {
            // Every normal row is created by the subclass hook, whatever viewType the base adapter
            // passes in.
            return getViewHolder(parent, viewType);
        }

        @Override
        public int getDataItemType(int position) {
            return 3;
        }
    }

    @Override
    protected void initializeView() {
        // The adapter is created before setAdapter below, so the listener, layout manager and
        // decoration are all in place when the recycler first binds.
        adapter = new ListAdapter();
        mPullToRefreshRecycler = (PullToRefreshRecycler) findViewById(R.id.pull_to_refresh_recyclerview);
        mPullToRefreshRecycler.setOnRecyclerRefreshListener(this);
        mPullToRefreshRecycler.setLayoutManager(getLayoutManager());
        mPullToRefreshRecycler.addItemDecoration(getItemDecoration());
        mPullToRefreshRecycler.setAdapter(adapter);

    }

    @Override
    protected void initializeData() {
    }


    public abstract RecyclerView.ItemDecoration getItemDecoration();
    public abstract ILayoutManager getLayoutManager();

    @Override
    protected int getContentView() {
        return R.layout.fragment_base_recycler;
    }

    public abstract BaseRecyclerViewHolder getViewHolder(ViewGroup parent, int viewType);

}
