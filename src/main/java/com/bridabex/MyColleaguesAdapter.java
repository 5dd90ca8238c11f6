/*
 * Feeds a ListView with MyColleagues rows and supports text search over them. It holds two lists:
 * orginal, the full collection given to the constructor, and fitems, which getView, getCount,
 * getItem and getItemId read. At first both refer to the same list. The Filter builds a new list
 * from orginal on a background thread, and publishResults swaps it into fitems on the UI thread
 * and notifies the view. Rows reuse inflated views through ViewHolder, and each row shows the
 * name, the department and a presence text and icon chosen from the presence id.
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
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bridabex.data.MyColleagues;
import com.bridabex.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@SuppressLint("DefaultLocale")
public class MyColleaguesAdapter extends ArrayAdapter<MyColleagues>
{
	private final String TAG = "My Colleagues Adapter";
	/**
	 * Not reassigned after construction; each search starts from it, so narrowing and then
	 * widening a query brings hidden rows back.
	 */
	private List<MyColleagues> orginal;
	/**
	 * The list currently shown. publishResults replaces it, and the overridden count and item
	 * methods read it, so positions always refer to the filtered list.
	 */
	private List<MyColleagues> fitems;
	private Activity activity;
	private Filter filter;

	public MyColleaguesAdapter(Activity activity, int textViewResourceId, List<MyColleagues> collection)
	{		
		super(activity, textViewResourceId, collection);	
	
		this.orginal = collection;
		this.fitems = collection;
		this.activity = activity;		
	}
	
	/**
	 * Caches the four child views of a row, so findViewById runs once per inflated row instead of
	 * on every bind.
	 */
	public static class ViewHolder
	{
		public TextView first_and_last_name;
		public TextView department;
		public TextView presence_info;
		public ImageView presence_icon;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View v = convertView;
		ViewHolder holder;
		
		// A non-null convertView is a recycled row inflated below, so its tag already holds a
		// ViewHolder.
		if (v == null)
		{
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = inflater.inflate(R.layout.activity_my_colleagues_list_row, null);
			holder = new ViewHolder();
			        	   
			holder.first_and_last_name = (TextView)v.findViewById(R.id.first_and_last_name);
			holder.department = (TextView)v.findViewById(R.id.department);
			holder.presence_info = (TextView)v.findViewById(R.id.presence_info);
			holder.presence_icon = (ImageView)v.findViewById(R.id.presence_icon);
				
			v.setTag(holder);
		}
		else
		{
		    holder = (ViewHolder)v.getTag();
		}

		// position indexes fitems, the same list getCount measures.
		MyColleagues myColleagues = fitems.get(position);

		if (myColleagues != null)
		{		
			holder.first_and_last_name.setText(myColleagues.getFirstName() + " " + myColleagues.getLastName());
			holder.department.setText(myColleagues.getDepartment());
			
			// A positive presence id shows the presence subject plus the end time formatted by
			// Util.stringToDate, then picks an icon. Zero or a negative id shows a fixed text and
			// the tillganglig icon.
			if (myColleagues.getPresenceId() > 0)
			{					
				holder.presence_info.setText(myColleagues.getPresenceSubject() + " (" + activity.getString(R.string.prompt_return) + " : " + Util.stringToDate(myColleagues.getPresenceEnd()) + ")");			
				
				// Several ids share an icon (2 and 3, 5 and 12). Any id not listed falls back to
				// the same upptagen icon as 7.
				switch (myColleagues.getPresenceId())
				{
					case 1: // Lunch
						holder.presence_icon.setImageResource(R.drawable.lunch);
			        break;
					
					case 2: // Möte
						holder.presence_icon.setImageResource(R.drawable.mote);
			        break;
			        
					case 3: // Möte
						holder.presence_icon.setImageResource(R.drawable.mote);
			        break;
			        
			    case 4: // Tillfällig
			    	holder.presence_icon.setImageResource(R.drawable.tillfalligtute);
			        break;
			        
			    case 5: // Tjänsteresa
			    	holder.presence_icon.setImageResource(R.drawable.tjansteresa);
			        break;
			        
			    case 6: // Sjuk
			    		holder.presence_icon.setImageResource(R.drawable.sjuk);
			        break;
			        
			    case 7: // Upptagen
			    	holder.presence_icon.setImageResource(R.drawable.upptagen);
			        break;
			        
			    case 8: // Vab
			    	holder.presence_icon.setImageResource(R.drawable.vab);
			        break;
			        
			    case 9: // Gone
			    	holder.presence_icon.setImageResource(R.drawable.gone);
			        break;
			        
			    case 10: // Outlook
			    	holder.presence_icon.setImageResource(R.drawable.outlook);
			        break;

			    case 11: // Övrigt
			    	holder.presence_icon.setImageResource(R.drawable.ovrigt);
			        break;
			        
			    case 12: // Tjänsteresa
			    	holder.presence_icon.setImageResource(R.drawable.tjansteresa);
			        break;
			        
			    case 13: // Föräldraledig
			    	holder.presence_icon.setImageResource(R.drawable.parent);
			        break;

			    case 14: // Hemifrån
			    	holder.presence_icon.setImageResource(R.drawable.hemifran);
			        break;
			        
			    default:
			    	holder.presence_icon.setImageResource(R.drawable.upptagen);
				  break;
				}
			}
			else
			{
				holder.presence_info.setText("Tillgänglig");
				holder.presence_icon.setImageResource(R.drawable.tillganglig);
			}
		}

		return v;
	}
  
  @Override
  public Filter getFilter()
  {    
    // One filter for the adapter, so that a newer constraint replaces an older one still waiting.
    if (filter == null) filter = new Filter()
    {      
        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results)
        {        	
        	// If performFiltering returned null, reading results.values throws; the catch logs it,
        	// and fitems keeps the previous list.
        	try
        	{
        		// Unchecked cast; performFiltering only ever puts the List from getFilteredResults
        		// into values.
        		fitems = (List<MyColleagues>) results.values;
  	        notifyDataSetChanged();
        	}
        	catch (Exception e)
        	{
        		Log.e(TAG, e.toString());
        	}        	
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
        	// Runs on the Filter's worker thread, so it only builds a new list and never touches
        	// fitems or the views.
        	FilterResults results = null;
        	
        	try
        	{
        		List<MyColleagues> myColleagues = this.getFilteredResults(constraint);		           
	          results = new FilterResults(); 
	          results.values = myColleagues;	  	        
        	}
        	catch (Exception e)
        	{
        		Log.e(TAG, e.toString());
        	}

        	return results;
        }

        private List<MyColleagues> getFilteredResults(CharSequence constraint)
        {
          // Reads from orginal, never fitems, so each query is matched against the full collection
          // and not against the last result.
          List<MyColleagues> items = orginal;
          List<MyColleagues> filteredColleagues = new ArrayList<MyColleagues>();
          // The query is lower-cased with the default locale; the field values go to
          // Util.stringCompare unchanged.
          String searchParam = constraint.toString().toLowerCase(Locale.getDefault());

          try
          {
		        // searchParam cannot be null once toLowerCase has returned. An empty query takes
		        // the else branch and shows every colleague.
		        if (searchParam != null && searchParam.length() != 0)
		        {
		        	String searchTypeStartsWith = "startsWith";
		        	String searchTypeContains = "contains";
		        	
		          // The else-if chain adds each colleague at most once, at the first field that
		          // matches. Names, department, position and presence subject pass the mode string
		          // startsWith. Nickname, search words, fix and mobile pass contains.
		          for (int i=0; i<items.size(); i++) 
		          {
		          	String firstName = items.get(i).getFirstName();		          	
		            String lastName = items.get(i).getLastName();
		            String nickName = items.get(i).getNickName();
		            String department = items.get(i).getDepartment();
		            String position = items.get(i).getPosition();
		            String searchWords = items.get(i).getSearchWords();
		            String fix = items.get(i).getFix();
		            String mobile = items.get(i).getMobile();
		            String presence = items.get(i).getPresenceSubject();

			          if (Util.stringCompare(firstName, searchParam, searchTypeStartsWith))
			          {
			        	  filteredColleagues.add(items.get(i));
			          }
			          else if (Util.stringCompare(lastName, searchParam, searchTypeStartsWith))
			          {
			        	  filteredColleagues.add(items.get(i));
			          }
			          else if (Util.stringCompare(nickName, searchParam, searchTypeContains))
			          {
			        	  filteredColleagues.add(items.get(i));		            	
			          }
			          else if (Util.stringCompare(firstName + " " + lastName, searchParam, searchTypeStartsWith))
			          {
			        	  filteredColleagues.add(items.get(i));
			          }
			          else if (Util.stringCompare(department, searchParam, searchTypeStartsWith))
			          {
			        	  filteredColleagues.add(items.get(i));
			          }
			          else if (Util.stringCompare(position, searchParam, searchTypeStartsWith))
			          {
			        	  filteredColleagues.add(items.get(i));
			          }
			          else if (Util.stringCompare(searchWords, searchParam, searchTypeContains))
			          {
			        	  filteredColleagues.add(items.get(i));		            	
			          }
			          else if (Util.stringCompare(fix, searchParam, searchTypeContains))
			          {
			        	  filteredColleagues.add(items.get(i));		            	
			          }
			          else if (Util.stringCompare(mobile, searchParam, searchTypeContains))
			          {
			        	  filteredColleagues.add(items.get(i));		            	
			          }
			          else if (Util.stringCompare(presence, searchParam, searchTypeStartsWith))
			          {
			        	  filteredColleagues.add(items.get(i));		            	
			          }
		          }
		        }
		        else
		        {
		        	// A copy, so after any search fitems is a separate list from orginal.
		        	filteredColleagues = new ArrayList<MyColleagues>(items);
		        }
          }
        	catch (Exception e)
        	{
        		// If an exception occurs partway through the loop, the colleagues matched so far
        		// are still returned.
        		Log.e(TAG, e.toString());
        	}

          return filteredColleagues;
        }
    };
    return filter;

  }

  @Override
  public int getCount()
  {
      // Size of the filtered list, so the ListView asks only for positions that exist in fitems.
      return fitems.size();
  }

  @Override
  public MyColleagues getItem(int position)
  {
      return fitems.get(position);
  }

  @Override
  public long getItemId(int position)
  {
      // The id comes from the colleague itself, so it stays the same when filtering moves the item
      // to another position.
      return fitems.get(position).getId();
  }
}
