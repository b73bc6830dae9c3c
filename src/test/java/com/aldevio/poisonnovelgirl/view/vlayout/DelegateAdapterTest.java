/*
 * Checks how DelegateAdapter joins section adapters into one list for a VirtualLayoutManager. A
 * global position is mapped to a section and a position inside it. Each section's view types are
 * kept apart from the others'. The grid helpers' column counts become one span-size lookup on the
 * layout manager. Section is a minimal section adapter: it tags the views it makes with its name
 * and records every bind, so the test can see which section received a call and at which local
 * position.
 */
package com.aldevio.poisonnovelgirl.view.vlayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/** The library pages' lists: a heading, a 3-column grid of books, a 4-column grid, in one RecyclerView. */
@RunWith(RobolectricTestRunner.class)
public class DelegateAdapterTest {

    /** A section adapter whose items all have view type 0, as the pages' sections mostly do. */
    static class Section extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        final String name;
        final LayoutHelper helper;
        int count;
        /**
         * Each entry is the tag of the bound view followed by the local position, for example
         * "tags1".
         */
        final List<String> bound = new ArrayList<>();

        Section(String name, LayoutHelper helper, int count) {
            this.name = name;
            this.helper = helper;
            this.count = count;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return helper;
        }

        @Override
        public int getItemCount() {
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = new View(parent.getContext());
            view.setTag(name);
            // An anonymous subclass is used because RecyclerView.ViewHolder is abstract.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The tag is the name set by whichever Section created the view, so a view created by
            // one section but bound by another would show up here.
            bound.add(holder.itemView.getTag() + "" + position);
        }
    }

    private static int[] spans(GridLayoutManager.SpanSizeLookup lookup, int count) {
        int[] spans = new int[count];
        for (int i = 0; i < count; i++) {
            // The lookup is queried position by position, using global positions.
            spans[i] = lookup.getSpanSize(i);
        }
        return spans;
    }

    @Test
    public void positionsTypesAndSpansFollowTheSections() {
        VirtualLayoutManager layoutManager = new VirtualLayoutManager(RuntimeEnvironment.getApplication());
        DelegateAdapter delegate = new DelegateAdapter(layoutManager, false);
        GridLayoutHelper threeColumns = new GridLayoutHelper(3);
        threeColumns.setAutoExpand(false);
        GridLayoutHelper fourColumns = new GridLayoutHelper(4);
        fourColumns.setAutoExpand(false);
        Section title = new Section("title", new LinearLayoutHelper(), 1);
        Section books = new Section("books", threeColumns, 5);
        Section tags = new Section("tags", fourColumns, 4);
        List<DelegateAdapter.Adapter> adapters = new LinkedList<>();
        adapters.add(title);
        adapters.add(books);
        adapters.add(tags);
        delegate.setAdapters(adapters);

        // The count is 1 + 5 + 4 = 10.
        assertEquals(10, delegate.getItemCount());
        // equal type numbers of different sections are different types, each made by its section
        int titleType = delegate.getItemViewType(0);
        int bookType = delegate.getItemViewType(1);
        // Position 6 is the first tag, because the tags start after 1 heading and 5 books.
        int tagType = delegate.getItemViewType(6);
        assertEquals(bookType, delegate.getItemViewType(5));
        assertNotEquals(titleType, bookType);
        assertNotEquals(bookType, tagType);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.ViewHolder holder = delegate.onCreateViewHolder(parent, tagType);
        assertEquals("tags", holder.itemView.getTag());
        // Global position 7 falls 7 − 6 = 1 into the tags section, so that section binds local
        // position 1.
        delegate.onBindViewHolder(holder, 7);
        assertEquals(Arrays.asList("tags1"), tags.bound);

        // 12 spans a row: the heading takes all, three books a row, the short last row's second
        // book takes the rest of its row, so the tags start on a new row
        assertEquals(12, layoutManager.getSpanCount());
        // Trace: the heading takes 12. Three books of 4 fill the first book row. The fourth book
        // takes 4 and the fifth takes 8, so 4 + 8 = 12 closes the second row. Then four tags of 3
        // fill one row.
        assertEquals("[12, 4, 4, 4, 4, 8, 3, 3, 3, 3]",
                Arrays.toString(spans(layoutManager.getSpanSizeLookup(), 10)));

        // one more book: the sections after it move on by one
        books.count = 6;
        // Changing the section's count and notifying only that section is enough for the delegate
        // to see 11 items.
        books.notifyDataSetChanged();
        assertEquals(11, delegate.getItemCount());
        assertEquals(bookType, delegate.getItemViewType(6));
        assertEquals(tagType, delegate.getItemViewType(7));
        // Six books make two full rows of 4 + 4 + 4, so no book is widened. The tags now sit at
        // positions 7 to 10.
        assertEquals("[12, 4, 4, 4, 4, 4, 4, 3, 3, 3, 3]",
                Arrays.toString(spans(layoutManager.getSpanSizeLookup(), 11)));
    }
}
