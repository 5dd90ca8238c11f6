/*
 * Keeps one Calendar as the picked value. Each of the ten buttons steps one field by one through
 * Calendar.add, after which updateDisplay rewrites the five text fields and tells the watcher.
 * Calendar.add carries into larger fields, so 23:59 plus a minute becomes 00:00 of the next day,
 * and January 31 plus a month becomes the last day of February. The watcher is set after
 * construction, so it hears only the changes made after that, and it receives this picker's own
 * Calendar rather than a copy.
 */
package com.bridabex.dateTimePicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridabex.R;
import com.bridabex.util.Util;

import java.util.Calendar;

/**
 * Picks a date and time with a plus and a minus button for each of year, month, day, hour and
 * minute. Every change is reported to the DateWatcher.
 */
public class DateTimePicker extends RelativeLayout implements View.OnClickListener {

	public interface DateWatcher {
		void onDateChanged(Calendar c);
	}

	/**
	 * Starts at the current time; the getters read it back field by field.
	 */
	private final Calendar cal = Calendar.getInstance();
	private DateWatcher dateWatcher = null;

	private TextView yearDisplay;
	private TextView monthDisplay;
	private TextView dateDisplay;
	private TextView hourDisplay;
	private TextView minDisplay;

	public DateTimePicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.datetimepicker, this, true);

		yearDisplay = (TextView) findViewById(R.id.year_display);
		monthDisplay = (TextView) findViewById(R.id.month_display);
		dateDisplay = (TextView) findViewById(R.id.date_display);
		hourDisplay = (TextView) findViewById(R.id.hour_display);
		minDisplay = (TextView) findViewById(R.id.min_display);

		// The picker listens to these ten views only, which the final else in onClick relies on.
		int[] buttons = {R.id.year_plus, R.id.year_minus, R.id.month_plus, R.id.month_minus, R.id.date_plus,
				R.id.date_minus, R.id.hour_plus, R.id.hour_minus, R.id.min_plus, R.id.min_minus};
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}

		// Seconds and milliseconds are zeroed so the picked value falls on a whole minute.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		updateDisplay();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.year_plus || id == R.id.year_minus) {
			cal.add(Calendar.YEAR, id == R.id.year_plus ? 1 : -1);
		} else if (id == R.id.month_plus || id == R.id.month_minus) {
			cal.add(Calendar.MONTH, id == R.id.month_plus ? 1 : -1);
		} else if (id == R.id.date_plus || id == R.id.date_minus) {
			cal.add(Calendar.DAY_OF_MONTH, id == R.id.date_plus ? 1 : -1);
		} else if (id == R.id.hour_plus || id == R.id.hour_minus) {
			cal.add(Calendar.HOUR_OF_DAY, id == R.id.hour_plus ? 1 : -1);
		} else {
			// After the four checks above, only min_plus and min_minus can reach this branch.
			cal.add(Calendar.MINUTE, id == R.id.min_plus ? 1 : -1);
		}
		updateDisplay();
	}

	private void updateDisplay() {
		yearDisplay.setText(Util.getDateTimePickerFormatedNumber(getYear()));
		monthDisplay.setText(Util.getDateTimePickerFormatedNumber(getMonth()));
		dateDisplay.setText(Util.getDateTimePickerFormatedNumber(getDay()));
		hourDisplay.setText(Util.getDateTimePickerFormatedNumber(getHour()));
		minDisplay.setText(Util.getDateTimePickerFormatedNumber(getMinute()));
		if (dateWatcher != null) {
			dateWatcher.onDateChanged(cal);
		}
	}

	public void setDateChangedListener(DateWatcher listener) {
		dateWatcher = listener;
	}

	/**
	 * Sets the default end for the chosen presence: the next day at 08:00, as "gone for today"
	 * ends, so that a presence that lasts until further notice can be set at once.
	 */
	public void setPresencDateTime(int presence) {
		// Starts again from now, so any earlier button steps are dropped; when called at 17:30, it
		// gives 08:00:00.000 of the next day.
		cal.setTimeInMillis(System.currentTimeMillis());
		cal.add(Calendar.DATE, 1);
		cal.set(Calendar.HOUR_OF_DAY, 8);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		updateDisplay();
	}

	public int getYear() {
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Returns the month one-based, January is 1.
	 */
	public int getMonth() {
		return cal.get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	public int getHour() {
		return cal.get(Calendar.HOUR_OF_DAY);
	}

	public int getMinute() {
		return cal.get(Calendar.MINUTE);
	}
}
