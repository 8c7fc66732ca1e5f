package com.dorrerio.obbebex.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.obbebex.api.rum.ObbeBex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Our intent service to handle post crash data to the collector
 */
public class AndroidCrashService extends IntentService {
    
    /**
     * None of these fields are read or written in this class.
     */
    double battryLevel;
    double ramavailablememory; 
	double ramtotalmemory;
	double ramusedmemory;
	double wifisignalstrengrh;
	double wifilinkspeed;
	double romtotalsize;
	double romusedsize;
	double romavailable;
	double cpupercantage;
	double cpuvalue;
	double receivedBytes;
	double transmitBytes;
	
	private static final String TAG = "NvAndroidCrashService";
    /**
     * The name passed to super is the name of the IntentService worker thread, which runs
     * onHandleIntent one intent at a time.
     */
    public AndroidCrashService() {
        super("AndroidCrashService");
    }

    /**
     * Get the URL and data from the intent and make the HTTP call.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if(ObbeBex.logLevel>=ObbeBex.DEBUG){
       	   Log.d(TAG, "onHandleIntent called");
          }
        //get the URL and data
        String queryUrl = intent.getStringExtra("url");
        // The intent must carry both "url" and "postData" extras, because these lines run before
        // the try block. getBytes uses the platform default charset, which is UTF-8 on Android.
        byte[] data = intent.getStringExtra("postData").getBytes();

        //set up our client
        HttpClient client = new DefaultHttpClient();
        HttpResponse response = null;
        HttpPost post = new HttpPost(queryUrl);
        post.setEntity(new ByteArrayEntity(data));

        //send and receive the data from the server
        InputStream in = null;
        BufferedReader reader = null;
        try {
            // The body is read to the end and then dropped. A failure of any kind is only logged,
            // and the crash data is not sent again.
            response = client.execute(post);
            in = response.getEntity().getContent();

            StringBuilder sb = new StringBuilder();

            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);

        /* we don't need the response data */
        } catch (Exception e) {
        	if(ObbeBex.logLevel>=ObbeBex.ERROR){
        		 Log.e(TAG, "Exception in getting response - "+e);
        	}
         } finally {
            // The streams are closed and the client's connections released whatever happened.
            try {
                if (reader != null) reader.close();
                if (in != null) in.close();
            } catch (IOException e) {
                // nothing more to release
            }
            client.getConnectionManager().shutdown();
         } //end of try-catch-finally block
    } //end of onHandleIntent method
} //end of class AndroidCrashService
