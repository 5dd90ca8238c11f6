/*
 * Checks the login screen against the portal server that PortalTestCase starts before each test: a
 * good sign-in, a refused one, an unreachable server, required fields, and how the remember_me and
 * automatic_login boxes carry the credentials into the next start. Each test drives the screen
 * through typeCredentials. It then runs the main looper with waitUntil until the asynchronous
 * reply has started the next activity or changed a view. Finally it inspects the started intent or
 * the "com.bridabex.app" preferences. Tests that build a second LoginActivity rely on preferences
 * written by the first within the same test.
 */
package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;


import com.bridabex.data.Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends PortalTestCase {

	@Test
	public void goodCredentialsOpenFastPresenceWithSession() {
		// Anna with anna123 is a seeded user the server accepts, and its Login reply holds only a
		// session, which is why the message is expected to be null below.
		LoginActivity login = typeCredentials("anna@presence-portal.example", "anna123");
		// peekNextStartedActivity leaves the intent queued so getNextStartedActivity can still
		// take it next; without the wait the queue would still be empty, since the reply arrives
		// through the looper.
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(FastPresenceTab.class.getName(), intent.getComponent().getClassName());
		// The session reaches the next screen inside the parcelable Login extra under
		// "loginObject", the same key later screens read.
		Login loginObject = intent.getParcelableExtra("loginObject");
		assertNotNull(loginObject.getSession());
		assertNull(loginObject.getMessage());
		// Without "remember me" the password is not kept.
		assertNull(login.getSharedPreferences("com.bridabex.app", Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void refusedLoginShowsServerMessage() {
		// With a wrong password the server finds no matching user and answers status 200 with only
		// a message, which the test expects to see verbatim in the message view.
		LoginActivity login = typeCredentials("anna@presence-portal.example", "wrong");
		TextView message = login.findViewById(R.id.message_text_view);
		// The wait ends as soon as any text appears in the message view.
		waitUntil(() -> message.getText().length() > 0);
		assertEquals("Wrong e-mail address or password", message.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());

		// A portal that can't be reached replaces the last message with an error.
		stub.stop();
		// With the server stopped this second tap cannot connect; login_status going back to GONE
		// marks the end of that attempt, after which the old server message is expected to be
		// replaced by prompt_fligth_mode.
		login.findViewById(R.id.sign_in_button).performClick();
		waitUntil(() -> login.findViewById(R.id.login_status).getVisibility() == View.GONE);
		assertEquals(login.getString(R.string.prompt_fligth_mode), message.getText().toString());
	}

	@Test
	public void emptyFieldsAreRequiredAndNothingIsSent() {
		// Both fields are empty. Each field is expected to carry error_field_required, and
		// login_status staying GONE is what the test takes as no request being sent.
		LoginActivity login = typeCredentials("", "");
		String required = login.getString(R.string.error_field_required);
		assertEquals(required, ((EditText) login.findViewById(R.id.username)).getError().toString());
		assertEquals(required, ((EditText) login.findViewById(R.id.password)).getError().toString());
		assertEquals(View.GONE, login.findViewById(R.id.login_status).getVisibility());
	}

	@Test
	public void rememberedFieldsAreFilledAtNextStart() {
		// Only remember_me is ticked; once sign-in has started the next activity, a fresh
		// LoginActivity is built that reads the same preferences.
		LoginActivity login = typeCredentials("anna@presence-portal.example", "anna123", R.id.remember_me);
		waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("anna@presence-portal.example", ((TextView) next.findViewById(R.id.username)).getText().toString());
		assertEquals("anna123", ((TextView) next.findViewById(R.id.password)).getText().toString());
		// remember_me alone leaves automatic_login unticked, and the empty start queue shows the
		// new screen did not sign in by itself.
		assertFalse(((CheckBox) next.findViewById(R.id.automatic_login)).isChecked());
		assertNull(shadowOf(next).getNextStartedActivity());
	}

	@Test
	public void automaticLoginSignsInAtStartUnlessLoggedOut() {
		// Only automatic_login is ticked here; the next line expects remember_me to be ticked
		// along with it.
		LoginActivity login = typeCredentials("anna@presence-portal.example", "anna123", R.id.automatic_login);
		assertTrue(((CheckBox) login.findViewById(R.id.remember_me)).isChecked());
		waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);

		// This second start is expected to sign in without any tap and open FastPresenceTab once
		// the reply arrives.
		LoginActivity automatic = Robolectric.buildActivity(LoginActivity.class).setup().get();
		waitUntil(() -> shadowOf(automatic).peekNextStartedActivity() != null);
		assertEquals(FastPresenceTab.class.getName(), shadowOf(automatic).getNextStartedActivity().getComponent().getClassName());

		// The flag that logging out stores keeps the next start on the login screen.
		automatic.getSharedPreferences("com.bridabex.app", Context.MODE_PRIVATE).edit().putBoolean("logout", true).commit();
		// With "logout" stored as true the box is still ticked, yet login_status stays GONE and
		// nothing is started.
		LoginActivity afterLogout = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertTrue(((CheckBox) afterLogout.findViewById(R.id.automatic_login)).isChecked());
		assertEquals(View.GONE, afterLogout.findViewById(R.id.login_status).getVisibility());
		assertNull(shadowOf(afterLogout).getNextStartedActivity());
	}
}
