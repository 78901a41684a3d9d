// Replacement for Android-PickerView's TimePickerView: a date wheel within the given range; confirm
// reports the date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView {
    private final DatePicker wheel;
    private final PickerDialog dialog;

    public TimePickerView(Context context, OnTimeSelectListener listener, String title,
                          Calendar start, Calendar end, Calendar selected) {
        wheel = new DatePicker(context);
        if (start != null) wheel.setMinDate(start.getTimeInMillis());
        if (end != null) wheel.setMaxDate(end.getTimeInMillis());
        Calendar at = selected != null ? selected : Calendar.getInstance();
        wheel.updateDate(at.get(Calendar.YEAR), at.get(Calendar.MONTH), at.get(Calendar.DAY_OF_MONTH));
        dialog = new PickerDialog(context, wheel);
        dialog.title.setText(title);
        dialog.confirm.setOnClickListener(v -> {
            dialog.dismiss();
            Calendar c = Calendar.getInstance();
            c.clear();
            // Clearing the calendar first makes the reported date local midnight of the chosen
            // day.
            c.set(wheel.getYear(), wheel.getMonth(), wheel.getDayOfMonth());
            listener.onTimeSelect(c.getTime(), v);
        });
    }

    public void show() {
        dialog.show();
    }
}
