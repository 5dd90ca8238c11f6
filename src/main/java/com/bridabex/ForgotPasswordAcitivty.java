/*
 * Takes an email address and asks the server, through HttpClientManager.RetrivePassword, to
 * retrieve the password for it. The button calls attemptRetrivePassword, which checks the field,
 * swaps the form for a loading view and starts RetrivePasswordTask. The task makes the network
 * call on a background thread and then reports success or failure with a toast. The
 * retrivePasswordTask field works as a busy flag: while it is non-null, further taps are ignored,
 * and it is cleared when the task finishes or is cancelled.
 */
package com.bridabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bridabex.httpClientManager.HttpClientManager;

public class ForgotPasswordAcitivty extends Activity {

	private final String TAG = "Forgot Password Acitivty";
	
	private TextView retrivePasswordLoadingTextView;
	private View retrivePasswordLoadingView;
	private View retrivePasswordView;
	private Button retrivePasswordButton;
	private EditText retrivePasswordText;

	/**
	 * This field is non-null only while a request is running.
	 */
	private RetrivePasswordTask retrivePasswordTask = null;
	/**
	 * Written on the UI thread before the task starts and read by doInBackground.
	 */
	private String email;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);

		Log.i(TAG, "onCreate");

		retrivePasswordText = (EditText) findViewById(R.id.retrive_password_text);
		retrivePasswordButton = (Button) findViewById(R.id.retrive_password_button);
		retrivePasswordView = findViewById(R.id.retrive_password_view);
		retrivePasswordLoadingView = findViewById(R.id.retrive_password_loading_view);
		retrivePasswordLoadingTextView = (TextView) findViewById(R.id.retrive_password_status_message);

		retrivePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				attemptRetrivePassword();
			}
		});
	}


	public void attemptRetrivePassword(){               
		// Returning early stops a second request from starting while one is already running.
		if (retrivePasswordTask != null) 
			return;

		// Clears any error left over from a previous attempt before validating again.
		retrivePasswordText.setError(null);
		email = retrivePasswordText.getText().toString();

		boolean cancel = false;
		View focusView = null;

		// Empty input marks the field with an error and moves focus to it instead of sending a
		// request.
		if (TextUtils.isEmpty(email)) {
			retrivePasswordText.setError(getString(R.string.error_field_required));
			focusView = retrivePasswordText;
			cancel = true;
		} else if (email.length() < 1) {
			retrivePasswordText.setError(getString(R.string.error_invalid_password));
			focusView = retrivePasswordText;
			cancel = true;
		}

		if (cancel) {
			focusView.requestFocus();
		} else {
			retrivePasswordLoadingTextView.setText(R.string.retrive_password_progress);
			showProgress(true);
			// The field is assigned before execute, so a tap during the request hits the guard at
			// the top of the method.
			retrivePasswordTask = new RetrivePasswordTask();
			retrivePasswordTask.execute((Void) null);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// From API 13 on, both views fade over the platform's short animation time, and each end
		// listener sets the final visibility so the hidden view ends up GONE. Older releases
		// switch visibility at once.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// The view is made visible first so that a fade-in can be seen. When show is false,
			// the end listener hides it again.
			retrivePasswordLoadingView.setVisibility(View.VISIBLE);
			retrivePasswordLoadingView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					retrivePasswordLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			retrivePasswordView.setVisibility(View.VISIBLE);
			retrivePasswordView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
			.setListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					retrivePasswordView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		} else {
			retrivePasswordLoadingView.setVisibility(show ? View.VISIBLE : View.GONE);
			retrivePasswordView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	public class RetrivePasswordTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {

			HttpClientManager httpClientManager;
			boolean success = false;
			// Any exception is logged and success stays false, so the user sees the error toast.
			try{				
				httpClientManager = new HttpClientManager();
				success = httpClientManager.RetrivePassword(email);				
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			return success;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// Clearing the field allows the next attempt, and showProgress(false) brings the form
			// back.
			retrivePasswordTask = null;
			showProgress(false);

			if (success) 
				Toast.makeText(getBaseContext(), getString(R.string.retrive_password_success), Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(getBaseContext(), getString(R.string.retrive_password_error), Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onCancelled() {
			// Cancellation resets the same state but shows no toast.
			retrivePasswordTask = null;
			showProgress(false);
		}
	}
}
