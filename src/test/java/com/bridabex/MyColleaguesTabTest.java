/*
 * Tests the colleague list reached from the tab menu after signing in as Anna: its order, its text
 * filter, the error when the server is down, the sort setting and the tap that opens a profile.
 * The helpers openTab, colleaguesOf and names are also used by ProfileActivityTest. colleaguesOf
 * waits for the list to get an adapter, because the colleagues arrive asynchronously, and names
 * renders each row through that adapter. The server lists every seeded user except the one signed
 * in, so Anna sees exactly Bertil and Cecilia.
 */
package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridabex.data.Login;
import com.bridabex.data.MyColleagues;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyColleaguesTabTest extends PortalTestCase {

	/** Opens a tab through the tab menu of the given one, as the user does. */
	static <T extends Activity> T openTab(BaseActivity from, int item, Class<T> type) {
		// clickMenuItem hands the item to the activity's menu handling as a tap would;
		// startedActivity then takes the queued intent and fails if its class is not the expected
		// one.
		shadowOf(from).clickMenuItem(item);
		return startedActivity(from, type);
	}

	static MyColleaguesTab colleaguesOf(BaseActivity from) {
		MyColleaguesTab tab = openTab(from, R.id.my_colleagues_icon, MyColleaguesTab.class);
		ListView list = tab.findViewById(R.id.my_colleagues_list_view);
		// A null adapter means the list is not filled yet; when the request fails the adapter may
		// stay null, see unreachablePortalShowsErrorNotEmptyList.
		waitUntil(() -> list.getAdapter() != null);
		return tab;
	}

	static List<String> names(MyColleaguesTab tab) {
		ListView list = tab.findViewById(R.id.my_colleagues_list_view);
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// With a null convertView each row is inflated afresh, so the names are read as the
			// screen would draw them rather than from the data objects.
			names.add(((TextView) adapter.getView(i, null, list).findViewById(R.id.first_and_last_name)).getText().toString());
		}
		return names;
	}

	/** Types the text and waits until the list shows just the expected colleagues (each differs from the last). */
	private static void assertFiltered(MyColleaguesTab tab, String text, String... expected) {
		((EditText) tab.findViewById(R.id.my_colleagues_edit_text)).setText(text);
		// The comparison is ordered, and with no expected names the wait ends only on an empty
		// list. If an expected list equalled the previous one, the wait could end before the new
		// filter ran.
		waitUntil(() -> names(tab).equals(List.of(expected)));
	}

	@Test
	public void colleaguesListedByFirstNameWithTheirPresence() {
		MyColleaguesTab tab = colleaguesOf(signIn("anna@presence-portal.example", "anna123"));
		// In first-name order Bertil precedes Cecilia; row 1 is Cecilia, whose seeded presence
		// with subject Busy covers the current time, hence the "Busy (Back : " prefix.
		assertEquals(List.of("Bertil Svensson", "Cecilia Karlsson"), names(tab));
		ListView list = tab.findViewById(R.id.my_colleagues_list_view);
		String presence = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.presence_info)).getText().toString();
		assertTrue(presence, presence.startsWith("Busy (Back : "));
	}

	@Test
	public void unreachablePortalShowsErrorNotEmptyList() {
		FastPresenceTab presence = signIn("anna@presence-portal.example", "anna123");
		// Stopping after sign-in keeps the session but makes the colleague request fail. The wait
		// ends on either a toast or an adapter, so the null-adapter check below tests the outcome
		// rather than timing out.
		stub.stop();
		MyColleaguesTab tab = openTab(presence, R.id.my_colleagues_icon, MyColleaguesTab.class);
		ListView list = tab.findViewById(R.id.my_colleagues_list_view);
		waitUntil(() -> ShadowToast.shownToastCount() > 0 || list.getAdapter() != null);
		assertNull(list.getAdapter());
		assertEquals(tab.getString(R.string.prompt_fligth_mode), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void filterMatchesNamesFromStartAndOtherFieldsAsNamed() {
		MyColleaguesTab tab = colleaguesOf(signIn("anna@presence-portal.example", "anna123"));
		// Against the seed data: "BER" matches Bertil's first name from its start, while "rtil",
		// inside the same name, matches nobody; "cecilia k" spans first and last name, and case is
		// ignored.
		assertFiltered(tab, "BER", "Bertil Svensson");
		assertFiltered(tab, "rtil");
		assertFiltered(tab, "cecilia k", "Cecilia Karlsson");
		// "dev" starts Bertil's department and position, but "velop" inside them matches nobody.
		// "iss" occurs only inside Cecilia's nick name Cissi, "222" only inside Bertil's mobile
		// number and "desk" only inside Cecilia's search word helpdesk, so these fields are
		// expected to match anywhere.
		assertFiltered(tab, "dev", "Bertil Svensson");
		assertFiltered(tab, "velop");
		assertFiltered(tab, "iss", "Cecilia Karlsson");
		assertFiltered(tab, "222", "Bertil Svensson");
		assertFiltered(tab, "desk", "Cecilia Karlsson");
		// Empty text brings back the whole list; "busy" then matches only Cecilia, through the
		// subject of her current presence, since Bertil has none.
		assertFiltered(tab, "", "Bertil Svensson", "Cecilia Karlsson");
		assertFiltered(tab, "busy", "Cecilia Karlsson");
	}

	@Test
	public void settingsOrderByLastNameResortsColleagues() {
		MyColleaguesTab tab = colleaguesOf(signIn("anna@presence-portal.example", "anna123"));
		SettingsTab settings = openTab(tab, R.id.settings_icon, SettingsTab.class);
		Spinner spinner = settings.findViewById(R.id.spinner);
		assertEquals("First name", spinner.getSelectedItem().toString());
		// Index 1 is "Last name", as the check on the reopened settings shows; the wait polls
		// sortOrder because the colleague tab opened next is expected to sort by that stored
		// value.
		spinner.setSelection(1);
		waitUntil(() -> settings.getSharedPreferences("com.bridabex.app", android.content.Context.MODE_PRIVATE).getInt("sortOrder", 0) == 1);

		MyColleaguesTab resorted = colleaguesOf(settings);
		// By last name Karlsson comes before Svensson, the reverse of the first-name order.
		assertEquals(List.of("Cecilia Karlsson", "Bertil Svensson"), names(resorted));
		SettingsTab again = openTab(resorted, R.id.settings_icon, SettingsTab.class);
		assertEquals("Last name", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem().toString());
	}

	@Test
	public void tappedColleagueOpensProfile() {
		MyColleaguesTab tab = colleaguesOf(signIn("anna@presence-portal.example", "anna123"));
		ListView list = tab.findViewById(R.id.my_colleagues_list_view);
		// Row 1 is Cecilia in first-name order; performItemClick passes that row view and position
		// to the list's item click listener.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent intent = shadowOf(tab).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Karlsson", ((MyColleagues) intent.getParcelableExtra("myColleaguesObject")).getLastName());
		// The profile intent is expected to carry the very session from the tab's own Login extra,
		// not a new one.
		assertEquals(((Login) tab.getIntent().getParcelableExtra("loginObject")).getSession(),
				((Login) intent.getParcelableExtra("loginObject")).getSession());
	}
}
