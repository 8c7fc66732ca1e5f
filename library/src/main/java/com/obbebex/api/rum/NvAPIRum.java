package com.obbebex.api.rum;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.dorrerio.obbebex.app.NvActivityLifeCycleMonitor;
import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.app.NvCapture;
import com.dorrerio.obbebex.app.NvPageDump;
import com.dorrerio.obbebex.app.NvUserAction;
import com.dorrerio.obbebex.pojo.config.NvActivityConfig;
import com.dorrerio.obbebex.service.NvRequest;

import java.util.Map;

/**
 * This class contains the RUM monitoring API level definition for developers for RUM.
 *
 */
public class NvAPIRum {
	private static final String TAG = "NvAPIRum";

	/**
	 * Invoke this method to capture custom events. Events other than the
	 * predefined session/login/order ones also add an error to the UX score.
	 * 
	 * @param eventName Name of the Event to be recorded at the server end.
	 * @param eventProperties Metadata that is associated with this event to keep
	 *            further information.
	 */
	@SuppressWarnings("static-access")
	protected void addNvEvent(String eventName, Map<String,Object> eventProperties) {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
       	   Log.d(TAG, "addNvEvent called");
          }
		// The request is queued before the UX score check below, so it is sent whether or not an
		// error is scored.
		NvRequest request = new NvRequest();
		NvRequest.ReqData.EventRequest evReq = new NvRequest.ReqData.EventRequest();
		request.setReqCode(NvRequest.REQCODE.APIEVENT);
		request.setReqData(evReq);
		evReq.setEvName(eventName);
		evReq.setSessionId(NvApplication.getApp().getSessId());
		evReq.setPageId(NvApplication.getApp().getPageId());
		evReq.setTimestamp(System.currentTimeMillis());
		evReq.setPageInstance(NvApplication.getpageInstance());
		evReq.setProp(eventProperties);
		NvCapture.getActivityMonitor().addRequest(request);

		// The names are compared exactly and case-sensitively, and eventName must not be null. Any
		// other name, including every custom one, adds an "Error" entry to the UX score.
		if(!(eventName.equals("userSegmentMask")||eventName.equals("LoginID")||eventName.equals("SessionID")||
				eventName.equals("OrderTotal")||eventName.equals("transactionID")||eventName.equals("StoreInfo"))){
			NvApplication.getApp().addUxScore("Error", "");
		}
	}

	/**
	 * Invoke this method to log a user action on a view.
	 * 
	 * @param activity Current Activity Object.
	 * @param v View Object of the clicked element.
	 * @param eventType Event type of the user action.
	 * @param eventDetail Event detail of the user action.
	 */
	protected void addUserAction(Activity activity, View v,String eventType, String eventDetail) {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	       	   Log.d(TAG, "addUserAction called");
	     }
		NvUserAction nvAction = new NvUserAction();
		nvAction.logUserAction(activity, v,eventType, eventDetail);

	}

	/**
	 * Saves a page dump of the given activity.
	 * 
	 * @param activityObj Current Activity Object
	 * @param activityName Name of the Current Activity
	 */
	protected void captureScreen(Activity activityObj ,String activityName) {
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	       	   Log.d(TAG, "captureScreen called");
	    } 
		NvPageDump pg = new NvPageDump();
		pg.savePageDump(activityObj,activityName,true);
	}

	/**
	 * 	 Adding this method to the activity which is to be monitored will generate
	 *   a new pageview for the RUM.
	 * @param viewloadtime View load time.
	 * @param activName	Activity Name.
	 * @param viewname	View Name.
	 */
	protected void navPageHandling(long viewloadtime,String activName,String viewname){
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
      	   Log.d(TAG, "navPageHandling called");
      }
		NvApplication app = NvApplication.getApp();

		boolean isWebviewActivity = false;
		// An activity with no matching config keeps page id -1.
		app.setPageId(-1);

		for (NvActivityConfig config : ObbeBexConfigManager.getInstance().getConfig().getActList()) {
			// Matching is by suffix. For example, "com.x.MainActivity" matches both "MainActivity"
			// and "Activity". Later non-webview matches overwrite the page id. The first webview
			// match stops the loop and keeps any page id set by earlier matches.
			if(activName.endsWith(config.getActivityName())){
				isWebviewActivity = config.isWebviewActivity();
				if(isWebviewActivity)
					break;
				else
					app.setPageId(config.getPageId());
			}
		}

		// For webview activities the UX score is neither logged nor reset, and the page instance
		// is not incremented.
		if(!isWebviewActivity){
			if(ObbeBexConfigManager.getInstance().getConfig().getNvUxScore().isEnabled()){
				(new NvUserAction()).logEventRequest("UxS");
				app.resetUxScore();
			}
			app.incrementPageInstance();
		}

		// The snapshot instance is reset to -1 for every new page.
		app.setSnapShotInstance(-1);
		app.setActName(activName);
		app.setViewloadtime(viewloadtime);

		(new NvUserAction()).logEventRequest("PageStart");

		// The screen is taken from NvActivityLifeCycleMonitor.act, not from an argument, and
		// viewname is used only as its name.
		captureScreen(NvActivityLifeCycleMonitor.act, viewname);
	}

	/**
	 * To prevent sensitive data being sent to server. This will hide its data
	 * and will not send its data to the server.
	 *
	 * @param elementId ID of the View that is marked as sensitive data.
	 */
	public void markSensitive(int elementId) {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
      	   Log.d(TAG, "markSensitive called");
      }
		// The blackout list is keyed by view id, so every view sharing this id is affected.
		NvCapture.getActivityMonitor().addToBlackoutList(elementId);
	}

	/**
	 * To unmark any element as sensitive information.
	 * 
	 * @param elementId
	 *            ID of the View for which we unmark sensitive information.
	 */
	public void unmarkSensitive(int elementId) {
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	      	   Log.d(TAG, "unmarkSensitive called");
	      }
		NvCapture.getActivityMonitor().removeFromBlackoutList(elementId);
	}
}
