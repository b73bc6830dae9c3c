/*
 * Builds the wheel contents in code from ranges: each column gets a NumericWheelAdapter for its
 * numbers and a matching list of row strings. A selection is read back by finding the selected
 * string in that list. A new year rebuilds the month and day wheels, and a new month rebuilds the
 * day wheel; each keeps the old value where it still fits. build inflates the layout, sets the
 * wheels up and wraps them in a dialog, which show, dismiss and returnData then use.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.view.wheelview.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Date and time picker shown at the bottom of the screen: six wheels (year, month, day, hour,
 * minute, second) in a layout the caller names, within a start and an end date. The months of the
 * first and last year and the days of the first and last month keep to the range, and the day
 * wheel follows the length of the month. returnData() hands the picked time to the
 * OnTimeSelectListener.
 */
public class TimePickerView {

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    /**
     * Indexes into mWheels, mAdapters, mItems and the Builder's per-wheel arrays, all in this
     * order.
     */
    private static final int YEAR = 0;
    private static final int MONTH = 1;
    private static final int DAY = 2;
    private static final int HOUR = 3;
    private static final int MINUTE = 4;
    private static final int SECOND = 5;

    private final OnTimeSelectListener mTimeSelectListener;
    private final Calendar mStartDate;
    private final Calendar mEndDate;
    private final String[] mLabels;
    private final boolean mCenterLabel;

    private final View mContentView;
    private final Dialog mDialog;
    /**
     * Indexed like mAdapters and mItems: for each column, the wheel, the numbers on it and the
     * strings it shows, row for row.
     */
    private final WheelView[] mWheels = new WheelView[6];
    private final NumericWheelAdapter[] mAdapters = new NumericWheelAdapter[6];
    private final List<List<String>> mItems = new ArrayList<>();

    private TimePickerView(Builder builder) {
        mTimeSelectListener = builder.timeSelectListener;
        mStartDate = builder.startDate;
        mEndDate = builder.endDate;
        mLabels = builder.labels;
        mCenterLabel = builder.centerLabel;

        // Inflated with no parent, so the root's layout params from XML are dropped; its size
        // comes from the dialog window set below.
        mContentView = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
        if (builder.customListener != null) {
            builder.customListener.customLayout(mContentView);
        }
        int[] ids = {R.id.year, R.id.month, R.id.day, R.id.hour, R.id.min, R.id.second};
        for (int i = 0; i < 6; i++) {
            // Every id must be in the layout, even for hidden wheels: findViewById gives null for
            // a missing one and the next line fails.
            WheelView wheel = (WheelView) mContentView.findViewById(ids[i]);
            // A hidden wheel is still filled and read, so returnData uses the opening time's value
            // for it, such as the seconds when the second wheel is hidden.
            wheel.setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
            wheel.setTextSize(builder.textSizeContent);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setLoop(builder.cyclic);
            wheel.setTextXOffset(builder.textXOffsets[i]);
            // With a centred label, the wheel draws the label once and setColumn leaves it out of
            // the row strings.
            if (mCenterLabel) {
                wheel.setLabel(mLabels[i]);
            }
            mWheels[i] = wheel;
            mItems.add(new ArrayList<String>());
        }
        mWheels[YEAR].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // With a range of Mar 2020 to Jun 2023 and 2021-01 showing, picking 2020 gives
                // months 3 to 12, and month 1 is clamped to 3.
                updateMonthAndDay(getValue(MONTH), getValue(DAY));
            }
        });
        mWheels[MONTH].setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index, String item) {
                // Only the day range depends on the month: the month's length, plus the day limits
                // of the range's first and last month.
                updateDay(getValue(DAY));
            }
        });

        Calendar date = builder.date;
        // The year must be set first, because updateMonthAndDay reads it back from its wheel.
        // Calendar months run from 0 to 11, hence the + 1 for the 1 to 12 wheel.
        setColumn(YEAR, mStartDate.get(Calendar.YEAR), mEndDate.get(Calendar.YEAR), date.get(Calendar.YEAR));
        updateMonthAndDay(date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        setColumn(HOUR, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        setColumn(MINUTE, 0, 59, date.get(Calendar.MINUTE));
        setColumn(SECOND, 0, 59, date.get(Calendar.SECOND));

        mDialog = new Dialog(builder.context);
        // Must come before setContentView, as the platform refuses window features requested after
        // the content is set.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(mContentView);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Fills a wheel with the numbers min .. max and selects value (kept within them).
     */
    private void setColumn(int column, int min, int max, int value) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(min, max);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemsCount(); i++) {
            // Each row string carries its label unless the label is centred: with label "y", the
            // value 2020 shows as "2020y".
            items.add(mCenterLabel ? String.valueOf(adapter.getItem(i)) : adapter.getItem(i) + mLabels[column]);
        }
        mAdapters[column] = adapter;
        mItems.set(column, items);
        // Clamping keeps the old pick where it can: day 31 on a 30-day month becomes 30.
        int selected = Math.max(min, Math.min(max, value));
        mWheels[column].setItems(items, adapter.indexOf(selected));
    }

    private int getValue(int column) {
        // Finds the selected row by its string in this column's list, then turns the row into its
        // number through the adapter.
        int index = mItems.get(column).indexOf(mWheels[column].getSelectedItem());
        return mAdapters[column].getItem(index);
    }

    private void updateMonthAndDay(int month, int day) {
        int year = getValue(YEAR);
        // Only the first and last year of the range cut the months short; every other year gets 1
        // to 12.
        int minMonth = year == mStartDate.get(Calendar.YEAR) ? mStartDate.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = year == mEndDate.get(Calendar.YEAR) ? mEndDate.get(Calendar.MONTH) + 1 : 12;
        setColumn(MONTH, minMonth, maxMonth, month);
        updateDay(day);
    }

    private void updateDay(int day) {
        int year = getValue(YEAR);
        int month = getValue(MONTH);
        Calendar calendar = Calendar.getInstance();
        // After clear and set the calendar holds the first of that month, so getActualMaximum
        // gives the month's length: 29 for February 2024, 28 for February 2023.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int minDay = 1;
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // In the range's first month the days begin at the start day, and in its last month they
        // stop at the end day: a range ending on 15 June offers June 1 to 15.
        if (year == mStartDate.get(Calendar.YEAR) && month == mStartDate.get(Calendar.MONTH) + 1) {
            minDay = mStartDate.get(Calendar.DAY_OF_MONTH);
        }
        if (year == mEndDate.get(Calendar.YEAR) && month == mEndDate.get(Calendar.MONTH) + 1) {
            maxDay = Math.min(maxDay, mEndDate.get(Calendar.DAY_OF_MONTH));
        }
        setColumn(DAY, minDay, maxDay, day);
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Hands the time on the wheels to the OnTimeSelectListener.
     */
    public void returnData() {
        // clear drops the current time and milliseconds, so the date is made of the six wheel
        // values alone, with the month shifted back to Calendar's 0 to 11.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(getValue(YEAR), getValue(MONTH) - 1, getValue(DAY),
                getValue(HOUR), getValue(MINUTE), getValue(SECOND));
        mTimeSelectListener.onTimeSelect(calendar.getTime(), mContentView);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener timeSelectListener;
        private Calendar date = Calendar.getInstance();
        private Calendar startDate;
        private Calendar endDate;
        private int layoutRes = R.layout.pickerview_custom_time;
        private CustomListener customListener;
        private int textSizeContent = 18;
        private boolean[] type = {true, true, true, true, true, true};
        private String[] labels = {"", "", "", "", "", ""};
        private float lineSpacingMultiplier = 1.6f;
        private int[] textXOffsets = new int[6];
        private boolean centerLabel = false;
        private int dividerColor = 0xFFD5D5D5;
        private boolean cyclic = false;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.timeSelectListener = listener;
            // The default range is 1 Jan 1900 to 31 Dec 2100. The time of day stays at the current
            // time, but only year, month and day are ever read from these dates.
            startDate = Calendar.getInstance();
            startDate.set(1900, Calendar.JANUARY, 1);
            endDate = Calendar.getInstance();
            endDate.set(2100, Calendar.DECEMBER, 31);
        }

        /**
         * The time selected when the picker opens.
         */
        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Both ends count, down to the day; only their year, month and day are read.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        /**
         * The picker's layout: it holds the six wheels (ids year, month, day, hour, min, second)
         * and whatever the CustomListener sets up.
         */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        /**
         * Text size of the wheels in sp.
         */
        public Builder setContentSize(int textSizeContent) {
            this.textSizeContent = textSizeContent;
            return this;
        }

        /**
         * Which wheels show: year, month, day, hour, minute, second.
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String labelYear, String labelMonth, String labelDay,
                                String labelHours, String labelMins, String labelSeconds) {
            this.labels = new String[]{labelYear, labelMonth, labelDay, labelHours, labelMins, labelSeconds};
            return this;
        }

        /**
         * Row height as a multiple of the text size, kept between 1.2 and 2.0 so the rows stay
         * readable and the picker fits the screen.
         */
        public Builder setLineSpacingMultiplier(float lineSpacingMultiplier) {
            this.lineSpacingMultiplier = Math.max(1.2f, Math.min(2.0f, lineSpacingMultiplier));
            return this;
        }

        /**
         * Sideways shift of the text of each wheel in pixels.
         */
        public Builder setTextXOffset(int xOffsetYear, int xOffsetMonth, int xOffsetDay,
                                      int xOffsetHours, int xOffsetMinutes, int xOffsetSeconds) {
            this.textXOffsets = new int[]{xOffsetYear, xOffsetMonth, xOffsetDay,
                    xOffsetHours, xOffsetMinutes, xOffsetSeconds};
            return this;
        }

        /**
         * true: the label shows once beside the selected row; false: every row carries it.
         */
        public Builder isCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        /**
         * Inflates the layout and sets up the wheels and the dialog at once; each call makes a new
         * dialog.
         */
        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
