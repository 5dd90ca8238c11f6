/*
 * Robolectric tests of CalendarActivity against the portal stub that PortalTestCase serves.
 * calendar() opens the screen from a profile and waits until the presence list has an adapter,
 * which is the sign that PresenceInformationTask has finished. position() pages through months
 * until a date is in the grid, and cell() and tapDay() render or tap that day so that backgrounds
 * and listed subjects can be checked.
 */
package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridabex.data.PresenceInformation;
import com.bridabex.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarActivityTest extends PortalTestCase {

	/**
	 * One day in milliseconds, 86,400,000, used to step dates away from now.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Opens Cecilia's calendar from her profile and waits for her presences. */
	private static CalendarActivity calendar() {
		ProfileActivity profile = ProfileActivityTest.profile(1);
		profile.findViewById(R.id.other_calendar).performClick();
		CalendarActivity calendar = startedActivity(profile, CalendarActivity.class);
		ListView list = calendar.findViewById(R.id.presence_list_view);
		// The list adapter is set only in onPostExecute, so this waits for the fetch.
		waitUntil(() -> list.getAdapter() != null);
		return calendar;
	}

	private static String month(CalendarActivity calendar) {
		return ((TextView) calendar.findViewById(R.id.current_month)).getText().toString();
	}

	private static String monthOf(CalendarActivity calendar, Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return calendar.getResources().getStringArray(R.array.months_array)[cal.get(Calendar.MONTH)] + " " + cal.get(Calendar.YEAR);
	}

	/** Moves to the date's month and returns the position of its day in the grid. */
	private static int position(CalendarActivity calendar, Date date) {
		Date day = Util.resetTimeForDate(date);
		GridView grid = calendar.findViewById(R.id.calendar_grid);
		// Loops until the day is found, clicking one month towards it each round; a date two
		// months ahead takes two next clicks.
		while (true) {
			Date first = null;
			for (int i = 0; i < grid.getCount(); i++) {
				if (day.equals(grid.getItemAtPosition(i))) {
					return i;
				}
				// Blanks are null, so first ends as the first real day of the shown month, which
				// decides the paging direction.
				first = first == null ? (Date) grid.getItemAtPosition(i) : first;
			}
			calendar.findViewById(day.before(first) ? R.id.previous_month : R.id.next_month).performClick();
		}
	}

	private static View cell(CalendarActivity calendar, Date date) {
		GridView grid = calendar.findViewById(R.id.calendar_grid);
		// A fresh view with no convertView, so its background shows the state at the time of the
		// call.
		return grid.getAdapter().getView(position(calendar, date), null, grid);
	}

	private static View tapDay(CalendarActivity calendar, Date date) {
		GridView grid = calendar.findViewById(R.id.calendar_grid);
		int position = position(calendar, date);
		// The activity's listener looks the date up by position, so the same value is passed for
		// both position and id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Rendered again after the tap, because selection changes the background.
		return cell(calendar, date);
	}

	private static boolean hasBackground(View cell, int drawable) {
		// Drawables loaded from one resource share a ConstantState, so this tells which background
		// was set.
		return cell.getBackground().getConstantState().equals(cell.getResources().getDrawable(drawable).getConstantState());
	}

	private static List<String> listed(CalendarActivity calendar) {
		ListAdapter adapter = ((ListView) calendar.findViewById(R.id.presence_list_view)).getAdapter();
		List<String> subjects = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			subjects.add(((PresenceInformation) adapter.getItem(i)).getSubject());
		}
		return subjects;
	}

	@Test
	public void showsMonthWithTodaySelectedAndItsPresencesListed() {
		CalendarActivity calendar = calendar();
		assertEquals(monthOf(calendar, new Date()), month(calendar));
		// Today is selected on load, so only today's presence is listed.
		assertEquals(List.of("Busy"), listed(calendar));
		GridView days = calendar.findViewById(R.id.calendar_days_grid);
		// Seven day headings, starting on Monday to match showMonth's blank count.
		assertEquals(7, days.getCount());
		assertEquals("Mon", days.getItemAtPosition(0));
	}

	@Test
	public void presenceSpanningDaysMarksAndListsEachDay() {
		CalendarActivity calendar = calendar();
		for (int offset = 2; offset <= 4; offset++) {
			Date day = new Date(System.currentTimeMillis() + offset * DAY);
			assertTrue(hasBackground(cell(calendar, day), R.drawable.calendar_busy_background));
			assertTrue(hasBackground(tapDay(calendar, day), R.drawable.selected_background));
			assertEquals(List.of("Other"), listed(calendar));
		}
		Date free = new Date(System.currentTimeMillis() - 2 * DAY);
		assertTrue(hasBackground(cell(calendar, free), R.drawable.normal_background));
		// The taps above moved the selection off today, so today shows the today-and-busy
		// background rather than the selected one.
		assertTrue(hasBackground(cell(calendar, new Date()), R.drawable.calendar_today_busy_background));
		tapDay(calendar, free);
		// A day without a presence lists nothing.
		assertEquals(List.of(), listed(calendar));
	}

	@Test
	public void monthChangesBothWays() {
		CalendarActivity calendar = calendar();
		Calendar next = Calendar.getInstance();
		// Set to day 1 before the month step, as the activity does, so the step does not clamp.
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		calendar.findViewById(R.id.next_month).performClick();
		assertEquals(monthOf(calendar, next.getTime()), month(calendar));
		GridView grid = calendar.findViewById(R.id.calendar_grid);
		// Same formula as in showMonth.
		int blanks = (next.get(Calendar.DAY_OF_WEEK) + 5) % 7;
		for (int i = 0; i < blanks; i++) {
			assertNull(grid.getItemAtPosition(i));
		}
		assertEquals(Util.resetTimeForDate(next.getTime()), grid.getItemAtPosition(blanks));
		// One cell for each blank and each day, with nothing after the last day.
		assertEquals(blanks + next.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getCount());

		Calendar previous = (Calendar) next.clone();
		previous.add(Calendar.MONTH, -2);
		calendar.findViewById(R.id.previous_month).performClick();
		// Two steps back from next month land on the month before the current one.
		calendar.findViewById(R.id.previous_month).performClick();
		assertEquals(monthOf(calendar, previous.getTime()), month(calendar));
	}

	@Test
	public void tappedPresenceOpensItsDetails() {
		CalendarActivity calendar = calendar();
		ListView list = calendar.findViewById(R.id.presence_list_view);
		PresenceInformation busy = (PresenceInformation) list.getAdapter().getItem(0);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		PresenceDetailsActivity details = startedActivity(calendar, PresenceDetailsActivity.class);
		assertEquals("Busy", ((TextView) details.findViewById(R.id.presence_value)).getText().toString());
		// Start and end are shown as Util.dateToString formats them.
		assertEquals(Util.dateToString(busy.getDateTimeStart()), ((TextView) details.findViewById(R.id.presence_start_value)).getText().toString());
		assertEquals(Util.dateToString(busy.getDateTimeEnd()), ((TextView) details.findViewById(R.id.presence_end_value)).getText().toString());
		assertEquals("Customer call", ((TextView) details.findViewById(R.id.presence_information_value)).getText().toString());
	}
}
