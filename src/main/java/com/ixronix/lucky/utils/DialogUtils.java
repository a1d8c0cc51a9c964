/*
 * Static helpers that build dialogs without showing them; the caller shows the result.
 */
package com.ixronix.lucky.utils;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

/**
 * Dialog builders shared by the profile screens.
 */
public class DialogUtils {

    /**
     * A date picker opened on today, which is also the latest date it allows (a birthday).
     */
    public static DatePickerDialog createDatePickerDialog(Context context,
                                                          DatePickerDialog.OnDateSetListener listener) {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is 0-based, which matches what DatePickerDialog expects, so no adjustment
        // is needed.
        DatePickerDialog dialog = new DatePickerDialog(context, listener, today.get(Calendar.YEAR),
                today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // The maximum is the current instant, so today is the last day that can be picked and
        // every later date is blocked.
        dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
        return dialog;
    }
}
