/*
 * Downloads and shows one profile picture whose location comes from the launching intent. onCreate
 * builds the address from a configurable base, the customer id and the picture name, shows a
 * loading view and starts DownloadImageTask. The task fetches and decodes the image off the main
 * thread, then on the main thread hides the loading view, shows the bitmap and shows a toast when
 * nothing could be decoded.
 */
package com.bridabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.InputStream;
import java.net.URL;

public class ProfilePictureActivity extends Activity {

	private final String TAG = "Profile Picture Activity";
	
	private ImageView imageView = null;
	private View loadingProfilePicutreView 										= null;
	private View profilePictureView 													= null;
	/**
	 * Base address read from the "presence.picture.address" system property, with a built-in
	 * default when that property is unset; it must end with a slash because the customer id is
	 * appended directly.
	 */
	private final String respondaUrl													= System.getProperty("presence.picture.address", "http://www3.profiles.example/layout/default/images/profile/");
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_picture);

		Log.d(TAG, "onCreate");
		
		imageView = (ImageView)findViewById(R.id.profile_picture_image_view);
		loadingProfilePicutreView = findViewById(R.id.loading_profile_picture);
		profilePictureView = findViewById(R.id.profile_picture);
		
		Bundle extras = getIntent().getExtras();

	    String profilePicture = extras.getString("profilePictureUrl");
	    String customerId 		= extras.getString("customerId");
	    
	    Log.d(TAG, respondaUrl + customerId + "/" + profilePicture);
		
	    // The loading view is shown before the task starts so that it is visible for the whole
	    // download.
	    showProgress(true);
	    new DownloadImageTask(imageView)
        	.execute(respondaUrl + customerId + "/" +profilePicture);
		
	}
	
	/**
	 * Shows the progress UI and hides the profile picture.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		// From API 13 on, both views are made visible and cross-faded by alpha over the platform's
		// short animation time; the final visibility is set only when each fade ends, so the
		// hidden view ends up GONE rather than just transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(
					android.R.integer.config_shortAnimTime);

			loadingProfilePicutreView.setVisibility(View.VISIBLE);
			loadingProfilePicutreView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							loadingProfilePicutreView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});

			profilePictureView.setVisibility(View.VISIBLE);
			profilePictureView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							profilePictureView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});
			
		} else {
			// The ViewPropertyAnimator APIs are not available, so simply show
			// and hide the relevant UI components.
			loadingProfilePicutreView.setVisibility(show ? View.VISIBLE : View.GONE);
			profilePictureView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
	
	/**
	 * This private class is responsebl for fetching the profile picture.
	 */
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Target view for the decoded image, held so that onPostExecute can set it on the main
		 * thread.
		 */
		ImageView bmImage;

		public DownloadImageTask(ImageView bmImage) {
			this.bmImage = bmImage;
		}

		@Override
		protected Bitmap doInBackground(String... urls) {
			// Only the first URL passed to execute is used.
			String url = urls[0];
			Bitmap bitmap = null;
			try {
				InputStream in = new URL(url).openStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			} catch (Exception e) {
				Log.e("Error", e.toString());
				e.printStackTrace();
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the main thread; the loading view is hidden whether or not a bitmap came
			// back, and a null result clears the image view.
			showProgress(false);
			bmImage.setImageBitmap(result);
			if (result == null) {
				Toast.makeText(ProfilePictureActivity.this, getString(R.string.prompt_other_missing_profile_picture), Toast.LENGTH_SHORT).show();
			}
		}
		
		/**
		 * A cancelled task never reaches onPostExecute, so the loading view has to be hidden here
		 * as well.
		 */
		@Override
		protected void onCancelled(){
			showProgress(false);
		}
	}
	
}
