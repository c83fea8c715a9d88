/*
 * Formats and compares dates and times against one Calendar snapshot taken when the class loads,
 * and opens date and time pickers preset from that same Calendar. The public year, month, day,
 * hourOfDay and minute fields copy that snapshot, and nothing here refreshes them, so resetDate
 * and the compare methods measure against load time rather than the moment of the call.
 */
package com.obbelia.app.utils;

import android.app.FragmentManager;
import android.content.Context;
import android.widget.TextView;

import java.util.Calendar;

import mirko.android.datetimepicker.date.DatePickerDialog;
import mirko.android.datetimepicker.time.TimePickerDialog;

/**
 * 发布日期时间工具类
 *
 */

public class DateTimeUtils {

    private static final Calendar mCalendar = Calendar.getInstance();
    public static int hourOfDay = mCalendar.get(Calendar.HOUR_OF_DAY);//小时（24小时）
    public static int minute = mCalendar.get(Calendar.MINUTE);//分钟
    public static int day = mCalendar.get(Calendar.DAY_OF_MONTH);//日期（月中的某一天）
    public static int month = mCalendar.get(Calendar.MONTH);//月份
    public static int year = mCalendar.get(Calendar.YEAR);

    public static void resetDate(Context context, TextView tv_pubTime) {
        // Shows day, month and year, each zero-padded, separated by spaces, and greys the text;
        // Calendar.MONTH is zero-based, so 1 is added for display.
        tv_pubTime.setText(pad(day) + " " + pad(month + 1) + " " + pad(year));
        tv_pubTime.setTextColor(context.getResources().getColor(android.R.color.darker_gray));
    }

    public static String pad(int c) {
        // Zero-pads single digits: 7 gives "07", while 10 stays "10".
        return c >= 10 ? String.valueOf(c) : "0" + String.valueOf(c);
    }

    public static String hour12(int c) {
        // Maps a 0-23 hour to a 12-hour clock: 0 gives 12, 12 stays 12, 13 gives 1 and 9 stays 9.
        return c == 12 ? String.valueOf(c) : c == 0 ? String.valueOf(c + 12) : c > 12 ? String.valueOf(c - 12) : String.valueOf(c);
    }

    public static String amPm(int c) {
        // Pairs with hour12: hours 12 through 23 give PM and 0 through 11 give AM, and the leading
        // space lets the result be appended directly.
        return c == 12 ? " PM" : c == 0 ? " AM" : c > 12 ? " PM" : " AM";
    }
    /**
     * 显示时间日期选择对话框
     */
    public static void showDatePickerDialog(Context context, FragmentManager manager, String tag, DatePickerDialog.OnDateSetListener mCallBack) {
        // The picker opens on the snapshot's date, and the chosen date reaches the caller only
        // through mCallBack.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(
                mCallBack,
                mCalendar.get(Calendar.YEAR),
                mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show(manager, tag);
    }

    /**
     * 显示24小时时间选择对话框
     */
    public static void showTimePickerDialog24h(Context context, FragmentManager manager, String tag, TimePickerDialog.OnTimeSetListener mCallBack) {
        /** Whether or not the TimePickerDialog is 24 hours. */
        TimePickerDialog timePickerDialog24h = TimePickerDialog.newInstance(
                mCallBack,
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE),
                true);
        // A back press or an outside touch cannot close the dialog.
        timePickerDialog24h.setCancelable(false);
        timePickerDialog24h.show(manager, tag);
    }

    /**
     * 显示12小时时间选择对话框
     */
    public static void showTimePickerDialog12h(Context context, FragmentManager manager, String tag, TimePickerDialog.OnTimeSetListener mCallBack) {
        /** Whether or not the TimePickerDialog is 24 hours. */
        TimePickerDialog timePickerDialog12h = TimePickerDialog.newInstance(
                mCallBack,
                mCalendar.get(Calendar.HOUR_OF_DAY),
                mCalendar.get(Calendar.MINUTE),
                false);
        timePickerDialog12h.setCancelable(false);
        timePickerDialog12h.show(manager, tag);
    }

    //比较日期大小
    public static int compairDate(int year, int month, int day) {
        // Joining the year with a two-digit month and day gives a number that orders like the
        // date: month 3, day 5 ends in 0305 and sorts below month 11, day 1, which ends in 1101.
        String dataStr = year + pad(month) + pad(day);
        String localDataStr = DateTimeUtils.year + pad(DateTimeUtils.month) + pad(DateTimeUtils.day);
        if (Integer.parseInt(dataStr) < Integer.parseInt(localDataStr)) return -1;
        else if (Integer.parseInt(dataStr) == Integer.parseInt(localDataStr)) return 0;
        else return 1;
    }

    //比较时间大小
    public static int compairTime(int hourOfDay, int minute) {
        // Same approach for time: 9:05 becomes 905 and 14:30 becomes 1430, so integer comparison
        // orders them, and the result is -1, 0 or 1 against the snapshot time.
        String timeStr = pad(hourOfDay) + pad(minute);
        String localTimeStr = pad(DateTimeUtils.hourOfDay) + pad(DateTimeUtils.minute);
        if (Integer.parseInt(timeStr) < Integer.parseInt(localTimeStr)) return -1;
        else if (Integer.parseInt(timeStr) == Integer.parseInt(localTimeStr)) return 0;
        else return 1;
    }

}
