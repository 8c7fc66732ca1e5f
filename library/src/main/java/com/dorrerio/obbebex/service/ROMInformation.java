package com.dorrerio.obbebex.service;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.obbebex.api.rum.ObbeBex;

/**
 * Utility class that implements the ROM information monitoring
 * for ObbeBex
 *
 */
public class ROMInformation {

	private static final String TAG = "NvROMInformation";

	public static long total = 0;
	public static long free = 0;
	/**
	 * busy starts at -1, and no method in this class assigns it.
	 */
	public static long busy = -1;

	private static final String className = "ROMInformation";

	/**
	 * Gets the total internal storage space in MB
	 * @return Total Space (long)
	 */
	public static long getInternalStorageSpace() {

		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
    	   Log.d(TAG, "getInternalStorageSpace called");
       }
		
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		// Both values are cast before multiplying so the product is not computed as an int. For
		// example, 2,000,000 blocks × 4096 bytes = 8,192,000,000, which is above the int range.
		long mystorage =  (long) stat.getBlockCount() * (long) stat.getBlockSize();
		// Integer division truncates to whole MB.
		total = mystorage/(1024*1024);
		return total;
	}

	/**
	 * Gets the free internal storage space in MB
	 * @return Free space (long)
	 */
	public static long getInternalFreeSpace() {
		
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
    	   Log.d(TAG, "getInternalFreeSpace called");
       }
		
		StatFs stat1 = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		long availableBytes =  (long) stat1.getAvailableBlocks() * (long) stat1.getBlockSize();
		free= availableBytes/(1024*1024);
		return free;
		
	}

	/**
	 * Gets the used internal storage space in MB
	 * @return Busy space (long)
	 */
	public static long getInternalUsedSpace() {
		
		if(ObbeBex.logLevel>=ObbeBex.DEBUG){
    	   Log.d(TAG, "getInternalUsedSpace called");
       }
		
		StatFs stat = new StatFs(Environment.getDataDirectory().getAbsolutePath());
		
		long mytotalstorage =  (long) stat.getBlockCount() * (long) stat.getBlockSize();
		long totalMegs = mytotalstorage/(1024*1024);
		// Total and available are each truncated to MB before subtracting, so the result can
		// differ by 1 MB from the difference taken in bytes. This method does not update the
		// static fields.
		long available = (long) stat.getAvailableBlocks() * (long)stat.getBlockSize()/(1024 * 1024);
		return totalMegs-available;
		
	}
}
