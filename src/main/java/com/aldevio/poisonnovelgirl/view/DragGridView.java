/*
 * Adds drag-to-reorder on top of the full-height grid. The long-click listener starts a drag only
 * for a movable cell, snapshots it and hides it through the adapter. onTouchEvent then swaps the
 * gap with each allowed cell under the finger and ends the drag on up or cancel, while
 * dispatchDraw paints the snapshot over the children. Both touch methods store the last touch
 * point, because the long-click callback carries no coordinates. A non-null dragBitmap is what
 * marks a drag in progress.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.GridViewAdapter;
import com.aldevio.poisonnovelgirl.adapter.GridViewAddAdapter;
import com.aldevio.poisonnovelgirl.observer.EventRefreshEdit;

import org.greenrobot.eventbus.EventBus;

/**
 * Tag grid sorted by dragging. A long press lifts a cell: its place turns into a gap (the
 * adapter's hideView), a picture of it follows the finger, and each cell the finger enters swaps
 * with it (swapView); lifting the finger fills the gap again (showHideView).
 * Cells say through their R.id.tag_type tag which grid they belong to: 0 (GridViewAdapter) drags
 * freely, 1 (GridViewAddAdapter, the user's tags) keeps its first three cells, the fixed channels,
 * in place and also switches the screen to edit mode, 2 (the tags still to choose) does not drag.
 */
public class DragGridView extends GetHeightGridView implements AdapterView.OnItemLongClickListener {
    /**
     * In a type 1 grid, positions 0 to 2 neither start a drag nor take part in a swap.
     */
    private static final int FIXED_CELLS = 3;

    /**
     * The grid type under drag and the cell where the gap now is. dragPosition follows every swap,
     * so the next swap starts from the gap.
     */
    private int dragType = -1;
    private int dragPosition = AdapterView.INVALID_POSITION;
    private Bitmap dragBitmap;
    /**
     * The last touch point, plus the finger's offset from the lifted cell's top-left corner, so
     * the picture keeps the grip it was picked up by.
     */
    private float dragX, dragY, offsetX, offsetY;

    public DragGridView(Context context) {
        super(context);
        setOnItemLongClickListener(this);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(this);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object type = view.getTag(R.id.tag_type);
        // A cell without an Integer tag, or one that canMove rejects, is left to the normal
        // long-click handling. For example, type 1 at position 2 returns false here.
        if (!(type instanceof Integer) || !canMove((Integer) type, position)) {
            return false;
        }
        dragType = (Integer) type;
        dragPosition = position;
        // The snapshot is taken before hideView, so it shows the cell's content rather than the
        // gap.
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // dragX and dragY still hold the point recorded by the last touch method, which is where
        // the press happened.
        offsetX = dragX - view.getLeft();
        offsetY = dragY - view.getTop();
        if (dragType == 1) {
            EventBus.getDefault().post(new EventRefreshEdit(true));
        }
        hideView(dragPosition);
        // A parent ScrollView must not take the drag over.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    private boolean canMove(int type, int position) {
        // Type 2, or any other value, never moves.
        return type == 0 || (type == 1 && position >= FIXED_CELLS);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        dragX = ev.getX();
        dragY = ev.getY();
        // Without a drag the grid scrolls and clicks as usual; during a drag every event is
        // consumed here.
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) dragX, (int) dragY);
                // The gap only moves onto cells that the same rule allows, so in a type 1 grid a
                // fixed cell is never swapped away. Moving over empty space, or over the gap
                // itself, does nothing.
                if (position != AdapterView.INVALID_POSITION && position != dragPosition && canMove(dragType, position)) {
                    swapView(dragPosition, position);
                    dragPosition = position;
                }
                // Redraws on every move, so the picture follows the finger even when no swap
                // happens.
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing dragBitmap ends the drag before showHideView fills the gap again.
                dragBitmap = null;
                dragPosition = AdapterView.INVALID_POSITION;
                showHideView();
                invalidate();
                break;
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Records the point even while a child handles the touch, which is where the long-press
        // coordinates come from.
        dragX = ev.getX();
        dragY = ev.getY();
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children, so the picture lies over every cell.
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, dragX - offsetX, dragY - offsetY, null);
        }
    }

    private void hideView(int position) {
        ListAdapter adapter = getAdapter();
        // Only these two adapters know about gaps and swaps. With any other adapter the picture
        // still moves, but the cells stay where they are.
        if (adapter instanceof GridViewAddAdapter) {
            ((GridViewAddAdapter) adapter).hideView(position);
        } else if (adapter instanceof GridViewAdapter) {
            ((GridViewAdapter) adapter).hideView(position);
        }
    }

    private void swapView(int draggedPos, int destPos) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof GridViewAddAdapter) {
            ((GridViewAddAdapter) adapter).swapView(draggedPos, destPos);
        } else if (adapter instanceof GridViewAdapter) {
            ((GridViewAdapter) adapter).swapView(draggedPos, destPos);
        }
    }

    private void showHideView() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof GridViewAddAdapter) {
            ((GridViewAddAdapter) adapter).showHideView();
        } else if (adapter instanceof GridViewAdapter) {
            ((GridViewAdapter) adapter).showHideView();
        }
    }
}
