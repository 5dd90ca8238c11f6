/*
 * Shows the current quick-presence state as list rows, normally a single entry. An entry with a
 * rid above zero is shown as an active presence with its subject, start and end times, an optional
 * comment and an icon chosen by rid. An entry with a rid of zero or less shows its subject as the
 * status, uses the tillganglig icon and clears the other fields. setFastPresence replaces the
 * whole list with one new entry and redraws. Row views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.bridabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridabex.data.FastPresence;
import com.bridabex.util.Util;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class FastPresenceAdapter extends ArrayAdapter<FastPresence>{
	private final String TAG = "Fast Presence Adapter";

	private Activity activity; 
	/**
	 * The constructor replaces this list with the caller's list, and setFastPresence replaces it
	 * later. getCount, getItem and getItemId read this field, not the superclass list.
	 */
	private List<FastPresence> fastPresenceList = new ArrayList<FastPresence>(1);

	public FastPresenceAdapter(Activity context, int textViewResourceId, List<FastPresence> orginalList) {
		super(context,textViewResourceId,orginalList);
		fastPresenceList = orginalList;
		activity = context;
	}

	//Sätt upp grund layout.
	public static class ViewHolder
	{
		public ImageView presence_icon;
		public TextView presence_status;
		public TextView presence_name;
		public TextView presence_start_date_time;
		public TextView presence_end_date_time;
		public TextView presence_information;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;		
		ViewHolder holder;		
		// A new row inflates the layout and caches all six child views. A recycled row reuses the
		// cached holder from its tag.
		if(convertView==null) {

			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.activity_fast_presence_list_row, null);

			holder = new ViewHolder();			
			
			holder.presence_status = (TextView) vi.findViewById(R.id.presence_status);
			
			holder.presence_name = (TextView) vi.findViewById(R.id.presence_name);
			holder.presence_start_date_time = (TextView) vi.findViewById(R.id.presence_start_date_time);
			holder.presence_end_date_time = (TextView) vi.findViewById(R.id.presence_end_date_time);
			holder.presence_information = (TextView) vi.findViewById(R.id.presence_information);
			holder.presence_icon = (ImageView) vi.findViewById(R.id.presence_icon);

			vi.setTag(holder);
		}else 
			holder = (ViewHolder)vi.getTag();

		FastPresence fastPresence = fastPresenceList.get(position);

		if(fastPresence!=null)
		{
			// Active branch: the row gets the inactivate prompt as its status, the subject, both
			// times and possibly a comment.
			if(fastPresence.getRid()>0)	{
				
				holder.presence_name.setText(fastPresence.getSubject());
				holder.presence_status.setText(activity.getString(R.string.prompt_inactivate));			
				holder.presence_start_date_time.setText( activity.getString(R.string.prompt_start) + " : " + Util.dateToString(fastPresence.getDateTimeStart()));
				holder.presence_end_date_time.setText(activity.getString(R.string.prompt_end) + " : "+ Util.dateToString(fastPresence.getDateTimeEnd()));
			
				// The comment is shown only when it is non-null, not blank after trimming and
				// different from the subject. For example, subject "Lunch" with comment "Lunch"
				// leaves the line empty.
				if(fastPresence.getComment()!=null && !fastPresence.getComment().trim().equals("") && !fastPresence.getSubject().equals(fastPresence.getComment()))
					holder.presence_information.setText( activity.getString(R.string.prompt_information) + " : "+fastPresence.getComment());
				else 
					holder.presence_information.setText("");

				// Uses the same rid-to-icon mapping as the calendar adapter: 2 and 3 share mote, 5
				// and 12 share tjansteresa, and 7 and every unlisted positive rid show upptagen.
				switch(fastPresence.getRid()){
				case 1: holder.presence_icon.setImageResource(R.drawable.lunch); break;
				case 2: holder.presence_icon.setImageResource(R.drawable.mote); break;
				case 3: holder.presence_icon.setImageResource(R.drawable.mote); break;
				case 4: holder.presence_icon.setImageResource(R.drawable.tillfalligtute);break;
				case 5: holder.presence_icon.setImageResource(R.drawable.tjansteresa); break;
				case 6: holder.presence_icon.setImageResource(R.drawable.sjuk); break;
				case 7: holder.presence_icon.setImageResource(R.drawable.upptagen); break;
				case 8: holder.presence_icon.setImageResource(R.drawable.vab); break;
				case 9: holder.presence_icon.setImageResource(R.drawable.gone); break;
				case 10: holder.presence_icon.setImageResource(R.drawable.outlook); break;
				case 11: holder.presence_icon.setImageResource(R.drawable.ovrigt); break;
				case 12: holder.presence_icon.setImageResource(R.drawable.tjansteresa); break;
				case 13: holder.presence_icon.setImageResource(R.drawable.parent); break;
				case 14: holder.presence_icon.setImageResource(R.drawable.hemifran); break;
				default: holder.presence_icon.setImageResource(R.drawable.upptagen); break;
				}
			}else {
				
				// For an inactive entry, the subject goes in the status field rather than the name
				// field.
				holder.presence_status.setText(fastPresence.getSubject());
				holder.presence_icon.setImageResource(R.drawable.tillganglig);
				
				// Every other text is cleared so that a view recycled from an active row shows no
				// old times, comment or name.
				holder.presence_start_date_time.setText("");
				holder.presence_end_date_time.setText("");
				holder.presence_information.setText("");
				holder.presence_name.setText("");				
			}
		}
		return vi;
	}

	@Override
	public int getCount() {
		return fastPresenceList.size();
	}

	@Override
	public FastPresence getItem(int position) {
		return fastPresenceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return fastPresenceList.get(position).getId();
	}

	public void setFastPresence(FastPresence newFastPresence){	
		// A null argument is ignored and the current list is kept. Otherwise a new list of exactly
		// one entry replaces the old one, dropping any earlier entries.
		if(newFastPresence != null){
			fastPresenceList = new ArrayList<FastPresence>(1);
			fastPresenceList.add(newFastPresence);
			Log.i(TAG, newFastPresence.toString());
			notifyDataSetChanged();
		}
	}
}
