/*
 * Maps rows to values by their offset from minValue, with no table: for 1 to 12, row 0 is 1 and
 * indexOf(12) is 11.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

/**
 * The whole numbers from minValue to maxValue, one per wheel row.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        return minValue + index;
    }

    @Override
    public int indexOf(Integer o) {
        return o - minValue;
    }
}
