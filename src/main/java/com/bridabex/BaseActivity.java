/*
 * Gives every activity that extends it the same options menu and sends each menu choice to a
 * screen. The presence, colleagues and settings items each start their own activity, pass on the
 * "loginObject" parcelable from this activity's own intent, and then finish the current activity.
 * The logout item first asks the user to confirm. Confirming sets the "logout" flag in the
 * "com.bridabex.app" preferences and opens LoginActivity.
 */
package com.bridabex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.bridabex.data.Login;

public class BaseActivity extends Activity {
	private final String TAG = "Base activity";

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Every subclass inflates the same activity_main menu, and returning true lets it be
		// shown.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		Log.i(TAG, "OnCreateOptionMenu");
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i(TAG, "onOptionsItemSelected");

		// The login is read from the intent that started this activity and is forwarded unchanged.
		// Each screen reached this way must therefore have been started with "loginObject" itself.
		Login login =  (Login) this.getIntent().getExtras().getParcelable("loginObject");

		switch(item.getItemId())
		{
		case R.id.fast_presence_icon:	{
			Intent intent = new Intent(this.getBaseContext(),FastPresenceTab.class);
			intent.putExtra("loginObject", login);
			this.startActivity(intent);
			this.finish();
			return true;
		}		
		case R.id.my_colleagues_icon: {
			Intent intent = new Intent(this.getBaseContext(),MyColleaguesTab.class);
			intent.putExtra("loginObject", login);
			this.startActivity(intent);
			this.finish();			
			return true;
		}
		case R.id.settings_icon: {
			Intent intent = new Intent(this.getBaseContext(),SettingsTab.class);
			intent.putExtra("loginObject", login);
			this.startActivity(intent);
			this.finish();			
			return true;
		}
		case R.id.logout_icon: {
			// The negative button carries the "yes" label and logs out; the positive one cancels.
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which){
					case DialogInterface.BUTTON_NEGATIVE:
						Log.i(TAG, "LOGGA UT");
						// commit() writes synchronously, so the flag is stored before
						// LoginActivity starts. No login object is passed to LoginActivity.
						SharedPreferences sharedPreferences = getSharedPreferences("com.bridabex.app", Context.MODE_PRIVATE);
						SharedPreferences.Editor edit = sharedPreferences.edit();
						edit.putBoolean("logout", true);
						edit.commit();
						
						Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
						startActivity(intent);
						finish();
						
						break;
					case DialogInterface.BUTTON_POSITIVE:
						Log.i(TAG, "AVBRYT");
						dialog.dismiss();
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder
			.setMessage(getResources().getString(R.string.logout_question))
			.setPositiveButton(getResources().getString(R.string.logout_no), dialogClickListener)
			.setNegativeButton(getResources().getString(R.string.logout_yes), dialogClickListener)
			.show();
			return true;
		}
		// Items not handled here fall through to the platform's default handling.
		default : return super.onOptionsItemSelected(item);
		}

	}
}
