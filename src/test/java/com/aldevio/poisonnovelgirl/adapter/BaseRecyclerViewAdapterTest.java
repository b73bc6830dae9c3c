/*
 * Checks that BaseRecyclerViewAdapter keeps header, data and footer view types apart even when a
 * data row's own type number matches a header's position. An anonymous adapter with one data row
 * of type 0 gets one header and one footer. Each of the three positions must then yield a holder
 * that wraps exactly its own view.
 */
package com.aldevio.poisonnovelgirl.adapter;

import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aldevio.poisonnovelgirl.viewholder.BaseRecyclerViewHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseRecyclerViewAdapterTest {

    @Test
    public void aDataRowWhoseTypeEqualsAHeadersPositionGetsItsOwnHolder() {
        Context context = RuntimeEnvironment.getApplication();
        final View row = new View(context);
        // getDataItemType returns 0 for the only row, the same number as the header's index 0. A
        // scheme that reused header positions as view types would hand the row the header's
        // holder.
        BaseRecyclerViewAdapter<String> adapter = new BaseRecyclerViewAdapter<String>() {
            @Override
            public int getDataSize() {
                return 1;
            }

            @Override
            public int getDataItemType(int position) {
                return 0;
            }

            @Override
            public BaseRecyclerViewHolder onCreateNormalViewHolder(ViewGroup viewGroup, int viewType) {
                return new BaseRecyclerViewHolder(row) {
                    @Override
                    public void onBind(int position) {
                    }
                };
            }
        };
        View header = new View(context);
        View footer = new View(context);
        adapter.addHeaderView(header);
        adapter.addFooterView(footer);
        FrameLayout parent = new FrameLayout(context);

        // Positions run header 0, data 1, footer 2. assertSame compares identity, so a newly made
        // lookalike view would fail.
        assertSame(header, adapter.onCreateViewHolder(parent, adapter.getItemViewType(0)).itemView);
        assertSame(row, adapter.onCreateViewHolder(parent, adapter.getItemViewType(1)).itemView);
        assertSame(footer, adapter.onCreateViewHolder(parent, adapter.getItemViewType(2)).itemView);
    }
}
