/*
 * Lays out one month of sign-in cells in SignInCalendarView and checks that they land in seven
 * columns, one row per week. The month is a list of three blank leading cells followed by the day
 * numbers, handed to the view through an anonymous ASignInAdapter. The view is measured at an
 * exact width of 700 px with no height limit, laid out, and then its children's positions are
 * read. Each column is 700 / 7 = 100 px wide.
 */
package com.aldevio.poisonnovelgirl.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SignInCalendarViewTest {

    @Test
    public void daysOfAMonthFallInTheirWeekdayColumns() {
        // May 2024 begins on a Wednesday: three blank cells come before the 1st
        final List<String> cells = new ArrayList<>();
        // The three blanks push day 1 to child index 3, which is the fourth column (Wednesday).
        for (int i = 0; i < 3; i++) {
            cells.add("");
        }
        for (int day = 1; day <= 31; day++) {
            cells.add("" + day);
        }
        SignInCalendarView calendar = new SignInCalendarView(RuntimeEnvironment.getApplication());
        calendar.setAdapter(new SignInCalendarView.ASignInAdapter() {
            @Override
            public int getCount() {
                return cells.size();
            }

            @Override
            public Object getItem(int position) {
                return cells.get(position);
            }

            @Override
            public View getView(int position, SignInCalendarView parent) {
                TextView cell = new TextView(parent.getContext());
                cell.setText(cells.get(position));
                // Each cell asks for a height of 60 px, which the assertions use as the row
                // height.
                cell.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 60));
                return cell;
            }
        });
        // The height is UNSPECIFIED, so the measured height is whatever the view adds up for its
        // rows.
        calendar.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // Layout has to follow measure; until it runs, the children report no positions.
        calendar.layout(0, 0, 700, calendar.getMeasuredHeight());

        // 3 + 31 = 34 cells need ceil(34 / 7) = 5 rows, and 5 × 60 = 300.
        assertEquals(5 * 60, calendar.getMeasuredHeight()); // 34 cells: five weeks
        View first = calendar.getChildAt(3);
        assertEquals("1", ((TextView) first).getText().toString());
        assertEquals(300, first.getLeft()); // Wednesday
        assertEquals(0, first.getTop());
        assertEquals(100, first.getWidth());
        View fifth = calendar.getChildAt(7); // Sunday the 5th starts the second week
        assertEquals(0, fifth.getLeft());
        assertEquals(60, fifth.getTop());
        // Index 33 is in row 33 / 7 = 4, so top = 4 × 60 = 240, and in column 33 % 7 = 5, so left
        // = 5 × 100 = 500.
        View last = calendar.getChildAt(33); // Friday the 31st
        assertEquals(500, last.getLeft());
        assertEquals(240, last.getTop());
    }
}
