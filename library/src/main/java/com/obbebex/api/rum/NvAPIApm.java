package com.obbebex.api.rum;

import android.util.Log;

import com.dorrerio.obbebex.app.NvHttpRequestMonitor;

import org.apache.http.client.HttpClient;

/**
 * This file has definition of methods to capture APM data.
 *
 */

public class NvAPIApm {
	
	private static final String TAG = "NvAPIApm";

	/**
	 * This method will create a new instance of NvAction each time it is invoked. The NvAction object it will be used to
	 * capture the data and it can have nested transactions.
	 * 
	 * @param actName
	 *            Name of the action represented by NvAction
	 * @param pageName
	 *            Name of the page on which action is invoked
	 * @return NvAction object
	 */
	public NvAction startAction(String actName, String pageName) {
		// This delegates to the static factory, and this class keeps no state of its own.
		return NvAction.startAction(actName, pageName);
	}

	/**
	 * This method starts a new transaction each time it is invoked.
	 * 
	 * @param transactionName
	 *            Name of the transaction
	 * @param viewName
	 *            Name of the view on which transaction is invoked
	 * @return NvAction object
	 */
	public NvAction startTransaction(String transactionName, String viewName) {
		return NvAction.startTransaction(transactionName, viewName);
	}

	protected void captureHttpRequest(HttpClient httpClient) {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
       	   Log.d(TAG, "captureHttpRequest called");
          }
		// A new NvHttpRequestMonitor is made on each call, and nothing is kept here between calls.
		new NvHttpRequestMonitor().instrumentHttRequest(httpClient);
	}
	
}
