/*
 * Static facade for an Android monitoring library. start reads the log level from the
 * application's manifest meta-data, loads the config, may ask for location permission and may
 * start a background service; it then creates the control, RUM and APM helpers that later calls
 * delegate to. Calls such as captureScreen or addNvEvent return quietly until start has set init,
 * and while the control helper reports RUM disabled. Method tracing writes one text record per
 * call into StringBuffers of about 4 KB, and a Timer task sends the oldest full buffer every five
 * seconds as a trace request, then recycles it. HTTP data comes from interceptors attached in
 * captureHttpRequest or from addHttpRequest, which builds a JSON summary and queues it with the
 * activity monitor. All state is static and shared by every thread, and most public methods catch
 * and log exceptions instead of throwing.
 */
package com.obbebex.api.rum;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.dorrerio.obbebex.app.NvActivityLifeCycleMonitor;
import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.app.NvCapture;
import com.dorrerio.obbebex.app.NvHttpFilters;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.Gson;
import com.squareup.okhttp.OkHttpClient;

import java.math.BigInteger;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.ClientProtocolException;

public class ObbeBex {
    private static NvAPIControl nvapiControl;
    /**
     * Null before start and after stop; the wrappers in this class test init before using it, but
     * code that reads this field directly must check for null itself.
     */
    public static NvAPIRum nvapiRum;
    public static NvAPIApm nvapiApm;
    /**
     * Set true by start only after the config, permission check and service start have succeeded,
     * so an exception before that point lets a later start call run the whole setup again; stop
     * sets it back to false.
     */
    private static boolean init = false;

    //for page nav
    private static long navStartTime = 0;
    private static String pageNavUrl =null;
    /**
     * Compared by pageNavEnd with its activity name to decide whether navStartTime belongs to that
     * navigation.
     */
    private static String pageNavName = null;


    public static String VERSION = ".";

    // trace log buffering
    static boolean usedBufferFlag = true;
    /**
     * Milliseconds counted by the dispatcher, 5000 per run; once it reaches 60000 and no full
     * buffer is waiting, the partly filled buffer is sent and the count resets to 0.
     */
    static double lastQueueFlushTime = 0;
    /**
     * Created lazily by the first trace record and cancelled by stop; the next trace record after
     * stop creates a new one.
     */
    static Timer traceTimer = null;
    /**
     * Buffer that trace records are appended to now; it is replaced by a pooled or new buffer once
     * it holds 4096 bytes, or on the 60-second flush.
     */
    static StringBuffer dataCollection = new StringBuffer();

    /**
     * Full buffers waiting to be sent, oldest first. While usedBufferFlag is false, because more
     * than ten were still waiting after the last send, full buffers are dropped instead of queued.
     */
    static ArrayList<StringBuffer> usedBuffer = new ArrayList<>(4);
    /**
     * Cleared buffers kept for reuse; the dispatcher adds one only while the pool holds ten or
     * fewer, so it tops out at eleven.
     */
    static ArrayList<StringBuffer> freeBuffer = new ArrayList<>();

    static long latestTimeStamp = System.currentTimeMillis();
    static long previousTimeStamp = System.currentTimeMillis();
    /**
     * Milliseconds between previousTimeStamp, which this class sets only when it loads, and the
     * moment of the trace call; one value shared by all threads.
     */
    static long timeStampDiff = 0;
    static ObbeBexConfigManager nvcm = null;
    /**
     * Read by both trace methods for the depth limit and instrumentationFlag; null until
     * accessConfig has run, which start and methodStartApi both call.
     */
    static ObbeBexConfig nvconfig = null;

    /**
     * Nesting depth of traced methods per thread name, created on first use; threads that share a
     * name share one counter.
     */
    static ConcurrentHashMap<String,Integer> threadDepth=null;

    // for trace logs
    public static int logLevel = 0; //set it default as 0 which is equal to OFF log level
    /**
     * Different type of log levels used in SDK  1:"ERROR",2:"WARN", 3:"INFO" 4:"DEBUG" 5:"VERBOSE"
     */

    public static final int OFF = 0;
    public static final int ERROR = 1;
    public static final int WARN = 2;
    public static final int INFO = 3;
    public static final int DEBUG = 4;
    public static final int VERBOSE = 5;

    private final static String TAG = "ObbeBex";


    /**
     * Starts data collection.
     *
     * @param startingActivity the starting activity
     * @param activationKey    String input
     */

    public static void start(Activity startingActivity, String activationKey) {

        try {

            if (!init) {

                Log.d(TAG,"ObbeBex initialized...");


                // GET_META_DATA is needed for metaData to be filled; an app with no meta-data gets
                // a null bundle, and that or a missing key leaves the level at OFF.
                ApplicationInfo applicationInfo = startingActivity.getPackageManager().getApplicationInfo(startingActivity.getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = applicationInfo.metaData;
                logLevel = bundle != null ? bundle.getInt("com.dorrerio.logLevel", OFF) : OFF;

                // Refreshes nvconfig before tracing can start; locationPermissionCheck next reads
                // the manager's config directly and throws if it is null, which sends start to the
                // catch below with init still false.
                accessConfig();

                //check for location permission (if asked in config)
                locationPermissionCheck(startingActivity);


                //if config auto enabled is false start the background service
                if(ObbeBexConfigManager.getInstance().getConfig()!=null && !ObbeBexConfigManager.getInstance().getConfig().isAutoEnabled()){
                    // Runs only when a config exists and its auto-enabled flag is false; the
                    // service is started on the context from NvApplication.getOrigApp, not on the
                    // activity.
                    Intent intent = new Intent(NvApplication.getOrigApp(),NvBackGroundService.class);
                    NvApplication.getOrigApp().startService(intent);

                }

                init = true;
                nvapiControl = new NvAPIControl();

                nvapiRum = new NvAPIRum();

                nvapiApm = new NvAPIApm();


                nvapiControl.start(startingActivity, activationKey);


                // Taken after the control helper has started, so the first page's start time
                // excludes the setup above.
                long currTs = System.currentTimeMillis();

                //setting page start time
                NvApplication.getApp().
                        setPageStartTime( currTs );

            }


        } catch (Exception e) {
            // A failure anywhere in setup is only logged; the caller is not told that start
            // failed.
            if (logLevel >= ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }

        }

    }

    /**
     * This function is used to ask location permission from user if enabled in config
     *
     * @param activity current activity
     */
    public static boolean isFirstSession = true;
    public static boolean locationPermissionOnlyOnce = false;
    /**
     * Starts true and is cleared after the first request; nothing in this class sets it back, so
     * within one process the permission is requested at most once.
     */
    public static boolean locationPermissionOnceInSession = true;

    /**
     * Needs a non-null config from the manager; with none, the call throws and the caller's catch
     * handles it.
     */
    public static void locationPermissionCheck(Activity activity) {

        //get first session key to check whether location permission to be asked or not
        SharedPreferences sharedPreferences = NvApplication.getOrigApp().getSharedPreferences("nvTrackerSharedPreference", Context.MODE_PRIVATE);

        isFirstSession = sharedPreferences.getBoolean("firstSession", true);
        // Reloaded from preferences on every call, so setting it true below lasts only until the
        // next call; the stored value is what decides across launches.
        locationPermissionOnlyOnce = sharedPreferences.getBoolean("_cavSPLPDone", false);

        /*
        Ask location permission only if enabled in config, not yet asked
        in this session and never asked before
         */
        if (ObbeBexConfigManager.getInstance().getConfig().isEnableLocationPopUp()) {
            if(locationPermissionOnceInSession){
                // Either missing permission triggers the request, which always asks for coarse and
                // fine location together with request code 1.
                if ((ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) ||
                        (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)){

                    if(!locationPermissionOnlyOnce){
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                                1);

                        // Tells the lifecycle monitor a permission dialog is open; of the two
                        // flags set next, only the session flag blocks later calls, because the
                        // other is reloaded from preferences.
                        NvActivityLifeCycleMonitor.locationPermissionInProgress = true;
                        locationPermissionOnceInSession = false;
                        locationPermissionOnlyOnce = true;
                    }
                }
            }
        }

    }


    /**
     * Refreshes nvconfig from the cached manager; a failure is logged and leaves nvconfig as it
     * was.
     */
    public static void accessConfig() {


        if(logLevel>=DEBUG){
            Log.d(TAG, "accessConfig called");
        }

        try {
            // The manager is fetched once and cached. nvconfig is read again on every call, so
            // the collector's config replaces the defaults once it arrives.
            if (nvcm == null) {

                nvcm = ObbeBexConfigManager.getInstance();
            }
            nvconfig = nvcm.getConfig();

        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }
    /**
     * Stops data collection.
     */
    public static void stop() {

        if(logLevel>=DEBUG){
            Log.d(TAG, "stop called");

        }

        try{
            // Cleared first so the gated calls stop delegating even if the teardown below throws.
            // Records still buffered stay in memory and are sent by the timer that the next trace
            // call creates.
            init = false;
            if (traceTimer != null) {
                traceTimer.cancel();
                traceTimer = null;
            }

            // Before any start this throws on the null helper; that is only logged, since init and
            // the timer were already reset.
            nvapiControl.stop();
            nvapiRum = null;
            nvapiControl = null;
            nvapiApm = null;
        }catch (Exception e){

            if(logLevel>=ERROR){

                Log.e(TAG, "Exception occurred: "+e);
            }
        }
    }

    /**
     * Pauses data collection and restarts new session.
     */
    public static void pause() {

        if(logLevel>=DEBUG){
            Log.d(TAG, "pause called");

        }

        try{

            // Forwarded only while init is true; before start or after stop, pause and resume do
            // nothing but log at DEBUG.
            if(init){

                nvapiControl.pause();
            }
        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }
    }


    /**
     * Resumes data collection.
     */
    public static void resume() {
        if(logLevel>=DEBUG){
            Log.d(TAG, "resume called");
        }
        try{
            if (init) {
                nvapiControl.resume();
            }
        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }

    }


    /**
     * This function is used to get the session id.
     *
     * @return Session ID
     */
    public static String getSid() {
        if(logLevel>=DEBUG){
            Log.d(TAG, "getSid called");
        }
        try{


           // The BigInteger session id becomes its decimal string; on any exception the caller
           // gets the empty string below.
           return String.valueOf((NvApplication.getApp().getSessId()));
        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }

        return "";
    }

    /**
     * This function is used to get the page Id.
     *
     * @return page id
     */
    public static int getPageId() {
        if(logLevel>=DEBUG){
            Log.d(TAG, "getPageId called");
        }
        try{

            // Any exception yields -1 below instead of propagating; getPageInstance follows the
            // same rule.
            return NvApplication.getApp().getPageId();

        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }

        return -1;
    }

    /**
     * This function is used to get page instance.
     *
     * @return page instance
     */
    public static int getPageInstance() {
        if(logLevel>=DEBUG){
            Log.d(TAG, "getPageInstance called");
        }
        try{

            return NvApplication.getApp().getpageInstance();

        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }

        return -1;
    }

    /**
     * This function is used to get configuration data.
     *
     * @return configuration data
     */
    public static String getConfig() {
        if(logLevel>=DEBUG){
            Log.d(TAG, "getConfig called");
        }
        try{
            // A null config serializes to the text null; the empty string below only signals an
            // exception.
            ObbeBexConfig nvcapconfig=ObbeBexConfigManager.getInstance().getConfig();
            return (new Gson()).toJson(nvcapconfig);

        }catch (Exception e){

            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }
        return "";
    }
    /**
     * This function is used to trace method start.
     *
     * @param metId method Id
     * @return trace logs or error in case of failure
     */
    public static String methodStartApi(int metId) {
        // Returns the buffered record, null when the depth limit or instrumentation flag skips the
        // call, and an empty string when an exception occurs.
        String sendData=null;
        if(logLevel>=DEBUG){
            Log.d(TAG, "methodStartApi called");
        }
        try{
            // Refreshes nvconfig on each call, so config changes take effect from the next traced
            // method.
            accessConfig();

            if (threadDepth==null) {
                threadDepth = new ConcurrentHashMap<>();
            }
            String threadName = Thread.currentThread().getName();
            // With maxInstrumentationStackDepth 3, the first call on a thread stores 1 and the
            // next two raise it to 2 and 3; a fourth nested start finds 3 and returns null without
            // recording.
            if(threadDepth.containsKey(threadName))
            {
                int counter=threadDepth.get(threadName);
                if (counter>=nvconfig.maxInstrumentationStackDepth){
                    return null;
                }
                counter++;
                threadDepth.remove(threadName);
                threadDepth.put(threadName,counter);
            }
            else
            {
                threadDepth.put(threadName,1);
            }
            // instrumentationFlag 0 disables tracing, 1 records only while the application's
            // transaction counter is above zero, and any other value always records.
            if (nvconfig.instrumentationFlag == 0) {
                return null;
            } else if (nvconfig.instrumentationFlag == 1 && NvApplication.getApp().getTransactionCounter() <= 0) {
                return null;
            }

            // Each record's time is an offset from previousTimeStamp, not from the previous
            // record.
            timeStampDiff = System.currentTimeMillis() - previousTimeStamp;
            // Start record layout: type 0 followed by a space, then method id, time offset and
            // thread name, separated by pipes, such as 0 |12|350|main plus a newline.
            sendData = "0" + " " + "|" + metId + "|" + timeStampDiff + "|" + threadName;

            sendData = sendData + "\n";

            dataWriteToBuffer(sendData);
            // The first record starts the dispatcher; its first run comes five seconds later, then
            // every five seconds at a fixed rate.
            if (traceTimer == null) {
                traceTimer = new Timer();
                traceTimer.scheduleAtFixedRate(new DispatcherTask(), 5000, 5000);
            }

        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
            return "";
        }

        return sendData;
    }

    /**
     * Appends one record and rotates the buffer once its default-charset encoding reaches 4096
     * bytes. Example: 15-byte records such as 0 |12|350|main with its newline reach 4095 bytes
     * after 273 appends, so the 274th append, at 4110 bytes, triggers the swap.
     */
    public synchronized static void dataWriteToBuffer(String sendData) {
        if (logLevel >= DEBUG) {
            Log.d(TAG, "dataWriterToBuffer called");
        }
        try {
            dataCollection.append(sendData);
            if ((String.valueOf(dataCollection)).getBytes().length >= 4096) {
                // With usedBufferFlag false the full buffer is neither queued nor pooled, so its
                // records are lost; the swap below happens either way.
                if (usedBufferFlag) {
                    usedBuffer.add(dataCollection);
                }
                if (freeBuffer.size() > 0) {
                    dataCollection = freeBuffer.remove(0);
                } else {
                    dataCollection = new StringBuffer();
                }
            }
        } catch (Exception e) {
            if (logLevel >= ERROR) {
                Log.e(TAG, "Exception occurred: " + e);
            }
        }

    }
    /**
     * This function is used to trace method end.
     *
     * @param metId method Id
     * @return trace logs or error in case of failure
     */
    public static String methodEndApi(int metId) {
        // Needs nvconfig set by an earlier accessConfig call; there is no try block here, so an
        // exception such as one from a null nvconfig reaches the caller instead of being logged.
        String sendData=null;
        if (logLevel >= DEBUG) {
            Log.d(TAG, "methodEndApi called");
        }
        if (threadDepth==null) {
            threadDepth = new ConcurrentHashMap<>();
        }
        String threadName = Thread.currentThread().getName();
        if(threadDepth.containsKey(threadName))
        {
            int counter=threadDepth.get(threadName);
            if (counter>=nvconfig.maxInstrumentationStackDepth){
                return null;
            }
            counter--;
            threadDepth.remove(threadName);
            threadDepth.put(threadName,counter);
        }
        else
        {
            threadDepth.put(threadName,1);
        }
        if (nvconfig.instrumentationFlag == 0) {
            return null;
        } else if (nvconfig.instrumentationFlag == 1 && NvApplication.getApp().getTransactionCounter() <= 0) {
            return null;

        }
        timeStampDiff = System.currentTimeMillis() - previousTimeStamp;
        // End record layout: type 1 with no space, then method id, time offset and thread name,
        // such as 1|12|410|main.
        sendData = "1" + "|" + metId + "|" + timeStampDiff +"|"+threadName;


        sendData = sendData + "\n";
        dataWriteToBuffer(sendData);
        if (traceTimer == null) {
            traceTimer = new Timer();
            traceTimer.scheduleAtFixedRate(new DispatcherTask(), 5000, 5000);
        }
        // With more than ten full buffers waiting, an extra one-off dispatcher run is scheduled
        // one second in the past, which Timer runs as soon as possible; each such run sends one
        // buffer and also adds 5000 to lastQueueFlushTime.
        if (usedBuffer.size() > 10) {
            traceTimer.schedule(new DispatcherTask(), new Date(System.currentTimeMillis() - 1000));
        }
        return sendData;
    }

    /**
     * Timer task that sends at most one buffer per run: the oldest queued full buffer or, when
     * none is queued and lastQueueFlushTime has reached 60000, the current partly filled buffer.
     */
    private static class DispatcherTask extends TimerTask {
        private final static String TAG = "NvDispatcherThread";
        @Override
        public void run() {
            if (logLevel >= DEBUG) {
                Log.d(TAG, "run called");
            }
            // Holds the same lock as dataWriteToBuffer, so app threads never see the buffers
            // half swapped.
            synchronized (ObbeBex.class) {
                StringBuffer oldestBuffer = null;

                // Counts assumed time per run, one-off runs included, rather than reading the
                // clock: from 0 the twelfth run reaches 60000, and that run or the first later one
                // that finds no full buffer flushes the partial buffer.
                lastQueueFlushTime += 5000;
                if (usedBuffer.size() > 0) {
                    oldestBuffer = usedBuffer.get(0);
                    try {
                       // A send failure is only logged; the buffer is still cleared and dequeued
                       // below, so its records are not retried.
                       sendData(oldestBuffer);
                    } catch (Exception e) {
                        if (logLevel >= ERROR) {
                            Log.e(TAG, "Exception occurred: " + e);
                        }
                    }
                    // Clears the sent buffer for reuse; when the pool already holds eleven, the
                    // buffer is left for garbage collection.
                    oldestBuffer.delete(0, oldestBuffer.length());
                    if (freeBuffer.size() <= 10) {
                        freeBuffer.add(oldestBuffer);
                    }
                    usedBuffer.remove(0);
                    // More than ten still waiting turns off queuing in dataWriteToBuffer until a
                    // later run brings the count down to ten.
                    if (usedBuffer.size() <= 10) {
                        usedBufferFlag = true;
                    } else {
                        usedBufferFlag = false;
                    }
                } else if (lastQueueFlushTime >= 60000) {
                    lastQueueFlushTime = 0;
                    // The queue is empty here, so the buffer added now is the one fetched below;
                    // an empty buffer is not sent but still goes through the pool.
                    if (usedBufferFlag) {
                        usedBuffer.add(dataCollection);
                    }
                    if (freeBuffer.size() > 0) {
                        dataCollection = freeBuffer.remove(0);
                    } else {
                        dataCollection = new StringBuffer();
                    }
                    oldestBuffer = usedBuffer.get(0);

                    try {
                        if (oldestBuffer.length() > 0) {
                            sendData(oldestBuffer);
                        }
                    } catch (Exception e) {
                        if (logLevel >= ERROR) {
                            Log.e(TAG, "Exception occurred: " + e);
                        }
                    }
                    oldestBuffer.delete(0, oldestBuffer.length());
                    if (freeBuffer.size() <= 10) {
                        freeBuffer.add(oldestBuffer);
                    }
                    usedBuffer.remove(0);
                    if (usedBuffer.size() <= 10) {
                        usedBufferFlag = true;
                    } else {
                        usedBufferFlag = false;
                    }
                }
            }
        }
    }

    /**
     * Wraps the buffer's records in a TRACELOGS request tagged with the current session, page,
     * page instance and snapshot instance, and hands it to the activity monitor's addRequest;
     * exceptions from here are caught and logged by the dispatcher.
     */
    public static void sendData(StringBuffer sb) throws ClientProtocolException {
        if (logLevel >= DEBUG) {
            Log.d(TAG, "sendData called");
        }

        NvRequest request = new NvRequest();
        request.setReqCode(NvRequest.REQCODE.TRACELOGS);

        NvRequest.ReqData.TraceLogsData rd = new NvRequest.ReqData.TraceLogsData();
        request.setReqData(rd);
        NvApplication app = NvApplication.getApp();
        BigInteger sessionId = app.getSessId();
        rd.setSessionId(sessionId);
        rd.setPageId((app.getPageId()));
        rd.setPageInstance(NvApplication.getpageInstance());
        rd.setSnapShotInstance(app.getSnapShotInstance());
        rd.setTraces(sb);

        NvActivityLifeCycleMonitor monitor = NvCapture.getActivityMonitor();
        monitor.addRequest(request);
    }


    /**
     * Start single page navigation.
     *
     * @param url           page url
     * @param activity_name activity name
     */
    public static void pageNavStart(String url, String activity_name) {

        try {

            if(logLevel>=DEBUG){
                Log.d(TAG, "pageNavStart called");
            }


            // Overwrites any earlier start, and pageNavEnd does not clear it, so a second end for
            // the same name is measured from this same start.
            navStartTime = System.currentTimeMillis();
            pageNavUrl = url;
            pageNavName = activity_name;

        } catch (Exception e) {
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }

        }

    }

    /**
     * End single page navigation and calculate total duration.
     *
     * @param activity_url  current page url
     * @param activity_name activity name
     */

    public static void pageNavEnd(String activity_url, String activity_name) {

        if(logLevel>=DEBUG){
            Log.d(TAG, "pageNavEnd called");
        }

        try {

            // Example: a start at 10000 ms and an end at 10750 ms for the same name report 750,
            // while an end for another name reports -1. A null activity_name, or a null nvapiRum
            // before start, throws and is only logged.
            if(activity_name.equals(pageNavName)){
                long totalDuration= System.currentTimeMillis() - navStartTime;
                nvapiRum.navPageHandling(totalDuration,activity_url,activity_name);
            }else {
                nvapiRum.navPageHandling(-1,activity_url,activity_name);
            }

        }catch (Exception e){
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }
    }


    /**
     * Added to log the data to server
     *
     * @param obj http request info object
     */
    public static void addHttpRequest(HttpRequestInfo obj) {
        if(logLevel>=DEBUG){
            Log.d(TAG, "stop called");
        }
        try {
            // Dropped until start has run, and while RUM is disabled.
            if (!init) {

                return;
            }

            if (!nvapiControl.isRumEnabled()) {

                return;
            }

            NvRequest.ReqData.NvHttpRequestInfo hrd = new NvRequest.ReqData.NvHttpRequestInfo();
            NvRequest request = new NvRequest();
            request.setReqCode(NvRequest.REQCODE.HTTPREQUESTMONITOR);
            request.setReqData(hrd);


            hrd.setSessionId(NvApplication.getApp().getSessId());
            hrd.setPageInstance(NvApplication.getpageInstance());
            hrd.setPageId(NvApplication.getApp().getPageId());
            hrd.setBytetransferred(obj.getBytetransferred());
            hrd.setUrl(obj.getUrl());
            hrd.setFf1("");
            hrd.setStatuscode(obj.getStatuscode());
            int errorCode=obj.getStatuscode();
            // Integer division picks out 4xx and 5xx: 404/100 is 4 and 503/100 is 5, while 399/100
            // is 3. The AjaxError event is raised before the URL is validated, so a malformed URL
            // still produces the event while the request itself is dropped below.
            if(errorCode/100==4||errorCode/100==5)
            {
                HashMap<String,Object> map=new HashMap<>();
                map.put("url",obj.getUrl());
                map.put("status",errorCode+"");
                addNvEvent("AjaxError",map);
            }
            hrd.setMethod(obj.getMethod());
            hrd.setResponsetime(obj.getResponsetime());
            hrd.setTimestamp(System.currentTimeMillis());
            URL netUrl;
            // The parsed URL only supplies the query text for the JSON, but a URL that
            // java.net.URL cannot parse drops the whole request.
            try {
                netUrl = new URL(obj.getUrl());
            } catch (Exception ue) {
                if(logLevel>=ERROR){
                    Log.e(TAG, "Invalid URL - " + obj.getUrl());
                }
                return;
            }


            // The JSON is built by concatenation; every string is quoted and escaped by Gson. A URL
            // without a query string puts the text null into the query field.
            Gson gson = new Gson();
            String httpInfo = "{\"statusText\": " + gson.toJson(String.valueOf(obj.getStatusText())) + ",\"query\": " + gson.toJson(String.valueOf(netUrl.getQuery())) + ",\"url\": "
                    + gson.toJson(obj.getUrl()) +  ", \"timing\" : {}";

            // postData is added only for a non-null payload, quoted by Gson like the other
            // strings.
            if (obj.getRequestPayload()!=null)
                httpInfo = httpInfo + ",\"postData\": "+gson.toJson(obj.getRequestPayload());

                // content type of the response, taken from the headers
                String  resCType = null;

                // headersJson becomes the quoted header lines joined by commas; the headers key is
                // left out when the list is null or empty.
                String headersJson = "";
                List<String> headerList = obj.getResponseHeaders();
                if(headerList != null && headerList.size() != 0)
                {
                    for(String str : headerList)
                    {
                        if( !headersJson.equals("") )
                            headersJson +=",";
                        headersJson = headersJson + gson.toJson(str);

                        // A header with no ':' makes a[1] throw, and the outer catch drops the
                        // whole request. resCType keeps the text between the first and second
                        // colon without surrounding spaces. The name match is case-sensitive, and
                        // the last matching header wins.
                        String[] a = str.split(":");
                        if(a[0].trim().equals("Content-Type")){
                            resCType = a[1].trim();
                        }
                    }
                    httpInfo = httpInfo+",\"headers\": ["+ headersJson+"]";
                }


            if (resCType!=null)
                httpInfo += ", \"contentType\": " + gson.toJson(resCType);

            // Example: a header Content-Type: application/json; charset=utf-8 gives resCType
            // application/json; charset=utf-8 and mediaType application/json, so the payload is
            // added. Without a Content-Type header neither contentType nor responseText is
            // written.
            String resPayload = obj.getResponsePayload();
            if (resPayload!=null && resCType!=null)
            {
                // responseText is added only when the media type of resCType, without its
                // parameters such as charset, is one of these three.
                String mediaType = resCType.split(";")[0].trim();
                if(mediaType.equals("application/json")||mediaType.equals("application/x-www-form-urlencoded")|| mediaType.equals("application/xml"))
                    httpInfo = httpInfo + ",\"responseText\": "+gson.toJson(resPayload);
            }

            // Closes the object opened before statusText; timing always stays an empty object.
            httpInfo +="}";

            hrd.setJsonString(httpInfo);
            hrd.setFlowPathInstance(obj.getFlowPathInstance());
            hrd.setCorrelationId(obj.getCorrelationId());

            hrd.setExceptionCount(obj.getExceptionCount() + "");

            String url = obj.getUrl();
            String urlPath = "";
            String host = "";
            try {
                // A URL whose path is /api/v1/cart gives urlPath api/v1/cart, since replaceFirst
                // drops only the leading slash. A parse failure leaves host and path empty, and
                // the filters decide on those.
                urlPath = new URI(url).getPath().replaceFirst("/","");
                host = new URI(url).getHost();

            } catch (Exception e) {
                if(logLevel>=ERROR){
                    Log.e(TAG, "Exception occurred: "+e);
                }
            }

            // A result of 0 drops the request; any other value lets it through to the monitor
            // queue.
            int filterResult = NvHttpFilters.checkFilterData(host, urlPath);

            if (filterResult == 0) { //drop the request
                return;
            }


            NvActivityLifeCycleMonitor monitor = NvCapture.getActivityMonitor();

            monitor.addRequest(request);

        } catch (Exception e) {
            if(logLevel>=ERROR){
                Log.e(TAG, "Exception occurred: "+e);
            }
        }

    }

    /**
     * Start capturing all network APIs call from the application.
     * Here we are checking which network library used in app and
     * based on that creating interceptor to capture network APIs.
     * ClassNotFoundExceptions are caught so that a library missing
     * from the application is skipped.
     *
     * @param obj net httpclient obj which is used in the application for network request
     */
    public static void captureHttpRequest(Object obj) {

        // Tries the libraries in order, stopping at the first match: the legacy OkHttp client,
        // then an okhttp3 client or builder, then Apache HttpClient. The Apache branch returns
        // whether or not the object matched, and needs nvapiApm from start; a null helper's
        // exception is logged by the outer catch.
        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "captureHttpRequest called");
        }
        try {
            try {
                Class.forName("com.squareup.okhttp.OkHttpClient"); //check the library is okhttp used or not
                if (obj instanceof OkHttpClient) {
                    NvInterceptor interceptor = new NvInterceptor();
                    ((OkHttpClient) obj).interceptors().add(interceptor);
                    return;
                }

            } catch (ClassNotFoundException cn) {
                if(logLevel >= ERROR)
                {
                    Log.e(TAG, "okhttp not found, Checking for Okhttp3");
                }

            }

            try {
                Class.forName("okhttp3.OkHttpClient"); //check the library is okhttp3 used or not

                if (obj instanceof okhttp3.OkHttpClient) {
                    NvOKHttpInterceptor interceptor = new NvOKHttpInterceptor();
                    ((okhttp3.OkHttpClient) obj).interceptors().add(interceptor);
                    return;
                }

                // A builder gets the interceptor through addInterceptor, so only clients built
                // from it afterwards are captured.
                if(obj instanceof okhttp3.OkHttpClient.Builder){
                    NvOKHttpInterceptor interceptor = new NvOKHttpInterceptor();
                    ((okhttp3.OkHttpClient.Builder) obj).addInterceptor(interceptor);
                    return;
                }

            } catch (ClassNotFoundException cn) {
                if(logLevel>=ERROR)
                {
                    Log.e(TAG, "okhttp3 not found, checking for HttpClient");
                }
            }

            try {
                Class.forName("org.apache.http.client.HttpClient"); //check the library is httpclient used or not
                if(obj instanceof  org.apache.http.client.HttpClient){
                    nvapiApm.captureHttpRequest((org.apache.http.client.HttpClient) obj);
                }
                return;

            } catch (ClassNotFoundException cn) {

                if(logLevel >= ERROR)
                {
                    Log.e(TAG, "ClassNotFoundException occurred: "+cn);
                }
            }

        } catch (Exception e) {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);

            }

        }
    }

    /**
     * Captures execution time of any application block code.
     *
     * @param name Timer name
     * @param tier Timer tier
     * @return NvAction timer data
     */
    public static NvAction captureTimingRequest(String name , String tier) {

        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "captureTimingRequest called");
        }
        try {

            // Needs start to have created nvapiApm; before that, or after stop, the exception is
            // logged and null is returned.
            return nvapiApm.startAction(name , tier);

        } catch (Exception e) {

            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }

        return null;
    }

    /**
     * This function is used to set store info
     *
     * @param storeId store id
     * @param associateId  associate id
     * @param terminalId terminal id
     */
    public static void setStoreInfo(int storeId, String associateId, int terminalId) {

        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "setStoreInfo called");
        }

        try {

            // The store values are set on NvApplication even when the event below is dropped
            // because start has not run or RUM is off.
            NvApplication.setStoreId(storeId);
            NvApplication.setAssociateId(associateId);
            NvApplication.setTerminalId(terminalId);
            HashMap<String,Object> map = new HashMap<String,Object>();
            // Packs the values as store|terminal|associate, which is not the parameter order:
            // storeId 12, associateId A7 and terminalId 3 give 12|3|A7.
            map.put("StoreInfo",storeId+"|"+terminalId+"|"+associateId);
            addNvEvent("StoreInfo",map);

        } catch (Exception e) {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }

    /**
     * This function is used to capture user activity or event
     *
     * @param eventName event name for user activity or event
     * @param eventDetail it can be string, json, array or map object
     */


    public static void addNvEvent(String eventName, Map<String, Object> eventDetail) {
        try{
            if(logLevel >= DEBUG)
            {
                Log.d(TAG, "addNvEvent called");
            }
            Gson gson = new Gson();
            String json = gson.toJson(eventDetail);
            // A null map, or a LoginID entry that is not a String, throws here and the event is
            // dropped.
            String loginid = (String)eventDetail.get("LoginID") ;
            if (!init) {
                return;
            }
            if (!nvapiControl.isRumEnabled()) {
                return;
            }

            nvapiRum.addNvEvent(eventName,eventDetail);

        }catch (Exception e){
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }

    /**
     * This function is used to set login id
     *
     * @param keyName key name for login id
     * @param value login id
     */

    public static void setLoginId(String keyName,StringBuffer value) {
        try{
            if(logLevel >= DEBUG)
            {
                Log.d(TAG, "setLoginId called");
            }
            // StringBuffer.reverse works in place, so the caller's buffer is left reversed.
            // Example: abc becomes cba, whose bytes encode to Y2Jh, and the value sent is 3.Y2Jh,
            // the prefix being the character count.
            StringBuffer sb=value.reverse();
            String strValue=new String(sb);
            byte [] b=strValue.getBytes();
            String encodedLoginId=Base64.encodeToString(b,Base64.NO_WRAP);
            encodedLoginId=sb.length()+"."+encodedLoginId;

            HashMap<String,Object> map= new HashMap<String,Object>();
            map.put(keyName,encodedLoginId);
            addNvEvent("LoginID",map);


        }catch (Exception e){
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }



    /**
     * This function is used to set order total
     *
     * @param total order total
     */
    public static void setOrderTotal(String total) {
        try

        {
            if(logLevel >= DEBUG)
            {
                Log.d(TAG, "setOrderTotal called");
            }

            // The total is passed as text under the key and event name OrderTotal; like any event,
            // it is dropped before start or while RUM is off.
            HashMap<String,Object> hashmap = new HashMap<String,Object>();
            hashmap.put("OrderTotal",total);
            addNvEvent("OrderTotal",hashmap);


        }

        catch(Exception e)
        {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }

    //for user app usage

    /**
     * This function is used to capture screen
     *
     * @param activity current activity object
     * @param screenName current activity name
     */
    public static void captureScreen(Activity activity, String screenName) {

        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "captureScreen called");
        }

        try {
            // Gated like the other RUM calls; the activity and screen name go to nvapiRum
            // unchanged.
            if (!init) {
                return;
            }
            if (!nvapiControl.isRumEnabled()) {
                return;
            }

            nvapiRum.captureScreen(activity, screenName);

        }
        catch (Exception e)
        {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }

    /**
     * This function is used to mark sensitive data on screen
     *
     * @param id view id
     */
    public static void markSensitive(int id) {
        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "markSensitive called");
        }
        try {
            if (!init) {
                return;
            }

            if (!nvapiControl.isRumEnabled()) {
                return;
            }

            // The view id is passed on without any check here.
            nvapiRum.markSensitive(id);
        } catch (Exception e) {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }

    public static NvAction startTransaction(String transactionName, String apiname) {
        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "startTransaction called");
        }

        try {
            // Unlike the RUM calls there is no init or RUM check, so the transaction is started
            // through NvAction even before start; null is returned only on an exception.
            return NvAction.startTransaction(transactionName, apiname);
        } catch (Exception e) {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
        return null;
    }

    public static void setMark(String eventType)
    {  if(logLevel >= DEBUG)
    {
        Log.d(TAG, "setMark called");
    }

        try{
            // Like startTransaction, this goes straight to NvAction with no init or RUM check.
            NvAction.setMark(eventType);
        }catch(Exception e){
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }

    }

    public static void unmarkSensitive(int id) {
        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "unmarkSensitive called");
        }

        try {
            if (!init) {
                return;
            }

            if (!nvapiControl.isRumEnabled()) {
                return;
            }

            nvapiRum.unmarkSensitive(id);
        } catch (Exception e) {
            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }

        }
    }

    public static void addUserAction(Activity activity, View view, String eventType, String eventDetail) {
        if(logLevel >= DEBUG)
        {
            Log.d(TAG, "addUserAction called");
        }
        try {
            if (!init) {
                return;
            }
            if (!nvapiControl.isRumEnabled()) {
                return;
            }

            // View and event strings go to nvapiRum as given; a null activity or view is not
            // checked here.
            nvapiRum.addUserAction(activity,view,eventType,eventDetail);

        } catch (Exception e) {

            if(logLevel >= ERROR)
            {
                Log.e(TAG, "Exception occurred: "+e);
            }
        }
    }

}
