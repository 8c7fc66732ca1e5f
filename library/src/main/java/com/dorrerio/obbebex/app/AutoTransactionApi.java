/*
 * Turns user clicks into timed transactions and ends them once the UI settles. A click that passes
 * the view filter starts a transaction on the shared NvAPIApm and arms a one-second repeating
 * timer. Layout changes and HTTP calls mark the transaction valid; a tracked request cancels the
 * timer, and the last matching response re-arms it. On each tick endTxn either ends the
 * transaction and records its duration as a "Click" UX score, or records a "Rage" score if nothing
 * marked it valid. All state is static and shared by the UI thread, the timer thread and HTTP
 * callers.
 */
package com.dorrerio.obbebex.app;

import android.util.Log;
import android.view.View;

import com.dorrerio.obbebex.pojo.config.AutoTxnViewsConfig;
import com.dorrerio.obbebex.pojo.config.UserActionDetail;
import com.dorrerio.obbebex.service.NvRequest;
import com.obbebex.api.rum.NvAPIApm;
import com.obbebex.api.rum.NvAction;
import com.obbebex.api.rum.ObbeBex;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AutoTransactionApi {

    static NvAPIApm apiApm = null;
    static NvAction nvAction = null;
    String controlViewId = "";
    static boolean transactionStarted = false;
    static Timer timer = null;
    static long timerStartTime;
    /**
     * Set by layout changes and HTTP calls, cleared on every timer tick; it decides between ending
     * the transaction and a Rage score.
     */
    static boolean chkforValidTransaction = false;
    static long transactionDuration;
    /**
     * Set by the constructor; TimerThread calls endTxn through it.
     */
    static AutoTransactionApi autoTransactionApi = null;
    private static final String TAG = "NvAutoTransactionApi";

    /**
     * Type codes for handleHttpCall; the request interceptor passes REQUEST.
     */
    final static short REQUEST = 0;
    final static short RESPONSE = 1;


    public AutoTransactionApi() {
        apiApm = ObbeBex.nvapiApm;
        autoTransactionApi = this;

    }


    //This function is used to handle user action when triggered
    public static void handleUserAction(short userAction, View controlView, String name)
    {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG) {
            Log.d(TAG, "handleUserAction called");
        }
        String txnName = null;
        // With auto transactions disabled in config, the method returns before reading the view or
        // touching any state.
        if(ObbeBexConfigManager.getInstance().getConfig().getAutoTxn().isEnable()==false)
            return;

            txnName = getTxnNameFromView(controlView);

        // Only a CLICK starts a transaction. Other values are ignored.
        if (userAction == NvRequest.ReqData.UAEVENTTYPE.CLICK.getNumVal() ) {
            if(checkUAFilter(txnName, name)) {
                transactionStarted = true;
                apiApm = ObbeBex.nvapiApm;
                // A resource name has the form "package:type/entry", so the split keeps the entry:
                // "com.app:id/login" on screen "Home" gives transaction "Home_login". The
                // "UnKnown" fallback is used whole.
                if (!txnName.equals("UnKnown")) {
                    nvAction = apiApm.startTransaction(name + "_" + txnName.split("\\/")[1], "{}");
                } else {
                    nvAction = apiApm.startTransaction(name + "_" + txnName, "{}");
                }
                // Must follow setting transactionStarted, because setTimer does nothing while it
                // is false.
                setTimer();
            }

        }
    }

    /**
     * Locks on the class, like setTimer and the request/response block in handleHttpCall.
     */
    public static synchronized void clearTimer()
    {
        if(timer!=null) {
            timer.cancel();

            timer = null;
        }
    }
    public static String getTxnNameFromView(View v)
    {
        try {
            // getResourceName throws when the view has no id or the id has no resource entry; the
            // catch maps that to "UnKnown".
            return v.getResources().getResourceName(v.getId());
        }
        catch(Exception e)
        {
            if (ObbeBex.logLevel >= ObbeBex.ERROR) {
                Log.e(TAG, "Exception occurred" + e);
            }
            return "UnKnown";
        }

    }

    // This function is responsible for initiating Timer
    public static synchronized void setTimer() {

        if (transactionStarted) {
            // Cancelling the old timer keeps only one ticking and restarts the one-second
            // countdown, so each layout change or last response pushes the end back.
            if(timer!=null)
                timer.cancel();
            timerStartTime = System.currentTimeMillis();

            timer = new Timer();
            // First run after 1000 ms, then every 1000 ms; each run calls endTxn, which clears the
            // timer once a transaction ends or a Rage score is recorded.
            timer.scheduleAtFixedRate(new TimerThread(), 1000, 1000);
        }
    }

    private static class TimerThread extends TimerTask {
        //Timer period = 1 sec
        @Override
        public void run() {
            autoTransactionApi.endTxn();
        }
    }

    static int pendingHttpCalls = 0;
    static HashMap<Integer,Boolean> pendingHttpUrl = new HashMap<Integer, Boolean>();

//This function is checking whether any Http call is in progress and based on that endTxn is called
    public static void endTxn()
    {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG)
        {
            Log.d(TAG, "endTxn called");
        }
        // Trace: click at 0 s, layout change at 0.4 s re-arms the timer, the tick at 1.4 s sees
        // the flag set and ends the transaction. A click followed by neither layout change nor
        // HTTP call reaches the tick at 1 s with the flag clear and records Rage.
        if (chkforValidTransaction) {

            chkforValidTransaction = false;
            if (transactionStarted) {
                nvAction.endTransaction("{}", 1000L);
                transactionDuration = nvAction.getDuration();
                // Only positive durations become Click scores.
                if(transactionDuration>0) {
                    NvApplication.getApp().addUxScore("Click", String.valueOf(transactionDuration));
                }
                clearTimer();
                transactionStarted = false;

            }
        }
        else if (!chkforValidTransaction || !transactionStarted)
        {
            //Rage UX
            NvApplication.getApp().addUxScore("Rage", "");
            clearTimer();
            transactionStarted = false;
        }

    }

    //This function is responsible for tracking Layout change activity
    public static void handleLayoutChange()
    {

        chkforValidTransaction = true;
        setTimer();
    }
    //This function is used to handle Http calls
    public static void handleHttpCall(short type, String host, String url, int hash) {
        try {

            // Set before the filter check, so even filtered-out calls count as activity.
            chkforValidTransaction = true;

            // A result of 0 means the call is filtered out; such calls never touch the pending
            // counter or the timer.
            if(NvHttpFilters.checkFilterData(host, url)==0)
                return;

            synchronized(AutoTransactionApi.class){
                if(type == REQUEST) {
                    pendingHttpCalls++;
                    pendingHttpUrl.put(hash,true);
                    // Cancelling here stops the transaction from ending while a request is in
                    // flight.
                    clearTimer();
                }else if(type == RESPONSE){
                    // Responses whose hash was never registered as a request, or was already
                    // removed, are ignored, so they cannot decrement the counter.
                    if(pendingHttpUrl.get(hash) != null){
                        //handle this response
                        pendingHttpUrl.remove(hash);
                        pendingHttpCalls--;
                        // Once the last pending call finishes, the timer is re-armed and the
                        // transaction ends one second later unless other activity follows.
                        if (pendingHttpCalls <= 0) {
                            setTimer();
                        }
                    }

                }
            }

        }
        catch(Exception e)
        {
            if (ObbeBex.logLevel >= ObbeBex.ERROR) {
                Log.e(TAG, "Exception occurred" + e);
            }
        }
    }


    /**
     * Returns true when the click should start a transaction; getUAFilterValue returns false on a
     * match, which is why whitelist mode negates it.
     */
    public static boolean checkUAFilter(String txnName,String screenName)
    {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG)
        {
            Log.d(TAG, "checkUAFilter called");
        }
        // Mode 0 (WHITELIST) keeps only actions that match a configured entry, or all when the
        // list is empty. Mode 1 (BLACKLIST) excludes matching actions. Any other mode keeps all.
        if(ObbeBexConfigManager.getInstance().getConfig().getAutoTxn().getMode() == AutoTxnViewsConfig.WHITELIST)
        {
            if(!getUAFilterValue(txnName,screenName))
                return true;
            else
                return false;
        }
        else if(ObbeBexConfigManager.getInstance().getConfig().getAutoTxn().getMode() == AutoTxnViewsConfig.BLACKLIST)
        {
            return getUAFilterValue(txnName,screenName);
        }
        return true;
    }


    public static boolean getUAFilterValue(String txnName,String screenName)
    {
        if (ObbeBex.logLevel >= ObbeBex.DEBUG)
        {
            Log.d(TAG, "getUAFilterValue called");
        }
        // Returns false for an empty list, or when an entry's ID equals txnName and its page id
        // equals the current page or is -1, which matches any page; true otherwise.
        if(ObbeBexConfigManager.getInstance().getConfig().getAutoTxn().getViewId().size() != 0){
            for(UserActionDetail userActionDetail : ObbeBexConfigManager.getInstance().getConfig().getAutoTxn().getViewId())

            {
                if(userActionDetail.getID().equals(txnName))
                {
                    if(userActionDetail.getPageId()==NvApplication.getApp().getPageId() || userActionDetail.getPageId()==-1)
                        return false;
                }
            }
        }
        else
            return false;
        return true;
    }
}
