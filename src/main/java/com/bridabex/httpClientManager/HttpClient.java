package com.bridabex.httpClientManager;

import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Wraps one Apache DefaultHttpClient per instance. Its connection manager stays open until
 * HttpClientCloseConnection is called, so every instance should be closed after use.
 */
public class HttpClient {
	
	// The portal address is a setting, so that runs and tests can point it at another server.
	private String host = System.getProperty("presence.portal.address", "https://www.presence-portal.example");
	private String username = "android@presence-portal.example";
	private String password = "YOUR_PASSWORD";
	private String path  = "/rest/android.php";
	private DefaultHttpClient httpClient = null;
	private final String TAG = "Http Client";
	
	
	public HttpClient(){
		try 
		{
	        HttpParams httpParameters = new BasicHttpParams();
	        // The 5000 ms limits apply to connecting and to each socket read. When either is
	        // exceeded, execute throws and the request method returns null.
	        HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
	        HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			httpClient = new DefaultHttpClient(httpParameters);
			// AuthScope(null, -1) matches any host and any port, so these credentials are offered
			// to whichever server sends a challenge.
			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(null, -1),
					new UsernamePasswordCredentials(username, password));
			httpClient.setParams(httpParameters);
		} 
		catch (Exception e) 
		{
			Log.e(TAG, e.toString());
		}
	}
	
	
	/**
	 * Returns null for any status other than 200, for any exception, and when the entity yields no
	 * stream. A null return never says which of these happened.
	 */
	public Reader HttpClientManagerPost(List<NameValuePair> nameValuePair)
	{
		Reader reader = null;
		try 
		{			
			// Prepare a request object
			HttpPost httpPost = new HttpPost(host+path);	
			httpPost.addHeader("device", "Android");
			try
			{			
				// The form body is UTF-8, like the GET query. If encoding fails, only a warning is
				// logged and the POST is still sent without a form body.
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
            }
            catch (UnsupportedEncodingException e1) 
            {
                    Log.w(TAG, e1);
            }
			// Execute the request
			HttpResponse response = httpClient.execute(httpPost);
			// Examine the response status
			int response_code = response.getStatusLine().getStatusCode();
			if(response_code == HttpStatus.SC_OK)
			{
				// Get hold of the response entity
				HttpEntity entity = response.getEntity();			
				InputStream inputStream = entity.getContent();
				if (inputStream != null) 
				{
					// The reader streams directly from the open connection and uses the platform
					// default charset. The caller must finish reading it before calling
					// HttpClientCloseConnection, because shutdown closes the connection underneath
					// it.
					reader = new InputStreamReader(inputStream);				
				}		
			}
			else
			{
				Log.w(TAG, "Error " + response_code + " for URL " + host+path);
			}	
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error " + e + " for URL " + host+path);   		
		}
		catch (Throwable e)
		{

		}	
		
		return reader;			 
	}
	
	public Reader HttpClientManagerGet(List<NameValuePair> nameValuePair)
	{
		Reader reader = null;
		try 
		{			
			// Prepare a request object
			HttpGet httpGet = null;
			try
			{
                // The GET target is built from the host and path fields, like the POST target.
                // Pairs are URL-encoded as UTF-8 into the query string.
                URI base = URI.create(host);
                URI uri = URIUtils.createURI(base.getScheme(), base.getHost(), base.getPort(), path, 
                		URLEncodedUtils.format(nameValuePair, "UTF-8"), null);
                httpGet = new HttpGet(uri);            	
            }
            catch (Exception e1) 
            {
            	// If building the URI fails, httpGet stays null, execute throws, and the outer
            	// catch turns that into a null return.
            	Log.w(TAG, e1);
            }
			// Execute the request
			HttpResponse response = httpClient.execute(httpGet);
			// Examine the response status
			int response_code = response.getStatusLine().getStatusCode();
			if(response_code == HttpStatus.SC_OK)
			{
				// Get hold of the response entity
				HttpEntity entity = response.getEntity();			
				InputStream inputStream = entity.getContent();
				if (inputStream != null) 
				{
					reader = new InputStreamReader(inputStream);				
				}		
			}
			else
			{
				Log.w(TAG, "Error " + response_code + " for URL " + host+path);
			}	
		}
		catch (Exception e)
		{
			Log.e(TAG, "Error " + e + " for URL " + host+path);   		
		}
		catch (Throwable e)
		{

		}	
		
		return reader;			 
	}
		
	public void HttpClientManagerPut()
	{
		
	}
	
	public void HttpClientManagerDelete()
	{
		
	}
	
	/**
	 * Can be called even when the constructor failed, because httpClient is null then.
	 */
	public void HttpClientCloseConnection()
	{
	      try 
	      {
	           if (httpClient != null) 
	           {
	                   httpClient.getConnectionManager().shutdown();
	           }
	      } 
	      catch (Exception e) 
	      {
	           Log.e(TAG, "Error closing httpClient" + e);
	      }
	}	
}
