/*
 * Serves as a base RecyclerView adapter that places subclass data rows between any number of
 * header views and footer views, with an optional load-more row after everything. Adapter
 * positions run headers first (0 to h-1), then data (h to h+d-1), then footers, then the load-more
 * row at the last position. getItemViewType encodes which kind a position is, onCreateViewHolder
 * decodes that type back to a holder, and onBindViewHolder passes holders a position shifted by
 * the header count. Subclasses supply the data count, the data view types and the data holders,
 * while header, footer and load-more views are added through the add methods.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.viewholder.BaseRecyclerViewHolder;

import java.util.ArrayList;

public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseRecyclerViewHolder> {

    /**
     * Subclass data view types must avoid this value and stay below VIEW_TYPE_HEADER, or their
     * rows would be routed to the wrong holder.
     */
    public final static int VIEW_TYPE_LOAD_MORE_FOOTER = 100;
    // Header and footer view types are these plus their position, so they never equal a data type.
    public final static int VIEW_TYPE_HEADER = 10000;
    public final static int VIEW_TYPE_FOOTER = 20000;
    public ArrayList<View> headerViews = new ArrayList<View>();
    public ArrayList<View> footerViews = new ArrayList<View>();
    public boolean showLoadMoreFooter;
    private ArrayList<T> list;
    private View loadMoreView;

    public BaseRecyclerViewAdapter() {
    }

    public abstract int getDataSize();

    public abstract int getDataItemType(int position);

    public abstract BaseRecyclerViewHolder onCreateNormalViewHolder(ViewGroup viewGroup, int viewType);

    @Override
    public int getItemCount() {
        // With no data the whole list is empty, so headers, footers and the load-more row are
        // hidden too.
        if (getDataSize() == 0) {
            return 0;
        }
        // Example: 2 headers, 10 data rows, 1 footer and load-more shown give 10 + 1 + 2 + 1 = 14.
        int i = getDataSize();
        i += showLoadMoreFooter ? 1 : 0;
        i += headerViews.isEmpty() ? 0 : headerViews.size();
        i += footerViews.isEmpty() ? 0 : footerViews.size();
        return i;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder holder, int position) {
        // In a staggered grid the load-more row is stretched across all spans.
        if (isLoadMoreFooterView(position) && holder.itemView.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams()).setFullSpan(true);
        }
        // Header holders are not bound; every other holder gets position minus header count, so
        // with 2 headers position 5 binds data index 3, and footer and load-more holders also
        // receive such a shifted index.
        if (headerViews.isEmpty() || !isHeaderView(position)) {
            holder.onBind(position - headerViews.size());
        }
    }

    @Override
    public BaseRecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header and footer view types carry their positions (see getItemViewType), so the
        // position can be used as an index.
        if (viewType >= VIEW_TYPE_FOOTER) {
            return getFooterViewHolder(viewType - VIEW_TYPE_FOOTER);
        }
        if (viewType >= VIEW_TYPE_HEADER) {
            return getHeaderViewHolder(viewType - VIEW_TYPE_HEADER);
        }
        if (viewType == VIEW_TYPE_LOAD_MORE_FOOTER) {
            return getLoadMoreFooter(viewGroup);
        }
        return onCreateNormalViewHolder(viewGroup, viewType);
    }

    private BaseRecyclerViewHolder getHeaderViewHolder(int viewType) {
        return new HeaderViewHoler(headerViews.get(viewType));
    }

    private BaseRecyclerViewHolder getFooterViewHolder(int footerPosition) {
        // Footer view types carry the adapter position, so headers and data are subtracted: with 2
        // headers and 10 data rows, position 12 gives type 20012 and footer index 12 - 2 - 10 = 0.
        return new FooterViewHoler(footerViews.get(footerPosition - headerViews.size() - getDataSize()));
    }

    private BaseRecyclerViewHolder getLoadMoreFooter(ViewGroup viewGroup) {
        // Wraps the view stored by addLoadMoreView, so that method must be called before the
        // load-more row is shown.
        return new LoadMoreFooterViewHolder(loadMoreView);
    }

    /**
     * Headers and footers use their own position, offset by VIEW_TYPE_HEADER or VIEW_TYPE_FOOTER,
     * as the view type, so each gets a distinct holder. The load-more row uses
     * VIEW_TYPE_LOAD_MORE_FOOTER, and anything else is left to the subclass.
     */
    @Override
    public int getItemViewType(int position) {
        if (isHeaderView(position)) {
            return VIEW_TYPE_HEADER + position;
        }
        if (isFooterView(position)) {
            return VIEW_TYPE_FOOTER + position;
        }
        // Checked only after headers and footers, so the load-more type applies to the last
        // position only when it is not also a header or footer.
        if (isLoadMoreFooterView(position)) {
            return VIEW_TYPE_LOAD_MORE_FOOTER;
        }
        // The subclass receives the adapter position here, which still includes the header offset.
        return getDataItemType(position);
    }


    public boolean isHeaderView(int position) {
        return !headerViews.isEmpty() && position < headerViews.size();
    }

    public boolean isFooterView(int position) {
        if (footerViews.isEmpty()) {
            return false;
        }
        // Footers start right after headers and data: with 2 headers and 10 data rows, footers
        // occupy positions 12 onward.
        int startFooterPosition = !headerViews.isEmpty() ? headerViews.size() : 0;
        startFooterPosition += getDataSize();
        return position >= startFooterPosition && position < startFooterPosition + footerViews.size();
    }


    public boolean isLoadMoreFooterView(int position) {
        // The load-more row is always the last position, after any footers.
        return showLoadMoreFooter && position == getItemCount() - 1;
    }


    public void showLoadMoreFooter(boolean show) {
        showLoadMoreFooter = show;
        // When showing, getItemCount already counts the new row, so it sits at count - 1; when
        // hiding, the count no longer includes it, so its old index equals the new count.
        if (showLoadMoreFooter) {
            notifyItemInserted(getItemCount() - 1);
        } else {
            notifyItemRemoved(getItemCount());
        }
    }

    private class LoadMoreFooterViewHolder extends BaseRecyclerViewHolder {
        private Button text;

        public LoadMoreFooterViewHolder(View view) {
            super(view);
            // The load-more layout must contain a Button with id button1.
            text = (Button) view.findViewById(R.id.button1);
        }

        @Override
        public void onBind(int position) {
            // Sets a fixed label on the button at every bind.
            text.setText("加载更多");
        }
    }

    /**
     * Only appends the view and sends no change notification, so headers and footers are best
     * added before data is shown.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    private class HeaderViewHoler extends BaseRecyclerViewHolder {
        public HeaderViewHoler(View view) {
            super(view);
        }

        @Override
        public void onBind(int position) {
        }
    }

    private class FooterViewHoler extends BaseRecyclerViewHolder {
        public FooterViewHoler(View view) {
            super(view);
        }

        @Override
        public void onBind(int position) {
        }
    }

    public void addLoadMoreView(View load_more) {
        loadMoreView = load_more;
    }
}
