/*
 * Holds the monitoring state of an Android app in static fields behind getters and setters:
 * session and page counters, device and web view values, store data and UX score totals. Because
 * most setters, even instance ones, write static fields, every instance shares one copy of that
 * state. onCreate registers the instance through setApp and setOrigApp, then resets the counters
 * with _init. onConfigurationChanged saves a page dump and records an orientation change, but only
 * while an activity is tracked. addUxScore sorts each event's response time into satisfied,
 * tolerating or frustrated point totals, which the static getters read and resetUxScore zeroes.
 */
package com.dorrerio.obbebex.app;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.dorrerio.obbebex.pojo.config.NvUxScoreConfig;
import com.dorrerio.obbebex.service.NvRequest;
import com.obbebex.api.rum.ObbeBex;

import java.math.BigInteger;

/**
* Name of the File : NvApplication.java
* Description      : NvApplication
*/
public class NvApplication extends Application {

	private static final String TAG = "NvApplication";

	/**
	 * Public and written directly by other classes as well as by _init, which sets it to -1.
	 */
	public static BigInteger lts ;
	/**
	 * _init sets this to 0. setSessId replaces it, and getSessId returns it.
	 */
	private static BigInteger sessId;
	private static int pageId;
	/**
	 * Starts at 0 after _init, and incrementPageInstance raises it by one per call.
	 */
	private static int pageInstance;
	/**
	 * _init sets this to -1, so the first incrementSnapShotInstance after a reset yields 0.
	 */
	private static int snapShotInstance;
	private static WebView webView = null;
	/**
	 * Holds -1 until setEpochtime is called. Nothing in this class derives it.
	 */
	private static long epochtime = -1 ;
	/**
	 * apiKey and authKey are per-instance, unlike most fields here, so only the instance they were
	 * set on returns them.
	 */
	private String apiKey ;
	private String authKey ;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Set once when the class loads. It can be overwritten through setAppStartTimeInMsec.
	 */
	private static long appStartTimeInMsec = System.currentTimeMillis();
	/**
	 * Holds -1 until setTimeTakenInAppStart gives it a measured value.
	 */
	private static long timeTakenInAppStart = -1 ;
	private static View view;
	private static boolean isSessionActive = false;
	public static int lastPageInstance;
	private static int lastPageDumpId;
	private static long lastPageDumpTS;
	private static NvApplication app;
	/**
	 * Declared as Application rather than NvApplication. onCreate sets it to the same object as
	 * app.
	 */
	private static Application origApp;
	private static int channelId;
	/**
	 * Public and -1 until set. Unlike the page counters, _init leaves it unchanged.
	 */
	public static long pageStartTime=-1;
	private static boolean createSessionOnResume = false;

	public static long getEpochtime() {
		return epochtime;
	}

	public static void setEpochtime(long epochtime) {
		NvApplication.epochtime = epochtime;
	}

	private static long viewloadtime = -1 ;

	public static long getViewloadtime() {
		return viewloadtime;
	}

	public static void setViewloadtime(long viewloadtime) {
		NvApplication.viewloadtime = viewloadtime;
	}

	public static String getActName() {
		return actName;
	}

	public static void setActName(String actName) {
		NvApplication.actName = actName;
	}

	private static String actName ;

	/**
	 * connectionTypeId, mobileOSVersion, mobileCarrierId, applicationId and applicationVersionId
	 * are instance fields. Their values are therefore lost if a different instance is used.
	 */
	private int connectionTypeId = -1;

	private String mobileOSVersion = "";

	private int mobileCarrierId = -1;
	private static String platform;
	private static int deviceManufactureId = -1;
	private static int deviceModelId = -1;
	private int applicationId = -1;
	private int applicationVersionId = -1;


	private static int browserid = -1;
	private static int geoId = -1;
	private static int locationId = -1;
	private static int accesstype = -1;

	public static long getAppStartTimeInMsec() {
		return appStartTimeInMsec;
	}

	public static void setAppStartTimeInMsec(long appStartTimeInMsec) {
		NvApplication.appStartTimeInMsec = appStartTimeInMsec;
	}

	public static long getTimeTakenInAppStart() {
		return timeTakenInAppStart;
	}

	public static void setTimeTakenInAppStart(long timeTakenInAppStart) {
		NvApplication.timeTakenInAppStart = timeTakenInAppStart;
	}

	/**
	 * Defaults to true until setSendConfig changes it.
	 */
	private static boolean sendConfig = true;

	public static boolean isSessionActive() {
		return isSessionActive;
	}

	public static void setSessionActive(boolean isSessionActive) {
		NvApplication.isSessionActive = isSessionActive;
	}

	public static boolean isCreateSessionOnResume() {
		return createSessionOnResume;
	}

	public static void setCreateSessionOnResume(boolean createSessionOnResume) {
		NvApplication.createSessionOnResume = createSessionOnResume;
	}


	/**
	 * storeId and terminalId default to -1 and associateId to the empty string. _init resets none
	 * of them.
	 */
	private static int storeId = -1;
	private static String associateId = "";
	private static int terminalId = -1;
	private static int webViewLeft, webViewHeight ;
	private static int webViewTop;

	public static int getWebViewTop() {
		return webViewTop;
	}

	public static void setWebViewTop(int webViewTop) {
		NvApplication.webViewTop = webViewTop;
	}

	private static int webViewWidth;

	public static int getWebViewLeft() {
		return webViewLeft;
	}

	public static void setWebViewLeft(int webViewLeft) {
		NvApplication.webViewLeft = webViewLeft;
	}

	public static int getWebViewHeight() {
		return webViewHeight;
	}

	public static void setWebViewHeight(int webViewHeight) {
		NvApplication.webViewHeight = webViewHeight;
	}

	public static void setStoreId(int newStoreId) {
		storeId = newStoreId ;
	}
	public static int getStoreId(){
		return storeId ;
	}

	public static void setAssociateId(String newAssociateId) {
		associateId = newAssociateId ;
	}

	public static String getAssociateId(){
		return associateId ;
	}

	public static void setTerminalId(int newTerminalId) {
		terminalId = newTerminalId ;
	}

	public static int getTerminalId(){
		return terminalId ;
	}

	public static int getWebViewWidth() {
		return webViewWidth;
	}

	public static void setWebViewWidth(int webViewWidth) {
		NvApplication.webViewWidth = webViewWidth;
	}

	/**
* Intercept when the application is started. Initialize variable.
	*/
	@Override
	public void onCreate() { 
		if(ObbeBex.logLevel >= ObbeBex.DEBUG)
			Log.d(TAG, "onCreate called");
		// The framework requires super.onCreate. After it, getApp and getOrigApp return this
		// instance; before onCreate they return null.
		super.onCreate();
		/////////////// first time when application is starts ////////////
		setApp(this);
		setOrigApp(this);
		// init variables
		_init(this);
	} 

	@Override
	/**
	 * Intercept when the application is closed. Stops the capture.
	 */
	public void onTerminate() { 
		if(ObbeBex.logLevel >= ObbeBex.DEBUG)
			Log.d(TAG, "onTerminate called");
		// Capture is stopped before the framework's own teardown. Android calls onTerminate only
		// in emulated process environments, not on production devices.
		NvCapture.stopCapture(this);
		super.onTerminate();
	}

	/**
* Intercept when device configuration (e.g. orientation) is changed. It captures pagedump
* and records an orientation change user action.
* @param newConfig, the new device configuration.
	*/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(ObbeBex.logLevel >= ObbeBex.DEBUG)
			Log.d(TAG, "onConfigurationChanged called");
		// With no tracked activity there is nothing to dump, so a configuration change is then
		// ignored entirely.
		if(NvActivityLifeCycleMonitor.act != null)
		{    
			new NvPageDump().savePageDump(NvActivityLifeCycleMonitor.act, null, true); 
			new NvUserAction().orientationChange(NvRequest.ReqData.UAEVENTTYPE.ORIENTATIONCHANGE);
		}
	}

	/**
* Initializing variables.
* @param application, Instance of Application class.
	*/
	public void _init(Application application) {
		if(ObbeBex.logLevel >= ObbeBex.DEBUG)
			Log.d(TAG, "_init called");
		//reset important static data

		NvApplication.sessId = new BigInteger("0") ;
		// Only session and page counters are reset here. UX score totals, transactionCounter and
		// methInstrumentationDepth keep their values.
		NvApplication.lts = new BigInteger("-1") ;
		// setPageId is an instance method, but it writes the static pageId shared by all
		// instances.
		setPageId(-1);
		NvApplication.pageInstance = 0;
		NvApplication.snapShotInstance = -1;
		setChannelId(0);
		lastPageInstance = 0;
	}

	public BigInteger getSessId(){
		return sessId;
	}

	/**
	 * Writes the static field, so getSessId on any instance returns the new value.
	 */
	public void setSessId(BigInteger sessId) {
		NvApplication.sessId = sessId;
	}

	public int getPageId() {
		return pageId;
	}

	public void setPageId(int pageId) {
		NvApplication.pageId = pageId;
	}

	// Page instance
	public static int getpageInstance() {
		return pageInstance;
	}

	public static void setpageInstance(int pageInstance) {
		NvApplication.pageInstance = pageInstance;
	}

	public int getLastPageDumpId() {
		return lastPageDumpId;
	}

	public void setLastPageDumpId(int lastPageDumpId) {
		NvApplication.lastPageDumpId = lastPageDumpId;
	}

	public long getLastPageDumpTS() {
		return lastPageDumpTS;
	}

	public void setLastPageDumpTS(long lastPageDumpTS) {
		NvApplication.lastPageDumpTS = lastPageDumpTS;
	}

	public static int getChannelId() {
		return channelId;
	}

	public static void setChannelId(int _channelId) {
		channelId = _channelId;
	}

	/**
	 * Increments the shared counter without synchronization. It counts from 0 after _init.
	 */
	public void incrementPageInstance(){
		pageInstance++;
	}

	public int getSnapShotInstance() {
		return snapShotInstance;
	}

	/**
	 * After _init the first call moves the value from -1 to 0.
	 */
	public void incrementSnapShotInstance() {
		snapShotInstance++;
	}

	public void setSnapShotInstance(int nv_snapShotInstance)
	{
		snapShotInstance = nv_snapShotInstance;
	}

	/**
	 * Returns null until onCreate has run setApp.
	 */
	public static NvApplication getApp() {
		return app;
	}

	public static Application getOrigApp() {
		return origApp;
	}

	public void setApp(NvApplication app) {
		NvApplication.app = app;
	}

	public void setOrigApp(Application origApp) {
		NvApplication.origApp = origApp;
	}

	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	public String getAuthKey() {
		return authKey;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}
	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		NvApplication.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		NvApplication.screenHeight = screenHeight;
	}

	public WebView getWebView() {
		return webView;
	}

	public void setWebView(WebView webView) {
		NvApplication.webView = webView;
	}

	public static View getView() {
		return view;
	}

	public static void setView(View view) {
		NvApplication.view = view;
	}

	public static boolean isSendConfig() {
		return sendConfig;
	}

	public static void setSendConfig(boolean sendConfig) {
		NvApplication.sendConfig = sendConfig;
	}

	public int getConnectionTypeId() {
		return connectionTypeId;
	}

	public void setConnectionTypeId(int connectionTypeId) {
		this.connectionTypeId = connectionTypeId;
	}

	public String getMobileOSVersion() {
		return mobileOSVersion;
	}

	public void setMobileOSVersion(String mobileOSVersion) {
		this.mobileOSVersion = mobileOSVersion;
	}

	public int getMobileCarrierId() {
		return mobileCarrierId;
	}

	public void setMobileCarrierId(int mobileCarrierId) {
		this.mobileCarrierId = mobileCarrierId;
	}

	public static String getPlatform() {
		return platform;
	}

	public static void setPlatform(String _platform) {
		platform = _platform;
	}

	public int getDeviceManufactureId() {
		return deviceManufactureId;
	}

	public void setDeviceManufactureId(int deviceManufactureId) {
		NvApplication.deviceManufactureId = deviceManufactureId;
	}

	public int getDeviceModelId() {
		return deviceModelId;
	}

	public void setDeviceModelId(int deviceModelId) {
		NvApplication.deviceModelId = deviceModelId;
	}

	public int getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(int applicationId) {
		this.applicationId = applicationId;
	}

	public int getApplicationVersionId() {
		return applicationVersionId;
	}

	public void setApplicationVersionId(int applicationVersionId) {
		this.applicationVersionId = applicationVersionId;
	}

	public int getBrowserid() {
		return browserid;
	}
	public void setBrowserid(int browserid) {
		NvApplication.browserid = browserid;
	}
	public int getGeoId() {
		return geoId;
	}
	public void setGeoId(int geoId) {
		NvApplication.geoId = geoId;
	}
	public int getLocationId() {
		return locationId;
	}
	public void setLocationId(int locationId) {
		NvApplication.locationId = locationId;
	}
	public int getAccesstype() {
		return accesstype;
	}
	public void setAccesstype(int accesstype) {
		NvApplication.accesstype = accesstype;
	}

	/**
	 * Static and starts at 0. It changes only through setTransactionCounter.
	 */
	private static int transactionCounter = 0;

	public int getTransactionCounter() {
		return transactionCounter;
	}

	public void setTransactionCounter(int transactionCounter) {
		NvApplication.transactionCounter = transactionCounter;
	}
	/**
	 * Package-private and static. It holds the number of increments minus decrements since the
	 * class loaded, and _init does not reset it.
	 */
	static int methInstrumentationDepth=0;

	public static int getMethInstrumentationDepth(){
		return methInstrumentationDepth;
	}

	public static void incrementMethInstrumentationDepth(){
		methInstrumentationDepth++;
	}

	public static void decrementMethInstrumentationDepth(){
		methInstrumentationDepth--;
	}

	public static int getLastPageInstance() {
		return lastPageInstance;
	}

	public static void setLastPageInstance(int lastPageInstance) {
		NvApplication.lastPageInstance = lastPageInstance;
	}

	public static long getPageStartTime() {
		return pageStartTime;
	}

	public static void setPageStartTime(long pageStartTime) {
		NvApplication.pageStartTime = pageStartTime;
	}

	//////////////////////////////////////////////
	////////ux score///////////////////////////////
	//////////////////////////////////////////////
	/** Ux score*/
	private static int totalSatisfiedScore = 0;
	/**
	 * Each total sums points, not events. Satisfied adds 1, tolerating 2 and frustrated 3, except
	 * that Crash adds 5000.
	 */
	private static int totalToleratingScore = 0;
	private static int totalFrustratedScore = 0;


	/**
	 * responseTime is a millisecond string, and the method converts it to seconds before comparing
	 * it with configured ranges. Each range is a pair of strings read as an inclusive minimum and
	 * maximum. For example, "1500" gives 1.5. If the XHR satisfied range were "0" to "2", 1.5
	 * would fall inside it and add 1 to the satisfied total.
	 */
	public void addUxScore(String eventName,String responseTime){
		if(ObbeBex.logLevel >= ObbeBex.DEBUG)
			Log.d(TAG, "addUxScore called : eventName : "+eventName+"\tresponseTime : "+responseTime);
		// When UX scoring is disabled in the config, the call does nothing at all, including no
		// parsing.
		if(ObbeBexConfigManager.getInstance().getConfig().getNvUxScore().isEnabled())
		{
			// Stays 0 when responseTime is null or empty, so such an event is scored as an instant
			// 0-second response.
			float nvresponsetime=0;
			NvUxScoreConfig objNvUxScore=ObbeBexConfigManager.getInstance().getConfig().getNvUxScore();
			if(responseTime!=null && !responseTime.isEmpty())
			{
				// This parse runs for every event name, including Crash, Error and Rage. A
				// non-numeric string therefore throws NumberFormatException out of the method even
				// for events that ignore the time.
				nvresponsetime=Float.parseFloat(responseTime)/1000;
			}
			switch(eventName){
				case "Page":
					// Short-circuiting keeps Long.parseLong off null or empty input. Exactly "-1"
					// skips scoring, while a decimal string such as "1.5" makes parseLong throw.
					if(responseTime==null || responseTime.isEmpty() || Long.parseLong(responseTime)!=-1)
					{
						// satisfied
						if(nvresponsetime>=Float.parseFloat(objNvUxScore.getNvUxScorePageCapture().getNvUxScorePageAllEntry().getNvUxScorePageAllSatisfiedEntry().get(0))&&
								nvresponsetime<=Float.parseFloat(objNvUxScore.getNvUxScorePageCapture().getNvUxScorePageAllEntry().getNvUxScorePageAllSatisfiedEntry().get(1)))
							addInSatisfiedScore(1);
						// tolerating
						else if(nvresponsetime>=Float.parseFloat(objNvUxScore.getNvUxScorePageCapture().getNvUxScorePageAllEntry().getNvUxScorePageAllToleratingEntry().get(0))&&
								nvresponsetime<=Float.parseFloat(objNvUxScore.getNvUxScorePageCapture().getNvUxScorePageAllEntry().getNvUxScorePageAllToleratingEntry().get(1)))
							addInToleratingScore(2);
						// frustrated
						else
							addInFrustratedScore(3);
					}
					break;
				// Satisfied is tested first, so a time inside both ranges counts as satisfied. A
				// time in neither range, including one below the satisfied minimum, counts as
				// frustrated.
				case "XHR":
					//Add into satisfied = 1 point or tolerating = 2 points or frustrated = 3 points according to  Responsetime  
					if(nvresponsetime>=Float.parseFloat(objNvUxScore.getNvUxScoreXHRCapture().getNvUxScoreXHRAllEntry().getNvUxScoreXHRAllSatisfiedEntry().get(0))&&
							nvresponsetime<=Float.parseFloat(objNvUxScore.getNvUxScoreXHRCapture().getNvUxScoreXHRAllEntry().getNvUxScoreXHRAllSatisfiedEntry().get(1)))
						addInSatisfiedScore(1);
					else if(nvresponsetime>=Float.parseFloat(objNvUxScore.getNvUxScoreXHRCapture().getNvUxScoreXHRAllEntry().getNvUxScoreXHRAllToleratingEntry().get(0))&&
							nvresponsetime<=Float.parseFloat(objNvUxScore.getNvUxScoreXHRCapture().getNvUxScoreXHRAllEntry().getNvUxScoreXHRAllToleratingEntry().get(1)))
						addInToleratingScore(2);
					else
						addInFrustratedScore(3);
					break;
				// Adds 5000 whatever the response time, so a single crash outweighs many slow
				// events.
				case "Crash":
					addInFrustratedScore(5000);
					break;
				// Uses the same three-way test as XHR but reads the Click ranges from the config.
				case "Click":
					//Add into satisfied = 1 point or tolerating = 2 points or frustrated = 3 points according to Responsetime
					if(nvresponsetime>=Float.parseFloat(objNvUxScore.getNvUxScoreClickCapture().getNvUxScoreClickAllEntry().getNvUxScoreClickAllSatisfiedEntry().get(0))&&
							nvresponsetime<=Float.parseFloat(objNvUxScore.getNvUxScoreClickCapture().getNvUxScoreClickAllEntry().getNvUxScoreClickAllSatisfiedEntry().get(1)))
						addInSatisfiedScore(1);
					else if(nvresponsetime>=Float.parseFloat(objNvUxScore.getNvUxScoreClickCapture().getNvUxScoreClickAllEntry().getNvUxScoreClickAllToleratingEntry().get(0))&&
							nvresponsetime<=Float.parseFloat(objNvUxScore.getNvUxScoreClickCapture().getNvUxScoreClickAllEntry().getNvUxScoreClickAllToleratingEntry().get(1)))
						addInToleratingScore(2);
					else
						addInFrustratedScore(3);
					break;
				// Error and Rage both add 3 frustrated points without looking at the response
				// time.
				case "Error":
					addInFrustratedScore(3);
					break;       
				case "Rage":
					//Add into frustrated = 3 points
					addInFrustratedScore(3);
					break;
				// String switches are case-sensitive, so names such as "xhr" or "page" fall
				// through here and score nothing.
				default:
					break;
			}
		}
	}

	/*Add In Satisfied Score */
	public void addInSatisfiedScore(int pointScore){
		// Plain int addition with no bound. Totals grow until resetUxScore is called.
		totalSatisfiedScore=totalSatisfiedScore+pointScore;
	}

	/*Add In Tolerating Score */
	public void addInToleratingScore(int pointScore){
		totalToleratingScore=totalToleratingScore+pointScore;
	}

	/*Add In Frustrated Score */
	public void addInFrustratedScore(int pointScore){
		totalFrustratedScore=totalFrustratedScore+pointScore;
	}

	/**
	 * Zeroes only the three totals. _init never calls this, so the totals carry over a session
	 * reset.
	 */
	public void resetUxScore(){
		totalSatisfiedScore=0;
		totalToleratingScore=0;
		totalFrustratedScore=0;
	}

	/**
	 * These static getters read the same fields that the instance adders write, so no
	 * NvApplication reference is needed to read a score.
	 */
	public static int getTotalSatisfiedScore() {
		return totalSatisfiedScore;
	}

	public static int getTotalToleratingScore(){
		return totalToleratingScore;
	}
	public static int getTotalFrustratedScore() {
		return totalFrustratedScore;
	}

}
