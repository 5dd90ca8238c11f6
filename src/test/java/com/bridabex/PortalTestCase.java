package com.bridabex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import stubs.PresencePortalStub;

/** Starts the stand-in portal for each test and points the app's address settings at it. */
public abstract class PortalTestCase {
	protected PresencePortalStub stub;

	@Before
	public void startStub() throws Exception {
		stub = new PresencePortalStub(0);
		System.setProperty("presence.portal.address", "http://localhost:" + stub.port());
		System.setProperty("presence.picture.address", "http://localhost:" + stub.port() + PresencePortalStub.PICTURE_PATH);
	}

	@After
	public void stopStub() {
		stub.stop();
	}

	/** Runs the main looper, where AsyncTask results arrive, until the condition holds. */
	public static void waitUntil(BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Starts the activity that the given one started, as the system would. */
	public static <T extends Activity> T startedActivity(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the launcher screen, fills it in, ticks the given check boxes and taps sign in. */
	public static LoginActivity typeCredentials(String username, String password, int... checkBoxes) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.username)).setText(username);
		((TextView) login.findViewById(R.id.password)).setText(password);
		for (int id : checkBoxes) {
			((CheckBox) login.findViewById(id)).setChecked(true);
		}
		login.findViewById(R.id.sign_in_button).performClick();
		return login;
	}

	/** Signs in on the launcher screen and starts the screen that it opens. */
	public static FastPresenceTab signIn(String username, String password) {
		final LoginActivity login = typeCredentials(username, password);
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		return startedActivity(login, FastPresenceTab.class);
	}
}
