/*
 * Shows the signed-in user's quick presence status and lets them change it with nine toggle
 * buttons. On start it reads a login object from the launching intent, downloads the current
 * presence in the background and selects the button that matches it. A click maps the button's
 * index to a presence rid, subject and end time, and uploads it in the background; the longer
 * presences first ask for an end date and a comment in a dialog. A confirmed upload refreshes the
 * displayed presence without sending it again, while a failed upload or a removal reloads the
 * state from the server. The two task fields act as guards so that at most one download and one
 * upload run at a time, and the loading view is swapped with the content while either runs.
 */
package com.bridabex;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bridabex.data.FastPresence;
import com.bridabex.data.Login;
import com.bridabex.dateTimePicker.DateTimePicker;
import com.bridabex.httpClientManager.HttpClientManager;
import com.bridabex.util.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * DateTimePicker.DateWatcher is implemented only so the dialog's picker can report changes to
 * onDateChanged, which just logs them.
 */
public class FastPresenceTab extends BaseActivity implements DateTimePicker.DateWatcher{
	/**
	 * Log tag shared by every log call in this activity and its tasks.
	 */
	private final String TAG = "Fast Presence Tab";
	
    /**
     * The nine buttons stay null until addListenerOnButton runs, which happens only when a login
     * was passed in. A button's selected flag marks the presence currently shown as active, and
     * its background image is swapped to match.
     */
    private ImageButton busy_15_min_btn;
    private ImageButton busy_30_min_btn;
    private ImageButton busy_60_min_btn;
    private ImageButton lunch_btn;
    private ImageButton gone_btn;
    private ImageButton sick_btn;
    private ImageButton child_sick_btn;
    private ImageButton parental_btn;
    private ImageButton other_btn;
    
    /**
     * Taken from the intent in onCreate; its session string is sent with every download and
     * upload.
     */
    Login login = null;
    
    /**
     * Non-null while a task runs. The attempt methods return early while it is set, and the task
     * clears it in onPostExecute or onCancelled so a later request can start.
     */
    UploadFastPresenceTask uploadFastPresenceTask = null;
	DownloadFastPresenceTask downloadFastPresenceTask = null;

    private ListView fastPresenceListView;
    private FastPresenceAdapter fastPresenceAdapter;
    /**
     * Replaced wholesale by the download result on the background thread and read on the UI thread
     * in onPostExecute. It can become null when the request returns no list.
     */
    private List<FastPresence> fastPresenceList = new ArrayList<FastPresence>();
    
    // UI references.
 	private View loadingStatusView;
 	/**
 	 * Holds the buttons and list; showProgress swaps it with the loading view.
 	 */
 	private ScrollView fastPresenceScreollView;
 	/**
 	 * Text shown in the loading view, set to a loading or updating message before each task
 	 * starts.
 	 */
 	private TextView fastPresenceStatusMessage;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fast_presence);
		Log.i(TAG, "onCreate");
		
		fastPresenceListView = (ListView)findViewById(R.id.fast_presence_list_view);
		loadingStatusView = findViewById(R.id.loading_status);
		fastPresenceScreollView = (ScrollView) findViewById(R.id.fast_presence_scrollview);
		fastPresenceStatusMessage = (TextView) findViewById(R.id.fast_presence_status_message);
		
        // The launching intent must carry extras with a parcelable stored under loginObject.
        login = getIntent().getExtras().getParcelable("loginObject");		
        
        // Without a login nothing is downloaded and no button or list listener is attached, so the
        // screen stays inert.
        if (login != null) {
        	attemptDownloadFastPresence();
        	// Runs right after the download starts; the buttons must be found before onPostExecute
        	// selects one of them.
        	addListenerOnButton();
        	
    		//Clickable Listview: clicking an active presence clears it
        	fastPresenceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                	// The adapter is created only after a successful download, so before that a
                	// click has no adapter to read.
                	FastPresence fp = fastPresenceAdapter.getItem(position);
                    // Only an active presence (rid above zero) can be cleared; the row shown for
                    // "available" has rid 0 and is ignored.
                    if (fp != null && fp.getRid() > 0) {
                    	// Negating the rid marks a removal, e.g. rid 7 is sent as -7. The end-time
                    	// check in setFastPresenceState skips removals, so an end time already
                    	// past does not block it.
                    	setFastPresenceState(fp.getRid() * -1, fp.getSubject(), fp.getComment(), fp.getDateTimeEnd(), true);
                    }
                }
            });
        }
	}
	
	/**
	 * Starts a download unless one is already running, in which case the call is dropped.
	 */
	public void attemptDownloadFastPresence() {
		if (downloadFastPresenceTask != null) {
			return;
		}
		
		fastPresenceStatusMessage.setText(R.string.loading_fast_presence);
		showProgress(true);
		// The field is set before execute so a second call made before the task finishes is
		// refused.
		downloadFastPresenceTask = new DownloadFastPresenceTask();
		downloadFastPresenceTask.execute((Void) null);
	}
	
	public class DownloadFastPresenceTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// A missing or empty session, a failed request (a null list) or a request that
				// throws reports failure.
				if (login == null || login.getSession() == null || login.getSession().equals("")) {
					// No request is made without a session, and the task reports failure.
					return false;
				}
				
				HttpClientManager httpClientManager = new HttpClientManager();
				// Overwrites the shared list with the server's list of presences.
				fastPresenceList = httpClientManager.GetFastPresence(login.getSession());
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				return false;
			}
			
			// An empty list still counts as success; only a null list is a failure.
			return fastPresenceList != null;
		}

		@Override
		protected void onPostExecute(final Boolean success) {
			// The guard is cleared before anything else so the code below can start a new
			// download.
			downloadFastPresenceTask = null;
			showProgress(false);
			
			if (success == false) {
				Log.w(TAG, "Could not load presence");
				// On failure the buttons keep whatever selection they had.
				Toast.makeText(FastPresenceTab.this, getString(R.string.prompt_fligth_mode), Toast.LENGTH_SHORT).show();
			} else { //user is logged in
				try {
					Log.i(TAG, "Presence is loaded");
					// The adapter must exist before the branches below, because
					// setFastPresenceState with upload false writes straight to fastPresenceAdapter.
					fastPresenceAdapter = new FastPresenceAdapter(FastPresenceTab.this, R.id.fast_presence_list_view, fastPresenceList);
					fastPresenceListView.setAdapter(fastPresenceAdapter);
	                
	                if (fastPresenceList == null || fastPresenceList.size() == 0) { //No presence found
	                	// Upload false shows "available" locally without uploading anything.
	                	setFastPresence(0, true, false); //set presence to "AVAIL"
	                	
	                } else { //show previous presence
	                	// Only the first presence in the list picks the button and is shown in the
	                	// adapter.
	                	FastPresence fp = fastPresenceList.get(0);
	                	Log.i(TAG, fp.toString());
	                	
	                	if (fp != null) {
		                	// The rids tested here are the ones setFastPresence produces; any
		                	// other rid, including 11 from the other button, selects the other
		                	// button.
		                	if (fp.getRid() == 7) { //busy
		                		// Whole minutes left until the end time, truncated. For example an
		                		// end 20 minutes 30 seconds away gives 1230 seconds and 20
		                		// minutes, which selects the 30-minute button; an end already
		                		// passed gives a negative number and selects the 15-minute button.
		                		int minutes = ((int)(((fp.getDateTimeEnd().getTime() - System.currentTimeMillis()) / 1000) / 60));
		                		if (minutes <= 15) {
		                			busy_15_min_btn.setSelected(true);
		        					setFastPresenceImage(busy_15_min_btn, getResources().getDrawable(R.drawable.upptagen15_klick));
		                		} else if (minutes > 15 && minutes <=30) {
		                			busy_30_min_btn.setSelected(true);
		        					setFastPresenceImage(busy_30_min_btn, getResources().getDrawable(R.drawable.upptagen30_klick));
		                		} else {
		                			busy_60_min_btn.setSelected(true);
		        					setFastPresenceImage(busy_60_min_btn, getResources().getDrawable(R.drawable.upptagen60_klick));
		                		}
		                		
		                	} else if (fp.getRid() == 1) { //lunch
		                		lunch_btn.setSelected(true);
		    					setFastPresenceImage(lunch_btn, getResources().getDrawable(R.drawable.lunch_klick));
		    					
		                	} else if (fp.getRid() == 9) { //gone for today
		                		gone_btn.setSelected(true);
		    					setFastPresenceImage(gone_btn, getResources().getDrawable(R.drawable.gone_klick));
		    					
		                	} else if (fp.getRid() == 6) { //sick
		                		sick_btn.setSelected(true);
		    					setFastPresenceImage(sick_btn, getResources().getDrawable(R.drawable.sjuk_klick));
		    					
		                	} else if (fp.getRid() == 8) { //child sick
		                		child_sick_btn.setSelected(true);
		    					setFastPresenceImage(child_sick_btn, getResources().getDrawable(R.drawable.vab_klick));
		    					
		                	} else if (fp.getRid() == 13) { //parental
		                		parental_btn.setSelected(true);
		    					setFastPresenceImage(parental_btn, getResources().getDrawable(R.drawable.parent_klick));
		    					
		                	} else {
		                		other_btn.setSelected(true);
		    					setFastPresenceImage(other_btn, getResources().getDrawable(R.drawable.ovrigt_klick));
		                	}
		                	
	                	}
	                    // The adapter is given the downloaded presence itself, with its server
	                    // start and end times.
	                    fastPresenceAdapter.setFastPresence(fp);
	                }
				} catch (Exception e) {
					// An exception here, e.g. from a presence with no end time, is only logged and
					// leaves the buttons partly updated.
					Log.e(TAG, "Error retriving presence inforamtion "+e);
				}
			}
		}

		@Override
		protected void onCancelled() {
			downloadFastPresenceTask = null;
			showProgress(false);
		}
	}
	
	/**
	 * Starts an upload unless one is already running; a request made meanwhile is dropped, even
	 * though the clicked button may already show its new image.
	 */
	public void attemptUploadFastPresence(FastPresence fp) {
		if (uploadFastPresenceTask != null) {
			return;
		}
		
		fastPresenceStatusMessage.setText(R.string.updating_fast_presence);
		showProgress(true);
		uploadFastPresenceTask = new UploadFastPresenceTask(fp);
		uploadFastPresenceTask.execute();
	}
	
	/**
	 * Returns the presence it sent when the server reports success, and null otherwise.
	 */
	public class UploadFastPresenceTask extends AsyncTask<String, Void, FastPresence> {
		FastPresence fp = null;
		/**
		 * Stays false when there is no session or the request throws, which makes doInBackground
		 * return null.
		 */
		boolean status = false;
		
		public UploadFastPresenceTask(FastPresence fp) {
			this.fp = fp;
		}
		
		@Override
		protected FastPresence doInBackground(String... params) {
			try {
				if (login != null && login.getSession() != null && !login.getSession().equals("")) {
					HttpClientManager httpClientManager = new HttpClientManager();
					status = httpClientManager.SetFastPresence(login.getSession(), fp);
					Log.i(TAG, "STATUS => "+status);
					
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}
			
			return status ? fp : null;
		}

		@Override
		protected void onPostExecute(final FastPresence fp) {
			// The guard is cleared first because both branches below can start new requests.
			uploadFastPresenceTask = null;
			showProgress(false);
			
			if (fp == null) {
				Log.w(TAG, "Could not update presence");
				// Index 0 matches no button, so every button is deselected before the reload
				// selects the one that matches the server's state.
				inactiveFastPresenceButtons(0);
				attemptDownloadFastPresence();
			} else { 
				try {
					Log.i(TAG, "Presene is updated");
					
	                if (fp.getRid() <= 0) { //presence was cleared, reload the current state
	                	// Deselects every button; the download then selects the one matching the
	                	// server's remaining presence, if any.
	                	inactiveFastPresenceButtons(0);
	                	attemptDownloadFastPresence();
	                } else { //set presence to perticular value
	                	// Upload false only refreshes the displayed presence, so the confirmed value
	                	// is not uploaded a second time.
	                	setFastPresenceState(fp.getRid(), fp.getSubject(), fp.getComment(), fp.getDateTimeEnd(), false);
	                }
				} catch (Exception e) {
					Log.e(TAG, "Trying to update presence "+e);
				}
			}
		}

		@Override
		protected void onCancelled() {
			uploadFastPresenceTask = null;
			showProgress(false);
		}
	}

    /**
     * Each button passes its index, 1 to 9, to activeFastPresenceButtons; setFastPresence and the
     * date dialog map the same index to a rid. Index and rid differ, e.g. lunch is index 4 and rid
     * 1.
     */
    public void addListenerOnButton() {
    	busy_15_min_btn = (ImageButton) findViewById(R.id.busy_15_min);
    	busy_30_min_btn = (ImageButton) findViewById(R.id.busy_30_min);
    	busy_60_min_btn = (ImageButton) findViewById(R.id.busy_60_min);
    	lunch_btn = (ImageButton) findViewById(R.id.lunch);
    	gone_btn = (ImageButton) findViewById(R.id.gone);
    	sick_btn = (ImageButton) findViewById(R.id.sick);
    	child_sick_btn = (ImageButton) findViewById(R.id.child_sick);
    	parental_btn = (ImageButton) findViewById(R.id.parental);
    	other_btn = (ImageButton) findViewById(R.id.other);
         
    	busy_15_min_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(1);
    		}
    	});
    	
    	busy_30_min_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(2);
    		}
    	});
    	
    	busy_60_min_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(3);
    		}
    	});
    	
    	lunch_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(4);
    		}
    	});
    	
    	gone_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(5);
    		}
    	});
    	
    	sick_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(6);
    		}
    	});
    	
    	child_sick_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(7);
    		}
    	});
    	
    	parental_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(8);
    		}
    	});
    	
    	other_btn.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			activeFastPresenceButtons(9);
    		}
    	});
    }
    
    /**
     * Toggles the button with the given index. A selected button is deselected and its presence
     * removed; an unselected one is selected and uploaded, or for indexes 6 to 9 the date dialog
     * opens first.
     */
    private void activeFastPresenceButtons(int presence) {
		try {
			// Mode true sets a presence and false removes it. firePresence stays true on every
			// path, so each call here uploads.
			boolean mode = true; //Default active
			boolean firePresence = true;
			
			// Indexes 1 to 5 deselect the other buttons right away. For 6 to 9 the dialog
			// deselects them only after a valid end date is confirmed, so cancelling keeps the
			// previous selection.
			if (presence < 6) {
				inactiveFastPresenceButtons(presence); //inactive all other button except sender button
				 
			}
			
	        switch(presence) {
	        case 1: //busy 15 min
	        		// Clicking the already selected button removes the presence: mode false makes
	        		// setFastPresence negate the rid.
	        		if (busy_15_min_btn.isSelected()) {
	        			busy_15_min_btn.setSelected(false);
	        			mode = false;
	        			setFastPresenceImage(busy_15_min_btn, getResources().getDrawable(R.drawable.upptagen15_normal));
	                } else {
	                	busy_15_min_btn.setSelected(true);
	        			setFastPresenceImage(busy_15_min_btn, getResources().getDrawable(R.drawable.upptagen15_klick));
	        			firePresence = true;
	                }
	        	 	setFastPresence(presence, mode, firePresence);
	            break;
	              
	        case 2: //busy 30 min
	        	if (busy_30_min_btn.isSelected()) {
	        		busy_30_min_btn.setSelected(false);
	        		mode = false;
	        		setFastPresenceImage(busy_30_min_btn, getResources().getDrawable(R.drawable.upptagen30_normal));
	            } else {
	            	busy_30_min_btn.setSelected(true);
	    			setFastPresenceImage(busy_30_min_btn, getResources().getDrawable(R.drawable.upptagen30_klick));
	    			firePresence = true;
	            }
	        	 	setFastPresence(presence, mode, firePresence);
	        break;
	        
	        case 3: //busy 60 min
		        if (busy_60_min_btn.isSelected()) {
		        	busy_60_min_btn.setSelected(false);
		        	mode = false;
		        	setFastPresenceImage(busy_60_min_btn, getResources().getDrawable(R.drawable.upptagen60_normal));
		        } else {
		        	busy_60_min_btn.setSelected(true);
		        	setFastPresenceImage(busy_60_min_btn, getResources().getDrawable(R.drawable.upptagen60_klick));
		        	firePresence = true;
	            }
			   	setFastPresence(presence, mode, firePresence);
			    break;
			    
	        case 4: //lunch
	        	if (lunch_btn.isSelected()) {
	        		lunch_btn.setSelected(false);
	        		mode = false;
	        		setFastPresenceImage(lunch_btn, getResources().getDrawable(R.drawable.lunch_normal));
	        	} else {
	        		lunch_btn.setSelected(true);
	        		setFastPresenceImage(lunch_btn, getResources().getDrawable(R.drawable.lunch_klick));
	        		firePresence = true;
	        	}
			  		setFastPresence(presence, mode, firePresence);
			  		break;
			  
	        case 5: //gone for today
	        	if (gone_btn.isSelected()) {
	        		gone_btn.setSelected(false);
	        		mode = false;
	        		setFastPresenceImage(gone_btn, getResources().getDrawable(R.drawable.gone_normal));
	        	} else {
	        		gone_btn.setSelected(true);
	        		setFastPresenceImage(gone_btn, getResources().getDrawable(R.drawable.gone_klick));
	        		firePresence = true;
	        	}
			   		setFastPresence(presence, mode, firePresence);
			  	break;
			  
	        case 6: //sick
		        // Deselecting sends the removal right away; selecting waits for the dialog, which
		        // sets the button's image itself.
		        if (sick_btn.isSelected()) {
		        	sick_btn.setSelected(false);
		        	mode = false;
		        	setFastPresenceImage(sick_btn, getResources().getDrawable(R.drawable.sjuk_normal));
		        	setFastPresence(presence, mode, firePresence);
		        } else {
		        	setDateTimePicker(presence);
		        }
		        break;
		           
	        case 7: //child sick
	            if (child_sick_btn.isSelected()) {
	            	child_sick_btn.setSelected(false);
	            	mode = false;
	            	setFastPresenceImage(child_sick_btn, getResources().getDrawable(R.drawable.vab_normal));
	            	setFastPresence(presence, mode, firePresence);
	            } else {
	            	setDateTimePicker(presence);
		        }
	            break;
	              
	        case 8: //parental
	            if (parental_btn.isSelected()) {
	            	parental_btn.setSelected(false);
	            	mode = false;
	            	setFastPresenceImage(parental_btn, getResources().getDrawable(R.drawable.parent_normal));
	            	setFastPresence(presence, mode, firePresence);
	            } else {
	            	setDateTimePicker(presence);
		        }
	            break;
	              
	        case 9: //other
	            if (other_btn.isSelected()) {
	            	other_btn.setSelected(false);
	            	mode = false;
	            	setFastPresenceImage(other_btn, getResources().getDrawable(R.drawable.ovrigt_normal));
	            	setFastPresence(presence, mode, firePresence);
	            } else {
	            	setDateTimePicker(presence);
		        }
	            break;
	        }
		  
        } catch (Exception e) {
        	// An exception, e.g. from a button field that is still null, is only logged.
        	Log.e(TAG, e.toString());
        }
        
    }
    
    /**
     * Deselects every button except the given index and restores its normal image; index 0
     * deselects all nine.
     */
    private void inactiveFastPresenceButtons(int presence) {
        for (int button=1; button <= 9; button++) {
            if (button != presence) {
                switch(button) {
                    case 1:
                    	try {
	                        if (busy_15_min_btn.isSelected()) {
	                        	busy_15_min_btn.setSelected(false);
	                        	setFastPresenceImage(busy_15_min_btn, getResources().getDrawable(R.drawable.upptagen15_normal));
	                        }
                    	}catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	// On an exception the method returns, so the buttons after this one
                        	// keep their state.
                        	return;
                        }
                    	break;
                     
                    case 2:
                    	try {
	                        if (busy_30_min_btn.isSelected()) {
	                        	busy_30_min_btn.setSelected(false);
	                        	setFastPresenceImage(busy_30_min_btn, getResources().getDrawable(R.drawable.upptagen30_normal));
	                        }
                    	} catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	return;
                        }
                        break;
                     
                    case 3:
                    	try {
	                        if (busy_60_min_btn.isSelected()) {
	                        	busy_60_min_btn.setSelected(false);
	                          setFastPresenceImage(busy_60_min_btn, getResources().getDrawable(R.drawable.upptagen60_normal));
	                        }
	                        // This break sits inside the try but ends the case the same way as in
	                        // the other cases.
	                        break;
                    	} catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	return;
                        }
                    
                    case 4:
                    	try {
	                        if (lunch_btn.isSelected()) {
	                        	lunch_btn.setSelected(false);
	                        	setFastPresenceImage(lunch_btn, getResources().getDrawable(R.drawable.lunch_normal));
	                        }
                    	}catch (Exception e) {
                        		Log.e(TAG, e.toString());
                        		return;
                        	}
                    	break;
                     
                    case 5:
                    	try {
	                        if (gone_btn.isSelected()) {
	                        	gone_btn.setSelected(false);
	                        	setFastPresenceImage(gone_btn, getResources().getDrawable(R.drawable.gone_normal));
	                        }
                    	}catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	return;
                        }
                        break;
                     
                    case 6:
                    	try {
	                        if (sick_btn.isSelected()) {
	                        	sick_btn.setSelected(false);
	                        	setFastPresenceImage(sick_btn, getResources().getDrawable(R.drawable.sjuk_normal));
	                        }
                    	}catch (Exception e) {
                    		Log.e(TAG, e.toString());
                    		return;
                    	}
                        break;
                     
                    case 7:
                    	try {
	                        if (child_sick_btn.isSelected()) {
	                        	child_sick_btn.setSelected(false);
	                        	setFastPresenceImage(child_sick_btn, getResources().getDrawable(R.drawable.vab_normal));
	                        }
                    	}catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	return;
                        }
                        break;
                     
                    case 8:
                    	try {
	                        if (parental_btn.isSelected()) {
	                        	parental_btn.setSelected(false);
	                        	setFastPresenceImage(parental_btn, getResources().getDrawable(R.drawable.parent_normal));
	                        }
                    	}catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	return;
                        }
                        break;
                     
                    case 9:
                        try {
	                        if (other_btn.isSelected()) {
	                        	other_btn.setSelected(false);
	                        	setFastPresenceImage(other_btn, getResources().getDrawable(R.drawable.ovrigt_normal));
	                        }
                        } catch (Exception e) {
                        	Log.e(TAG, e.toString());
                        	return;
                        }  
                        break;
                }
            }
        }
    }
    
    /**
     * Maps a button index to a presence rid, subject and end time. Mode false turns the rid
     * negative to remove it, and upload chooses between sending it and only showing it in the
     * adapter.
     */
    private void setFastPresence(int id, boolean mode, boolean upload) {
    	int rid = 0; //set to available
    	String subject = getResources().getString(R.string.avail);
    	
    	Calendar cal = Calendar.getInstance();
    	// The busy and lunch end times set the minute field to this value plus an offset. Calendar
    	// is lenient by default, so a minute past 59 rolls into the next hour, e.g. 50 plus 15
    	// gives 65, which becomes 5 minutes past the next hour. The seconds stay at the current
    	// time.
    	int currentMinutes = Util.getRoundMinutes();
    	
        switch(id) {
            case 1:
            	rid = 7;
            	subject = getResources().getString(R.string.busy);
            	cal.set(Calendar.MINUTE, currentMinutes+15); //add 15 min according current time
            	break;
                
            case 2:
            	rid = 7;
            	subject = getResources().getString(R.string.busy);
            	cal.set(Calendar.MINUTE, currentMinutes+30); //add 30 min according current time
            	break;
               
            case 3:
            	rid = 7;
            	subject = getResources().getString(R.string.busy);
            	cal.set(Calendar.MINUTE, currentMinutes+60); //add 60 min according current time
            	break;
           
            case 4:
            	rid = 1;
            	subject = getResources().getString(R.string.lunch);
            	cal.set(Calendar.MINUTE, currentMinutes+60); //add 60 min according current time
            	break;
               
            case 5:
            	rid = 9;
            	subject = getResources().getString(R.string.gone_for_today); 
            	// The end becomes 08:00:00.000 on the following day.
            	cal.add(Calendar.DATE, 1); //add to 1 day
            	//reset time to 8 hours
            	cal.set(Calendar.HOUR_OF_DAY, 8);
            	cal.set(Calendar.MINUTE, 0);
            	cal.set(Calendar.SECOND, 0);
            	cal.set(Calendar.MILLISECOND, 0);
            	break;
               
               
            // Cases 6 to 9 leave the end at the current time. They are reached here only when a
            // button is deselected, and a removal is sent whatever its end.
            case 6:
            	rid = 6;
            	subject = getResources().getString(R.string.sick);
               break;
               
            case 7:
            	rid = 8;
            	subject = getResources().getString(R.string.child_sick);
               break;
              
            case 8:
            	rid = 13;
            	subject = getResources().getString(R.string.parental);
               break;
               
            case 9:
            	// The download has no branch for rid 11, so it falls to the other button.
            	rid = 11;
            	subject = getResources().getString(R.string.not_specified);
               break;
               
            default:
            	rid = 0;
            	subject = getResources().getString(R.string.avail);
                break;
        }
        
        Date endDate = cal.getTime();
        //a negative rid removes the presence
        if (rid > 0 && !mode) {
        	rid *= -1;
        }
        
        // The subject doubles as the comment; only the date dialog sends a comment typed by the
        // user.
        setFastPresenceState(rid, subject, subject, endDate, upload);
    }
        
    
    /**
     * Builds a presence starting now with minutes rounded. Upload true uploads it. Upload false
     * only updates the adapter's displayed presence, which requires the adapter to exist already.
     */
    public void setFastPresenceState(int rid, String subject, String comment, Date endDate, boolean upload) {
    	FastPresence fp = new FastPresence();
    	fp.setSubject(subject);
    	fp.setComment(comment);
    	Calendar cal = Calendar.getInstance();
    	// Only the minute field is replaced; the hour and seconds come from the current time.
    	cal.set(Calendar.MINUTE, Util.getRoundMinutes()); //get round minutes according current time
    	
    	fp.setRid(rid);
    	fp.setDateTimeStart(cal.getTime());
    	fp.setDateTimeEnd(endDate);
    	
    	// An upload that sets a presence whose end is not after its start is skipped, and only a
    	// warning is logged. A removal (rid 0 or below) is sent whatever its end.
    	if (upload && rid > 0 && (fp.getDateTimeEnd().before(fp.getDateTimeStart()) || fp.getDateTimeEnd().equals(fp.getDateTimeStart()))) {
        	Log.w(TAG, "End date and time must be greater than current date and time!");
        } else {
        	if (upload) {
        		attemptUploadFastPresence(fp);
        	} else {
        		// Requires the adapter, which exists only after a successful download.
        		fastPresenceAdapter.setFastPresence(fp);
        	}
        }
    }
    
    /**
     * Swaps the loading view with the content, cross-fading them where animations are supported.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
	private void showProgress(final boolean show) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

			// Both views are made visible before fading so that the fade can be seen; each
			// listener then hides its view once it has faded out.
			loadingStatusView.setVisibility(View.VISIBLE);
			loadingStatusView.animate().setDuration(shortAnimTime)
					.alpha(show ? 1 : 0)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							loadingStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
						}
					});

			fastPresenceScreollView.setVisibility(View.VISIBLE);
			fastPresenceScreollView.animate().setDuration(shortAnimTime)
					.alpha(show ? 0 : 1)
					.setListener(new AnimatorListenerAdapter() {
						@Override
						public void onAnimationEnd(Animator animation) {
							fastPresenceScreollView.setVisibility(show ? View.GONE : View.VISIBLE);
						}
					});
		} else {
			// Older platforms switch the views at once without animating.
			loadingStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
			fastPresenceScreollView.setVisibility(show ? View.GONE : View.VISIBLE);
		}
	}
    
    /**
     * Opens a dialog for indexes 6 to 9 where the user picks an end date and time and types a
     * comment. Only the Set button can select the button and upload.
     */
    public void setDateTimePicker(final int id) { //Date time Picker
    		final Dialog mDateTimeDialog = new Dialog(this);
			RelativeLayout mDateTimeDialogView = (RelativeLayout) getLayoutInflater().inflate(R.layout.date_time_dialog, null);
			final DateTimePicker mDateTimePicker  = (DateTimePicker) mDateTimeDialogView.findViewById(R.id.DateTimePicker);
			final EditText mText = (EditText)mDateTimeDialogView.findViewById(R.id.message_text);
			mDateTimePicker.setDateChangedListener(this);
	        mDateTimePicker.setPresencDateTime(id);
	        
	        Button setDatebtn = (Button)mDateTimeDialogView.findViewById(R.id.SetDateTime);
	        setDatebtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mDateTimePicker.clearFocus();
					Calendar cal = Calendar.getInstance();
					cal.set(Calendar.YEAR, mDateTimePicker.getYear());
					// Calendar months are 0-based, so one is subtracted from the picker's month.
					cal.set(Calendar.MONTH, mDateTimePicker.getMonth() - 1);
					cal.set(Calendar.DAY_OF_MONTH, mDateTimePicker.getDay());
					cal.set(Calendar.HOUR_OF_DAY, mDateTimePicker.getHour());
					cal.set(Calendar.MINUTE, mDateTimePicker.getMinute());
					// Zeroing the seconds and milliseconds makes the end fall exactly on the
					// picked minute.
					cal.set(Calendar.SECOND, 0);
					cal.set(Calendar.MILLISECOND, 0);
					
					// These defaults stay in place only if the id is not 6 to 9, because the
					// switch below has no other case.
					String subject = getResources().getString(R.string.avail);
			    	int rid = 0;
			        
					String comment = mText.getText().toString();
					// Only a time in the future is accepted; otherwise the click does nothing and
					// the dialog stays open without a message.
					if (new Date().before(cal.getTime())) { // check for the future date
						switch(id) {
			              case 6:
			            	  rid = 6;
			              	subject = getResources().getString(R.string.sick);
			              	sick_btn.setSelected(true);
			    				setFastPresenceImage(sick_btn, getResources().getDrawable(R.drawable.sjuk_klick));
				                break;
				               
				            case 7:
				            	rid = 8;
				            	subject = getResources().getString(R.string.child_sick);
				            	child_sick_btn.setSelected(true);
				            	setFastPresenceImage(child_sick_btn, getResources().getDrawable(R.drawable.vab_klick));
				                break;
				              
				            case 8:
				            	rid = 13;
				            	subject = getResources().getString(R.string.parental);
				            	parental_btn.setSelected(true);
				            	setFastPresenceImage(parental_btn, getResources().getDrawable(R.drawable.parent_klick));
				                break;
				               
				            case 9:
				            	rid = 11;
				            	subject = getResources().getString(R.string.not_specified);
				            	other_btn.setSelected(true);
				            	setFastPresenceImage(other_btn, getResources().getDrawable(R.drawable.ovrigt_klick));
				                break;
				        }
						
						// Runs after this button is selected, passing its own index so it stays
						// selected while all others are cleared.
						inactiveFastPresenceButtons(id);
			    		// The typed comment goes with the presence instead of repeating the
			    		// subject, and the upload is sent at once.
			    		setFastPresenceState(rid, subject, comment, cal.getTime(), true);
			    		// The keyboard is hidden before the dialog closes so it does not stay on
			    		// screen.
			    		InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    		im.hideSoftInputFromWindow(mText.getWindowToken(), 0);
			    		mDateTimeDialog.dismiss();
					}
				}
			});
	        
	        Button cancel = (Button)mDateTimeDialogView.findViewById(R.id.CancelDialog);
	        
	        cancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
			  	InputMethodManager im = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(mText.getWindowToken(), 0);
					mDateTimeDialog.cancel();
				}
			});
	        
	        mDateTimeDialog.setContentView(mDateTimeDialogView);
	        mDateTimeDialog.setTitle(getResources().getString(R.string.fast_presence_date_time_picker_title));
	        mDateTimeDialog.show();
    }
    
    @Override 
    public void onDateChanged(Calendar c){  
        // Only logs the change; Calendar.MONTH is 0-based, so the month printed is one lower than
        // the calendar month.
        Log.i(TAG, ""+c.get(Calendar.MONTH)+" "+c.get(Calendar.DAY_OF_MONTH)+" "+c.get(Calendar.YEAR));  
    }
    
    public void setFastPresenceImage(ImageButton imgBtn, Drawable drawable) {
		// setBackground needs API 16; older platforms use setBackgroundDrawable, which has the
		// same effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			imgBtn.setBackground(drawable);
		} else {
			imgBtn.setBackgroundDrawable(drawable);
		}
	}
}
