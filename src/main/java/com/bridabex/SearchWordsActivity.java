/*
 * Shows a list of words passed in by the launching intent: onCreate reads the "searchWordsString"
 * extra, turns it into a string array with Util.searchWordFix, and binds that array to a ListView
 * with one text row per entry. showProgress switches between a loading view and the word list,
 * cross-fading them when view property animation is available.
 */
package com.bridabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bridabex.util.Util;

public class SearchWordsActivity extends Activity {

	private final String TAG ="Search Words Activity";

	private View searchWordsView;
	private View loadingSearchWordsView;


	private ListView listView;

	 @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_search_words);
	        Log.i(TAG, "onCreate");
	        listView =(ListView) findViewById(R.id.search_words_list_view);

			loadingSearchWordsView = findViewById(R.id.loading_search_words);
			searchWordsView = findViewById(R.id.search_words);

			// The intent must carry extras with this key; getExtras returns null when there are
			// none, and the next line would then throw.
			Bundle extras = getIntent().getExtras();
			String searchWordsString = extras.getString("searchWordsString");
			Log.i(TAG, searchWordsString);

	        // Each array element becomes one row in the list, in array order.
	        String[] values = Util.searchWordFix(searchWordsString);
	        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
	            android.R.layout.simple_list_item_1, android.R.id.text1, values);

	   // Assign adapter to ListView
	        listView.setAdapter(adapter);
	    }


	 /**
		 * Shows the progress UI and hides the form.
		 */
		@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
		private void showProgress(final boolean show) {
			// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
			// for very easy animations. If available, use these APIs to fade-in
			// the progress spinner.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				// Both fades use the platform's short animation duration, so they start and end
				// together.
				int shortAnimTime = getResources().getInteger(
						android.R.integer.config_shortAnimTime);

				// The view is made visible before fading so that a view left GONE by an earlier
				// call can fade back in; the end listener then sets its final visibility.
				loadingSearchWordsView.setVisibility(View.VISIBLE);
				loadingSearchWordsView.animate().setDuration(shortAnimTime)
						.alpha(show ? 1 : 0)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								loadingSearchWordsView.setVisibility(show ? View.VISIBLE
										: View.GONE);
							}
						});

				searchWordsView.setVisibility(View.VISIBLE);
				searchWordsView.animate().setDuration(shortAnimTime)
						.alpha(show ? 0 : 1)
						.setListener(new AnimatorListenerAdapter() {
							@Override
							public void onAnimationEnd(Animator animation) {
								// After fading out, GONE also frees the list's layout space.
								searchWordsView.setVisibility(show ? View.GONE
										: View.VISIBLE);
							}
						});
			} else {
				// The ViewPropertyAnimator APIs are not available, so simply show
				// and hide the relevant UI components.
				loadingSearchWordsView.setVisibility(show ? View.VISIBLE : View.GONE);
				// Without animation the two views just swap visibility at once.
				searchWordsView.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		}
}
