/*
 * Opens a date picker for a TextView. The start date comes from initDateTime, or from the text
 * already in the view, and is parsed as "yyyy-MM-dd"; the picker opens on today when that text is
 * empty or does not parse. Choosing a date writes it back into the same view in that format. When
 * initDateTime is empty, the next opening therefore starts from the last choice.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期选择框，选中的日期以"yyyy-MM-dd"写入TextView
 */
public class DateTimePickDialogUtil {
    private static final String FORMAT = "yyyy-MM-dd";
    private Activity activity;
    private String initDateTime;

    /**
     * @param initDateTime the date the picker starts on; an empty one starts on the date already
     *                     in the TextView, or on today.
     */
    public DateTimePickDialogUtil(Activity activity, String initDateTime) {
        this.activity = activity;
        this.initDateTime = initDateTime;
    }

    public void dateTimePicKDialog(final TextView inputDate) {
        final SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.CHINA);
        Calendar calendar = Calendar.getInstance();
        String init = TextUtils.isEmpty(initDateTime) ? inputDate.getText().toString() : initDateTime;
        if (!TextUtils.isEmpty(init)) {
            try {
                // A text that does not parse leaves the calendar on today; the exception is only
                // printed.
                calendar.setTime(format.parse(init));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // The dialog's month is zero-based, as Calendar.set expects, so it passes through
                // unchanged. The time of day stays the current one, but the format drops it.
                picked.set(year, month, dayOfMonth);
                inputDate.setText(format.format(picked.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }
}
