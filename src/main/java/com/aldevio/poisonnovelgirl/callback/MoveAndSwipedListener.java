package com.aldevio.poisonnovelgirl.callback;

/**
 * Callbacks for drag-to-move and swipe-to-dismiss in a list. onItemMove reports whether the move
 * was accepted.
 */
public interface MoveAndSwipedListener {
    /**
     * call when item move
     */
    boolean onItemMove(int oldPosition, int newPosition);

    /**
     * call when item dismiss
     */
    void onItemDismiss(int position);
}
