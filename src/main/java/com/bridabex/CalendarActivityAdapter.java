/*
 * Lists the presence entries that cover one selected date, taken from the full list given at
 * construction. setSelected stores the date and calls insertPresenceInformation, which rebuilds
 * the visible list from each original entry whose start and end Util.isDateBetween accepts for
 * that date. notifyDataSetChanged then redraws the list. getCount, getItem, getItemId and getView
 * all read this filtered list, not the list handed to the superclass.
 */
package com.bridabex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridabex.data.PresenceInformation;
import com.bridabex.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("DefaultLocale")
public class CalendarActivityAdapter extends ArrayAdapter<PresenceInformation>{
	/**
	 * This is the filtered list that is shown. It stays empty until insertPresenceInformation
	 * runs, so nothing is listed before the first setSelected call.
	 */
	private List<PresenceInformation>  presenceInformationList = new ArrayList<PresenceInformation>();
	/**
	 * The full list is held by reference. Changes the caller makes to it appear only after the
	 * next filtering.
	 */
	private List<PresenceInformation> presenceInformationListOrginal;
	private Activity activity; 
	/**
	 * Defaults to the moment the adapter is created, but it has no effect until setSelected
	 * filters with it.
	 */
	private Date selectedDate = new Date();

	public CalendarActivityAdapter(Activity context, int textViewResourceId, List<PresenceInformation> objects) {
		super(context,textViewResourceId,objects);
		presenceInformationListOrginal = objects;
		activity = context;
	}
	
	//Sätt upp grund layout.
	public static class ViewHolder
	{
		public TextView presence_name;
		public TextView presence_start_date_time;
		public TextView presence_end_date_time;
		public ImageView presence_icon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi=convertView;		
		ViewHolder holder;		
		// A new row inflates the layout and caches its child views in a holder stored as the tag.
		// A recycled row gets that holder back from the tag instead of looking the views up again.
		if(convertView==null) {
			
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			vi = inflater.inflate(R.layout.activity_calendar_presence_list_row, null);
			
			holder = new ViewHolder();			
			holder.presence_name = (TextView) vi.findViewById(R.id.presence_name);
			holder.presence_start_date_time = (TextView) vi.findViewById(R.id.presence_start_date_time);
			holder.presence_end_date_time = (TextView) vi.findViewById(R.id.presence_end_date_time);
			holder.presence_icon = (ImageView) vi.findViewById(R.id.presence_icon);
			vi.setTag(holder);
		}else 
			holder = (ViewHolder)vi.getTag();

		// The position indexes the filtered list, not the original one.
		PresenceInformation presenceInformation = presenceInformationList.get(position);
				
		if(presenceInformation!=null)
		{
			holder.presence_name.setText(presenceInformation.getSubject());
			holder.presence_start_date_time.setText( activity.getString(R.string.prompt_start) + " : " + Util.dateToString(presenceInformation.getDateTimeStart()));
			holder.presence_end_date_time.setText(activity.getString(R.string.prompt_end) + " : "+ Util.dateToString(presenceInformation.getDateTimeEnd()));

			// A rid above zero picks an icon by number. For example, rid 3 shows mote like rid 2,
			// rid 12 shows tjansteresa like rid 5, and 15 or any other unlisted positive value
			// shows upptagen like rid 7. A rid of zero or less shows tillganglig.
			if(presenceInformation.getRid()>0) {
				switch(presenceInformation.getRid()){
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
			} else {
				holder.presence_icon.setImageResource(R.drawable.tillganglig);
			}
		}
		return vi;
	}
	
	/**
	 * The date must be stored before filtering and the notification sent after it; otherwise the
	 * list redraws with the old contents.
	 */
	public final void setSelected(Date date){
		selectedDate = date;
		insertPresenceInformation();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return presenceInformationList.size();
	}

	@Override
	public PresenceInformation getItem(int position) {
		return presenceInformationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the entry's getId, so ids follow entries rather than positions.
		return presenceInformationList.get(position).getId();
	}
	
	public void insertPresenceInformation(){

		// A fresh list is built on each call, so repeated calls never pile up duplicates. A null
		// or empty original list leaves it empty.
		presenceInformationList = new ArrayList<PresenceInformation>();

		if (presenceInformationListOrginal!=null&&presenceInformationListOrginal.size() > 0) {			
			for (PresenceInformation presenceInformation : presenceInformationListOrginal) {
								
				Date from = presenceInformation.getDateTimeStart();
				Date to = presenceInformation.getDateTimeEnd();
				boolean isBetween = Util.isDateBetween(from,to,selectedDate);
				if(isBetween)presenceInformationList.add(presenceInformation);
			}
		}
	}
}
