/*
 * Shows one colleague's profile passed in through the launching intent and turns its fields into
 * actions. onCreate reads a MyColleagues and a Login parcelable from the extras, binds the views,
 * fills them through handleMyColleaguData and then wires the click listeners. The email and phone
 * views start a mail chooser or a call from the text they currently show, so the listeners depend
 * on handleMyColleaguData having filled those views first. The search words, profile picture and
 * calendar rows each have a text view and an image view that share one handler, and each handler
 * launches another activity with values taken from the colleague.
 */
package com.bridabex;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridabex.data.Login;
import com.bridabex.data.MyColleagues;
import com.bridabex.util.Util;

public class ProfileActivity extends Activity{
	
	
	private final String TAG 									= "Profile Activity";

	private TextView presenceTextView 							= null;
	private TextView startTextView	 							= null;
	private TextView endTextView									= null;
	private TextView informationTextView						= null;
	
	private View precenceAvailView								= null;
	private View presenceBusyView									= null;
	
	private TextView addressTextView							= null;
	private TextView positionTextView							= null;
	private TextView departmentTextView						= null;
	private TextView fixPhoneTextView							= null;
	private TextView mobilePhoneTextView					= null;
	private TextView emailTextView								= null;
	
	private ImageView searchWordsImageView					= null;
	private TextView  searchWordsTextView					= null;
	private ImageView profilePictureImageView 			= null;
	private TextView profilePictureTextView				= null;
	private ImageView calenderImageView						= null;
	private TextView calenderTextView							= null;
	
	/**
	 * Colleague shown on this screen; it is set once in onCreate from the "myColleaguesObject"
	 * extra and read by every handler below.
	 */
	private MyColleagues myColleagues 							= null;
	
	/**
	 * Not used for display; it is only handed on to CalendarActivity under the same "loginObject"
	 * key it arrived with.
	 */
	private Login login																= null;

	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_profile);

		Log.i(TAG, "onCreate");
		
		// The extras are read before any view lookup because handleMyColleaguData below needs
		// myColleagues to be set.
		Bundle extras = getIntent().getExtras();
		myColleagues = (MyColleagues) extras.getParcelable("myColleaguesObject");
		
		login = (Login) extras.getParcelable("loginObject");
		
        Log.i(TAG, myColleagues.toString());
		
		presenceTextView = (TextView)findViewById(R.id.presence_value);
		startTextView = (TextView)findViewById(R.id.presence_start_value);
		endTextView = (TextView)findViewById(R.id.presence_end_value);
		informationTextView = (TextView)findViewById(R.id.presence_information_value);
		
		precenceAvailView = findViewById(R.id.presence_avail);
		presenceBusyView = findViewById(R.id.presence_busy);
		
		addressTextView = (TextView)findViewById(R.id.profile_address_value);
		positionTextView = (TextView)findViewById(R.id.profile_position_value);
		departmentTextView = (TextView)findViewById(R.id.profile_department_value);
		fixPhoneTextView = (TextView) findViewById(R.id.profile_fix_phone_value);
		mobilePhoneTextView = (TextView)findViewById(R.id.profile_mobile_phone_value);
		emailTextView = (TextView) findViewById(R.id.profile_email_value);
		
		searchWordsTextView = (TextView)findViewById(R.id.other_search_words);
		profilePictureTextView = (TextView)findViewById(R.id.other_profile_picture);
		calenderTextView = (TextView)findViewById(R.id.other_calendar);
	
		searchWordsImageView = (ImageView)findViewById(R.id.other_search_words_img);
		profilePictureImageView = (ImageView)findViewById(R.id.other_profile_picture_img);
		calenderImageView = (ImageView)findViewById(R.id.other_calendar_img);
		
		// Must run after every findViewById above, since it writes into those views, and before
		// any listener reads text back from them.
		handleMyColleaguData();
		
		//Setting listeners
		emailTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendMail(v);
			}
		});
		
		fixPhoneTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialNumber(v);
			}
		});
		
		mobilePhoneTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialNumber(v);
			}
		});
		
		// Each of the three lower rows registers the same handler on both its text view and its
		// image view, so a tap on either does the same thing.
		searchWordsTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displaySearchWords(v);
			}
		});
		
		profilePictureTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayProfilePicture(v);
			}
		});
		
		calenderTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayCalendar(v);
			}
		});
		
		searchWordsImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displaySearchWords(v);
			}
		});
		
		profilePictureImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayProfilePicture(v);
			}
		});
		
		calenderImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayCalendar(v);
			}
		});

	}
	
	/**
	 * The address is read back from emailTextView rather than from myColleagues, so it is whatever
	 * handleMyColleaguData put there; an empty text does nothing and gives the user no feedback.
	 */
	public void sendMail(View v){
		String email = emailTextView.getText().toString();
		
        try{
        	if(email != null){
        		if(!email.equals("")){
			        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
			        emailIntent.setType("plain/text");  
			        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {email});
			        // The chooser lets the user pick a mail app, and the address goes in as a
			        // one-element EXTRA_EMAIL array. If no activity can take the intent, the
			        // ActivityNotFoundException is only logged.
			        this.startActivity(Intent.createChooser(emailIntent, getString(R.string.prompt_profile_sending_email)));
        		}
        	}

        } catch (ActivityNotFoundException e) {  
            Log.e(TAG, e.toString());
        }  
	}

	/**
	 * Shared by both phone views: the id of the clicked view picks which text is dialled.
	 */
	public void dialNumber(View v){
		
		// Stays empty when the view is neither phone field, and that case then only logs a debug
		// message.
		String number = "";
		
		if(v.getId() == R.id.profile_fix_phone_value){
			number = fixPhoneTextView.getText().toString();
		}else if(v.getId() == R.id.profile_mobile_phone_value){
			number = mobilePhoneTextView.getText().toString();
		}
		
        try {  
        	if(number != null){
        		if(!number.equals("")){
			        Intent callIntent = new Intent(Intent.ACTION_CALL);  
			        // A shown number such as 0701234 becomes the URI tel:0701234; ACTION_CALL
			        // places the call directly instead of opening the dialer with the number
			        // filled in.
			        callIntent.setData(Uri.parse("tel:" + number));
			        startActivity(callIntent);
        		}else{
        			Log.d(TAG, "Nummer saknas");
        		}
        	}
        } catch (ActivityNotFoundException e) {  
            Log.e(TAG, e.toString());
        }         
	}
	
	/**
	 * Method that is exectured when the search words list is clicked
	 * @param v The View that was clicked.
	 */
	public void displaySearchWords(View v){
		
		if(myColleagues != null){
			String searchWordsString = myColleagues.getSearchWords();
			
			// A null or empty search word string shows a toast instead of opening the list, and
			// when myColleagues itself is null the click does nothing at all.
			if(searchWordsString != null && !(searchWordsString.equals(""))){
				//Creating search words intent
				Intent i = new Intent(getBaseContext(), SearchWordsActivity.class);
	            i.putExtra("searchWordsString", searchWordsString);
	            startActivity(i);
			}else{
				Toast.makeText(this, getString(R.string.prompt_other_missing_search_words), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Method that is exectured when the profile picture list is clicked
	 * @param v The View that was clicked.
	 */
	public void displayProfilePicture(View v){
		
		if(myColleagues != null){
			String profilePictureString = myColleagues.getProfilePicture();
			
			if(profilePictureString != null && !(profilePictureString.equals(""))){
				//Creating profile picture intent
				Intent i = new Intent(getBaseContext(), ProfilePictureActivity.class);
	            // ProfilePictureActivity fetches base + customerId + "/" + picture name, so a cid
	            // of 42 and a picture "me.jpg" are loaded from the base address followed by
	            // "42/me.jpg".
	            i.putExtra("profilePictureUrl", profilePictureString);
	            // The customer id travels as a String because the receiving activity reads it with
	            // getString.
	            i.putExtra("customerId", String.valueOf(myColleagues.getCid()));
	            startActivity(i);
			}else{
				Toast.makeText(this, getString(R.string.prompt_other_missing_profile_picture), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Method that is exectured when the calendar list is clicked
	 * @param v The View that was clicked.
	 */
	public void displayCalendar(View v){
		// The colleague's id, not its cid, identifies whose calendar is shown; it is sent as a
		// String under the "myColleaguesId" key.
		long uid = myColleagues.getId();

		//Creating calendar intent
		Intent i = new Intent(getBaseContext(), CalendarActivity.class);
        i.putExtra("myColleaguesId", String.valueOf(uid));
        
        // Login is forwarded as the same parcelable object this activity received.
        i.putExtra("loginObject", login);
        
        startActivity(i);
	}
	
	/**
	 * This method makes sure that the MyColleagues data is handled. 
	 */
	public void handleMyColleaguData(){
		if(myColleagues != null){
			// A positive presence id selects the presence block: its subject and comment are shown
			// as they are, and the start and end strings are formatted through Util.stringToDate.
			if(myColleagues.getPresenceId() > 0){
				presenceTextView.setText(myColleagues.getPresenceSubject());
				startTextView.setText(Util.stringToDate(myColleagues.getPresenceStart()));
				endTextView.setText(Util.stringToDate(myColleagues.getPresenceEnd()));
				informationTextView.setText(myColleagues.getPresenceComment());
			}else{
                // With a presence id of zero or less the busy view is hidden and the available
                // view shown, while the presence text views are left untouched.
                presenceBusyView.setVisibility(View.GONE);
                precenceAvailView.setVisibility(View.VISIBLE);
			}
            
            // Contact details are set in both cases, and the email and phone texts set here are
            // what sendMail and dialNumber later read back.
            addressTextView.setText(myColleagues.getAddress());
            positionTextView.setText(myColleagues.getPosition());
            departmentTextView.setText(myColleagues.getDepartment());
            fixPhoneTextView.setText(myColleagues.getFix());
            mobilePhoneTextView.setText(myColleagues.getMobile());
            emailTextView.setText(myColleagues.getEmail());
            
		}else{
			// With null data the views keep whatever the layout gave them, and only this error is
			// logged.
			Log.e(TAG, "MyColleagues data is null");
		}
	}
	
}
