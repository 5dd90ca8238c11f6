/*
 * Loads the signed-in user's colleagues once on creation and shows them in a searchable, sorted
 * list. The Login extra supplies the session that MyColleaguesTask passes to
 * HttpClientManager.MyColleagues on a background thread. onPostExecute then builds a
 * MyColleaguesAdapter, wires the search box to its filter, and sorts by first or last name
 * according to the saved sortOrder. Tapping a row opens ProfileActivity with the colleague and the
 * same Login. mMyColleaguesTask is non-null only while loading, which stops a second load from
 * starting.
 */
package com.bridabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.bridabex.data.Login;
import com.bridabex.data.MyColleagues;
import com.bridabex.httpClientManager.HttpClientManager;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class MyColleaguesTab extends BaseActivity
{
	private final String TAG = "My Colleagues Tab";

	private MyColleaguesAdapter adapter;

	private MyColleaguesTask mMyColleaguesTask = null;

	private Login login = null;
	private EditText editText;
	private ListView listView;
	private View loadingStatusView;
	private View myColleaguesView;

	/**
	 * Replaced by the task's result, and the adapter is then built on that list.
	 */
	private List<MyColleagues> myColleagues = new ArrayList<MyColleagues>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_colleagues);

		Log.i(TAG, "onCreate");
		listView = (ListView) findViewById(R.id.my_colleagues_list_view);

		editText = (EditText) findViewById(R.id.my_colleagues_edit_text);

		listView.setFastScrollEnabled(true);

		loadingStatusView = findViewById(R.id.loading_status);
		myColleaguesView = findViewById(R.id.my_colleagues);

		// Its session drives the load task, and the same object is forwarded to ProfileActivity.
		login = getIntent().getExtras().getParcelable("loginObject");

		Log.i(TAG, login.toString());

		// The click listener is set after the load starts. adapter stays null until onPostExecute,
		// but clicks need rows, and rows exist only once the adapter is set.
		attemptLoadingMyColleagues();

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The position is in the filtered list, and getItem reads that same list, so the
				// tapped row maps to the right colleague.
				MyColleagues colleague = adapter.getItem(position);
				
				Log.d(TAG, colleague.toString());

				if (colleague != null)
				{
					Intent i = new Intent(getBaseContext(), ProfileActivity.class);
					i.putExtra("myColleaguesObject", colleague);
					i.putExtra("loginObject", login);
					startActivity(i);
				}
			}
		});
	}

	public void attemptLoadingMyColleagues()
	{
		// Ignores the call while a load is running.
		if (mMyColleaguesTask == null)
		{
			showProgress(true);
			mMyColleaguesTask = new MyColleaguesTask();
			mMyColleaguesTask.execute((Void) null);
		}
	}

	/**
	 * Shows the progress UI and hides the colleagues list.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show)
	{
		// On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
		// for very easy animations. If available, use these APIs to fade-in
		// the progress spinner.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
		{
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			loadingStatusView.setVisibility(View.VISIBLE);
			loadingStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					loadingStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
				}
			});

			myColleaguesView.setVisibility(View.VISIBLE);
			myColleaguesView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					myColleaguesView.setVisibility(show ? View.GONE : View.VISIBLE);
				}
			});
		}
		else
		{
			// The ViewPropertyAnimator APIs are not available
			// so simply show and hide the relevant UI components.
			loadingStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			myColleaguesView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}

	// Represents an asynchronous task loading the user's colleagues
	public class MyColleaguesTask extends AsyncTask<Void, Void, Boolean>
	{
		@Override
		protected Boolean doInBackground(Void... params)
		{
			try
			{
				HttpClientManager httpClientManager = new HttpClientManager();

				// The result reaches the UI thread through the myColleagues field, not through the
				// returned Boolean.
				myColleagues = httpClientManager.MyColleagues(login.getSession());
			}
			catch (Exception e)
			{
				Log.e(TAG, e.toString());
				return false;
			}

			// A null list counts as failure, as does any exception, so onPostExecute shows the
			// offline toast in both cases.
			return myColleagues != null;
		}

		@Override
		protected void onPostExecute(final Boolean success)
		{
			mMyColleaguesTask = null;
			showProgress(false);

			if (success)
			{
				// The second argument goes to ArrayAdapter as the text view resource; getView
				// inflates its own row layout and never uses it.
				adapter = new MyColleaguesAdapter(MyColleaguesTab.this, R.id.my_colleagues_list_view, myColleagues);
				listView.setAdapter(adapter);

				// Added only after a successful load, because the watcher calls the adapter's
				// filter, which does not exist before this point.
				editText.addTextChangedListener(new TextWatcher()
				{
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after)
					{

					}

					@Override
					public void onTextChanged(CharSequence cs, int start, int before, int count)
					{
						if (cs != null)
						{
							MyColleaguesTab.this.adapter.getFilter().filter(cs);
						}
					}

					@Override
					public void afterTextChanged(Editable s)
					{

					}
				});

				SharedPreferences prefs = getSharedPreferences("com.bridabex.app", MODE_PRIVATE);

				// 0, which is also the default when nothing is saved, sorts by first name; any
				// other value sorts by last name. Collator orders by the default locale's rules
				// instead of raw character codes.
				int sortOrder = prefs.getInt("sortOrder", 0);

				if (sortOrder == 0)
				{
					final Collator col = Collator.getInstance();

					adapter.sort(new Comparator<MyColleagues>()
					{
						@Override
						public int compare(MyColleagues lhs, MyColleagues rhs)
						{
							return col.compare(lhs.getFirstName(), rhs.getFirstName());
						}
					});
				}
				else
				{
					final Collator col = Collator.getInstance();

					adapter.sort(new Comparator<MyColleagues>()
					{
						@Override
						public int compare(MyColleagues lhs, MyColleagues rhs)
						{
							return col.compare(lhs.getLastName(), rhs.getLastName());
						}
					});
				}
			}
			else
			{
				Toast.makeText(MyColleaguesTab.this, getString(R.string.prompt_fligth_mode), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onCancelled()
		{
			// Same reset as onPostExecute, which brings the list container back.
			mMyColleaguesTask = null;
			showProgress(false);
		}
	}
}
