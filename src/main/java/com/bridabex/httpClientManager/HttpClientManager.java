/*
 * Sends portal requests built as name-value pairs and parses the JSON replies with Gson into the
 * data types each method returns. Login, SetFastPresence and RetrivePassword POST the pairs as a
 * form body, while the other methods send them as a GET query string. Every pair list carries an
 * "action" key that names the server operation. HttpClientManager holds no fields, and each method
 * builds and shuts down its own HttpClient, so calls share no state and can run in any order.
 */
package com.bridabex.httpClientManager;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.bridabex.data.FastPresence;
import com.bridabex.data.Login;
import com.bridabex.data.MyColleagues;
import com.bridabex.data.PresenceInformation;

import java.io.Reader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Each call creates its own HttpClient and shuts it down before returning. Failures are logged and
 * turned into null, an empty list or false, so callers never see an exception. MyColleagues and
 * GetFastPresence return null on failure, so that it can't be taken for an empty list.
 */
public class HttpClientManager {


	/**
	 * The username and password travel in the POST body as "user" and "pass". If the body is JSON
	 * null, login stays null and toString throws, which is caught, so null is returned.
	 */
	public Login Login(String username, String password)
	{
		Login login = null;
		// Construction only sets 5000 ms connect and read timeouts and registers the portal
		// credentials for any host and port; nothing goes over the network until the request.
		HttpClient httpClient = new HttpClient();
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			nameValuePair.add(new BasicNameValuePair("user", username));
			nameValuePair.add(new BasicNameValuePair("pass", password));
			nameValuePair.add(new BasicNameValuePair("action", "Login"));			
			Reader reader = httpClient.HttpClientManagerPost(nameValuePair);	
			if(reader != null)
			{
				Gson gson = new Gson();									
				login = gson.fromJson(reader, Login.class);	
				Log.i(this.getClass().getSimpleName(), login.toString());
				reader.close();
			}	
			else
			{
    			Log.e(this.getClass().getSimpleName(), "Error Reader is null");
    	   	}	
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getSimpleName(), "Error "+e);
		}	
		catch(Throwable e)
		{

		}
		
		// Both catch blocks end normally, so this shutdown is reached on every path, after the
		// reader has been read or abandoned.
		httpClient.HttpClientCloseConnection();	
		
		return login;

	}
	
	/**
	 * The session goes in the query string with action "MyColleagues", so it appears in the
	 * request URL.
	 */
	public List<MyColleagues> MyColleagues(String session)
	{
		List<MyColleagues> myColleagues = null;
		HttpClient httpClient = new HttpClient();
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("session", session));
			nameValuePair.add(new BasicNameValuePair("action", "MyColleagues"));			
			Reader reader = httpClient.HttpClientManagerGet(nameValuePair);
			if(reader != null)
			{					
			    Gson gson = new Gson();					
				// The anonymous TypeToken subclass keeps the generic element type at runtime; a
				// plain List class would make Gson fill the list with untyped maps instead of
				// MyColleagues objects.
				Type collectionType = new TypeToken<List<MyColleagues>>(){}.getType();
				// A JSON null body makes myColleagues null, so size() throws and null is returned.
				myColleagues  = gson.fromJson(reader, collectionType);				 
				Log.i(this.getClass().getSimpleName(), myColleagues.size()+"");				 
		        reader.close();            	   
	    	}
			else
			{
    			Log.e(this.getClass().getSimpleName(), "Error Reader is null");
    	   	}			    
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getSimpleName(), "Error "+e);
		}
		catch(Throwable e)
		{

		}
		
		httpClient.HttpClientCloseConnection();	
		
		return myColleagues;

	}
	
	public List<PresenceInformation> PresenceInformation(String session, String myColleaguesId)
	{
		// Starting with an empty list makes a null reader or a failed parse return empty. A JSON
		// null body, though, replaces the list with null, size throws at 306, and null is
		// returned.
		List<PresenceInformation> presenceInformation = new ArrayList<PresenceInformation>();
		HttpClient httpClient = new HttpClient();
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			nameValuePair.add(new BasicNameValuePair("session", session));
			nameValuePair.add(new BasicNameValuePair("action", "PresenceInformation"));
			nameValuePair.add(new BasicNameValuePair("myColleaguesId", myColleaguesId));			
			Reader reader = httpClient.HttpClientManagerGet(nameValuePair);
			if(reader != null)
			{							
				// Date fields in the reply must match this pattern; any other form makes fromJson
				// throw before assignment, so the empty list is kept.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type collectionType = new TypeToken<List<PresenceInformation>>(){}.getType();
				presenceInformation  = gson.fromJson(reader, collectionType);						 
				Log.i(this.getClass().getSimpleName(), presenceInformation.size()+"");						
			    reader.close();            	   
	    	}
			else
			{
    			Log.e(this.getClass().getSimpleName(), "Error Reader is null");
    	   	}			    
		} 
		catch (Exception e) 
		{
			Log.e(this.getClass().getSimpleName(), "Error "+e);
		}
		catch (Throwable e) 
		{
			
		}    
		    
		httpClient.HttpClientCloseConnection();	
			
		return presenceInformation;
		

	}
	
	public List<FastPresence> GetFastPresence(String session)
	{
		List<FastPresence> fastPresence = null;
		HttpClient httpClient = new HttpClient();
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(3);
			nameValuePair.add(new BasicNameValuePair("session", session));
			nameValuePair.add(new BasicNameValuePair("action", "GetFastPresence"));			
			Reader reader = httpClient.HttpClientManagerGet(nameValuePair);
			if(reader != null)
			{					
				// The same date pattern applies here, but a mismatch leaves fastPresence null, so
				// the caller gets null rather than an empty list.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
				Type collectionType = new TypeToken<List<FastPresence>>(){}.getType();
				fastPresence  = gson.fromJson(reader, collectionType);						 
				Log.i(this.getClass().getSimpleName(), fastPresence.size()+"");						
			    reader.close();            	   
	    	}
			else
			{
    			Log.e(this.getClass().getSimpleName(), "Error Reader is null");
    	   	}	
		} 
		catch (Exception e) 
		{
			Log.e(this.getClass().getSimpleName(), "Error "+e);
		}
		catch (Throwable e) 
		{
			
		}    
		    
		httpClient.HttpClientCloseConnection();	
			
		return fastPresence;

	}
	
	public boolean SetFastPresence(String session,FastPresence fastPresence)
	{
		boolean presenceStatus = false;
		HttpClient httpClient = new HttpClient();
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(new BasicNameValuePair("session", session));
			nameValuePair.add(new BasicNameValuePair("action", "SetFastPresence"));
			// For a null fastPresence, only session and action are sent. With rid 0 or below, the
			// rid is added alone. With rid 5, the rid is sent along with start, end, subject and
			// comment, the dates in their String.valueOf text.
			if(fastPresence != null)
			{
				nameValuePair.add(new BasicNameValuePair("rid", String.valueOf(fastPresence.getRid())));
				if(fastPresence.getRid() > 0)
				{
					nameValuePair.add(new BasicNameValuePair("dateTimeStart", String.valueOf(fastPresence.getDateTimeStart())));
					nameValuePair.add(new BasicNameValuePair("dateTimeEnd", String.valueOf(fastPresence.getDateTimeEnd())));
					nameValuePair.add(new BasicNameValuePair("subject", fastPresence.getSubject()));
					nameValuePair.add(new BasicNameValuePair("commnet", fastPresence.getComment()));
				}
			}
			Reader reader = httpClient.HttpClientManagerPost(nameValuePair);	
			if(reader != null)
			{
				Gson gson = new Gson();									
				// The reply must be a bare JSON boolean. A JSON null unboxes into a
				// NullPointerException, which is caught, so false is returned as for any other
				// failure.
				presenceStatus = gson.fromJson(reader, Boolean.class);	
				Log.i(this.getClass().getSimpleName(), "Presence Status "+presenceStatus);
				reader.close();
			}	
			else
			{
    			Log.e(this.getClass().getSimpleName(), "Error Reader is null");
    	   	}	
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getSimpleName(), "Error "+e);
		}
		catch(Throwable e)
		{

		}	
		
		httpClient.HttpClientCloseConnection();	
		
		return presenceStatus;	
	}
	
	/**
	 * The email is POSTed with action "RetrivePassword", and the reply is read as a bare JSON
	 * boolean, as in SetFastPresence. Any request, parse or null-body failure leaves the result
	 * false.
	 */
	public boolean RetrivePassword(String email)
	{
		boolean response = false;
		HttpClient httpClient = new HttpClient();
		try
		{
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
			nameValuePair.add(new BasicNameValuePair("email", email));
			nameValuePair.add(new BasicNameValuePair("action", "RetrivePassword"));			
			Reader reader = httpClient.HttpClientManagerPost(nameValuePair);	
			if(reader != null)
			{
				Gson gson = new Gson();									
				response = gson.fromJson(reader, Boolean.class);	
				Log.i(this.getClass().getSimpleName(), "Retrive password response "+response);
				reader.close();
			}
			else
			{
    			Log.e(this.getClass().getSimpleName(), "Error Reader is null");
    	   	}	
		}
		catch(Exception e)
		{
			Log.e(this.getClass().getSimpleName(), "Error "+e);
		}
		catch(Throwable e)
		{
			
		}

		httpClient.HttpClientCloseConnection();	
		
		return response;	
	}


}
