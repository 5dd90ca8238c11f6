package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		LoginActivity login = typeCredentials("anna@presence-portal.example", "anna123");
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(FastPresenceTab.class.getName(), intent.getComponent().getClassName());
		Login loginObject = intent.getParcelableExtra("loginObject");
		assertNotNull(loginObject.getSession());
		assertNull(loginObject.getMessage());
	}

	@Test
	public void refusedLoginShowsServerMessage() {
		LoginActivity login = typeCredentials("anna@presence-portal.example", "wrong");
		TextView message = login.findViewById(R.id.message_text_view);
		waitUntil(() -> message.getText().length() > 0);
		assertEquals("Wrong e-mail address or password", message.getText().toString());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
