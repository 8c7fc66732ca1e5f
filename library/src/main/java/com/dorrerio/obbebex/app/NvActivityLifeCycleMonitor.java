/*
 * Tracks every activity of the app through the Application lifecycle callbacks and turns each
 * lifecycle step, tap, focus change and page change into monitoring requests for
 * NvBackGroundService. Each started activity gets a service binding, a wrapping window callback, a
 * focus listener and, for configured web view activities, a JavaScript bridge; all of these are
 * kept per activity in activityMap and undone in onActivityStopped. The static act field holds the
 * current activity, and a change of it starts a new page: the page instance is counted up, the
 * page id is resolved from config and the web view is resynchronised. Requests made before the
 * service is bound, or before the epoch time is known, wait in pendingReq or pendingReqEvent until
 * performPendingTasks or performPreEvents drain them. Session creation is deferred until the
 * service connection and the location permission flow both allow it.
 */
package com.dorrerio.obbebex.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.GestureDetectorCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.dorrerio.obbebex.pojo.config.CustomMetric;
import com.dorrerio.obbebex.pojo.config.DOMWatcher;
import com.dorrerio.obbebex.pojo.config.DOMWatcherEntry;
import com.dorrerio.obbebex.pojo.config.NvActivityConfig;
import com.dorrerio.obbebex.service.NvBackGroundService;
import com.dorrerio.obbebex.service.NvRequest;
import com.google.gson.Gson;
import com.obbebex.api.rum.NvAction;
import com.obbebex.api.rum.ObbeBex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NvActivityLifeCycleMonitor implements Application.ActivityLifecycleCallbacks, ActivityCompat.OnRequestPermissionsResultCallback {

  /**
   * Set once the service connection is reported; nothing shown here resets it.
   */
  private boolean mBound = false;
  private static final String TAG = "NvActivityLifeCycleMonitor";
  /**
   * Static so that every instance and getService share the one bound service; stays null until the
   * first onServiceConnected, and many paths below test it before use.
   */
  private static NvBackGroundService mService;
  private NvWindowCallback winCallback = null;
  private Window.Callback origCallback = null;
  /**
   * Current activity. initMonitorForActivity replaces it only when a different activity arrives,
   * and that change is what marks a new page.
   */
  public static Activity act = null;
  /**
   * Per-activity records keyed by Activity.hashCode. An entry exists from start until stop, so an
   * empty map means no activity is started.
   */
  private Map<Integer, ActivityData> activityMap = null;
  /**
   * Requests made while the service is null or the epoch time is -1. addRequest keeps at most 11
   * here, dropping the oldest first.
   */
  private List<NvRequest> pendingReq = null;
  /**
   * Requests from addPrevRequest made before the service was bound; performPreEvents drains them
   * once the epoch time is known.
   */
  private ArrayList<NvRequest> pendingReqEvent = null;
  /**
   * Created lazily by addToBlackoutList and reset to null on every activity change, so blackouts
   * apply to one activity only.
   */
  private List<Integer> blackoutViewList = null;
  private GestureDetectorCompat gestureDetector = null;
  private ViewTreeObserver.OnGlobalFocusChangeListener curFocusChangeListener = null;
  private static final String ACTLCACTIONNAME = "ActLifeCycle";
  private static final int OP_ADD = 0;
  private static final int OP_REMOVE = 1;
  /**
   * Set on an activity change and consumed by the next onActivityResumed, which then logs
   * PageStart.
   */
  boolean pageCaptureFlag = false;
  public static final int PENDING_REQ_MAX_LENGTH = 10;
  /**
   * Set at create, read and reset to -1 at resume, so only the first resume after a create yields
   * a view load time.
   */
  long startViewLoadTime;
  private long viewLoadTime;
  private long navigationStartTime;
  public WebView webView2;
  NvRequest.ReqData.NvHttpRequestInfo httprequest;
  /**
   * While true, createFirstSession waits; onActivityPaused clears it during the first session.
   */
  public static boolean locationPermissionInProgress = false;
  public NvActivityLifeCycleMonitor() {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"In NvActivityLifeCycleMonitor constructor" );
    pendingReq = new LinkedList<NvRequest>();
    pendingReqEvent = new ArrayList<>();
    activityMap = new LinkedHashMap<Integer, ActivityData>();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)Log.d(TAG,"In onActivityCreated: "+activity.getLocalClassName());
    long currTime = System.currentTimeMillis();
    startViewLoadTime=System.currentTimeMillis();
    if (ObbeBexConfigManager.getInstance().getConfig().isEnableLocationPopUp())
    {
      initMonitorForActivity(activity,true,currTime);    
      logActivityAction(activity,System.currentTimeMillis(),NvAction.ACTIVITYLIFEEVENT.CREATE);
    }
  }
  
  public void onConfigurationChanged(Configuration newConfig) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG, "In onConfigurationChanged - newConfig: "+newConfig);
  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"In onActivityDestroyed: "+activity.getLocalClassName());
    logActivityAction(activity,System.currentTimeMillis(),NvAction.ACTIVITYLIFEEVENT.DESTROY);
  }

  @Override
  public void onActivityPaused(Activity activity) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"In onActivityPaused: "+activity.getLocalClassName());
    // A pause during the first session means the permission dialog has gone away, so the wait that
    // holds back createFirstSession is lifted.
    if(ObbeBex.isFirstSession) {
    		locationPermissionInProgress = false;
    }
    
    NvAction action = NvAction.getActivePageNavigationTxn();
    if(action != null)
      action.endTransaction(activity.getLocalClassName());
    
    CustomMetric obj = new CustomMetric();
    
    obj.matchPattern(activity);
    
    logActivityAction(activity,System.currentTimeMillis(),NvAction.ACTIVITYLIFEEVENT.PAUSE); 
  }

  @Override
  public void onActivityResumed(Activity activity) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"In onActivityResumed: "+activity.getLocalClassName());
    
    // May do nothing here if the service isn't bound yet; onServiceConnected makes the same call
    // later.
    createFirstSession(activity);
    
    long currTime = System.currentTimeMillis();
      // Example: created at 1000 ms and resumed at 1350 ms gives 350. A resume without a fresh
      // create gives -1.
      viewLoadTime=-1;
     if(startViewLoadTime>0) {
    	 viewLoadTime=  System.currentTimeMillis()-startViewLoadTime;
     }
    startViewLoadTime=-1;
    NvApplication.getApp().setSessionActive(true);
    // The session info request is put ahead of queued requests. If the service is still null, the
    // call throws and the exception is only logged.
    if(NvApplication.getApp().isCreateSessionOnResume())
    {
    	try {
    		NvSessionInfo nvSessionInfo = new NvSessionInfo(activity);
    		NvRequest sessionInfoReqObj = nvSessionInfo.sendSessionInfoNow();
    		mService.addRequestInFront(sessionInfoReqObj);
    	}catch(Exception e) {
    		 if(ObbeBex.logLevel >= ObbeBex.ERROR)
    		      Log.e(TAG, "Exception occurred" +e);
    	}
    }
      View view = act.findViewById(android.R.id.content).getRootView();
      ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
      viewTreeObserver.addOnGlobalLayoutListener(NvOnGlobalLayoutListener.getInstance(view));
      NvOnGlobalLayoutListener.getInstance(view).setTimer();
      // Only the first resume after an activity change logs PageStart, and only when no page
      // navigation transaction is active; otherwise that transaction stands for the page.
      if (pageCaptureFlag){
          if(NvAction.getActivePageNavigationTxn()==null)
          {
              // set the view loadtime here
              NvApplication.getApp().setViewloadtime(viewLoadTime);
              NvUserAction obj = new NvUserAction();
              obj.logEventRequest("PageStart");
              NvApplication.getApp().addUxScore("Page",String.valueOf(NvApplication.getApp().getViewloadtime()));

              }
          pageCaptureFlag = false;
      }
      // Recorded once, on the first resume that finds -1. Example: app start at 5000 ms and first
      // resume at 6200 ms gives 1200.
      if(NvApplication.getTimeTakenInAppStart() == -1)
      NvApplication.getApp().setTimeTakenInAppStart(currTime - NvApplication.getApp().getAppStartTimeInMsec());

    
    logActivityAction(activity,System.currentTimeMillis(),NvAction.ACTIVITYLIFEEVENT.RESUME);
  }

  /**
   * Creates the session once: at the first resume or, since the service binding completes only
   * after onResume, when the service gets connected.
   */
  private void createFirstSession(Activity activity) {
    // All four conditions must hold: still the first session, no permission flow running, the
    // service bound, and an activity to read. So this runs from whichever of resume and service
    // connect comes last.
    if (ObbeBex.isFirstSession && !locationPermissionInProgress && mService != null && activity != null) {
    	try {
    		// The flag is cleared before the work, so even if the work below throws, no second
    		// attempt is made.
    		ObbeBex.isFirstSession = false; // just to make sure that creation will happen only once
    		NvSessionInfo nvSessionInfo = new NvSessionInfo(activity);
    		
    		NvRequest sessionInfoReqObj = nvSessionInfo.sendSessionInfoNow();
    		mService.addRequestInFront(sessionInfoReqObj);
    		
    		// Persists a flag in the tracker preferences so that the config's once-only location
    		// permission rule can be checked in later runs.
    		if (ObbeBexConfigManager.getInstance().getConfig().isLocationPermissionOnlyOnce()) {
    			SharedPreferences sharedPreferences = NvApplication.getOrigApp().getSharedPreferences("nvTrackerSharedPreference", Context.MODE_PRIVATE);
    		    SharedPreferences.Editor editor = sharedPreferences.edit();
    		    editor.putBoolean("_cavSPLPDone", true); // Storing boolean - true/false
    		    editor.commit(); // commit changes
    		}
    	}
    	catch(Exception e) {
    		e.printStackTrace();
    	}
    }
  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"onActivitySaveInstanceState:"+activity.getLocalClassName());
  }

  @Override
  public void onActivityStarted(Activity activity) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"onActivityStarted:"+activity.getLocalClassName());
   
      long currTime = System.currentTimeMillis();
    
    NvApplication.getApp().setActName(getActivityLifeCycleActName(activity));
    initMonitorForActivity(activity,false,currTime);
    logActivityAction(activity,System.currentTimeMillis(),NvAction.ACTIVITYLIFEEVENT.START);
    
    // start Window Callback
    Window window = activity.getWindow();
    // The window's current callback is kept and wrapped, so NvWindowCallback sees window events
    // first. onActivityStopped restores the saved callback from ActivityData.
    origCallback = window.getCallback();
    Log.d("NvDebug","In onStart, before NvWindowCallback " + "\tactivity: "
        + activity.getLocalClassName());
    winCallback = new NvWindowCallback(this, origCallback);
    window.setCallback(winCallback);
    // end Window Callback
    setFocusChangeListner(activity);
    // The entry is never null here, because initMonitorForActivity has just made it. Saving the
    // callback and listener per activity lets stop undo the right ones after another activity has
    // overwritten the shared fields.
    ActivityData started = activityMap.get(activity.hashCode());
    started.origCallback = origCallback;
    started.focusListener = curFocusChangeListener;

    CustomMetric obj = new CustomMetric();
    
    obj.matchPattern(activity);
    
    manageJavaScriptBridge(activity, OP_ADD, "");
    
    
    // Rebuilt on each start, since initMonitorForActivity may have cleared it. Single tap up, long
    // press and double tap become user actions; the other gestures are only logged.
    gestureDetector = new GestureDetectorCompat(activity,
      new GestureDetector.SimpleOnGestureListener() {

        @Override public boolean onDown(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onDown called");
          return true;
        }

        @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onFling called");
          return true;
        }

        @Override public void onLongPress(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onLongPress called");
          processUserAction(NvRequest.ReqData.UAEVENTTYPE.LONGPRESS,e,true);
          
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
            float distanceX, float distanceY) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onScroll called");
          return true;
        }

        @Override public void onShowPress(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onShowPress called");
        }
        @Override public boolean onSingleTapUp(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onSingleTapUp called");
          
          processUserAction(NvRequest.ReqData.UAEVENTTYPE.CLICK,e,true);
          
          return true;
        }

        @Override public boolean onDoubleTap(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onDoubleTap called");
          processUserAction(NvRequest.ReqData.UAEVENTTYPE.DOUBLETAP,e,true);
          return true;
        }

        @Override public boolean onDoubleTapEvent(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onDoubleTapEvent called");
          return true;
        }

        @Override public boolean onSingleTapConfirmed(MotionEvent e) {
          if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.v(TAG,"onSingleTapConfirmed called");
          return true;
        }
      });
      setDomWatcher(activity);
  }
  
  /**
   * Finds the DOM watcher entries that apply to the current page id, where a page id of -1 in an
   * entry matches every page. For ID selectors it resolves the view by resource name in the app
   * package.
   */
  private void setDomWatcher(Activity activity)
  {
	  if(ObbeBex.logLevel >= ObbeBex.DEBUG)
	      Log.d(TAG,"Set Dom Watcher called");  
	  // Returns early when there is no config or the watcher is disabled.
	  if(ObbeBexConfigManager.getInstance().getConfig() == null) return;
	  DOMWatcher domwConfig = ObbeBexConfigManager.getInstance().getConfig().getDomW();
	  if(!domwConfig.getEnable()) return;
	  List<DOMWatcherEntry> domWList = domwConfig.getDomWList();
	  
	  NvApplication  nvapp = NvApplication.getApp();
      int curPageId = nvapp.getPageId();
      
      for(DOMWatcherEntry single:domWList) {
    	  boolean eligible = false;
    	  View view = null;
    	  for(int pageid: single.getPageIdList()) {
    		  if(pageid == -1 || curPageId == pageid) {
    			  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
    			      Log.v(TAG,"the value of curpageId is " +curPageId);
    			  eligible = true;
    			  break;
    		  }
    	  }
    	  
          if(eligible) {
        	  
        	  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
        		  Log.v(TAG,"Applying Domwatcher - " +single.getName() + " on pageid - " +nvapp.getPageId());
        	  
        	  if(single.getsType() == DOMWatcherEntry.DOMWSType.ID) {
        		  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
        			  Log.v(TAG,"the value of view is " + single.getSel());
        		  int viewIdentifier = activity.getResources().getIdentifier(single.getSel(), "id", activity.getPackageName());
        		  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
        			  Log.v(TAG,"the value of viewIdentifier is" + viewIdentifier);
        		  // getIdentifier returns 0 when no resource has that name, so the entry is
        		  // skipped.
        		  if(viewIdentifier == 0) {
        			  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
            			  Log.v(TAG,"No view found for id - " +single.getSel());
        			  continue;
        		  }
        		  view = activity.findViewById(viewIdentifier);
        	  }
        	  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
        		  Log.v(TAG,"the value of view is" +view);
          }
          
      }
      
	  
  }
  
  /**
   * On an activity change this starts a new page: it updates the page context and page start time
   * and resets per-page state. For any activity not yet in activityMap, it binds the background
   * service with its own connection.
   */
  private ServiceConnection initMonitorForActivity(Activity act, boolean clearPending, long currTime) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"initMonitorForActivity called");
      if(act != NvActivityLifeCycleMonitor.act) {
         pageCaptureFlag = true;
          navigationStartTime = System.currentTimeMillis();
      NvActivityLifeCycleMonitor.act = act;
      setNvPageContext(act);
      // A positive startViewLoadTime means onActivityCreated ran for this page, so the page start
      // counts from creation; otherwise it counts from this start.
      if(startViewLoadTime>0)
      {
    	  NvApplication.getApp().setPageStartTime(startViewLoadTime);
      }  
      else
          NvApplication.getApp().setPageStartTime(currTime); 
      blackoutViewList = null;
      gestureDetector = null;
      if (pendingReq == null) {
        pendingReq = new LinkedList<NvRequest>();
      } else if (clearPending){
        pendingReq.clear();
      }
    }

    int activityHash = act.hashCode();
    ActivityData ac;
    // Keyed by hashCode, so a second start of the same activity instance before its stop reuses
    // the existing binding.
    if ((ac = activityMap.get(activityHash)) == null) {
      ac = new ActivityData();
      ac.con =  new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
          NvBackGroundService.ServiceBinder binder = (NvBackGroundService.ServiceBinder) service;
          mService = binder.getService();
          mBound = true;
          // The binding usually finishes after the first resume, so session creation is retried
          // here for the current activity.
          createFirstSession(NvActivityLifeCycleMonitor.act);
        }

        @Override public void onServiceDisconnected(
            ComponentName componentName) {
        }
      };
      activityMap.put(activityHash, ac);
      //always bind with full activity
      act.bindService(new Intent(act,NvBackGroundService.class),ac.con, Context.BIND_AUTO_CREATE);
    }
    return activityMap.get(act.hashCode()).con;
  }
  
  /**
   * Removes curFocusChangeListener from the activity's root view tree. The caller must first set
   * that field to the listener that belongs to this activity.
   */
  private void removeFocusChangeListner(Activity act){
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"removeFocusChangeListner called");
    ViewTreeObserver viewTreeObserver = act.getWindow().getDecorView().getRootView().getViewTreeObserver();
    if(curFocusChangeListener != null) {
      viewTreeObserver.removeOnGlobalFocusChangeListener(curFocusChangeListener);
      curFocusChangeListener=null;
    }
  }
  private void setFocusChangeListner(Activity act){
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"setFocusChangeListner called");
    // With RUM disabled no listener is installed, and curFocusChangeListener keeps its previous
    // value.
    if(ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled() == false) return;
    ViewTreeObserver viewTreeObserver = act.getWindow().getDecorView().getRootView().getViewTreeObserver();
    curFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {

      @Override
      public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        String oid="";
        try {
          if(oldFocus!=null){
            // getResourceName throws for a view without a resource id. The catch below then
            // returns early, so neither the change event nor the focus log happens.
            oid=oldFocus.getResources().getResourceName(oldFocus.getId());
            if(oldFocus instanceof EditText){
              Context act=oldFocus.getContext();
              // A view's context may be a wrapper around the activity, so one level of
              // ContextWrapper is unwrapped before the Activity check. Deeper wrapping is not
              // unwrapped.
              act= !(act instanceof Activity) && act instanceof ContextWrapper?((ContextWrapper)act).getBaseContext():act;
              if(act instanceof Activity) {
                EditText et=(EditText)oldFocus;
                new NvUserAction().logOnChangeEvent((Activity)act, et );
              }
            }
          }
          
        }catch(Exception ex) {
          if(ObbeBex.logLevel >= ObbeBex.ERROR)
            Log.e(TAG, "Exception occurred: ", ex);
          return;
        }
        
        String nid="";
        if(newFocus!=null)
          try{
            nid=newFocus.getResources().getResourceName(newFocus.getId());
          }catch(Exception ex){nid="Unknown";}
        
        if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
          Log.v(TAG,"Focus changed, oid:"+oid+",nid:"+nid);
        
      }
    };
    viewTreeObserver.addOnGlobalFocusChangeListener(curFocusChangeListener);
  }
  
  /**
   * Sends every queued request, stamping it with the session id, page id and page instance current
   * at flush time, because these may not have been known when the request was queued. mService
   * must be non-null.
   */
  void performPendingTasks() {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"perform pending task called, size - " +pendingReq.size() );
    
       while(pendingReq.size() != 0) {
         NvRequest req = pendingReq.remove(0);
         NvRequest.ReqData data = req.getReqData();
         data.setSessionId(NvApplication.getApp().getSessId());
         data.setPageId(NvApplication.getApp().getPageId());
         data.setPageInstance(NvApplication.getApp().getpageInstance());
         mService.addRequest(req);
        }
  }
  public void performPreEvents(){
      if(ObbeBex.logLevel >= ObbeBex.DEBUG)
          Log.d(TAG,"performPreEvents called" );
      // Requests are sent only while the epoch time is known (not -1). Otherwise the loop stops
      // and leaves the rest queued for a later call.
      while(pendingReqEvent.size() != 0) {
      if (NvApplication.getApp().getEpochtime() != -1)
      {
            NvRequest req = pendingReqEvent.remove(0);
          NvRequest.ReqData.EventRequest eventdata = (NvRequest.ReqData.EventRequest) req.getReqData();
          eventdata.setSessionId(NvApplication.getApp().getSessId());
          req.setReqData(eventdata);
          mService.addRequest(req);
      }
      else
          break;}

  }

  /**
   * Starts a new page context: it flushes and resets the UX score, counts up the page instance,
   * resolves the page id from config, and pushes the new session and page values to the tracked
   * web view.
   */
  private void setNvPageContext(Activity act) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"In setNvPageContext: "+act);
    
    NvApplication nvApp = NvApplication.getApp() ;
     if(ObbeBexConfigManager.getInstance().getConfig().getNvUxScore().isEnabled()){
       NvUserAction obj = new NvUserAction();
       obj.logEventRequest("UxS");
       nvApp.resetUxScore();
     }

      nvApp.incrementPageInstance();
      // The service is told about page instance changes only after the first page, and only once
      // it is bound.
      if(NvApplication.getApp().getpageInstance() > 1 && mService != null) {
      mService.onPageInstanceChange();
    }
      if(ObbeBexConfigManager.getInstance().getConfig() == null) return;
    ObbeBexConfigManager config = ObbeBexConfigManager.getInstance();
    boolean webViewActivity = false;
    // -1 stays the page id when no configured activity name matches, or when the match is a web
    // view activity, since the loop breaks before setting the id.
    nvApp.setPageId(-1);//Initialize with default value
    for(NvActivityConfig act_config : config.getConfig().getActList()) {
      //need to check if activity is webvieactivity end the web-trasaction
       
      if(act.getComponentName().flattenToString().endsWith(act_config.getActivityName())) {
        if( act_config.isWebviewActivity()){
          webViewActivity = true;
          break;
        }
        nvApp.setPageId(act_config.getPageId());
      }
    }
    // Leaving for a native activity ends any automatic web transaction; staying on a web view
    // activity keeps it open.
    if(!webViewActivity){
      //need to end the web transaction
      AutoTransactionApi.endTxn();
    }
    nvApp.setSnapShotInstance(-1);
      Map<String, String> map = new HashMap<String, String>();
      map.put("sid",""+NvApplication.getApp().getSessId());
      map.put("pageInstance", ""+NvApplication.getApp().getpageInstance());
      map.put("snapshotInstance",""+NvApplication.getApp().getSnapShotInstance());
      // Payload for the in-page sync bridge: the session id, page instance, snapshot instance
      // (just reset to -1) and lts, serialised as a JSON object.
      map.put("lts",""+NvApplication.getApp().lts);
      String latestParam = new Gson().toJson(map);
      final String script = String
              .format("CAVNV.utils.androidSyncBridge(" + latestParam + ")");
      if (NvApplication.getApp().getWebView() != null && ObbeBexConfigManager.getInstance()
              .getConfig().getWebHandling().isEnable()) {

          // Posted to the web view so the script runs on its thread. evaluateJavascript exists
          // from KitKat on; older versions use a javascript: URL instead.
          NvApplication.getApp().getWebView().post(new Runnable() {
              @Override
              public void run() {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                      NvApplication.getApp().getWebView()
                              .evaluateJavascript(
                                      String.format(
                                              "CAVNV.utils.androidSyncBridge("
                                                      + latestParam + ")"),
                                      new ValueCallback<String>() {
                                          @Override
                                          public void onReceiveValue(String s) {
                                          }
                                      });

                  } else {
                      NvApplication.getApp().getWebView().loadUrl("javascript:" + script);
                  }
              }
          });
      }
  }

  @Override
  public void onActivityStopped(Activity act) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"onActivityStopped:"+act.getLocalClassName());
    
    ActivityData ac = activityMap.get(act.hashCode());
    ServiceConnection con = null;
    if(ac != null) {
     con = ac.con;
     ac.con = null;
      // The map entry is removed before the emptiness check below, so stopping the last activity
      // makes the map empty.
      activityMap.remove(act.hashCode());
     if(con != null)
      act.unbindService(con);
    }
    // the session stays active while another activity is started
    if (activityMap.isEmpty())
      NvApplication.getApp().setSessionActive(false);
    if (ac != null && ac.origCallback != null) {
      Window window = act.getWindow();
      window.setCallback(ac.origCallback);
    }
    origCallback = null;
    winCallback = null;
    
    if (ac != null)
      curFocusChangeListener = ac.focusListener;
    removeFocusChangeListner(act);
    
    logActivityAction(act,System.currentTimeMillis(),NvAction.ACTIVITYLIFEEVENT.STOP);
    manageJavaScriptBridge(act,OP_REMOVE, "");
  }
  
  public static NvBackGroundService getService() {
    return mService;
  }
  
  /**
   * Clicks, long presses and scrolls first save a page dump of the current activity. Then the view
   * hierarchy is walked to attribute the event to a view. Nothing happens when RUM or user action
   * capture is disabled.
   */
  private void processUserAction(NvRequest.ReqData.UAEVENTTYPE eventType, MotionEvent e, boolean flag)  {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG) Log.d(TAG,"processUserAction called, event Type: " + eventType);
    
    if(ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled() == false) return;
    if(!ObbeBexConfigManager.getInstance().getConfig().getUa().isEnable()) return;
    
    if( (eventType.equals(NvRequest.ReqData.UAEVENTTYPE.CLICK) == true) || (eventType.equals(NvRequest.ReqData.UAEVENTTYPE.LONGPRESS) == true) || eventType.equals(NvRequest.ReqData.UAEVENTTYPE.SCROLL) == true)
    {
      //saving page dump for clicked and scrolled view
    	new NvPageDump().savePageDump(act, null, true);
    
    }
    
    new NvUserAction().traverseViewHierarchy(act, eventType, e, flag);
    Map<String, String> map = new HashMap<String, String>();
    map.put("sid",""+NvApplication.getApp().getSessId());
    map.put("pageInstance", ""+NvApplication.getApp().getpageInstance());
    map.put("snapshotInstance",""+NvApplication.getApp().getSnapShotInstance());
    map.put("lts",""+NvApplication.getApp().lts);
    String latestParam = new Gson().toJson(map);
    String script = String.format("CAVNV.utils.androidSyncBridge(" + latestParam + ")");

  }
  
  /**
   * Receives raw touch events and feeds them to the gesture detector of the current activity.
   * While the detector is null, between an activity change and its recreation in
   * onActivityStarted, events are dropped.
   */
  public void processTouchEvent(MotionEvent e) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"processTouchEvent called");
    
   if(ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled() == false) return;
   if (gestureDetector != null) {
       gestureDetector.onTouchEvent(e);
   }
  }
  
  
	/**
	 * Sends directly once the service is bound and the epoch time is known. Otherwise it queues
	 * the request. Example: at size 10 the request is added, making 11; at size 11 the oldest is
	 * removed first, so the queue holds at most 11.
	 */
	public void addRequest(NvRequest req) {
	  if(ObbeBex.logLevel >= ObbeBex.DEBUG)
	      Log.d(TAG,"addRequest called" );
	  if(mService != null && NvApplication.getApp().getEpochtime() != -1) {
	    
		mService.addRequest(req);
		
		return;
	  }
	  
	  if(pendingReq.size()>PENDING_REQ_MAX_LENGTH)
	    pendingReq.remove(0);
	  pendingReq.add(req);
	  
	  if(ObbeBex.logLevel >= ObbeBex.VERBOSE)
	      Log.v(TAG,"Request Added in pendingReq list. Size of pendingReq list " + pendingReq.size());
  }
  
  /**
   * Goes to the service when it is bound; otherwise it waits in pendingReqEvent for
   * performPreEvents.
   */
  public void addPrevRequest(NvRequest req){
          if(mService == null){
                  pendingReqEvent.add(req);
          }
          else {
          mService.addPrevRequest(req);
          }
  }

  /**
   * Needs a bound service; with mService null this throws.
   */
  public ArrayList getPrevRequest(){
       return mService.getPrevRequest();
  }

  public List<Integer> getBlackoutViewList() {
    return blackoutViewList;
  }
  
  /**
   * Adds an id only if it isn't already present, so each id appears at most once.
   */
  public void addToBlackoutList(int viewId) {
    if(blackoutViewList == null) blackoutViewList = new LinkedList<Integer>();
    boolean alreadyListed = false;
    for(Integer curViewId : blackoutViewList) {
      if(viewId == curViewId) {
        alreadyListed = true;
        break;
      }
    }
    if(!alreadyListed) blackoutViewList.add(new Integer(viewId));
  }
  public void removeFromBlackoutList(int viewId) {
    if(blackoutViewList == null) {
      return;
    }
    // The loop breaks right after the removal, which avoids iterating a list that has just been
    // changed. Since ids are unique, only one match can exist.
    for(Integer curViewId : blackoutViewList) {
      if(viewId == curViewId) {
        blackoutViewList.remove(curViewId);
        break;
      }
    }
  }
  
  private String getActivityLifeCycleActName(Activity act) {
    return act.getLocalClassName();
  }
  
  
  /**
   * Queues a MARK action named "_Act_" plus the lifecycle event, with a JSON timing payload
   * holding the activity name, event, page instance and timestamp. It goes through addRequest, so
   * it is queued if the service isn't ready.
   */
  private void logActivityAction(Activity act, long startTime,  NvAction.ACTIVITYLIFEEVENT lifeEvent) {
    if(ObbeBex.logLevel >= ObbeBex.DEBUG)
      Log.d(TAG,"logActivityAction called" );
    if(ObbeBexConfigManager.getInstance().getConfig() == null) return;
    if(ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled() == false) return;
    
    NvAction.ActivityTiming timing = new NvAction.ActivityTiming();
    timing.setActName(getActivityLifeCycleActName(act));
    timing.setLifeEvent(lifeEvent);
    timing.setPageInstance( NvApplication.getApp().getpageInstance());
    timing.setTs(System.currentTimeMillis());
    String timingJson =  new Gson().toJson(timing);
    
    NvAction action = NvAction.startAction("_Act_" + lifeEvent, timingJson, startTime);
    action.setType(NvAction.ActionType.MARK);
    action.setSessionId(NvApplication.getApp().getSessId());
    action.setPageId(NvApplication.getApp().getPageId());
    action.setPageInstance(NvApplication.getApp().getpageInstance());
    
    NvRequest req = new NvRequest();
    req.setReqCode(NvRequest.REQCODE.APIACTION);
    req.setReqData(action);
    addRequest(req);
    
  }

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
	                                       int[] grantResults) {
	}	
	
	
	/**
	 * Public entry point that starts the recursive walk at the activity's root decor view.
	 */
	public void manageJavaScriptBridge(Activity activity, int op,
			 String params) {

		if (ObbeBex.logLevel >= ObbeBex.DEBUG)
			Log.d(TAG, "manage javaScript Bridge called");
		manageJavaScriptBridge(activity, op, (ViewGroup) activity.getWindow()
						.getDecorView().getRootView(), params);
	}

	@SuppressLint("NewApi")
	private void manageJavaScriptBridge(Activity activity, int op,
			 ViewGroup group, String params) {
		if (ObbeBex.logLevel >= ObbeBex.DEBUG)
					Log.d(TAG, "manageJavaScriptBridge called");
		

		// Adding needs web handling enabled and an activity configured as a web view activity.
		// Removal also needs web handling enabled, but is attempted on any activity.
		if (!ObbeBexConfigManager.getInstance().getConfig().getWebHandling().isEnable())
					return;
		// the bridge is only for the activities the config names as showing the app's own web pages
		if (OP_ADD == op && !isWebViewActivity(activity))
					return;
		

		final int childCount = group.getChildCount();

		for (int index = 0; index < childCount; index++) {
			final View cur = group.getChildAt(index);

			if (cur instanceof ViewGroup) {

				// WebView extends ViewGroup, so it is tested inside the ViewGroup branch. A
				// matched WebView is not searched further.
				if (cur instanceof WebView) {

					if (OP_ADD == op) {
						if (ObbeBex.logLevel >= ObbeBex.VERBOSE) {
							Log.v(TAG, "manageJavaScriptBridge called  ");
						}
						final WebView webView = (WebView) cur;						
						// The last WebView found becomes the app's tracked web view used by
						// setNvPageContext.
						NvApplication.getApp().setWebView(webView);
						// Enable Javascript
						WebSettings webSettings = webView.getSettings();
						webSettings.setJavaScriptEnabled(true);
						webSettings.setLoadWithOverviewMode(true);
						webSettings.setUseWideViewPort(true);
						
						webView.setWebChromeClient(new WebChromeClient());
						// The bridge object is exposed to page scripts under the name "NBridge";
						// onActivityStopped removes it by the same name.
						webView.addJavascriptInterface(new WebViewBridge(
								activity, webView, mService), "NBridge");
						
						if (!params.equals("")) {
						}
						webView.setWebViewClient(new WebViewClient() {

							@Override
							public boolean shouldOverrideUrlLoading(
									WebView view, String url) {
								return false;
							}

							// inject the configured tag script once the page has loaded
							public void onPageFinished(WebView view, String url) {
                              // The configured tag value is inserted into the script unquoted, so
                              // it must itself be a JavaScript expression, such as a quoted URL.
                              // The script tag is appended on every page finish.
                              if(ObbeBexConfigManager.getInstance().getConfig().getWebHandling().isEnable())
                              {
								final String script = String.format(
										"javascript:(function() {"
												+ "var s =document.createElement('script');"
												+ "s.async = true;"
												+ "s.type ='text/javascript';"
												+ "s.src =" + ObbeBexConfigManager.getInstance().getConfig().getWebHandling().getNvTag() + ";" 
												+ "document.body.appendChild(s);"
												+ "})()");

									webView.evaluateJavascript(script,
											new ValueCallback<String>() {
												@Override
												public void onReceiveValue(
														String s) {
                      if (ObbeBex.logLevel >= ObbeBex.VERBOSE) {												
													Log.v(TAG,
															"callbacks calls");
												}
										}
						});
              }
								// Remote debugging of web contents is turned on only when the app
								// is built debuggable.
								if ((activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
									WebView.setWebContentsDebuggingEnabled(true);
								

							}

						});
						// This replaces the plain WebChromeClient set above and forwards page
						// console messages to the log.
						webView.setWebChromeClient(new WebChromeClient() {
							@Override
							public boolean onConsoleMessage(ConsoleMessage cmsg) {
								Log.d("WebView", cmsg.message());
								return true;
							}
						});
        
					} else {
						((WebView) cur).removeJavascriptInterface("NBridge");
					}

				} else {

					// Plain view groups are searched recursively with empty params; views that are
					// not groups are ignored.
					manageJavaScriptBridge(activity, op,
									(ViewGroup) cur, "");

				}

			}
		}
	}

	/**
	 * True when the activity's component name ends with a configured activity name whose entry is
	 * marked as a web view activity.
	 */
	private boolean isWebViewActivity(Activity activity) {
		for (NvActivityConfig actConfig : ObbeBexConfigManager.getInstance().getConfig().getActList())
			if (activity.getComponentName().flattenToString().endsWith(actConfig.getActivityName()) && actConfig.isWebviewActivity())
				return true;
		return false;
	}

  /**
   * Per-activity record that lets onActivityStopped undo this activity's own service binding,
   * window callback and focus listener, even after later activities have replaced the shared
   * fields.
   */
  private class ActivityData {
          ServiceConnection con;
          Window.Callback origCallback;
          ViewTreeObserver.OnGlobalFocusChangeListener focusListener;
  }

}
