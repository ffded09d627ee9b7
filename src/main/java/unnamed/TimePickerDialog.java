/*
 * A bottom-anchored dialog with four wheels for hours, minutes, seconds and milliseconds that
 * reports the chosen time to an OnTimeSelectedListener. The constructor lays out the window, binds
 * the wheels and labels, installs selection listeners and fills the wheel items. The setters can
 * only run after that, since they move wheel positions. Confirm reports the four current fields,
 * cancel calls the listener's onCancel, and either call is skipped when no listener is set.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.garrolix.libs.android.common.widgets.WheelView;

import java.util.ArrayList;
import java.util.List;

public class TimePickerDialog extends BaseDialog implements DialogInterface.OnCancelListener {

    public static final Logger LOG = Logger.getLogger(TimePickerDialog.class);

    public WheelView hourWheel = null;
    public WheelView minuteWheel = null;
    public WheelView secondWheel = null;
    public WheelView millisWheel = null;

    public TextView hourLabel = null;
    public TextView minuteLabel = null;
    public TextView secondLabel = null;

    /**
     * Field initializers run before the constructor body, so these lists already exist when
     * initView calls populateItems.
     */
    public List hourItems = new ArrayList();
    public List minuteItems = new ArrayList();
    public List secondItems = new ArrayList();
    public List millisItems = new ArrayList();

    /**
     * Each value doubles as its wheel index, because item i in every list shows the number i.
     */
    public int hour = 0;
    public int minute = 0;
    public int second = 0;
    public int millis = 0;

    public OnTimeSelectedListener listener = null;

    public TimePickerDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        setContentView(LayoutRes2.dialog_time_picker);

        Window window = getWindow();
        window.setWindowAnimations(StyleRes.dialog_animation);
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);

        hourWheel = (WheelView) this.findView(IdRes.hour_wheel);
        minuteWheel = (WheelView) this.findView(IdRes.minute_wheel);
        secondWheel = (WheelView) this.findView(IdRes.second_wheel);
        millisWheel = (WheelView) this.findView(IdRes.millis_wheel);

        hourLabel = (TextView) this.findView(IdRes.hour_label);
        minuteLabel = (TextView) this.findView(IdRes.minute_label);
        secondLabel = (TextView) this.findView(IdRes.second_label);

        // Items are formatted as a zero-padded number followed by a unit, so the first two
        // characters (three for milliseconds) give the number back. For example, hour index 7
        // starts with 07, which parses to 7.
        hourWheel.setOnItemSelectedListener(index -> hour = Integer.parseInt(((String) hourItems.get(index)).substring(0, 2)));
        minuteWheel.setOnItemSelectedListener(index -> minute = Integer.parseInt(((String) minuteItems.get(index)).substring(0, 2)));
        secondWheel.setOnItemSelectedListener(index -> second = Integer.parseInt(((String) secondItems.get(index)).substring(0, 2)));
        millisWheel.setOnItemSelectedListener(index -> millis = Integer.parseInt(((String) millisItems.get(index)).substring(0, 3)));

        // Cancelling routes through notifyCancel, so the listener hears onCancel.
        this.setOnCancelListener(this);
        this.setTitle(StringRes2.time_picker_title);
        populateItems();
    }

    public int getHour() {
        return hour;
    }

    public int getMillis() {
        return millis;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    public final void populateItems() {
        String hourStr = this.getContext().getString(StringRes2.hour);
        String minuteStr = this.getContext().getString(StringRes2.minute);
        String secondStr = this.getContext().getString(StringRes2.second);
        String millisStr = this.getContext().getString(StringRes2.millisecond);

        // One pass up to 999 fills all four lists: 24 hour items, 60 each for minutes and seconds,
        // and 1000 for milliseconds.
        for (int i = 0; i < 1000; i++) {
            if (i < 24) {
                hourItems.add(StringUtils.format("%02d %s", i, hourStr));
            }
            if (i < 60) {
                minuteItems.add(StringUtils.format("%02d %s", i, minuteStr));
                secondItems.add(StringUtils.format("%02d %s", i, secondStr));
            }
            millisItems.add(StringUtils.format("%03d %s", i, millisStr));
        }

        hourWheel.setItems(hourItems);
        minuteWheel.setItems(minuteItems);
        secondWheel.setItems(secondItems);
        millisWheel.setItems(millisItems);

        // Re-applies the stored hour, minute and second now that the wheels have items.
        setHour(getHour());
        setMinute(getMinute());
        setSecond(getSecond());
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        notifyCancel();
    }

    /**
     * Creates and configures the dialog, then shows it; the setters clamp out-of-range arguments.
     */
    public static void show(Context context, int hour, int minute, int second, int millis, OnTimeSelectedListener listener) {
        TimePickerDialog pickerDlg = new TimePickerDialog(context);
        pickerDlg.setHour(hour);
        pickerDlg.setMinute(minute);
        pickerDlg.setSecond(second);
        pickerDlg.setMillis(millis);

        pickerDlg.setListener(listener);
        pickerDlg.show();
    }

    @Override
    public void notifyCancel() {
        if (listener != null) {
            listener.onCancel();
        }
    }

    @Override
    public void notifyConfirm() {
        if (listener != null) {
            listener.onConfirm(getHour(), getMinute(), getSecond(), getMillis());
        }
    }

    public void setHour(int hour) {
        // Clamps to 0 to 23, so 25 selects 23 and -1 selects 0.
        if (hour > 23) {
            hour = 23;
        }
        if (hour < 0) {
            hour = 0;
        }
        this.hour = hour;
        hourWheel.setSelectedPosition(hour);
    }

    public void setMillis(int millis) {
        // Clamps to 0 to 999 before selecting that wheel position.
        if (millis > 999) {
            millis = 999;
        }
        if (millis < 0) {
            millis = 0;
        }
        millisWheel.setSelectedPosition(millis);
        this.millis = millis;
    }

    public void setMinute(int minute) {
        // Values below 0 become 0 and values above 60 become 60.
        if (minute > 60) {
            minute = 60;
        }
        if (minute < 0) {
            minute = 0;
        }
        this.minute = minute;
        minuteWheel.setSelectedPosition(minute);
    }

    public void setSecond(int second) {
        // Uses the same bounds as setMinute: 0 to 60.
        if (second > 60) {
            second = 60;
        }
        if (second < 0) {
            second = 0;
        }
        secondWheel.setSelectedPosition(second);
        this.second = second;
    }

    public void setListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    public interface OnTimeSelectedListener {

        void onConfirm(int hour, int minute, int second, int millis);

        void onCancel();
    }
}
