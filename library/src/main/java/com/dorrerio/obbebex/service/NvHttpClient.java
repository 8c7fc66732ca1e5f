/*
 * Runs one HTTP GET or POST off the main thread as an AsyncTask and hands the result to a callback
 * on the main thread. The constructor or reset fills in URL, body and callback. doInBackground
 * sends the request with HttpURLConnection and packs code, body and headers into an
 * HttpResponseWrapper. onPostExecute passes a non-empty result to the callback along with the
 * owning service, then clears the request through reset. runningStat is set while the background
 * work runs, and reset refuses to change the request then; two static helpers read an Apache
 * HttpResponse body into a string.
 */
package com.dorrerio.obbebex.service;

import android.os.AsyncTask;
import android.util.Log;

import com.obbebex.api.rum.ObbeBex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.protocol.HttpContext;

/**
 * This class implements the HTTP client. 
 *
 */

public class NvHttpClient extends AsyncTask<Object, Void, HttpResponseWrapper> {

	/**
	 * When true, onPostExecute drops the result: no callback is called and no reset is done.
	 */
	private boolean discarded = false;

	private String url;
	private byte[] data;
	private boolean postFlag;

	/**
	 * Static, so every instance shares this one field; doInBackground stores each connection it
	 * opens here and disconnects it in its finally block.
	 */
	private static HttpURLConnection urlConnection=null;

	private NvHttpClientResponseCallback postcallback = null;

	private boolean runningStat = false;

	private static CookieStore cookieStore;
	private static HttpContext localContext;
	private String method;

	public static final int CODE_200_OK = 200;

	private NvBackGroundService service = null;
	 private static final String TAG = "NvHttpClient";
	public NvHttpClient(NvBackGroundService serv, String method,
			String surl, byte[] data, NvHttpClientResponseCallback postcallback) {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	       	   Log.d(TAG, "NvHttpClient called");
	        }
		this.url = surl;
		this.service = serv;
		this.method = method;
		// Only the exact lowercase string "post" selects POST; any other value, including "POST",
		// leads to a GET, and a null method throws here.
		this.postFlag = method.equals("post");

		this.data = data;

		// A null callback leaves the field as it was, which is null for a new client.
		if (postcallback != null)
			this.postcallback = postcallback;
	}

	public void setDiscard(boolean d) {
		discarded = d;
	}

	/**
	 * Returns false and changes nothing while a request is in flight; otherwise it replaces the
	 * URL, the POST choice and the body, but keeps the previous callback when the new one is null.
	 */
	public boolean reset(String method, String surl, byte[] data, NvHttpClientResponseCallback postcallback) {
		if (runningStat)
			return false;


		this.url = surl;
		this.postFlag = method.equals("post");

		this.data = data;

		if (postcallback != null)
			this.postcallback = postcallback;

		return true;	
	}

	@Override
	protected HttpResponseWrapper doInBackground(Object... params) {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
       	   Log.d(TAG, "doInBackground called");
          }
		 if(ObbeBex.logLevel>=ObbeBex.INFO){
		    	Log.i(TAG, url);
		    	}
		  
		runningStat = true;

		// -1 stays as the code whenever no response code is read.
		int code = -1;

		HttpResponseWrapper wrapper = new HttpResponseWrapper();
		OutputStream out = null;
		BufferedReader in = null;
		
		try{
			String content = "";
			String line = "";
			if(postFlag){
				URL targeturl = new URL(url);

				urlConnection = (HttpURLConnection)targeturl.openConnection();
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoOutput(true);
				out = urlConnection.getOutputStream();

				// The body must be non-null here; a null body throws, and the outer catch reports
				// code -1.
				out.write(data);
				out.flush();
				out.close();

				in=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

				// readLine strips line terminators, so a body of "a\nb" is stored as "ab".
				while ((line = in.readLine()) != null) {
					content += line;
				}
				in.close();
				// getInputStream above throws for error statuses such as 404, so on this path only
				// readable responses record a code; the others end in the outer catch with code
				// -1.
				code = urlConnection.getResponseCode();
			}
			else{
				
				// GET failures are caught here, so content stays "" and code stays -1 while
				// headers are still read below; if no connection was opened, that header read
				// throws into the outer catch.
				try {
					
					URL targeturl = new URL(url);
					
					urlConnection = (HttpURLConnection)targeturl.openConnection();
					urlConnection.setRequestMethod("GET");
					in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					
					while ((line = in.readLine()) != null) {
						content += line;
					}
					
					code = urlConnection.getResponseCode();
					
					in.close();
				}
				catch(Exception e){ if(ObbeBex.logLevel>=ObbeBex.ERROR){
					   Log.e(TAG, "Exception occurred: "+e);}
				} 
			}
			wrapper.setCode(code);
			wrapper.setResponseString(content);
			wrapper.setHeaders(urlConnection.getHeaderFields());
		}
		catch(Exception e){
			if(ObbeBex.logLevel>=ObbeBex.ERROR){
				   Log.e(TAG, "Exception Occurred while sending http request: "+e);}
			
			// Only the code is set on this path; the body is left unset.
			wrapper.setCode(-1);
		}
		finally {
			// The streams are closed and the connection released whatever happened.
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {
				// nothing more to release
			}
			// Runs after both paths, including the failures.
			if (urlConnection != null) urlConnection.disconnect();
		}
		

		return wrapper;
	}

	@Override
	protected void onPostExecute(HttpResponseWrapper wrapper) {
		if (discarded)
			return;

		runningStat = false;

		// A null or empty body skips the callback but still clears the request.
		if (wrapper.getResponseString()==null || wrapper.getResponseString().equals("")) {
			reset("get", null, null, null);
			return;
		}

		try {
			postcallback.handleResponse(service, wrapper);
		}
		catch (Exception e) {
			 if(ObbeBex.logLevel>=ObbeBex.ERROR){
				   Log.e(TAG, "Exception occurred: "+e);
				   }
		}
		finally {
			// Clears the URL and body so the client can be reused; the callback survives because
			// reset ignores a null one.
			reset("get", null, null, null); // reset to doing nothing
		}
	}

	@Override
	protected void onCancelled(HttpResponseWrapper wrapper) {
		// The busy flag is cleared first because reset refuses to run while it is set.
		runningStat = false;
		reset("get", null, null, null); // reset to doing nothing
	}

	/**
	 * This method is used from the rest of the class to get the response.
	 *
	 * @param response
	 * @return String containing the HTTP response
	 */
	public static String getHttpResponse(HttpResponse response) {
		String responseString = null;
		InputStream in = null;

		try {
			in = response.getEntity().getContent();
			responseString = getStringFromInputStream(in);
			in.close();
		}
		catch (Exception e) {
			 if(ObbeBex.logLevel>=ObbeBex.ERROR){
				   Log.e(TAG, "Exception in getting response - "+e);
				   }
		}

		// Null when reading the entity failed; an empty body gives "".
		return responseString;
	}

	/**
	 * @param is
	 * @return A string based on the InputStream supplied
	 */
	public static String getStringFromInputStream(InputStream is) {

		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();

		String line;
		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

		} catch (IOException e) {
			 if(ObbeBex.logLevel>=ObbeBex.ERROR){
				   Log.e(TAG, "IOException occurred: "+e);}
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					 if(ObbeBex.logLevel>=ObbeBex.ERROR){
						   Log.e(TAG, "IOException occurred: "+e);}
				}
			}
		}
		// Lines are joined without separators; on an IOException, the lines read so far are
		// returned.
		return sb.toString();
	}
}
