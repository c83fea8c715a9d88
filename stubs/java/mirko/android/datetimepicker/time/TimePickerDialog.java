package mirko.android.datetimepicker.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Stands in for mirko's TimePickerDialog (mirko.android.datetimepicker): a DialogFragment shown
 * with show(FragmentManager, tag); its dialog holds a RadialPickerLayout (the framework's
 * TimePicker), and "确定" reports the hour (0-23) and minute to OnTimeSetListener, "取消" closes.
 */
public class TimePickerDialog extends DialogFragment {

    private static final String KEY_HOUR = "hour_of_day";
    private static final String KEY_MINUTE = "minute";
    private static final String KEY_24H = "is_24_hour_view";

    public interface OnTimeSetListener {
        void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
    }

    private OnTimeSetListener mCallback;

    /** The framework needs a public no-argument constructor to restore the fragment. */
    public TimePickerDialog() {
    }

    public static TimePickerDialog newInstance(OnTimeSetListener callback, int hourOfDay, int minute, boolean is24HourMode) {
        TimePickerDialog dialog = new TimePickerDialog();
        dialog.mCallback = callback;
        Bundle args = new Bundle();
        args.putInt(KEY_HOUR, hourOfDay);
        args.putInt(KEY_MINUTE, minute);
        args.putBoolean(KEY_24H, is24HourMode);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final RadialPickerLayout picker = new RadialPickerLayout(getActivity());
        picker.initialize(args.getInt(KEY_HOUR), args.getInt(KEY_MINUTE), args.getBoolean(KEY_24H));
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mCallback != null) {
                            mCallback.onTimeSet(picker, picker.getHours(), picker.getMinutes());
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }
}
