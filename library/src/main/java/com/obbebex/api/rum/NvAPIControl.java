package com.obbebex.api.rum;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.dorrerio.obbebex.app.NvApplication;
import com.dorrerio.obbebex.app.ObbeBexConfigManager;
import com.dorrerio.obbebex.app.NvCapture;
import com.dorrerio.obbebex.pojo.config.ObbeBexConfig;

/**
 * This class has methods definitions to control monitoring.
 *
 */
public class NvAPIControl {

	private static final String TAG = "NvAPIControl";

	/**
	 * Initiates the monitoring of the application. Capture data is
	 * collected by the NvCapture module. The activation key is stored and
	 * an auth URL given as "nvAuthUrl" in the application meta-data overrides
	 * the default one.
	 *
	 * @param activityObj Current Activity Object
	 * @param activKey Activation key generated at the server side
	 * @see NvCapture
	 */
	protected void start(Activity activityObj, String activKey) {
		
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
      	   Log.d(TAG, "start called");
         }
		ObbeBexConfigManager manager = ObbeBexConfigManager.getInstance();
		// RUM stays off after start until setRumEnabled(true) is called, for example by resume().
		// The account is likewise marked as not authenticated.
		manager.getNvControl().setRumEnabled(false);
		manager.getNvControl().setAccountAuthenticated(false);
		manager.getNvControl().setApiKey(activKey);

		try {
			PackageManager pm = activityObj.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(activityObj.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = info.metaData;
			// The override is static, so it applies to the whole process. When the key is absent,
			// the existing value is kept.
			if(metaData != null && metaData.getString("nvAuthUrl") != null){
				ObbeBexConfig.CAV_RUM_SERVICE_AUTH_URL = metaData.getString("nvAuthUrl");
			}
		}catch(PackageManager.NameNotFoundException e){
			if(ObbeBex.logLevel>=ObbeBex.ERROR){
		   	   Log.e(TAG, "NameNotFoundException occurred: "+e);
			}
		}
		// start hands over getOrigApp(), while stop() works on getApp().
		NvCapture.init(activityObj, NvApplication.getOrigApp());
	}

	/**
	 * This method is used to stop monitoring in the application.
	 * It disables monitoring, clears the config URL, stops the capture and
	 * re-initializes the application state.
	 */
	protected void stop() {
		
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	   	   Log.d(TAG, "stop called");
	    }
		ObbeBexConfigManager.getInstance().getNvControl().setRumEnabled(false);
		ObbeBexConfigManager.getInstance().getConfig().setConfig_url(null);
		NvCapture.stopCapture(NvApplication.getApp());
		NvApplication.getApp()._init(NvApplication.getApp());
	}

	/**
	 * Pauses Monitoring data capture temporarily. To resume monitoring
	 * the resume method is to be called.
	 *
	 * @see #resume()
	 */
	protected void pause() {
		 if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	       	   Log.d(TAG, "pause called");
	          }
		// Only the flag changes. Capture and the config URL are left in place, so resume() only
		// has to set it back.
		ObbeBexConfigManager.getInstance().getNvControl().setRumEnabled(false);
	}

	/**
	 * Resumes the monitoring temporarily paused using the Pause method.
	 *
	 * @see #pause()
	 */
	protected void resume() {
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
	       	   Log.d(TAG, "resume called");
	          }
		// The flag is set unconditionally, without checking whether start() ran or whether the
		// account is authenticated.
		ObbeBexConfigManager.getInstance().getNvControl().setRumEnabled(true);
	}

	/**
	 * To check if the RUM monitoring is enabled or disabled at the moment
	 *
	 * @return boolean value represnting monitoring Status
	 */
	protected boolean isRumEnabled() {
		return ObbeBexConfigManager.getInstance().getNvControl().isRumEnabled();
	}
}
