/*
 * Event describing a drag move: the dragged item's position and its destination position.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventChangeTagSort {
    public int draggedPos;
    public int destPos;

    public EventChangeTagSort(int draggedPos, int destPos) {
        this.draggedPos = draggedPos;
        this.destPos = destPos;
    }
}
