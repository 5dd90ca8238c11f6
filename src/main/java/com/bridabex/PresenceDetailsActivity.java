/*
 * Shows one PresenceInformation passed in the presenceInformationObject extra. onCreate binds four
 * text views, and setPresenceDetails fills them with the subject, the start and end times
 * formatted by Util.dateToString, and the comment.
 */
package com.bridabex;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import com.bridabex.data.PresenceInformation;
import com.bridabex.util.Util;

public class PresenceDetailsActivity extends Activity
{
	private final String TAG = "Presence Details Activity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_presence_details);

		Log.i(TAG, "onCreate");

		PresenceInformation presenceInformation = getIntent().getExtras().getParcelable("presenceInformationObject");

		Log.i(TAG, presenceInformation.toString());

		presenceTextView = (TextView) findViewById(R.id.presence_value);
		startTextView = (TextView) findViewById(R.id.presence_start_value);
		endTextView = (TextView) findViewById(R.id.presence_end_value);
		informationTextView = (TextView) findViewById(R.id.presence_information_value);

		setPresenceDetails(presenceInformation);
	}

	/**
	 * Declared after onCreate but assigned there, before setPresenceDetails reads them.
	 */
	private TextView presenceTextView;
	private TextView startTextView;
	private TextView endTextView;
	private TextView informationTextView;

	private void setPresenceDetails(PresenceInformation presenceInformation)
	{
		if (presenceInformation != null)
		{
			// Only a positive id fills the views; zero or a negative id leaves them as the layout
			// defines them.
			if (presenceInformation.getId() > 0)
			{
				presenceTextView.setText(presenceInformation.getSubject());
				startTextView.setText(Util.dateToString(presenceInformation.getDateTimeStart()));
				endTextView.setText(Util.dateToString(presenceInformation.getDateTimeEnd()));
				informationTextView.setText(presenceInformation.getComment());
			}
		}
		else
		{
			Log.e(TAG, "PresenceInformation is null");
		}
	}
}
