/*
 * Turns user interaction with Android views into user-action and event requests and queues them on
 * the activity monitor. traverseViewHierarchy walks the window's view tree to find the leaf under
 * a touch point and checks it against the configured user-action filters. It then passes that view
 * to logTouchEvent. The lastView field carries the found view from traversal to logging, and the
 * application-level view holds a hit from a non-logging pass so a later logging pass can use it.
 * Each log method builds one NvRequest whose header carries the session, page, page instance and
 * current time, then queues it. Text taken from views is reversed, masked for blacklisted views
 * and stored as its length plus Base64.
 */
package com.dorrerio.obbebex.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorrerio.obbebex.pojo.config.CustomMetric;
import com.dorrerio.obbebex.pojo.config.UserActionFilter;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.service.NvRequest;
import com.obbebex.api.rum.ObbeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Timer;
import java.util.regex.Matcher;

public class NvUserAction {

    /**
     * Shared result of traverseViewGroup: holds the last filtered leaf found under the touch
     * point, and is read and cleared by traverseViewHierarchy.
     */
    View lastView = null;
    Timer timer = null;
    private static long pressTime = -1;
    private static final String TAG="NvUserAction";
    /**
     * Maximum number of characters kept from a content description, both for an ImageView value
     * and for an EditText name.
     */
    private static final byte descriptionLength=50;
    /**
     * When flag is false the walk only records the visible view that was hit, in the
     * application-level view, and nothing is logged. When flag is true the found view is logged.
     * If the walk found nothing, a view recorded by an earlier non-logging pass is logged instead.
     */
    public void traverseViewHierarchy(Activity activity,
                                      NvRequest.ReqData.UAEVENTTYPE EvType,
                                      MotionEvent event, boolean flag) {
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "traverseViewHierarchy called");

        // create view hierarchy by traversing through the activity content
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView()
                .getRootView();

        // The recursion's return value is ignored here; the outcome is read from lastView
        // afterwards.
        traverseViewGroup(activity, EvType, root, event, flag);
 
        // The application-level view is cleared before logging, so a stale hit is not reused on
        // the next touch.
        if (lastView != null && flag == true) {
            // reset app level view object
        	
        	NvApplication.getApp().setView(null);
            
            // EditText views skip the automatic-transaction hook but are still logged as touch
            // events below.
            if (!(lastView instanceof EditText)) {
               AutoTransactionApi.handleUserAction((short)EvType.getNumVal(), lastView,activity.getLocalClassName());
           }
            logTouchEvent(activity, EvType, event, lastView, null);// "can't get view name"
            // Clearing lastView makes the next traversal start with no hit carried over from this
            // one.
            lastView = null;

        } else if (lastView == null && NvApplication.getApp().getView() != null && flag == true) {
            // if find view from traverseViewGroup() is null then get view from
            // app level object currentView
            lastView = NvApplication.getApp().getView();
            // The stored view is consumed once, whether or not logging succeeds.
            NvApplication.getApp().setView(null);
            
            if (!(lastView instanceof EditText)) {
                AutoTransactionApi.handleUserAction((short)EvType.getNumVal(), lastView,activity.getLocalClassName());
            }
            logTouchEvent(activity, EvType, event, lastView,null);// "can't get view name"
            lastView = null;
        }
    }

    // Traverse in a view group
    public boolean traverseViewGroup(Activity activity,
                                          NvRequest.ReqData.UAEVENTTYPE EvType, ViewGroup root, MotionEvent event, boolean flag) {
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "traverseViewGroup called");

    	ObbeBexConfigManager.getInstance();

        int childCount = root.getChildCount();
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View childView = root.getChildAt(childIndex);

            // Only leaves are hit-tested; a ViewGroup itself can never become lastView.
            if (childView instanceof ViewGroup) {
                // this is a view group therefore process its children
                traverseViewGroup(activity, EvType, (ViewGroup)childView, event, flag);
            } else if (isViewContains(childView, event.getRawX(), event.getRawY())
                    && childView.getVisibility() == View.VISIBLE) {
                // this is a view, so simply get the id
            	
            	  if (getFilteredViewId(EvType, childView)){
                    lastView = childView;
                    
                    }
            	  
            	  // In a non-logging pass every visible hit leaf is stored in the
            	  // application-level view, including one the filter rejected.
            	  if(flag == false) {
            		  NvApplication.getApp().setView(childView);
                  }
           
            } else if (ObbeBex.logLevel >= ObbeBex.VERBOSE) {
            	Log.v(TAG, "View not found");
            }
        }
        // The result reflects lastView as it stands after this whole subtree, so a hit found in a
        // nested group also makes the outer call return true.
        if (lastView != null) {
            if (ObbeBex.logLevel >= ObbeBex.VERBOSE) Log.v(TAG,"UA at View id:" + Integer.toHexString(lastView.getId()) + ":" + EvType.name());
            return true;
        } else {
            return false;
        }
  }//traverseViewGroup()END

    // getFilteredviewId for getting required view Id
    // returns false when a filter for this view and page lists the event type (or lists no events)
     public boolean getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE EvType, View view) {
    	 if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "getFilteredViewId called");

    		 boolean passesFilters = true;
    		
             List<UserActionFilter> uaf=ObbeBexConfigManager.getInstance().getConfig().getUa().getFilter();
     
             // No filter list from the config means every event passes.
             if (uaf == null) {
            	 return true;	 
             }
             
    		 for (UserActionFilter utf : uaf) {
    		   String[] events=utf.getUserActionevents();
    		   boolean noRegexMatch = true;
    		  
    		   // A filter for another page leaves passesFilters unchanged, and the loop moves on
    		   // to the next filter.
    		   if ((utf.getPageid() == -1 || NvApplication.getApp().getPageId() == utf.getPageid())) {
    			   if (utf.getId() != null && !utf.getId().isEmpty()) {
    			    // An exact id filter never applies to a view without an id, because such a
    			    // view has no resource name to compare against.
    			    if (view.getId() == View.NO_ID || !utf.getId().equals(view.getResources().getResourceName(view.getId()))) {
    			     continue;
    			    }
    			   
    			   } else if (utf.getId_regex() != null && !utf.getId_regex().isEmpty()) {
    			    // find() accepts a match anywhere in the resource name, not only a whole-name
    			    // match. A view without an id has no name to match.
    			    if (view.getId() == View.NO_ID) continue;
    			    // Example: the regex "btn_" is found in a resource name ending "id/btn_ok", so
    			    // that filter applies. A name ending "id/ok" makes the loop continue to the
    			    // next filter.
    			    Matcher mat = utf.getPattern().matcher(view.getResources().getResourceName(view.getId()));
    			    if (mat.find()) {
    			     noRegexMatch = false;
    			    }
    			    if (noRegexMatch) continue;
    			   }
    			   
    			   // The comparison uses the enum constant's toString, so configured event strings
    			   // must match it exactly.
    			   if (events != null) {
    			     for (String event: events) {
    			      if (event.equals(EvType.toString())) {
    			       passesFilters = false;
    			       break;
    			      }
    			     }
    			   } else passesFilters = false;
    			   
    			  }//IF END
    			  
    			  // Once passesFilters is false it stays false, so breaking early cannot change
    			  // the result.
    			  if (passesFilters == false){
    				  break;  
    			  }
    			  
    			}//for each END
    		
    		      return passesFilters;  	
    }
    
     
    /**
     * Function to check whether clicked coordinate falls in current view area or
     * not
     * 
     * @param currentView
     * @param x_pos
     * @param y_pos
     * @return
     */
    private boolean isViewContains(View currentView, float x_pos,
                                   float y_pos) {

        int loc[] = new int[2];
        currentView.getLocationOnScreen(loc);

        int xP = loc[0];
        int yP = loc[1];

        int w = currentView.getWidth();
        int h = currentView.getHeight();

        // checking if x and y comes in cuurent view co-ordinates.
        if (x_pos < xP || x_pos > (xP + w)) {
            return false;
        }
        if (y_pos < yP || y_pos > (yP + h)) {
            return false;
        }
        return true;
    } // End

    // logOnChangeEvent create request for UA Onchange event
    public void logOnChangeEvent(Activity activity, View view) {
       	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "LogOnChangeEvent called");
       
      	 if(!ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled())
             return; 
      	    
    	NvRequest req = new NvRequest();
    	req.setReqCode(NvRequest.REQCODE.USERACTION);// Requested API
    	NvRequest.ReqData.UserActionData data = new NvRequest.ReqData.UserActionData();
    	req.setReqData(data);
    	
    	// setting values in UA header  
    	NvApplication app = NvApplication.getApp();
    	data.setSessionId(app.getSessId());
    	data.setPageId(app.getPageId());
    	data.setPageInstance(app.getpageInstance()); 
    	data.setTimestamp(System.currentTimeMillis());
    	data.setDuration(0);
    	data.setEvType(NvRequest.ReqData.UAEVENTTYPE.CHANGE);
    	// setting values in UA header--END 
    	
    	try{
    		// getResourceName throws for a view with no id. The exception is only logged, so the
    		// id field is left as the request was created.
    		data.setId(view.getResources().getResourceName(view.getId()));
    	}catch(Exception ex){
 		if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: "+ex);	    
    	}
    	data.setIdType(-1);
    	
    	// get element type and name for current view   
     	String [] elemInfo = getElemInfo(view);
    	data.setElemName(elemInfo[0]);// Element name 
    	data.setElemType(elemInfo[1]);// Element type
    	data.setElemSubType("");
    	
     	// getting view coordinates
    	data.setXpos((int)view.getX());
    	data.setYpos((int)view.getY());
    	data.setWidth(view.getWidth());
    	data.setHeight(view.getHeight());
    	int loc[] = new int[2];
        view.getLocationOnScreen(loc);
    	data.setTop(loc[1]);
    	data.setLeft(loc[0]);
    	
    	if(view instanceof EditText) {
    		 // Example: text "ab c" is reversed to "c ba". If the view's id is on the blackout
    		 // list it becomes "* **". Either way the stored value is "4." followed by the Base64
    		 // of those bytes.
    		 StringBuffer sb = new StringBuffer(((EditText)view).getText().toString());
    		 sb.reverse();
    		 String value = new String(sb);
    		 NvActivityLifeCycleMonitor nvactmon = NvCapture.getActivityMonitor();
    		 List<Integer> blackoutList = nvactmon.getBlackoutViewList();
    		 if(blackoutList != null && blackoutList.contains(view.getId())) value = maskChars(value);
    		 // The prefix is the character count of the text, which differs from the byte count
    		 // when the text has characters that encode to several bytes.
    		 data.setValue(buildUAValueField(sb.length(), value.getBytes()));
    	}else
    		data.setValue(null);
    	
    	NvCapture.getActivityMonitor().addRequest(req);
    }
    /**
     * Produces "<len>.<Base64 of value>" with no line breaks, so the field stays on one line.
     */
    private String buildUAValueField(int len, byte []value){
        return len+"."+ Base64.encodeToString(value, Base64.NO_WRAP);
    }

    // logUserAction from UA Api
    public void logUserAction(Activity activity, View view, String uaName, String uaType) {
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "logUserAction called");
       
      	 if(!ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled())
             return; 
      	 
    	NvRequest req = new NvRequest();
    	req.setReqCode(NvRequest.REQCODE.USERACTION);// Requested API
    	NvRequest.ReqData.UserActionData data = new NvRequest.ReqData.UserActionData();
    	req.setReqData(data);
    	
    	// setting values in UA header   
    	NvApplication app = NvApplication.getApp();
    	data.setSessionId(app.getSessId());
    	data.setPageId(app.getPageId());
    	data.setPageInstance(app.getpageInstance()); 
    	data.setTimestamp(System.currentTimeMillis());
    	data.setDuration(0);
    	data.setEvType(NvRequest.ReqData.UAEVENTTYPE.APIUA);
    	// setting values in UA header--END 
    	
    	try{
    		data.setId(view.getResources().getResourceName(view.getId()));
    	}catch(Exception ex){
    		if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: "+ex);    
    	}
    	data.setIdType(-1);
    	
    	// get element type and name for current view   
     	String [] elemInfo = getElemInfo(view);
    	data.setElemName(elemInfo[0]);// Element name 
    	data.setElemType(elemInfo[1]);// Element type
    	data.setElemSubType("");
    	
     	// getting view coordinates
    	data.setXpos((int)view.getX());
    	data.setYpos((int)view.getY());
    	data.setWidth(view.getWidth());
    	data.setHeight(view.getHeight());
    	int loc[] = new int[2];
        view.getLocationOnScreen(loc);
    	data.setTop(loc[1]);
    	data.setLeft(loc[0]);
    	
    	data.setValue(uaName + ":" + uaType);
    	NvCapture.getActivityMonitor().addRequest(req);
    }

    // Log the Touch event
    public void logTouchEvent(Activity activity, NvRequest.ReqData.UAEVENTTYPE EvType,
                              MotionEvent event, View view, String label) {
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "Logtouchevent called");


    	NvRequest req = new NvRequest();
    	req.setReqCode(NvRequest.REQCODE.USERACTION);// Requested API
    	NvRequest.ReqData.UserActionData data = new NvRequest.ReqData.UserActionData();
    	req.setReqData(data);
    	
    	if(activity == null)
    		activity = NvActivityLifeCycleMonitor.act;
    	
    	// setting values UA header    	  
    	NvApplication app = NvApplication.getApp();
    	data.setSessionId(app.getSessId());
    	data.setPageId(app.getPageId());
    	data.setPageInstance(app.getpageInstance()); 
    	data.setTimestamp(System.currentTimeMillis());
    	data.setDuration(0);
    	data.setEvType(EvType);// Generated event type
    	// setting values in UA header--END  
    	
    	try {
    		// If the name lookup fails, for example for a view with no id, the id is recorded as
    		// "UnKnown" rather than left unset.
    		if(view != null)
    			data.setId(view.getResources().getResourceName(view.getId()));
    		else
    			data.setId(null);
    	} catch (Exception ex) {
    		data.setId("UnKnown");
    		if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: "+ex);
    	}

    	// getting data for element
        data.setIdType(-4);
        if(view != null){
        	String [] elemInfo = getElemInfo(view);
        	data.setElemName(elemInfo[0]);// Element name 
        	data.setElemType(elemInfo[1]);// Element type
        	data.setElemSubType("");//ElemSubType 
        	
        	// set x and y coordinates of the view
        	int loc[] = new int[2];
            view.getLocationOnScreen(loc);
        	// Unlike the change and API events, the X and Y fields here are screen coordinates,
        	// equal to left and top.
        	data.setXpos(loc[0]);
        	data.setYpos(loc[1]);
        	
        	data.setWidth(view.getWidth());
        	data.setHeight(view.getHeight());
            data.setTop(loc[1]);
            data.setLeft(loc[0]);

            StringBuffer sb = null;
            // ImageView is tested first and takes its value from the content description. An image
            // with no description yields an empty value, giving "0." plus the Base64 of no bytes.
            if(view instanceof ImageView) {
            	ImageView imgView = (ImageView) view;
            	if(imgView.getContentDescription() != null){
	            	String value = imgView.getContentDescription().toString();
	            	// Example: a 70-character description keeps its first 50 characters, and those
	            	// are then reversed.
	            	if(value.length() > descriptionLength)
	            		value = value.substring(0, descriptionLength);
	            	sb = new StringBuffer(value);
            	} else
            		sb = new StringBuffer("");
            }
            else if(view instanceof EditText)
            	sb = new StringBuffer(((EditText)view).getText().toString());
            else  
          		sb = new StringBuffer(elemInfo[0]);
            
            sb.reverse();
            String maskValue = new String(sb);
   		 	NvActivityLifeCycleMonitor nvactmon = NvCapture.getActivityMonitor();
   		 	List<Integer> blackoutList = nvactmon.getBlackoutViewList();
   		 	// Masking runs on the already reversed text. Because it keeps whitespace positions,
   		 	// the length prefix still matches the masked value.
   		 	if(blackoutList != null && blackoutList.contains(view.getId())) maskValue = maskChars(maskValue);
   		 	data.setValue(buildUAValueField(sb.length(), maskValue.getBytes()));
    	} else {
            data.setElemName(null);
            data.setElemType(null);
            data.setElemSubType("");
            data.setXpos(0);
            data.setYpos(0);
            data.setWidth(0);
            data.setHeight(0);
            data.setTop(0);
            data.setLeft(0);
    		data.setValue(label);
    	}
        // Tags the action with the current snapshot instance, as the orientation event also does.
        data.setPreValue(String.valueOf(app.getSnapShotInstance()));
        
        data.setValue1(-1);
        data.setValue2(-1);
    	data.setIframeid("");
    	
    	NvCapture.getActivityMonitor().addRequest(req);
    }
    
   
    /**
     * Replaces every non-whitespace character with '*' and keeps whitespace, so word lengths and
     * spacing survive. For example, "ab c\t" becomes "** *\t". An empty string returns an empty
     * string.
     */
    public String maskChars(String str){
        StringBuilder maskedValue = new StringBuilder();
        for(int i = 0;  i < str.length(); i++) {

            char ch = str.charAt(i);

            if(Character.isWhitespace(ch)) maskedValue.append(ch);
            else maskedValue.append('*');
        }
        return maskedValue.toString();
    }
    
    /**
     * Queues an orientation user action with no element data. The value is "LANDSCAPE" or
     * "PORTRAIT" from the application's configuration.
     */
    public void orientationChange(NvRequest.ReqData.UAEVENTTYPE EvType){
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "orientationChange called");
    	
    	NvRequest req = new NvRequest();
    	req.setReqCode(NvRequest.REQCODE.USERACTION);// Requested API
    	NvRequest.ReqData.UserActionData data = new NvRequest.ReqData.UserActionData();
    	req.setReqData(data);
    	
    	NvApplication app = NvApplication.getApp();  	  
    	data.setSessionId(app.getSessId());
    	data.setPageId(app.getPageId());
    	data.setPageInstance(app.getpageInstance());
    	data.setTimestamp(System.currentTimeMillis());
    	data.setDuration(0);
    	data.setEvType(EvType);// generated event type from NvApplication
    	data.setIdType(-1);
    	data.setElemSubType("");

    	//getting the current orientation state 
    	int orientation = NvApplication.getApp().getResources().getConfiguration().orientation;
        
        // Any other orientation value leaves the value field unset.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE)
        	data.setValue("LANDSCAPE");
        else if(orientation == Configuration.ORIENTATION_PORTRAIT)
        	data.setValue("PORTRAIT");
        
        data.setPreValue(String.valueOf(app.getSnapShotInstance()));
        
    	NvCapture.getActivityMonitor().addRequest(req);
    }
    
    // CustomMetric call
    public void logCustomMatrix(Activity activity, CustomMetric custom, String label) {
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "logCustomMatrix called");

        try {
        	
	        NvRequest req = new NvRequest();
	    	req.setReqCode(NvRequest.REQCODE.APIEVENT);// Requested API
	    	NvRequest.ReqData.EventRequest data = new NvRequest.ReqData.EventRequest();
	    	req.setReqData(data);
	    	NvApplication app = NvApplication.getApp();
	    	data.setSessionId(app.getSessId());
	    	data.setPageId(app.getPageId());
	    	data.setPageInstance(app.getpageInstance());
	    	data.setTimestamp(System.currentTimeMillis());
	    	data.setEvName("customMetrics");
	    	
	    	// setting data according to type of custom metric ID
	    	String msdata = "";
	    	// Example: id 7 with type "double" and label "3.5" gives "7|0|3.5||". The same label
	    	// with type "number" gives "7|3.5|0.0||".
	    	if (custom.getType().equals("number"))
	    		msdata = custom.cmID + "|" + label + "|" + "0.0||";
 	    	else if (custom.getType().equals("double"))
	    		msdata = custom.cmID + "|0|" + label + "||";
 	    	else if(custom.getType().equals("text") || custom.getType().equals("string"))
	    		msdata = custom.cmID + "|0|0.0|" + label + "|";
 	    	else 
			    msdata = custom.cmID + "|0|0.0||" + label;

	    	data.setEvName("customMetrics");
	    	data.setMiscData(msdata);
	    		    	
	    	NvCapture.getActivityMonitor().addRequest(req);
        } catch (Exception ex) {
    		if (ObbeBex.logLevel >= ObbeBex.ERROR) Log.e(TAG, "Exception occurred: "+ex);
        }
        
    }

    // LogEventRequest creates event request
    public void logEventRequest(String eventName) {
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "logEventRequest called");
    	
        NvRequest req = new NvRequest();
        req.setReqCode(NvRequest.REQCODE.APIEVENT);// Requested API
        NvRequest.ReqData.EventRequest data = new NvRequest.ReqData.EventRequest();
	    req.setReqData(data);

        // setting data in event header header
        NvApplication app = NvApplication.getApp();
        data.setSessionId(app.getSessId());
        data.setPageId(app.getPageId());
        data.setPageInstance(app.getpageInstance());
        data.setTimestamp(System.currentTimeMillis());
        data.setEvName(eventName);
        // setting values in EVENT header  --END

	    data.setEvName(eventName);
	    // adding data into the event properties
	    Map<String, String> prop = new HashMap<>();
	    // The PageStart property joins the page start time divided by 1000, the activity name, the
	    // view load time and the page id with '|'.
	    if(eventName.equals("PageStart"))
	    	prop.put("PageStart", (NvApplication.getPageStartTime() / 1000) + "|" + NvApplication.getActName() + 
	    			"|" + NvApplication.getViewloadtime() + "|" + app.getPageId());
	    else if(eventName.equals("AppStart"))
	    	prop.put("as", NvApplication.getTimeTakenInAppStart() + "");
	    else if(eventName.equals("UxS"))
	    	prop.put("UxS", NvApplication.getTotalFrustratedScore() + ":" + 
	    			NvApplication.getTotalSatisfiedScore() + ":" + NvApplication.getTotalToleratingScore());

	    data.setProp(prop);

        // adding data in request and send the Request
        NvCapture.getActivityMonitor().addRequest(req);
        // For PageStart, the request is queued first and then the background service is asked to
        // flush event records. The flush is skipped when no service is running.
        if(eventName.equals("PageStart")) {
        	NvBackGroundService nvBService = NvActivityLifeCycleMonitor.getService();
        	if(nvBService != null)
        		nvBService.flushEventRecord(true);
        }
    }

    /**
     * Only delegates to the activity monitor's pending-task processing.
     */
    public void sendEvent() {
    if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "sendEvent called");

    // Perform Pending tasks
    NvCapture.getActivityMonitor().performPendingTasks();
    }

    // re-queues the previous requests with the current session Id
    public void processPreviousRequest(Activity activity) {

    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "processPreviousRequest called");

    	// The monitor's list must be an ArrayList, or this cast fails.
    	List<NvRequest> prevRequest = (ArrayList<NvRequest>) NvCapture.getActivityMonitor().getPrevRequest();
     	
    	for(NvRequest req : prevRequest){
    		// setting current session Id for the previous requests
    		NvRequest.ReqData.EventRequest eventReq =	(NvRequest.ReqData.EventRequest)req.getReqData();
    	    eventReq.setSessionId(NvApplication.getApp().getSessId());
    	    req.setReqData(eventReq);
    	    NvCapture.getActivityMonitor().addRequest(req);
    	}    	
    
    }
    
    /*
     * to get the element name of any view 
     * return array[0] -element name for current view 
     * return array[1] -element type for current view 
     */
    private String[] getElemInfo(View view){
    	if (ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG, "getElemInfo called");

    	/*----For all Layout Controls---*/
        String[] nameAndType = new String [2];
        
        if (view instanceof Spinner) {
        	nameAndType[0] = ((((Spinner) view).getSelectedItem())!=null)?((Spinner) view).getSelectedItem().toString():"";
            nameAndType[1] = "Spinner";
        }
        else if (view instanceof Button && !(view instanceof ToggleButton || view instanceof RadioButton || view instanceof CheckBox)){
        	nameAndType[0] = (((Button) view).getText()!=null)?((Button) view).getText().toString():"";
            nameAndType[1] = "Button";
        }
        else if (view instanceof ImageView){
        	nameAndType[0] = "";
        	nameAndType[1] = "Image";
        }
        else if (view instanceof ToggleButton){
        	nameAndType[0] = (((ToggleButton) view).getText()!=null)?((ToggleButton) view).getText().toString():"";
            nameAndType[1] = "ToggleButton";
        }
        else if (view instanceof EditText){
        	EditText etView = ((EditText) view);
        	// An EditText is named by its tag first, then its hint, then its content description
        	// cut to 50 characters. Its typed text is never used as the name.
        	if(etView.getTag() != null)
        		nameAndType[0] = etView.getTag().toString();
        	else if(etView.getHint() != null)
        		nameAndType[0] = etView.getHint().toString();
        	else if(etView.getContentDescription() != null){
        		String value = etView.getContentDescription().toString();
        		if(value.length() > descriptionLength)
            		value = value.substring(0, descriptionLength);
        		nameAndType[0] = value;
        	}
        	else
        		nameAndType[0] = "";
            nameAndType[1] = "EditText";
        }
        else if (view instanceof RadioButton){
        	nameAndType[0] = (((RadioButton) view).getText()!=null)?((RadioButton) view).getText().toString():"";
        	nameAndType[1] = "RadioButton";
        }
        else if (view instanceof CheckBox){
        	nameAndType[0] = (((CheckBox) view).getText()!=null)?((CheckBox) view).getText().toString():"";
        	nameAndType[1] = "CheckBox";
        }
        else if (view instanceof TextView){
        	nameAndType[0] = (((TextView) view).getText()!=null)?((TextView) view).getText().toString():"";
        	nameAndType[1] = "TextView";
        }        
        else if (view instanceof ListView){
        	nameAndType[0] = (((ListView) view).getSelectedItem()!=null)?((ListView) view).getSelectedItem().toString():"";
            nameAndType[1] = "ListView";
        }
        else if (view instanceof Spinner){
        	nameAndType[0] = ((((Spinner) view).getSelectedItem())!=null)?((Spinner) view).getSelectedItem().toString():"";
            nameAndType[1] = "Spinner";
        }
        else {
            
            // Any other view is typed by the last '.'-separated token of its class name. For
            // example, "com.example.ui.FancyView" gives "FancyView", and a nested class keeps its
            // '$' part, as in "Outer$Inner".
            StringTokenizer st = new StringTokenizer(view.getClass().getName(), ".");
            String className = "";
            while (st.hasMoreElements()) {
                className = st.nextToken();
            }
            nameAndType[0] = "";//Element Name
            nameAndType[1] = className;//Element Type
        }
    	
    	// Both entries are always non-null strings here, because every branch assigns a value or
    	// "".
    	return nameAndType;
    	
    }//END
    
}
