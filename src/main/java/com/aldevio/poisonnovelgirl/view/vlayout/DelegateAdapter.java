/*
 * Keeps one AdapterEntry per sub-adapter, holding its start position and item count. updateRanges
 * rebuilds these whenever the list or any sub-adapter changes, and hands every LayoutHelper its
 * range. Calls that take a position go through findEntry and are shifted by the entry's start.
 * Calls that take a type go through mTypeOwners, which getItemViewType fills; RecyclerView asks a
 * position's type before it creates a holder for it.
 */
package com.aldevio.poisonnovelgirl.view.vlayout;

import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.util.SparseArray;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One RecyclerView adapter made of a list of sub-adapters, each laid out by its own LayoutHelper
 * in the VirtualLayoutManager. Positions run through the sub-adapters in order: with sub-adapters
 * of 1, 3 and 2 items, position 2 is item 1 of the second one. View types: with
 * hasConsistItemType the sub-adapters' own types are used as they are; otherwise every pair of
 * (sub-adapter, its view type) gets its own type, so equal type numbers of different sub-adapters
 * never share view holders.
 */
public class DelegateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final VirtualLayoutManager mLayoutManager;
    private final boolean mHasConsistItemType;

    private final List<AdapterEntry> mEntries = new ArrayList<>();
    /**
     * The sum of the counts at the last updateRanges; RecyclerView learns of changes only through
     * the observers.
     */
    private int mItemCount = 0;

    // (子adapter, 子类型) -> 类型，以及反查；类型号不重复使用
    private final Map<Pair<Adapter, Integer>, Integer> mTypes = new HashMap<>();
    private final SparseArray<Pair<Adapter, Integer>> mTypeOwners = new SparseArray<>();
    /**
     * Only ever grows, so a type number is never given to a second owner.
     */
    private int mNextType = 0;

    public DelegateAdapter(VirtualLayoutManager layoutManager, boolean hasConsistItemType) {
        this.mLayoutManager = layoutManager;
        this.mHasConsistItemType = hasConsistItemType;
    }

    /**
     * Replaces the sub-adapters. The list may be the one given before with more adapters added.
     */
    public void setAdapters(List<Adapter> adapters) {
        // Old observers are removed first, so a sub-adapter that stays in the list ends up with
        // exactly one observer, the one from its new entry.
        for (AdapterEntry entry : mEntries) {
            entry.adapter.unregisterAdapterDataObserver(entry.observer);
        }
        mEntries.clear();
        for (Adapter adapter : adapters) {
            AdapterEntry entry = new AdapterEntry(adapter, adapter.onCreateLayoutHelper());
            adapter.registerAdapterDataObserver(entry.observer);
            mEntries.add(entry);
        }
        // Types of sub-adapters that are gone are forgotten; their numbers are not given out again,
        // so a recycled holder of a gone sub-adapter is never bound by another one.
        for (int i = mTypeOwners.size() - 1; i >= 0; i--) {
            Pair<Adapter, Integer> owner = mTypeOwners.valueAt(i);
            if (!adapters.contains(owner.first)) {
                mTypes.remove(owner);
                mTypeOwners.removeAt(i);
            }
        }
        // Ranges are rebuilt before the notify, so the counts RecyclerView then reads already
        // match the new list.
        updateRanges();
        notifyDataSetChanged();
    }

    /**
     * Recounts the items of the sub-adapters and hands the helpers with their new ranges to the
     * layout manager.
     */
    private void updateRanges() {
        List<LayoutHelper> helpers = new ArrayList<>();
        int start = 0;
        for (AdapterEntry entry : mEntries) {
            entry.start = start;
            entry.count = entry.adapter.getItemCount();
            // With counts 1, 3 and 2, the entries start at 0, 1 and 4, and mItemCount becomes 6.
            entry.helper.setRange(start, entry.count);
            helpers.add(entry.helper);
            start += entry.count;
        }
        mItemCount = start;
        mLayoutManager.setLayoutHelpers(helpers);
    }

    private AdapterEntry findEntry(int position) {
        for (AdapterEntry entry : mEntries) {
            // A sub-adapter with no items has an empty range and is never returned.
            if (position >= entry.start && position < entry.start + entry.count) {
                return entry;
            }
        }
        throw new IndexOutOfBoundsException("No sub-adapter holds position " + position);
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        AdapterEntry entry = findEntry(position);
        int subType = entry.adapter.getItemViewType(position - entry.start);
        // Pair compares both members with equals, so the same sub-adapter and sub-type always map
        // to the same combined type.
        Pair<Adapter, Integer> owner = Pair.create(entry.adapter, subType);
        if (mHasConsistItemType) {
            // Recorded on every call, so a later sub-adapter reporting the same sub-type takes
            // over creating holders for it.
            mTypeOwners.put(subType, owner);
            return subType;
        }
        Integer type = mTypes.get(owner);
        if (type == null) {
            // Numbers go out from 0 in the order types are first asked for: if the first
            // sub-adapter's types 5 and 7 come first, they get 0 and 1, and another sub-adapter's
            // type 5 gets 2.
            type = mNextType++;
            mTypes.put(owner, type);
            mTypeOwners.put(type, owner);
        }
        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Pair<Adapter, Integer> owner = mTypeOwners.get(viewType);
        // The owning sub-adapter creates the holder with its own type number, not the combined
        // one.
        RecyclerView.ViewHolder holder = owner.first.onCreateViewHolder(parent, owner.second);
        // Items inflated without a parent get the layout manager's params at once: holders size
        // themselves through them in onBindViewHolder (setVisibility), before the first layout.
        if (holder.itemView.getLayoutParams() == null) {
            holder.itemView.setLayoutParams(mLayoutManager.generateDefaultLayoutParams());
        }
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        AdapterEntry entry = findEntry(position);
        entry.adapter.onBindViewHolder(holder, position - entry.start);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // A type forgotten by setAdapters finds no owner, and the call is dropped.
        Pair<Adapter, Integer> owner = mTypeOwners.get(holder.getItemViewType());
        if (owner != null) {
            owner.first.onViewRecycled(holder);
        }
    }

    private class AdapterEntry {
        final Adapter adapter;
        final LayoutHelper helper;
        int start;
        int count;

        // 子adapter的任何变化都按整体变化转发
        final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                // All entries are recounted because a change in one shifts the start of every
                // later one: adding 2 items to the first of 1, 3, 2 moves the others to start at 3
                // and 6.
                updateRanges();
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                onChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                onChanged();
            }
        };

        AdapterEntry(Adapter adapter, LayoutHelper helper) {
            this.adapter = adapter;
            this.helper = helper;
        }
    }

    /**
     * A sub-adapter: a plain RecyclerView adapter that names the LayoutHelper of its block.
     */
    public abstract static class Adapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

        /**
         * Called on every setAdapters; the returned helper gets this adapter's range set on it.
         */
        public abstract LayoutHelper onCreateLayoutHelper();
    }
}
