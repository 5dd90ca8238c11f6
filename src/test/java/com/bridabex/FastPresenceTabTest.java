/*
 * Robolectric tests of FastPresenceTab against the portal stub, signed in as one account that has
 * a lunch presence or another that has none. Each action is followed by loaded(), which waits
 * until both task fields are null again. The result is then checked three ways: the row text, the
 * one selected button, and what the portal holds, read straight from the server with the tab's
 * session. Buttons that need an end time open a date-time dialog, which picker() clicks through.
 */
package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.bridabex.data.FastPresence;
import com.bridabex.data.Login;
import com.bridabex.httpClientManager.HttpClientManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FastPresenceTabTest extends PortalTestCase {

	/**
	 * The order matches the rid array in eachButtonSendsItsRid.
	 */
	private static final int[] BUTTONS = {R.id.busy_15_min, R.id.busy_30_min, R.id.busy_60_min, R.id.lunch,
			R.id.gone, R.id.sick, R.id.child_sick, R.id.parental, R.id.other};

	private static FastPresenceTab loaded(FastPresenceTab tab) {
		// Relies on the tab clearing both fields when its tasks end, so this passes only when no
		// download or upload is pending.
		waitUntil(() -> tab.downloadFastPresenceTask == null && tab.uploadFastPresenceTask == null);
		return tab;
	}

	private static FastPresenceTab signedIn(String name) {
		// Test accounts follow one pattern: the name at the stub domain, and the name plus 123 as
		// the password.
		return loaded(signIn(name + "@presence-portal.example", name + "123"));
	}

	private static void tap(FastPresenceTab tab, int button) {
		tab.findViewById(button).performClick();
		loaded(tab);
	}

	/** What the presence row shows: name or status. */
	private static String row(FastPresenceTab tab) {
		ListView list = tab.findViewById(R.id.fast_presence_list_view);
		View row = list.getAdapter().getView(0, null, list);
		String name = ((TextView) row.findViewById(R.id.presence_name)).getText().toString();
		// The name field is empty when no presence is set, and then the status text, such as
		// "available", is read instead.
		return name.isEmpty() ? ((TextView) row.findViewById(R.id.presence_status)).getText().toString() : name;
	}

	private static int selected(FastPresenceTab tab) {
		int found = 0;
		for (int id : BUTTONS) {
			if (tab.findViewById(id).isSelected()) {
				// Fails as soon as a second selected button is found.
				assertEquals("one button selected", 0, found);
				found = id;
			}
		}
		// 0 means no button is selected; Android resource ids are never 0.
		return found;
	}

	private static List<FastPresence> onServer(FastPresenceTab tab) {
		// Goes around the tab, so it shows what was actually uploaded.
		return new HttpClientManager().GetFastPresence(tab.login.getSession());
	}

	/** The row shows "available", no button is selected and the server holds no presence. */
	private static void assertAvailable(FastPresenceTab tab) {
		assertEquals(tab.getString(R.string.avail), row(tab));
		assertEquals(0, selected(tab));
		assertTrue(onServer(tab).isEmpty());
	}

	/** Taps a view of the date-time dialog that the picker buttons open. */
	private static Dialog picker(int... views) {
		// With no ids given, it only returns the dialog that is showing.
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (int id : views) {
			dialog.findViewById(id).performClick();
		}
		return dialog;
	}

	@Test
	public void currentPresenceFillsRowAndSelectsItsButton() {
		FastPresenceTab tab = signedIn("anna");
		assertEquals("Lunch", row(tab));
		assertEquals(R.id.lunch, selected(tab));
	}

	@Test
	public void noPresenceShowsAvailable() {
		assertAvailable(signedIn("bertil"));
	}

	@Test
	public void quickPresenceUploadsAndSecondTapClearsIt() {
		FastPresenceTab tab = signedIn("bertil");
		tap(tab, R.id.busy_30_min);
		assertEquals("Busy", row(tab));
		assertEquals(R.id.busy_30_min, selected(tab));
		// All three busy buttons send rid 7.
		assertEquals(7, onServer(tab).get(0).getRid());

		tap(tab, R.id.busy_30_min);
		assertAvailable(tab);
	}

	@Test
	public void eachButtonSendsItsRid() {
		FastPresenceTab tab = signedIn("bertil");
		int[] rids = {7, 7, 7, 1, 9, 6, 8, 13, 11};
		for (int i = 0; i < BUTTONS.length; i++) {
			tap(tab, BUTTONS[i]);
			// Indexes 5 to 8 are sick, child sick, parental and other, which upload nothing until
			// SetDateTime is tapped in the dialog.
			if (i >= 5) {
				picker(R.id.SetDateTime);
				loaded(tab);
			}
			assertEquals(rids[i], onServer(tab).get(0).getRid());
			assertEquals(BUTTONS[i], selected(tab));
		}
		// A second tap on the selected "other" sends its rid negated, which clears it.
		tap(tab, R.id.other);
		assertAvailable(tab);
	}

	@Test
	public void unreachablePortalShowsErrorNotAvailable() {
		Intent intent = signedIn("anna").getIntent();
		// Stops the stub so the reopened tab's download fails.
		stub.stop();
		FastPresenceTab tab = loaded(Robolectric.buildActivity(FastPresenceTab.class, intent).setup().get());
		// A failed download leaves the list without an adapter and shows a toast instead of the
		// available row.
		assertNull(((ListView) tab.findViewById(R.id.fast_presence_list_view)).getAdapter());
		assertEquals(tab.getString(R.string.prompt_fligth_mode), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pickerSetsEndAndCommentOfPresence() {
		FastPresenceTab tab = signedIn("bertil");
		tap(tab, R.id.sick);
		Dialog dialog = picker();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.message_text)).setText("Flu – fever");
		picker(R.id.SetDateTime);
		loaded(tab);

		// The dialog closes once a valid end is set.
		assertFalse(dialog.isShowing());
		FastPresence sick = onServer(tab).get(0);
		assertEquals(6, sick.getRid());
		// The non-ASCII comment shows that the text comes back from the server unchanged.
		assertEquals("Flu – fever", sick.getComment());
		// The default end that the picker sets: tomorrow at 08:00 with zero seconds.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		tomorrow.set(Calendar.HOUR_OF_DAY, 8);
		tomorrow.set(Calendar.MINUTE, 0);
		tomorrow.set(Calendar.SECOND, 0);
		tomorrow.set(Calendar.MILLISECOND, 0);
		assertEquals(tomorrow.getTime(), sick.getDateTimeEnd());
		assertEquals(tab.getString(R.string.sick), row(tab));
		assertEquals(R.id.sick, selected(tab));
	}

	@Test
	public void pickerTimeNotInFutureUploadsNothing() {
		FastPresenceTab tab = signedIn("bertil");
		tap(tab, R.id.parental);
		// Two days back from tomorrow at 08:00 is yesterday at 08:00, which is in the past, so the
		// dialog stays open and no upload task starts.
		Dialog dialog = picker(R.id.date_minus, R.id.date_minus, R.id.SetDateTime);
		loaded(tab);
		assertTrue(dialog.isShowing());
		assertNull(tab.uploadFastPresenceTask);
		assertTrue(onServer(tab).isEmpty());
		assertEquals(0, selected(tab));
	}

	@Test
	public void cancelLeavesSelectionAlone() {
		FastPresenceTab tab = signedIn("anna");
		tap(tab, R.id.child_sick);
		// Cancel closes the dialog and keeps lunch, rid 1, selected and on the server.
		assertFalse(picker(R.id.CancelDialog).isShowing());
		assertEquals(R.id.lunch, selected(tab));
		assertEquals(1, onServer(tab).get(0).getRid());
	}

	@Test
	public void tappingRowClearsPresence() {
		FastPresenceTab tab = signedIn("anna");
		ListView list = tab.findViewById(R.id.fast_presence_list_view);
		// Tapping the presence row clears it, as a second tap on its button does.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		loaded(tab);
		assertAvailable(tab);
	}

	@Test
	public void busyEndSelectsFifteenThirtyOrSixty() {
		FastPresenceTab tab = signedIn("bertil");
		Intent intent = tab.getIntent();
		int[] minutes = {10, 25, 50};
		int[] buttons = {R.id.busy_15_min, R.id.busy_30_min, R.id.busy_60_min};
		for (int i = 0; i < minutes.length; i++) {
			FastPresence busy = new FastPresence();
			busy.setRid(7);
			busy.setDateTimeStart(new Date());
			// The extra 30 seconds keeps the time left above 10, 25 and 50 minutes while the tab
			// reopens; these map to the 15, 30 and 60 minute buttons.
			busy.setDateTimeEnd(new Date(System.currentTimeMillis() + minutes[i] * 60000L + 30000L));
			assertTrue(new HttpClientManager().SetFastPresence(tab.login.getSession(), busy));
			// Reopened with the signed-in intent so that it downloads the presence just set.
			FastPresenceTab reopened = loaded(Robolectric.buildActivity(FastPresenceTab.class, intent).setup().get());
			assertEquals(buttons[i], selected(reopened));
		}
	}

	@Test
	public void menuSwitchesTabsHandingOnLogin() {
		FastPresenceTab tab = signedIn("anna");
		Class<?>[] screens = {MyColleaguesTab.class, SettingsTab.class, FastPresenceTab.class};
		int[] items = {R.id.my_colleagues_icon, R.id.settings_icon, R.id.fast_presence_icon};
		for (int i = 0; i < items.length; i++) {
			// Each menu item starts its screen with the same login, and the last one starts a new
			// FastPresenceTab.
			assertTrue(shadowOf(tab).clickMenuItem(items[i]));
			Intent intent = shadowOf(tab).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(tab.login.getSession(), ((Login) intent.getParcelableExtra("loginObject")).getSession());
		}
		// The tab finishes itself after switching.
		assertTrue(tab.isFinishing());
	}

	@Test
	public void logoutAsksThenStoresFlagAndOpensLogin() {
		FastPresenceTab tab = signedIn("anna");
		assertTrue(shadowOf(tab).clickMenuItem(R.id.logout_icon));
		AlertDialog question = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(tab.getString(R.string.logout_question), shadowOf(question).getMessage().toString());

		// The positive button only dismisses the dialog: no screen starts and the logout flag
		// stays unset.
		question.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> !question.isShowing());
		assertNull(shadowOf(tab).getNextStartedActivity());
		assertFalse(tab.getSharedPreferences("com.bridabex.app", Context.MODE_PRIVATE).getBoolean("logout", false));

		shadowOf(tab).clickMenuItem(R.id.logout_icon);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		// The negative button carries logout_yes and is the one that logs out.
		assertEquals(tab.getString(R.string.logout_yes), again.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitUntil(() -> tab.isFinishing());
		// Logging out stores true under "logout" and opens LoginActivity.
		assertTrue(tab.getSharedPreferences("com.bridabex.app", Context.MODE_PRIVATE).getBoolean("logout", false));
		assertEquals(LoginActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
	}
}
