/*
 * Static helpers for an Android app that format dates relative to today, match and split search
 * text, work with whole-day date ranges, round and pad picker numbers, and build a contact label
 * from presence data. The methods share no state except the log tag. The date-range methods call
 * resetTimeForDate first so that comparisons happen at day level. Most methods catch exceptions,
 * log them and return a fallback such as an empty string, false, null or zero.
 */
package com.bridabex.util;

import android.util.Log;

import com.bridabex.data.PresenceInformation;

import java.text.Collator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Util {

	private static final String TAG = "Util";
	
	/**
	 * Parses "yyyy-MM-dd HH:mm" text and reformats it. A time today gives only "HH:mm", a time in
	 * the current year adds the weekday, day and month, and any other time keeps the full pattern.
	 * Unparseable input is logged and gives an empty string.
	 */
	public static String stringToDate(String dtStart)  
	{  
		String data = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		
		// The same Calendar is later overwritten with the parsed date, so today's fields must be
		// read here first.
		Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int current_year = cal.get(Calendar.YEAR);
        int current_month = cal.get(Calendar.MONTH);
        int current_day = cal.get(Calendar.DATE);
         
        
		try  
		{  
			
			Date date = format.parse(dtStart);  
			
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			
			// All three fields are compared because day and month alone would also match the same
			// day in another year.
			if(current_year == year && current_month == month && current_day == day){
				format = new SimpleDateFormat("HH:mm");
				data = format.format(date);
			}else if(current_year == year){
				format = new SimpleDateFormat("EEEE dd MMM HH:mm");
				data =  format.format(date);
			}else{
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				data =  format.format(date);
			}
			
			
		} catch (ParseException e) { 
			Log.e(TAG, e.toString());
		} 
		
		return data;
	} 
	
	
	/**
	 * Does the same three-way formatting as stringToDate but takes a Date. A null date throws
	 * inside setTime, which the catch turns into an empty string.
	 */
	public static String dateToString(Date date) {
		String data = "";
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");  
		
		Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int current_year = cal.get(Calendar.YEAR);
        int current_month = cal.get(Calendar.MONTH);
        int current_day = cal.get(Calendar.DATE);
         
        
		try  
		{  
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			
			if((current_year == year) && (current_month == month) && (current_day == day)){
				format = new SimpleDateFormat("HH:mm");
				data = format.format(date);
			}else if(current_year == year){
				format = new SimpleDateFormat("EEEE dd MMM HH:mm");
				data =  format.format(date);
			}else{
				format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				data =  format.format(date);
			}
			
			
		} catch (Exception e) { 
			Log.e(TAG, e.toString());
		} 
		
		return data;
	}
	
	/**
	 * Only the first string is lower-cased, so a caller must pass two already in lower case; "Abc"
	 * against "a" matches with startsWith, but against "A" it does not. Any searchType other than
	 * the two names means exact equality. A null searchType throws, is caught and gives false.
	 */
	public static boolean stringCompare(String one, String two, String searchType){
		boolean status = false;
		
		if (one != null && two != null){
			try{
				if (searchType.equals("startsWith")){
	        		if (one.toLowerCase(Locale.getDefault()).startsWith(two)){
	            		status = true;
	        		}
	        	}else if (searchType.equals("contains")){
	    			if (one.toLowerCase(Locale.getDefault()).contains(two)){
	            		status = true;
	        		}
	        	}else{
	        		if (one.toLowerCase(Locale.getDefault()).equals(two)){
	            		status = true;
	        		}
	        	}
			}catch (Exception e){ 
				Log.e(TAG, e.toString());
			} 
		}
		
		return status;
	}
	
	public static String[] searchWordFix(String searchWords){
		String[] searchWordsArray = null;

		try { 
			List<String> split = new ArrayList<String>();

			if (searchWords != null && !searchWords.equals("")){
				// The -1 limit keeps trailing empty pieces, which the loop below then drops.
				searchWordsArray = searchWords.replace("*", "").split("\\;",-1);

				if (searchWordsArray != null && searchWordsArray.length > 0){
					// Sorts in the default locale's collation order before the empty strings are
					// removed. For example, "b*;a;;" becomes ["b","a","",""] and finally
					// ["a","b"].
					Arrays.sort(searchWordsArray, Collator.getInstance());  
					
					for(String value : searchWordsArray){
						if (value != null && !value.equals("")){
							split.add(value);	
						}
			        }

	    			searchWordsArray = split.toArray(new String[split.size()]);
				}
			}

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		// Null or empty input returns null rather than an empty array.
		return searchWordsArray;
		
	}
	
	// Every day from start to end inclusive, with the time of day cleared
	public static List<Date> getDates(Date start, Date end) {
	    List<Date> dates = new ArrayList<Date>();
	    start = resetTimeForDate(start);
	    end = resetTimeForDate(end);
	    Calendar startCal = Calendar.getInstance();
	    startCal.setTime(start);
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(end);
        // If start and end fall on the same day, the else branch adds that single midnight. If
        // start is after end, the loop never runs and the list is empty.
        if(!startCal.equals(endCal)){
		        while (!startCal.after(endCal) || startCal.equals(endCal)) {
		            // Each step adds one calendar day, so Monday through Wednesday yields three
		            // midnights.
		            dates.add(startCal.getTime());
		            startCal.add(Calendar.DATE, 1);
		        }
        }else{
            dates.add(startCal.getTime());
        }
       
	    
	    return dates;
	}
	
	/**
	 * Both bounds are inclusive and only the day counts: a between time at 18:00 on the end day is
	 * still inside the range.
	 */
	public static boolean isDateBetween(Date start, Date end,Date between) {
		try { 
			start = resetTimeForDate(start);
			end = resetTimeForDate(end);
			between = resetTimeForDate(between);

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return (between.after(start) && between.before(end)) || between.equals(start) || between.equals(end);
	}
	
	/**
	 * Returns a new Date at local midnight of the same day. If the input is null, the call throws,
	 * is caught, and null comes back.
	 */
	public static Date resetTimeForDate(Date date){
		try { 
			 	Calendar cal= Calendar.getInstance();
			 	cal.setTime(date);
			 	cal.set(Calendar.HOUR_OF_DAY,0);
			 	cal.set(Calendar.MINUTE,0);
			 	cal.set(Calendar.SECOND,0);
			 	cal.set(Calendar.MILLISECOND,0);
			 	date=cal.getTime();
				

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
		return date;
		
	}

    /**
     * Rounds the current minute down to a multiple of five: 17 becomes 17 + 3 - 5 = 15, while 20
     * stays 20. The result lies between 0 and 55.
     */
    public static int getRoundMinutes(){
		int minutes = 0;

		try { 

			minutes = Calendar.getInstance().get(Calendar.MINUTE);
			if((minutes % 5) != 0){
			minutes = (minutes + (5 - (minutes % 5))) - 5; 
			}


		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return minutes;
	}
    
    public static String getDateTimePickerFormatedNumber(int numer){
		String value = "";

		try { 
			// Pads single digits for picker display: 7 becomes "07" and 12 stays "12".
			value = ((numer < 10) ? "0": "") + numer;

		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}

		return value;

	}
    
    /**
     * Chooses the label by contactVia, ignoring case. "me" gives "SMS", "E-post" or "SMS & E-post"
     * depending on which contact fields are non-empty. "colleague" gives the first and last names
     * joined by a space. "department" gives the department name. A null object or any other value
     * yields an empty string.
     */
    public static String getPresenceCallManagment(PresenceInformation presenceInformation) {
		String callManagment = "";

		if(presenceInformation != null){
			try{
				if(presenceInformation.getContactVia()!=null && !presenceInformation.getContactVia().equals("")){

					if(presenceInformation.getContactVia().toLowerCase(Locale.getDefault()).equals("me")){
						if(presenceInformation.getContactViaSms() != null && !presenceInformation.getContactViaSms().equals("")){
							callManagment = "SMS";
						}
						if(presenceInformation.getContactViaEmail() != null && !presenceInformation.getContactViaEmail().equals("")){
							callManagment = callManagment + ((callManagment.equals(""))?"":" & ")+"E-post";
						}
					}else if(presenceInformation.getContactVia().toLowerCase(Locale.getDefault()).equals("colleague")){
						if(presenceInformation.getUserFirstName() != null && !presenceInformation.getUserFirstName().equals("")){
							callManagment = presenceInformation.getUserFirstName();
						}
						if(presenceInformation.getUserLastName() != null && !presenceInformation.getUserLastName().equals("")){
							callManagment = callManagment + ((callManagment.equals(""))?"":" ")+presenceInformation.getUserLastName();
						}
					}else if(presenceInformation.getContactVia().toLowerCase(Locale.getDefault()).equals("department")){
						if(presenceInformation.getDepartmentName() != null && !presenceInformation.getDepartmentName().equals("")){
							callManagment = presenceInformation.getDepartmentName();
						}
					}
				}
			}catch (Exception e){
			 	Log.e(TAG, e.toString());
			}
		}
		
		return callManagment;

	}

}
