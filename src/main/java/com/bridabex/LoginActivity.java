/*
 * Shows a username and password form, checks it, and signs in on a background AsyncTask through
 * HttpClientManager.Login. On success it saves the credentials and flags to the shared preferences
 * file and opens FastPresenceTab with the returned Login object. onCreate restores remembered
 * values from the same preferences. When automatic login is set and the logout flag is not,
 * onCreate starts attemptLogin at once. mAuthTask is the single guard against overlapping
 * attempts: attemptLogin returns early while it is non-null, and onPostExecute or onCancelled
 * clears it.
 */
package com.bridabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.bridabex.data.Login;
import com.bridabex.httpClientManager.HttpClientManager;

public class LoginActivity extends Activity
{
	private final String TAG = "Login Activity";

	/**
	 * Non-null while a login task runs, so repeated taps or the automatic login cannot start a
	 * second task.
	 */
	private UserLoginTask mAuthTask = null;
	/**
	 * Written by doInBackground on the worker thread and read afterwards by onPostExecute. It
	 * holds the server reply, or null after an exception, and decides between the server message,
	 * the offline prompt and navigation.
	 */
	private Login login = null;

	// Values for username and password at the time of the login attempt.
	private String mUsername;
	private String mPassword;

	// UI references.
	private EditText mUsernameView;
	private EditText mPasswordView;

	private CheckBox mRememeberMeCheckBox;
	private CheckBox mAutomaticLoginCheckBox;

	private Button mSignInButton;
	private Button mForgotPasswordButton;

	private View mLoginFormView;
	private View mLoginStatusView;

	private TextView mLoginStatusMessageView;
	private TextView mMessageView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Set up the login form.
		mUsernameView = (EditText) findViewById(R.id.username);
		// mUsername is still null on a fresh instance, so the field starts empty; saved values are
		// filled in further down from preferences.
		mUsernameView.setText(mUsername);

		mPasswordView = (EditText) findViewById(R.id.password);
		
		mRememeberMeCheckBox = (CheckBox) findViewById(R.id.remember_me);
		mAutomaticLoginCheckBox = (CheckBox) findViewById(R.id.automatic_login);

		mSignInButton = (Button) findViewById(R.id.sign_in_button);
		mForgotPasswordButton = (Button) findViewById(R.id.forgot_password_button);

		mLoginFormView = findViewById(R.id.login_form);
		mLoginStatusView = findViewById(R.id.login_status);

		mLoginStatusMessageView = (TextView) findViewById(R.id.login_status_message);
		mMessageView = (TextView) findViewById(R.id.message_text_view);

		mSignInButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				attemptLogin();
			}
		});
		mForgotPasswordButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Intent i = new Intent(getApplicationContext(), ForgotPasswordAcitivty.class);
				startActivity(i);
			}
		});

		// Unchecking remember-me also unchecks automatic login, because the password is loaded
		// back into the form only when remember-me is saved.
		mRememeberMeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (!isChecked)
				{
					if (mAutomaticLoginCheckBox.isChecked())
					{
						mAutomaticLoginCheckBox.setChecked(false);
					}
				}
			}
		});

		// Mirror rule: checking automatic login forces remember-me on. Each listener changes the
		// other box only when it differs, so the two listeners don't keep triggering each other.
		mAutomaticLoginCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if (isChecked)
				{
					if (!mRememeberMeCheckBox.isChecked())
					{
						mRememeberMeCheckBox.setChecked(true);
					}
				}
			}
		});

		// Same file and keys that onPostExecute writes after a successful login; the key spelled
		// rememeberMe has to match on both sides.
		SharedPreferences prefs = getSharedPreferences("com.bridabex.app", MODE_PRIVATE);

		if (prefs.getBoolean("rememeberMe", false))
		{
			try
			{				
				mRememeberMeCheckBox.setChecked(true);
				
				mUsernameView.setText(prefs.getString("username", "user@mail.example"));
				// The password is present only if the last successful login had remember-me
				// checked; otherwise onPostExecute removed it, and the field falls back to empty.
				mPasswordView.setText(prefs.getString("password", ""));
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error retriving credentials " + e);
			}
		}

		if (prefs.getBoolean("automaticLogin", false))
		{
			mAutomaticLoginCheckBox.setChecked(true);

			// The logout flag suppresses the automatic sign-in; onPostExecute writes it back to
			// false after each successful login.
			if (!prefs.getBoolean("logout", false))
			{
				// Runs before the user can interact, but the form checks still apply, so an empty
				// saved password shows the required-field error instead of sending a request.
				attemptLogin();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	/**
	 * Attempts to sign in the account specified by the login form.
	 * If there are form errors (missing fields), the
	 * errors are presented and no actual login attempt is made.
	 */
	public void attemptLogin()
	{
		// A task is already running, and its onPostExecute will report the outcome.
		if (mAuthTask != null)
		{
			return;
		}

		// Reset errors.
		mUsernameView.setError(null);
		mPasswordView.setError(null);

		// Store values at the time of the login attempt.
		mUsername = mUsernameView.getText().toString();
		mPassword = mPasswordView.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Check for a valid password.
		if (TextUtils.isEmpty(mPassword))
		{
			mPasswordView.setError(getString(R.string.error_field_required));
			focusView = mPasswordView;
			cancel = true;
		}
		else if (mPassword.length() < 1)
		{
			mPasswordView.setError(getString(R.string.error_invalid_password));
			focusView = mPasswordView;
			cancel = true;
		}

		// Check for a valid username.
		if (TextUtils.isEmpty(mUsername))
		{
			mUsernameView.setError(getString(R.string.error_field_required));
			focusView = mUsernameView;
			cancel = true;
		}

		// The username is checked after the password, so when both are empty focusView ends on the
		// username field.
		if (cancel)
		{
			// There was an error; don't attempt login and focus the first
			// form field with an error.
			focusView.requestFocus();
		}
		else
		{
			// Show a progress spinner, and kick off a background task to
			// perform the user login attempt.
			mLoginStatusMessageView.setText(R.string.login_progress_signing_in);
			showProgress(true);
			// Assigned before execute so that any further call is already blocked by the guard at
			// the top.
			mAuthTask = new UserLoginTask();
			mAuthTask.execute((Void) null);
		}
	}

	/**
	 * Shows the progress UI and hides the login form.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show)
	{
		// Cross-fades the status view and the form over the platform's short animation time. Both
		// views are made visible first so the fade can be seen, and the end listeners then set the
		// final GONE or VISIBLE state. Older versions only toggle visibility.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			mLoginStatusView.setVisibility(View.VISIBLE);
			mLoginStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			mLoginFormView.setVisibility(View.VISIBLE);
			mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		}
		else
		{
			mLoginStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	/**
	 * Represents an asynchronous login task used to authenticate
	 * the user.
	 */
	public class UserLoginTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			// Counts as logged in only when a Login object comes back with a null message; a
			// non-null message, even an empty one, means failure.
			boolean isLoggedIn = false;

			try
			{
				HttpClientManager httpClientManager = new HttpClientManager();
				login = httpClientManager.Login(mUsername, mPassword);

				if (login != null)
				{
					if (login.getMessage() == null)
					{
						isLoggedIn = true;
					}
				}
			}
			catch (Exception e)
			{
				Log.e(TAG, "Error signing in " + e);
				// Null here tells onPostExecute that the request itself failed, which it reports
				// with the offline prompt instead of a server message.
				login = null;
			}

			return isLoggedIn;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			// Cleared first so that a failed attempt can be retried from the sign-in button.
			mAuthTask = null;
			showProgress(false);

			if (success == false)
			{
				if (login != null)
				{
					// A failed reply with an empty message leaves mMessageView unchanged.
					if (!login.getMessage().equals(""))
					{
						mMessageView.setText(login.getMessage());
					}
				}
				else
				{
					mMessageView.setText(R.string.prompt_fligth_mode);
				}
			}
			else
			{
				try
				{
					mMessageView.setText("");

					SharedPreferences prefs = getSharedPreferences("com.bridabex.app", MODE_PRIVATE);

					SharedPreferences.Editor editor = prefs.edit();

					// The username is saved on each success regardless of remember-me. The
					// password is saved only when remember-me is checked; otherwise any stored one
					// is removed.
					editor.putString("username", mUsername);
					if (mRememeberMeCheckBox.isChecked())
					{
						editor.putString("password", mPassword);
					}
					else
					{
						editor.remove("password");
					}
					editor.putBoolean("rememeberMe", mRememeberMeCheckBox.isChecked());
					editor.putBoolean("automaticLogin", mAutomaticLoginCheckBox.isChecked());
					editor.putBoolean("logout", false);

					// commit writes synchronously, so the values are stored before this activity
					// finishes.
					editor.commit();

					Intent i = new Intent(getApplicationContext(), FastPresenceTab.class);
					// Passed under the same loginObject key that MyColleaguesTab reads with
					// getParcelable.
					i.putExtra("loginObject", login);
					startActivity(i);
					// Finishing removes the login screen from the back stack, so Back from the
					// next screen does not return here.
					finish();
				}
				catch (Exception e)
				{
					Log.e(TAG, "Error storing credentials " + e);
				}
			}
		}

		@Override
		protected void onCancelled()
		{
			// Same reset as onPostExecute, so the form comes back if the task is cancelled.
			mAuthTask = null;
			showProgress(false);
		}
	}
}
