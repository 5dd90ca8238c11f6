package com.bridabex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher, LoginActivity, under Robolectric against the stand-in portal and
 * prints what the screen shows. With -Dstart.user and -Dstart.password it signs in and prints the
 * screen that opens. Not part of the test run; see README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends PortalTestCase {

	@Test
	public void start() {
		String user = System.getProperty("start.user");
		Activity screen = user == null
				? Robolectric.buildActivity(LoginActivity.class).setup().get()
				: signIn(user, System.getProperty("start.password", ""));
		if (screen instanceof FastPresenceTab) {
			waitUntil(() -> ((ViewGroup) screen.findViewById(R.id.fast_presence_list_view)).getChildCount() > 0);
		}
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView(), "");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getHint() != null && text.getText().length() == 0 ? " [" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
