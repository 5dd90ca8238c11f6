/*
 * Lets the user pick the colleague sort order from a spinner filled from my_colleagues_sort_order.
 * The spinner opens on the stored position, 0 when nothing is stored, and each selection is
 * written back at once.
 */
package com.bridabex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Settings tab: the sort order of the colleague list, stored as int "sortOrder" (0 first name,
 * 1 last name) in the preferences that MyColleaguesTab reads.
 */
public class SettingsTab extends BaseActivity {
	private final String TAG = "Settings Tab";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		Log.i(TAG, "onCreate");

		// The same preferences file name and mode that the rest of the app reads.
		final SharedPreferences prefs = getSharedPreferences("com.bridabex.app", MODE_PRIVATE);

		Spinner spinner = (Spinner) findViewById(R.id.spinner);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.my_colleagues_sort_order, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setSelection(prefs.getInt("sortOrder", 0));

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				SharedPreferences.Editor editor = prefs.edit();
				// The spinner position is stored as is, so the entry order of the array must match
				// the meanings of 0 and 1.
				editor.putInt("sortOrder", position);
				// commit writes before it returns; its boolean result is not checked.
				editor.commit();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
}
