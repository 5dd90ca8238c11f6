/*
 * Robolectric tests of ForgotPasswordAcitivty, reached through the login screen's forgot-password
 * button, with the portal stub answering password requests. request() types an address, taps send
 * and returns the toast text once one appears, so the known and unknown addresses differ only in
 * which string the toast shows.
 */
package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordAcitivtyTest extends PortalTestCase {

	private ForgotPasswordAcitivty openFromLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.forgot_password_button).performClick();
		return startedActivity(login, ForgotPasswordAcitivty.class);
	}

	private String request(ForgotPasswordAcitivty activity, String email) {
		((EditText) activity.findViewById(R.id.retrive_password_text)).setText(email);
		activity.findViewById(R.id.retrive_password_button).performClick();
		// The answer arrives asynchronously, so the test waits until a toast exists before reading
		// it.
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void knownEmailGivesSuccessToast() {
		ForgotPasswordAcitivty activity = openFromLogin();
		assertEquals(activity.getString(R.string.retrive_password_success), request(activity, "bertil@presence-portal.example"));
	}

	@Test
	public void unknownEmailGivesErrorToast() {
		ForgotPasswordAcitivty activity = openFromLogin();
		assertEquals(activity.getString(R.string.retrive_password_error), request(activity, "nobody@presence-portal.example"));
	}

	@Test
	public void emptyEmailIsRequired() {
		ForgotPasswordAcitivty activity = openFromLogin();
		EditText email = activity.findViewById(R.id.retrive_password_text);
		// Tapped with the field empty: the field shows the required error and no toast appears.
		activity.findViewById(R.id.retrive_password_button).performClick();
		assertEquals(activity.getString(R.string.error_field_required), email.getError().toString());
		assertNull(ShadowToast.getLatestToast());
	}
}
