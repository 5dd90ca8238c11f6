/*
 * Tests the profile screen of one colleague, opened through sign-in, the tab menu and a list tap,
 * against the server's seed data. It covers the shown presence and contact fields and the e-mail
 * and call intents. It also covers what happens when a number, search words or picture are
 * missing, the sorted search word list and the downloaded picture. One test instead calls
 * Util.getPresenceCallManagment directly on a hand-built PresencePresenceInformation object.
 */
package com.bridabex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bridabex.data.PresenceInformation;
import com.bridabex.util.Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends PortalTestCase {

	/** Signs in as Anna and opens a colleague's profile from the colleague list: 0 Bertil, 1 Cecilia. */
	static ProfileActivity profile(int row) {
		// Each call signs in anew and so gets its own session; a test that calls profile twice
		// holds two independent screens.
		MyColleaguesTab tab = MyColleaguesTabTest.colleaguesOf(signIn("anna@presence-portal.example", "anna123"));
		ListView list = tab.findViewById(R.id.my_colleagues_list_view);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
		// The intent queued by the tap carries the colleague and Login extras, so building
		// ProfileActivity from it gives the profile the same data the colleague tab passed.
		return startedActivity(tab, ProfileActivity.class);
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsPresenceAndContactDetails() {
		ProfileActivity profile = profile(1);
		// Cecilia's presence covering now has subject Busy and comment Customer call; her other
		// one starts two days later. The server attaches only the current presence to each
		// colleague, and presence_avail is expected hidden for it.
		assertEquals("Busy", text(profile, R.id.presence_value));
		assertEquals("Customer call", text(profile, R.id.presence_information_value));
		assertEquals(View.GONE, profile.findViewById(R.id.presence_avail).getVisibility());
		assertEquals("Malmo", text(profile, R.id.profile_address_value));
		assertEquals("Support engineer", text(profile, R.id.profile_position_value));
		assertEquals("Support", text(profile, R.id.profile_department_value));
		assertEquals("08-123 458", text(profile, R.id.profile_fix_phone_value));
		assertEquals("cecilia@presence-portal.example", text(profile, R.id.profile_email_value));
	}

	@Test
	public void contactViaMeNamesTheChannelsThatAreSet() {
		// No server is involved. With contactVia "Me" and both channels set, the text is "SMS &
		// E-post". Setting the SMS field to an empty string leaves only "E-post", so an empty
		// value counts as not set.
		PresenceInformation presence = new PresenceInformation();
		presence.contactVia = "Me";
		presence.contactViaSms = "070-111 22 33";
		presence.contactViaEmail = "anna@presence-portal.example";
		assertEquals("SMS & E-post", Util.getPresenceCallManagment(presence));
		presence.contactViaSms = "";
		assertEquals("E-post", Util.getPresenceCallManagment(presence));
	}

	@Test
	public void availableColleagueShowsAvailable() {
		// Bertil has no presence, so the server sends rid 0 and null presence fields for him,
		// which the screen is expected to show as available.
		ProfileActivity profile = profile(0);
		assertEquals(View.VISIBLE, profile.findViewById(R.id.presence_avail).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.presence_busy).getVisibility());
	}

	@Test
	public void emailOpensChooserAndPhoneNumbersCall() {
		ProfileActivity profile = profile(0);
		// The e-mail tap is expected to wrap an ACTION_SEND intent in a chooser; the address list
		// is read from EXTRA_EMAIL of that inner intent.
		profile.findViewById(R.id.profile_email_value).performClick();
		Intent chooser = shadowOf(profile).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] {"bertil@presence-portal.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));

		profile.findViewById(R.id.profile_fix_phone_value).performClick();
		Intent call = shadowOf(profile).getNextStartedActivity();
		// A call is expected to use ACTION_CALL, and the tel: URI keeps the number exactly as
		// seeded, dash and spaces included.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:08-123 457"), call.getData());
		profile.findViewById(R.id.profile_mobile_phone_value).performClick();
		assertEquals(Uri.parse("tel:070-222 33 44"), shadowOf(profile).getNextStartedActivity().getData());
	}

	@Test
	public void colleagueWithoutNumberSearchWordsOrPictureGetsNoScreen() {
		ProfileActivity cecilia = profile(1);
		// Cecilia was seeded without a mobile number, so this tap is expected to start nothing.
		cecilia.findViewById(R.id.profile_mobile_phone_value).performClick();
		assertNull(shadowOf(cecilia).getNextStartedActivity());

		ProfileActivity bertil = profile(0);
		// Bertil was seeded with neither search words nor an employee number, the last part of the
		// picture path. Each tap is therefore expected to show a toast instead of opening a
		// screen. The latest toast is read right after each tap because the next one replaces it.
		bertil.findViewById(R.id.other_search_words).performClick();
		assertEquals(bertil.getString(R.string.prompt_other_missing_search_words), ShadowToast.getTextOfLatestToast());
		bertil.findViewById(R.id.other_profile_picture_img).performClick();
		assertEquals(bertil.getString(R.string.prompt_other_missing_profile_picture), ShadowToast.getTextOfLatestToast());
		// Neither of Bertil's two taps may have queued an activity.
		assertNull(shadowOf(bertil).getNextStartedActivity());
	}

	@Test
	public void searchWordsListedSortedOneARow() {
		ProfileActivity profile = profile(1);
		// Cecilia's words are stored as "printers;*helpdesk;;". The expected list holds exactly
		// two sorted entries without the star, so the empty parts after the trailing separators
		// and the leading star are expected to be dropped.
		profile.findViewById(R.id.other_search_words_img).performClick();
		SearchWordsActivity words = startedActivity(profile, SearchWordsActivity.class);
		ListAdapter adapter = ((ListView) words.findViewById(R.id.search_words_list_view)).getAdapter();
		assertEquals(2, adapter.getCount());
		assertEquals("helpdesk", adapter.getItem(0));
		assertEquals("printers", adapter.getItem(1));
	}

	@Test
	public void profilePictureIsDownloadedAndShown() {
		ProfileActivity profile = profile(1);
		profile.findViewById(R.id.other_profile_picture).performClick();
		ProfilePictureActivity picture = startedActivity(profile, ProfilePictureActivity.class);
		ImageView image = picture.findViewById(R.id.profile_picture_image_view);
		// The picture is fetched asynchronously from the picture address at path cid/employee_nr,
		// here 100/1003. The server answers with a single-colour PNG of 48 by 64 pixels, which
		// gives the expected sizes.
		waitUntil(() -> image.getDrawable() != null);
		Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(48, bitmap.getWidth());
		assertEquals(64, bitmap.getHeight());
	}
}
