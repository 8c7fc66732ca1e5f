package com.obbebex.api.rum;

import android.util.Log;

import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.NvCapture;
import com.dorrerio.obbebex.app.NvUserAction;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.Gson;

import java.util.LinkedList;
import java.util.List;

/**
 * Developer APIs for Action based capturing
 * 
 *
 */
public class NvAction extends NvRequest.ReqData {
	/**
	 * User Defined Stages of an Action
	 *
	 */
	public enum STAGE {
		START,
		END,
		INTERMEDIATE,
	}
	
	public enum ActionType {
		MARK,
		MEASURE,
		USERTIMING,
		//Transaction type of Action
		TRASACTION,
	};
	/**
	 * Only a TRASACTION with exactly this name becomes the active page navigation transaction.
	 * Ending it sets the view load time and logs PageStart.
	 */
	public static final String PAGE_NAVIGATION_TXN = "PageNavigation";
	public static final String TAG = "NvAction";
	public static int messageversion =0;
	
	
	/**
	 * Holds at most one action. Starting a second page navigation transaction replaces the first
	 * without ending it.
	 */
	private static NvAction pageNavigationTxn = null;
	
	public static NvAction getActivePageNavigationTxn() {
		return pageNavigationTxn;
	}
	
	/**
	 * Uses the duration of the action being ended as the view load time. The page start time is
	 * taken from the action's ts only when no positive start time is set yet.
	 */
	private static void endPageNavigationTxn() {
		if(pageNavigationTxn == null)
			return;
		NvApplication.setViewloadtime(pageNavigationTxn.duration);
		NvUserAction nvUserAction = new NvUserAction();
		if(NvApplication.getPageStartTime() <= 0) {
			NvApplication.setPageStartTime(pageNavigationTxn.ts);
		}
		pageNavigationTxn = null; //clear the active page navigation txn before logging PageStart
		nvUserAction.logEventRequest("PageStart");
	}
	
	
	
	
	String viewid;
	int channelid;
	STAGE stage;
	String actionName;
	long ts;
	List<ActionStage> laps;
	long duration;
	ActionType type;
	/**
	 * FF1 belongs to this action. The constructor, endAction and endTransaction reset it to 0.
	 */
	int FF1;
	String FFS1;
	
/**
 * A new action has type USERTIMING, stage START, duration 0 and no laps. The _startAction path
 * adds the START lap.
 */
public NvAction(String actionName){
	super ();
	this.actionName = actionName;
	ts = System.currentTimeMillis();
	stage = STAGE.START;
	this.channelid = 0;
	this.FF1 =0;
	this.FFS1 ="";
	laps = new LinkedList<ActionStage>();
	duration = 0;
	type = ActionType.USERTIMING;
}
	public int getChannelid() {
	return channelid;
}
	public ActionType getType() {
	return type;
}
	public void setType(ActionType type) {
	this.type = type;
}
	public void setChannelid(int channelid) {
	this.channelid = channelid;
}
	public int getFF1() {
	return FF1;
}
	public void setFF1(int fF1) {
	FF1 = fF1;
}
	public String getFFS1() {
	return FFS1;
}
	public void setFFS1(String fFS1) {
	FFS1 = fFS1;
}
	public String getActionName() {
	return actionName;
}
public void setActionName(String actionName) {
	this.actionName = actionName;
}
public long getTs() {
	return ts;
}
public void setTs(long ts) {
	this.ts = ts;
}

public STAGE getStage() {
	return stage;
}
public void setStage(STAGE stage) {
	this.stage = stage;
}
public long getDuration() {
	return duration;
}
public void setDuration(long duration) {
	this.duration = duration;
}

/**
 * Session, page and instance are read when the request is sent, not when the action started. An
 * action that spans a page change reports the page at send time.
 */
private void sendNvRequest() {
	NvApplication nvapp = NvApplication.getApp();
	
	//in order to expose the session, page and instance ID of this transaction, we set them again in this NvApi (NvReqData)
	super.setSessionId(nvapp.getSessId());
	super.setPageId(nvapp.getPageId());
	super.setPageInstance(NvApplication.getpageInstance());
	
	NvRequest request = new NvRequest();
	request.setReqCode(NvRequest.REQCODE.APIACTION);
	request.setReqData(this);
	NvCapture.getActivityMonitor().addRequest(request);
}

/**
 * Stage of an Action
 * 
 *
 */
public static class ActionStage {
	long startTime;
	long relativeTime;
	String data;
	String name;
	/**
	 * relativeTime is stored as given. Only startTime has the -1 rule.
	 */
	public ActionStage(long startTime, String name, String data, long relativeTime) {
		super();
		this.relativeTime = relativeTime;
		this.name = name;
		//a startTime of -1 means the current time is used
		if(startTime != -1) {
			this.startTime = startTime;
		} else {
			this.startTime = System.currentTimeMillis();
		}
		this.data = data;
	}
	
	
}


/** 
 * Starts an action of the given type.
 * 
 * @param actionName name of the action
 * @param actionData data stored with the start stage of the action
 * @param startTime start time in milliseconds, or -1 to use the current time
 * @return the new action
 */

public static NvAction _startAction(String actionName, ActionType type, String actionData, long startTime) {
	if(ObbeBex.logLevel >= ObbeBex.DEBUG) {
		Log.d(TAG, "_startAction called, actionName: " + actionName + "\ttype: " + type + "\tactionData: " + actionData + "\tstartTime: " + startTime);
	}
	
	NvAction act = new NvAction(actionName);
	
	act.setType(type);
	if(startTime == -1) {
		act.setTs(System.currentTimeMillis());
	} else {
		act.setTs(startTime);
	}
	
	// Time since ObbeBex.previousTimeStamp, e.g. previous 1_000 and now 1_250 gives 250.
	long relativetime = System.currentTimeMillis() - ObbeBex.previousTimeStamp;
	act.laps.add(new ActionStage(act.getTs(),"START",actionData, relativetime ));
	
	// Registered only after the START lap exists, so the active transaction always has at least
	// one lap.
	if(type == ActionType.TRASACTION && actionName.equals(PAGE_NAVIGATION_TXN)) {
		pageNavigationTxn = act;
	}
	
	return act;
	
}

	/**
	 * Creates a TRASACTION without incrementing the transaction counter, unlike startTransaction.
	 * Ending it through the three-argument _endAction still decrements the counter.
	 */
	public static NvAction startAction(String actionName, String actionData) {
		return NvAction._startAction(actionName, ActionType.TRASACTION, actionData, -1);
	}
	
	/**
	 * Unlike the two-argument overload, this one yields a USERTIMING action with a caller-supplied
	 * start time.
	 */
	public static NvAction startAction(String actionName, String actionData,	long startTime) {
		return NvAction._startAction(actionName, ActionType.USERTIMING, actionData, startTime);
	}
	
	/**
	 * The counter is incremented here and decremented by the three-argument _endAction for
	 * TRASACTION actions.
	 */
	public static NvAction startTransaction(String actionName, String actionData) {
		//increment the transaction counter
		int transactionCount = NvApplication.getApp().getTransactionCounter();
		transactionCount++;
		NvApplication.getApp().setTransactionCounter(transactionCount);
		
		return NvAction._startAction(actionName, ActionType.TRASACTION, actionData, -1);
	}

public void reportAction(String data)
{
	long relativetime = System.currentTimeMillis() - ObbeBex.previousTimeStamp;
	// The suffix is the lap count before adding, so the first report after START is
	// "INTERMEDIATE_1".
	this.laps.add(new ActionStage(-1, "INTERMEDIATE_" + this.laps.size(), data, relativetime ));
	
}


/**
 * Has no repeat guard and leaves the transaction counter and page navigation state alone. Each
 * call appends another END lap and sends again.
 */
public void _endAction(String actionData, boolean status)//status is not used
{
	Long et = System.currentTimeMillis();
	this.duration = et - this.ts;
	
	long relativetime = System.currentTimeMillis() - ObbeBex.previousTimeStamp;
	this.laps.add(new ActionStage(et,"END",actionData, relativetime ));
	
	sendNvRequest();
}

public void endTransaction(String actionData, long extraTime) {
	this.FF1 =0; this._endAction(actionData, true, extraTime);
}

public void _endAction(String actionData, boolean status, long extraTime)//status is only logged
{
	if(ObbeBex.logLevel >= ObbeBex.DEBUG) {
		Log.d(TAG, "_endAction called, actionData: " + actionData + "\tstatus: " + status + "\textraTime: " + extraTime);
	}
	// A duration of zero or less is not treated as ended. A repeat call then runs again and
	// decrements the counter again.
	if(duration > 0) {
		//duration is already set, this means the transaction should have already been ended
		return;
	}
	
	if(type == ActionType.TRASACTION) {
		int transactionCount = NvApplication.getApp().getTransactionCounter();
		//decrease the transaction counter
		transactionCount--;
		NvApplication.getApp().setTransactionCounter(transactionCount);
	}
	
	//the end time is moved back by a positive extraTime
	Long et = System.currentTimeMillis() - (extraTime > 0 ? extraTime : 0);
	this.duration = et - this.ts;
	
	long relativetime = System.currentTimeMillis() - ObbeBex.previousTimeStamp;
	// This path names the lap "end" in lowercase, while the other end paths use "END".
	this.laps.add(new ActionStage(et,"end",actionData, relativetime ));
	
	sendNvRequest();
	
	// The request is sent before the page navigation state is cleared and PageStart is logged.
	if(type == ActionType.TRASACTION && actionName.equals(PAGE_NAVIGATION_TXN)) {
		//end the active page navigation txn
		endPageNavigationTxn();
	}

}

public void endAction(String actionData) {
	this.FF1 =0; this._endAction( actionData, true);
}

public void endTransaction(String actionData) {
	this.FF1 =0; this._endAction(actionData, true, 0);
}

public void endAction(String actionData, boolean status) {
	this._endAction(actionData, status);
}

public void endTransaction(String actionData, boolean status) {
	this._endAction(actionData, status, 0);
}
/**
 * set a name to tag a time in the user session. Useful to separates sections of time and measure/compare. 
 * @param name A valid string representing a name for the new Action
 */
public static void setMark(String name)
{
	// A mark has a single START lap and is sent at once. It never gets an end lap or a duration.
	NvAction act = new NvAction(name);
	act.setType(ActionType.MARK);
	act.setTs(System.currentTimeMillis());
	long relativetime = System.currentTimeMillis() - ObbeBex.previousTimeStamp;
	act.laps.add(new ActionStage(act.getTs(),"START","", relativetime ));
	
	act.sendNvRequest();
}

/**
 * Like the two-argument _endAction: no repeat guard, no counter change and no page navigation
 * handling.
 */
public void endTrasactionAction(String actionData)
{
	Long et = System.currentTimeMillis();
	this.duration = et - this.ts;
	
	long relativetime = System.currentTimeMillis() - ObbeBex.previousTimeStamp;
	this.laps.add(new ActionStage(et,"END",actionData, relativetime ));

	sendNvRequest();
}

//for action measurement
public String getActionData() {
	// Serializes the laps as a JSON array in insertion order, each holding startTime,
	// relativeTime, data and name.
	Gson gson = new Gson();
	return gson.toJson(this.laps);
}
public static enum ACTIVITYLIFEEVENT{
	CREATE,
	START,
	RESUME,
	PAUSE,
	STOP,
	DESTROY,
	
	;
};


public static class ActivityTiming {
	int pageInstance;
	String actName;
	ACTIVITYLIFEEVENT lifeEvent;
	long ts;
	

public int getPageInstance() {
	return pageInstance;
}

public void setPageInstance(int pageInstance) {
	this.pageInstance = pageInstance;
}



public String getActName() {
	return actName;
}

public void setActName(String actName) {
	this.actName = actName;
}

public ACTIVITYLIFEEVENT getLifeEvent() {
	return lifeEvent;
}

public void setLifeEvent(ACTIVITYLIFEEVENT lifeEvent) {
	this.lifeEvent = lifeEvent;
}

public long getTs() {
	return ts;
}

public void setTs(long ts) {
	this.ts = ts;
}
}



}
