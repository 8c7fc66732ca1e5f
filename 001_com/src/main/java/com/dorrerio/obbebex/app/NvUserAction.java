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
import java.util.Timer;

/**
 * Tracks the view found under a touch in lastView. lastView is instance state shared between
 * traverseViewGroup and traverseViewHierarchy, so one instance should serve one traversal at a
 * time.
 */
public class NvUserAction {
	private static final String TAG = "NvUserAction";
	View lastView = null;
	Timer timer = null;
	private static long pressTime = -1;

	/**
	 * Method to traverse the view group structure from root to find view on touch position
	 *
	 * @param act
	 * @param uaeventtype
	 * @param motionEvent
	 * @param isAddedToList
	 */
	public void traverseViewHierarchy(Activity act, NvRequest.ReqData.UAEVENTTYPE uaeventtype, MotionEvent motionEvent,
									  boolean isAddedToList) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "traverseViewHierarchy called");

		// Look all child with matching coordinates and Event and check in filter whether this should be logged
		traverseViewGroup(act, uaeventtype,
				(ViewGroup) (act.getWindow().getDecorView().getRootView()),
				motionEvent, isAddedToList);

		// Logs only when the caller asks for it (isAddedToList). lastView is the last visible,
		// filter-passing leaf hit in child order, so a later sibling overrides an earlier one.
		if ((lastView != null) && isAddedToList) {
			// Prepare a Useraction request
			NvApplication.getApp().setView(null);

			// An EditText skips auto-transaction handling but is still logged as a touch below.
			if (!(lastView instanceof EditText)) {
				AutoTransactionApi.handleUserAction((short) uaeventtype.getNumVal(), lastView,
						act.getLocalClassName());
			}
			logTouchEvent(act, uaeventtype, motionEvent, lastView, null);

			// After logging now, make lastView = null for next view
			lastView = null;

		} else if ((lastView == null) && (NvApplication.getApp().getView() != null) && isAddedToList) {
			// Use the view stored by an earlier traversal
			lastView = NvApplication.getApp().getView();
			// Clears the stored view so that a view saved by a non-logging traversal is logged at
			// most once.
			NvApplication.getApp().setView(null);

			if (!(lastView instanceof EditText)) {
				AutoTransactionApi.handleUserAction((short) uaeventtype.getNumVal(), lastView,
						act.getLocalClassName());
			}

			logTouchEvent(act, uaeventtype, motionEvent, lastView, null);
			// After logging now, make lastView = null for next view
			lastView = null;
		}
	}

	/**
	 * Method to traverse the view group structure from root to find view on touch position
	 *
	 * @param act
	 * @param uaeventtype
	 * @param vg
	 * @param motionEvent
	 * @param isAddedToList
	 */
    public boolean traverseViewGroup(Activity act, NvRequest.ReqData.UAEVENTTYPE uaeventtype, ViewGroup vg,
                                     MotionEvent motionEvent, boolean isAddedToList) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "traverseViewGroup called");

		ObbeBexConfigManager.getInstance();
		boolean condition = false;

		// Only leaf views are hit-tested; a ViewGroup is never reported itself, only searched. The
		// recursive result is ignored because the match is carried in lastView.
		for (int i = 0, viewCount = vg.getChildCount(); i < viewCount; i++) {
			View v = vg.getChildAt(i);

			if (v instanceof ViewGroup) {
				traverseViewGroup(act, uaeventtype, (ViewGroup) v, motionEvent, isAddedToList);
			} else if (isViewContains(v, motionEvent.getRawX(), motionEvent.getRawY()) && v.getVisibility() == 0) {
				// The filter decides only whether lastView is set. When isAddedToList is false,
				// the hit view is stored on the app even if it is filtered out.
				if (getFilteredViewId(uaeventtype, v) == true)
					lastView = v;
				if (!isAddedToList) {
					NvApplication.getApp().setView(v);
				}

			} else if (ObbeBex.logLevel >= 5) {
				Log.v(TAG, "View not found");
			}
		}
		// lastView can still hold a match from a sibling subtree or a deeper recursive call, so
		// true means a match anywhere so far, not in this group.
		if (lastView != null) {
			if (ObbeBex.logLevel >= 5)
				Log.v(TAG, "UA at View id:" + Integer.toHexString(lastView.getId()) + ":" + uaeventtype.name());
			condition = true;
		}
		return condition;

	}

	/**
	 * Method to filter view based on event type and view id from config
	 *
	 * @param uaeventtype
	 * @param v
	 *
	 * @returns True if event on id need to be logged else False
	 */
	public boolean getFilteredViewId(NvRequest.ReqData.UAEVENTTYPE uaeventtype, View v) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "getFilteredViewId called");

		// flag stays true (log the event) unless some filter matches page, id and event type. A
		// matching filter excludes the event, and a null filter list excludes nothing.
		boolean flag = true;
		boolean fl = true;
		List<UserActionFilter> filterList = ObbeBexConfigManager.getInstance().getConfig().getUa().getFilter();

		if (filterList != null) {
			for (UserActionFilter filter : filterList) {
				String[] arr = filter.getUserActionevents();
				// fl is reset for every filter so one regex result cannot leak into the next
				// filter.
				fl = true;
				// Filter applies on all pages (-1) or on the current page only
				if (filter.getPageid() == -1 || NvApplication.getApp().getPageId() == filter.getPageid()) {
					// A filter with neither id nor id_regex applies to every view on its page.
					if ((filter.getId() != null) && !filter.getId().isEmpty()) {
						// This filter does not apply on this id move to another
						if (!filter.getId().equals(v.getResources().getResourceName(v.getId()))) {
							continue;
						}
					} else if ((filter.getId_regex() != null) && !filter.getId_regex().isEmpty()) {
						// find() accepts a match anywhere in the full resource name, e.g. "btn"
						// matches "app:id/login_btn".
						if (filter.getPattern().matcher(v.getResources().getResourceName(v.getId())).find()) {
							fl = false;
						}
						// This filter does not apply on this id move to another
						if (fl) {
							continue;
						}
					}

					// A null event list makes the filter cover every event type.
					if (arr != null) {
						// check that event belong to same
						for (int k = 0; k < arr.length; k++) {
							if (arr[k].equals(uaeventtype.toString())) {
								flag = false;
								break;
							}
						}
					} else {
						flag = false;
					}
				}

				// The first matching filter decides; the remaining filters are not checked.
				if (!flag) {
					break;
				}
			}
		}
		return flag;

	}

	/**
	 * Check if X,Y are inside the view bounds on screen
	 *
	 * @param containerView
	 * @param x
	 * @param y
	 *
	 * @return True/False
	 */
	private boolean isViewContains(View containerView, float x, float y) {
		int[] location = new int[2];
		containerView.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		int width = containerView.getWidth();
		int height = containerView.getHeight();
		// Bounds are inclusive. With left 100 and width 50, x from 100 to 150 hits, so a point on
		// an edge shared by two adjacent views hits both.
		return !(x < left || x > left + width || y < top || y > top + height);
	}

	/**
	 * Method to prepare user action data for change event
	 *
	 * @param activity
	 * @param elem
	 */
	public void logOnChangeEvent(Activity activity, View elem) {

		if (ObbeBex.logLevel >= 4) Log.d(TAG, "LogOnChangeEvent called");
		if (!ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled()) return;

		Log.e(TAG, "LogOnChangeEvent called");

		NvRequest request = new NvRequest();
		request.setReqCode(NvRequest.REQCODE.USERACTION);
		NvRequest.ReqData.UserActionData uaData = new NvRequest.ReqData.UserActionData();
		request.setReqData(uaData);
		NvApplication app = NvApplication.getApp();
		uaData.setSessionId(app.getSessId());
		uaData.setPageId(app.getPageId());
		uaData.setPageInstance(app.getpageInstance());

		// Timestamp
		uaData.setTimestamp(System.currentTimeMillis());
		// Duration
		uaData.setDuration(0l);

		// Event Type
		uaData.setEvType(NvRequest.ReqData.UAEVENTTYPE.CHANGE);

		// xpath or id
		try {
			// Without a resource name the id stays unset, and the rest of the record is still
			// filled.
			uaData.setId(elem.getResources().getResourceName(elem.getId()));
		} catch (Exception e) {
			if (ObbeBex.logLevel >= 1) Log.e(TAG, "Exception occurred: " + e);
		}

		// idtype
		uaData.setIdType(-1);
		// element name
		String[] tmpInfo = getElemInfo(elem);
		// getElemInfo always returns [name, type], and neither entry is null.
		uaData.setElemName(tmpInfo[0]);
		// element type
		uaData.setElemType(tmpInfo[1]);
		// element SubType
		uaData.setElemSubType("");
		// Xpos
		uaData.setXpos((int) elem.getX());
		// Ypos
		uaData.setYpos((int) elem.getY());
		// width
		uaData.setWidth(elem.getWidth());
		// height
		uaData.setHeight(elem.getHeight());
		// top
		int[] tmpval = new int[2];
		elem.getLocationOnScreen(tmpval);
		uaData.setTop(tmpval[0]);
		// left
		uaData.setLeft(tmpval[1]);

		if (elem instanceof EditText) {
			EditText e = (EditText) elem;
			uaData.setValue(e.getText().toString());
		} else {
			uaData.setValue(null);
		}

	}

	/**
	 * Method to log user action for picker event
	 *
	 * @param activity
	 * @param elem
	 * @param picker
	 * @param value
	 */
	public void logUserAction(Activity activity, View elem, String picker, String value) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "logUserAction called");

		if (!ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled()) return;

		NvRequest request = new NvRequest();
		request.setReqCode(NvRequest.REQCODE.USERACTION);
		NvRequest.ReqData.UserActionData uaData = new NvRequest.ReqData.UserActionData();
		request.setReqData(uaData);
		NvApplication app = NvApplication.getApp();
		uaData.setSessionId(app.getSessId());
		uaData.setPageId(app.getPageId());  // This is not null and must be
		// filled with current page
		uaData.setPageInstance(app.getpageInstance());

		// Timestamp
		uaData.setTimestamp(System.currentTimeMillis());
		// Duration
		uaData.setDuration(0l);

		// Event Type
		uaData.setEvType(NvRequest.ReqData.UAEVENTTYPE.APIUA);

		// xpath or id
		try {
			// A view without a resource name leaves the id unset instead of aborting the record.
			uaData.setId(elem.getResources().getResourceName(elem.getId()));
		} catch (Exception e) {
			if (ObbeBex.logLevel >= 1) Log.e(TAG, "Exception occurred: " + e);
		}

		// idtype
		uaData.setIdType(-1);
		// element name
		String[] tmpInfo = getElemInfo(elem);
		uaData.setElemName(tmpInfo[0]);
		// element type
		uaData.setElemType(tmpInfo[1]);
		// element SubType
		uaData.setElemSubType("");
		// Xpos
		uaData.setXpos((int) elem.getX());
		// Ypos
		uaData.setYpos((int) elem.getY());
		// width
		uaData.setWidth(elem.getWidth());
		// height
		uaData.setHeight(elem.getHeight());
		// top
		int[] tmpval = new int[2];
		elem.getLocationOnScreen(tmpval);
		uaData.setTop(tmpval[0]);
		// left
		uaData.setLeft(tmpval[1]);

		// value
		uaData.setValue(picker + ":" + value);

		// The value is sent as "picker:value", e.g. picker "size" and value "M" give "size:M".
		NvCapture.getActivityMonitor().addRequest(request);

	}

	/**
	 * Method to create and send touch event User Action to manager
	 *
	 * @param activity
	 * @param utype
	 * @param motionEvent
	 * @param touchView
	 * @param category
	 */

	public void logTouchEvent(Activity activity, NvRequest.ReqData.UAEVENTTYPE utype, MotionEvent motionEvent,
							  View touchView, String category) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "Logtouchevent called");

		// Prepare log request for this user action
		NvRequest request = new NvRequest();
		request.setReqCode(NvRequest.REQCODE.USERACTION);

		NvRequest.ReqData.UserActionData uaData = new NvRequest.ReqData.UserActionData();
		request.setReqData(uaData);
		if (activity == null) activity = NvActivityLifeCycleMonitor.act;
		NvApplication app = NvApplication.getApp();
		uaData.setSessionId(app.getSessId());
		uaData.setPageId(app.getPageId());  // This is not null and must be
		// filled with current page
		uaData.setPageInstance(app.getpageInstance());

		// Timestamp
		uaData.setTimestamp(System.currentTimeMillis());
		// Duration
		uaData.setDuration(0l);

		// Event Type
		uaData.setEvType(utype);

		// xpath or id
		try {
			// A null touchView records a null id, while a lookup failure records "UnKnown" so the
			// two cases can be told apart.
			if (touchView != null)
				uaData.setId(touchView.getResources().getResourceName(touchView.getId()));
			else
				uaData.setId(null);
		} catch (Exception e) {
			uaData.setId("UnKnown");
			if (ObbeBex.logLevel >= 1) Log.e(TAG, "Exception occurred: " + e);
		}

		// idtype
		uaData.setIdType(-4);

		// Without a view, geometry is zeroed and the caller's category becomes the value.
		if (touchView != null) {
			// element name
			String[] tmpInfo = getElemInfo(touchView);
			uaData.setElemName(tmpInfo[0]);

			// element type
			uaData.setElemType(tmpInfo[1]);

			// element SubType
			uaData.setElemSubType("");

			// Unlike logOnChangeEvent, Xpos and Ypos here are screen coordinates, not positions
			// within the parent.
			int[] tmpval = new int[2];
			touchView.getLocationOnScreen(tmpval);

			// Xpos
			uaData.setXpos(tmpval[0]);

			// Ypos
			uaData.setYpos(tmpval[1]);

			// width
			uaData.setWidth(touchView.getWidth());
			// height
			uaData.setHeight(touchView.getHeight());
			// top
			uaData.setTop(tmpval[0]);
			// left
			uaData.setLeft(tmpval[1]);

			// value: length of the element name and its reversed text in Base64
			StringBuffer tmpstr = new StringBuffer(tmpInfo[0]).reverse();

			// The length prefix counts UTF-16 chars, not the encoded bytes. Name "OK" reverses to
			// "KO" and gives "2.S08=".
			byte[] bytearr = (new String(tmpstr)).getBytes();

			uaData.setValue(tmpstr.length() + "." + Base64.encodeToString(bytearr, Base64.NO_WRAP));

		} else {
			uaData.setElemName(null);
			uaData.setElemType(null);
			uaData.setElemSubType("");
			uaData.setXpos(0);
			uaData.setYpos(0);
			uaData.setWidth(0);
			uaData.setHeight(0);
			uaData.setTop(0);
			uaData.setLeft(0);
			uaData.setValue(category);
		}
		// Ties the action to the current snapshot instance number, sent as text.
		uaData.setPreValue(Integer.toString(app.getSnapShotInstance()));

		// Reference of snapshot for resource
		uaData.setValue1(-1);

		// Viewport height
		uaData.setValue2(-1);

		// iframe id for Current view
		uaData.setIframeid("");

		NvCapture.getActivityMonitor().addRequest(request);
	}

	/**
	 * log event for screen orientation change
	 *
	 * @param utype
	 */
	public void orientationChange(NvRequest.ReqData.UAEVENTTYPE utype) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "orientationChange called");

		// Prepare log request for this user action
		NvRequest request = new NvRequest();
		request.setReqCode(NvRequest.REQCODE.USERACTION);

		NvRequest.ReqData.UserActionData uaData = new NvRequest.ReqData.UserActionData();
		request.setReqData(uaData);
		NvApplication app = NvApplication.getApp();
		uaData.setSessionId(app.getSessId());
		uaData.setPageId(app.getPageId());  // This is not null and must be
		// filled with current page
		uaData.setPageInstance(app.getpageInstance());

		// Timestamp
		uaData.setTimestamp(System.currentTimeMillis());
		// Duration
		uaData.setDuration(0l);

		// Event Type
		uaData.setEvType(utype);

		// idtype
		uaData.setIdType(-1);
		// element SubType
		uaData.setElemSubType("");

		// Any other orientation value leaves the value unset.
		int orientation = NvApplication.getApp().getResources().getConfiguration().orientation;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			uaData.setValue("LANDSCAPE");
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			uaData.setValue("PORTRAIT");
		}

		uaData.setPreValue(Integer.toString(app.getSnapShotInstance()));

		NvCapture.getActivityMonitor().addRequest(request);
	}

	/**
	 * method to log custom metrics
	 *
	 * @param activity
	 * @param cm
	 * @param datavalue
	 */
	public void logCustomMatrix(Activity activity, CustomMetric cm, String datavalue) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "logCustomMatrix called");

		// Any failure, e.g. a null cm or a null type, is logged and the metric is dropped.
		try {
			NvRequest request = new NvRequest();

			request.setReqCode(NvRequest.REQCODE.APIEVENT);

			NvRequest.ReqData.EventRequest eventRequest = new NvRequest.ReqData.EventRequest();
			request.setReqData(eventRequest);
			NvApplication app = NvApplication.getApp();
			eventRequest.setSessionId(app.getSessId());
			eventRequest.setPageId(app.getPageId());  // This is not null and must be
			// filled with current page
			eventRequest.setPageInstance(app.getpageInstance());
			// Timestamp
			eventRequest.setTimestamp(System.currentTimeMillis());

			String data = "";
			// Event name
			eventRequest.setEvName("customMetrics");
			// The miscData layout is id|number|double|text|other, and only the slot for the type
			// gets the value. For example, cmID 7 with type "double" and value "2.5" gives
			// "7|0|2.5||". Unknown types fill the last slot.
			if (cm.getType().equals("number"))
				data = cm.cmID + "|" + datavalue + "|0.0||";
			else if (cm.getType().equals("double"))
				data = cm.cmID + "|0|" + datavalue + "||";
			else if (cm.getType().equals("text") || cm.getType().equals("string"))
				data = cm.cmID + "|0|0.0|" + datavalue + "|";
			else
				data = cm.cmID + "|0|0.0||" + datavalue;

			eventRequest.setEvName("customMetrics");
			eventRequest.setMiscData(data);


			NvCapture.getActivityMonitor().addRequest(request);
		} catch (Exception ex) {
			if (ObbeBex.logLevel >= 1) Log.e(TAG, "Exception occurred: " + ex);
		}
	}


	/**
	 * Method to log PageStart, AppStart and UxS event
	 *
	 * @param eventName
	 */
	public void logEventRequest(String eventName) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "logEventRequest called");

		List<Object> lst = new ArrayList<>();
		// Prepare log request for this user action
		NvRequest request = new NvRequest();
		request.setReqCode(NvRequest.REQCODE.APIEVENT);

		NvRequest.ReqData.EventRequest eventRequest = new NvRequest.ReqData.EventRequest();
		request.setReqData(eventRequest);

		NvApplication app = NvApplication.getApp();
		eventRequest.setSessionId(app.getSessId());
		eventRequest.setPageId(app.getPageId());  // This is not null and must be filled with current page

		eventRequest.setPageInstance(app.getpageInstance());
		// Timestamp
		eventRequest.setTimestamp(System.currentTimeMillis());

		String strParam = "";
		eventRequest.setEvName(eventName);
		Map<String, String> prop = new HashMap<>();
		// PageStart sends startSeconds|activity|viewLoadTime|pageId, and the start time is cut
		// from ms to whole seconds (5999 ms gives 5). Unknown event names send an empty prop map.
		if (eventName.equals("PageStart")) {
			strParam = (NvApplication.getPageStartTime() / 1000L) + "|" + NvApplication.getActName() + "|" +
					NvApplication.getViewloadtime() + "|" + app.getPageId();
			prop.put("PageStart", strParam);

		} else if (eventName.equals("AppStart")) {
			strParam = "" + NvApplication.getTimeTakenInAppStart();
			prop.put("as", strParam);
		} else if (eventName.equals("UxS")) {
			strParam = NvApplication.getTotalFrustratedScore() + ":" + NvApplication.getTotalSatisfiedScore() + ":" +
					NvApplication.getTotalToleratingScore();
			prop.put("UxS", strParam);
		}
		eventRequest.setProp(prop);
		NvCapture.getActivityMonitor().addRequest(request);


		//sending the stored events data on PageStart event
		if (eventName.equals("PageStart")) {
			NvBackGroundService mService = NvActivityLifeCycleMonitor.getService();
			if (mService != null) {
				mService.flushEventRecord(true);
			}

		}

	}

	/**
	 * Send event request to manager
	 */
	public void sendEvent() {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "sendEvent called");

		NvCapture.getActivityMonitor().performPendingTasks();
	}

	/**
	 * Service previous request while creating new ObbeBexAgent
	 *
	 * @param act
	 */
	public void processPreviousRequest(Activity act) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "processPreviousRequest called");

		ArrayList<NvRequest> lst = NvCapture.getActivityMonitor().getPrevRequest();

		// Each previous request is cast to EventRequest, so any other request type throws
		// ClassCastException. Each one is restamped with the current session id before being
		// queued again.
		for (NvRequest req : lst) {
			NvRequest.ReqData.EventRequest eventReuest = (NvRequest.ReqData.EventRequest) req.getReqData();
			// Change sessionId
			eventReuest.setSessionId(NvApplication.getApp().getSessId());
			req.setReqData(eventReuest);
			NvCapture.getActivityMonitor().addRequest(req);
		}

	}

	/**
	 * Method to return basic details of the view e,g name and type
	 *
	 * @param v
	 *
	 * @return view details in string array
	 */
	private String[] getElemInfo(View v) {
		if (ObbeBex.logLevel >= 4) Log.d(TAG, "getElemInfo called");

		String[] tmp = new String[2];
		// Checks run in order, and the first match wins. ToggleButton, RadioButton and CheckBox
		// extend Button, so they are reported as "Button". ImageButton extends ImageView and is
		// reported as "Image".
		if (v instanceof Spinner) {
			tmp[0] = ((Spinner) v).getSelectedItem() != null ? ((Spinner) v).getSelectedItem().toString() : "";
			tmp[1] = "Spinner";
		} else if (v instanceof Button) {
			tmp[0] = ((Button) v).getText() != null ? ((Button) v).getText().toString() : "";
			tmp[1] = "Button";
		} else if (v instanceof ImageView) {
			tmp[0] = "";
			tmp[1] = "Image";
		} else if (v instanceof ToggleButton) {
			tmp[0] = ((ToggleButton) v).getText() != null ? ((ToggleButton) v).getText().toString() : "";
			tmp[1] = "ToggleButton";
		} else if (v instanceof EditText) {
			tmp[0] = ((EditText) v).getText() != null ? ((EditText) v).getText().toString() : "";
			tmp[1] = "EditText";
		} else if (v instanceof RadioButton) {
			tmp[0] = ((RadioButton) v).getText() != null ? ((RadioButton) v).getText().toString() : "";
			tmp[1] = "RadioButton";
		} else if (v instanceof CheckBox) {
			tmp[0] = ((CheckBox) v).getText() != null ? ((CheckBox) v).getText().toString() : "";
			tmp[1] = "CheckBox";
		} else if (v instanceof TextView) {
			tmp[0] = ((TextView) v).getText() != null ? ((TextView) v).getText().toString() : "";
			tmp[1] = "TextView";
		} else if (v instanceof ListView) {
			tmp[0] = ((ListView) v).getSelectedItem() != null ? ((ListView) v).getSelectedItem().toString() : "";
			tmp[1] = "ListView";
		} else if (v instanceof Spinner) {
			tmp[0] = ((Spinner) v).getSelectedItem() != null ? ((Spinner) v).getSelectedItem().toString() : "";
			tmp[1] = "Spinner";
		} else {
            // Falls back to the class name after the last dot, e.g. "android.widget.SeekBar" gives
            // "SeekBar". A nested class keeps its "Outer$Inner" form.
            String[] tokens = v.getClass().getName().split("\\.");
            String tp = tokens[tokens.length - 1];
            tmp[0] = "";
            tmp[1] = tp;
		}
		return tmp;
	}
}
