/*
 * Shows one month of a colleague's presences. onCreate reads the colleague id and login from the
 * intent, draws the month and starts PresenceInformationTask, which fetches the presences off the
 * main thread. The task fills busyDates from each presence's start and end, gives the list to
 * CalendarActivityAdapter, and then selects today. month, selectedDate and busyDates are shared
 * state that MonthAdapter reads each time it draws a cell, so every change to them is followed by
 * showMonth or by a grid notify to redraw.
 */
package com.bridabex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.bridabex.data.Login;
import com.bridabex.data.PresenceInformation;
import com.bridabex.httpClientManager.HttpClientManager;
import com.bridabex.util.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A colleague's calendar: one month of days, the days a presence covers marked, and the
 * presences of the selected day listed below. Weeks start on Monday, as days_array does.
 */
public class CalendarActivity extends Activity {
	private final String TAG = "Calendar Activity";

	/**
	 * Comes from the "loginObject" extra; PresenceInformationTask fetches nothing when it or its
	 * session is null.
	 */
	private Login login = null;
	private String myColleaguesId = null;

	/**
	 * Kept on day 1 of the shown month from onCreate on, because showMonth takes the weekday of
	 * this day for its blank count and counts the days from it. Stepping a month from day 1 also
	 * never clamps, as January 31 plus a month would become February 28 or 29.
	 */
	private final Calendar month = Calendar.getInstance();
	/**
	 * Passed through Util.resetTimeForDate like every grid date, so that equals matches the
	 * selected cell.
	 */
	private Date selectedDate = Util.resetTimeForDate(new Date());
	/**
	 * Dates covered by any fetched presence; only the task adds to it and nothing clears it.
	 */
	private final Set<Date> busyDates = new HashSet<Date>();

	private TextView currentMonthView;
	private GridView calendarGrid;
	private ListView presenceListView;
	private CalendarActivityAdapter presenceAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);
		Log.i(TAG, "onCreate");

		Bundle extras = getIntent().getExtras();
		// Intent keys the caller must set: "myColleaguesId" and "loginObject".
		myColleaguesId = extras.getString("myColleaguesId");
		login = (Login) extras.getParcelable("loginObject");

		currentMonthView = (TextView) findViewById(R.id.current_month);
		calendarGrid = (GridView) findViewById(R.id.calendar_grid);
		presenceListView = (ListView) findViewById(R.id.presence_list_view);

		((GridView) findViewById(R.id.calendar_days_grid)).setAdapter(new ArrayAdapter<String>(this,
				R.layout.calendar_item, R.id.date, getResources().getStringArray(R.array.days_array)));

		findViewById(R.id.previous_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, -1);
				showMonth();
			}
		});
		findViewById(R.id.next_month).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				month.add(Calendar.MONTH, 1);
				showMonth();
			}
		});

		calendarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Date date = (Date) parent.getItemAtPosition(position);
				if (date != null) {
					selectDate(date);
				}
			}
		});

		presenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(getBaseContext(), PresenceDetailsActivity.class);
				i.putExtra("presenceInformationObject", presenceAdapter.getItem(position));
				startActivity(i);
			}
		});

		// Must come before the first showMonth; see month.
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();

		// Started after showMonth, so the grid adapter exists when the task's selectDate notifies
		// it.
		new PresenceInformationTask().execute((Void) null);
	}

	/**
	 * Stores the date, passes it to the presence list adapter once that exists, and redraws the
	 * grid so the selected background moves to the new cell.
	 */
	private void selectDate(Date date) {
		selectedDate = date;
		// Null until the task finishes; a grid tap before then only moves the highlight.
		if (presenceAdapter != null) {
			presenceAdapter.setSelected(date);
		}
		((ArrayAdapter<?>) calendarGrid.getAdapter()).notifyDataSetChanged();
	}

	/**
	 * Fills the grid with the days of the shown month, after blanks for the weekdays before the
	 * first day.
	 */
	private void showMonth() {
		String[] months = getResources().getStringArray(R.array.months_array);
		currentMonthView.setText(months[month.get(Calendar.MONTH)] + " " + month.get(Calendar.YEAR));

		List<Date> days = new ArrayList<Date>();
		Calendar day = (Calendar) month.clone();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so adding 5 mod 7 gives Monday 0 through
		// Sunday 6, the count of blank cells in a Monday-first week. For example, a month starting
		// on Wednesday (4) gets (4+5)%7 = 2 blanks.
		int blanks = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < blanks; i++) {
			days.add(null);
		}
		// getActualMaximum gives 28 to 31 for the shown month and year, so a leap-year February
		// gets 29 cells.
		int length = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < length; i++) {
			// Each day goes through Util.resetTimeForDate so that equals matches it against
			// selectedDate, today and busyDates.
			days.add(Util.resetTimeForDate(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		// A new adapter for each month, holding the blanks and then the days, e.g. 2 + 30 = 32
		// cells.
		calendarGrid.setAdapter(new MonthAdapter(days));
	}

	private class MonthAdapter extends ArrayAdapter<Date> {
		public MonthAdapter(List<Date> days) {
			super(CalendarActivity.this, R.layout.calendar_item, R.id.date, days);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Blank cells before the first day hold null and show no number.
			View v = convertView != null ? convertView : getLayoutInflater().inflate(R.layout.calendar_item, parent, false);
			// Null for the blank cells.
			Date date = getItem(position);
			((TextView) v.findViewById(R.id.date)).setText(date == null ? "" : new SimpleDateFormat("d").format(date));

			// Today is recomputed on every draw, so the marking follows the clock.
			boolean today = Util.resetTimeForDate(new Date()).equals(date);
			boolean busy = busyDates.contains(date);
			// The order decides the background: selected wins over everything, today and busy
			// together get their own background, then today alone, then busy alone.
			if (selectedDate.equals(date)) {
				v.setBackgroundResource(R.drawable.selected_background);
			} else if (today && busy) {
				v.setBackgroundResource(R.drawable.calendar_today_busy_background);
			} else if (today) {
				v.setBackgroundResource(R.drawable.today_background);
			} else if (busy) {
				v.setBackgroundResource(R.drawable.calendar_busy_background);
			} else {
				v.setBackgroundResource(R.drawable.normal_background);
			}
			return v;
		}
	}

	public class PresenceInformationTask extends AsyncTask<Void, Void, List<PresenceInformation>> {
		@Override
		protected List<PresenceInformation> doInBackground(Void... params) {
			try {
				if (login != null && login.getSession() != null) {
					HttpClientManager httpClientManager = new HttpClientManager();
					// Runs on a background thread; any exception is logged and turns into a null
					// result.
					return httpClientManager.PresenceInformation(login.getSession(), myColleaguesId);
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(List<PresenceInformation> presenceInformationList) {
			// A null from a failed or skipped fetch becomes an empty list, so the list adapter is
			// still set and today is still selected.
			if (presenceInformationList == null) {
				presenceInformationList = new ArrayList<PresenceInformation>();
			}
			for (PresenceInformation presenceInformation : presenceInformationList) {
				// Adds each date Util.getDates yields for the presence; the set keeps one copy of
				// a date that several presences share.
				busyDates.addAll(Util.getDates(presenceInformation.getDateTimeStart(), presenceInformation.getDateTimeEnd()));
			}
			presenceAdapter = new CalendarActivityAdapter(CalendarActivity.this, R.id.presence_list_view, presenceInformationList);
			presenceListView.setAdapter(presenceAdapter);
			// Selects today only after the adapter exists, so the list gets today's date and the
			// grid redraws with the busy days marked.
			selectDate(Util.resetTimeForDate(new Date()));
		}
	}
}
