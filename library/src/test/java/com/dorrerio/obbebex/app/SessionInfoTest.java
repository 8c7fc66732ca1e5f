/*
 * Checks the SESSIONINFO record against device values set through Robolectric shadows. It also
 * checks the storage figures ROMInformation derives from StatFs, and the NvMetadata lookups that
 * turn carrier names, country, region and geo codes into ids from the NvAssets tables. The
 * expected ids are rows of those tables, so they move if the tables change.
 */
package com.dorrerio.obbebex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.dorrerio.obbebex.MonitoringTest;
import com.dorrerio.obbebex.pojo.config.NvMetadata;
import com.dorrerio.obbebex.service.ROMInformation;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/** Device figures: the session info and the storage. */
public class SessionInfoTest extends MonitoringTest {

    @Test
    public void theSessionInfoCarriesTheDeviceFigures() throws Exception {
        // Operator name, active network, manufacturer and model are set before startMonitoring, so
        // they are in place when the session record is built.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Vodafone IN");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                        NetworkInfo.State.CONNECTED));
        ShadowBuild.setManufacturer("Xiaomi");
        ShadowBuild.setModel("Redmi 6 Pro");

        startMonitoring(KEY);
        JsonObject info = awaitRecord("SESSIONINFO", data -> true);
        assertEquals(app.getResources().getDisplayMetrics().widthPixels, info.get("screenWidth").getAsInt());
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, info.get("screenHeight").getAsInt());
        assertEquals("Android", info.get("platform").getAsString());
        assertEquals(Build.VERSION.RELEASE, info.get("mobileOSVersion").getAsString());
        assertEquals(1, info.get("mobileCarrierId").getAsInt());
        assertEquals(8, info.get("connectionTypeId").getAsInt());
        assertEquals(1, info.get("deviceManufactureId").getAsInt());
        assertEquals(4, info.get("deviceModelId").getAsInt());
        // -1 and 0 are the values the lookups below give for no match and for no geo code.
        assertEquals(-1, info.get("applicationId").getAsInt());
        assertEquals(0, info.get("geoId").getAsInt());
        assertEquals(-1, info.get("locationId").getAsInt());

        // Registers 2000 total, 700 free and 500 available blocks of 4096 bytes. Total is
        // 2000*4096/1048576 = 7 MB after integer division, and free uses the available count:
        // 500*4096/1048576 = 1 MB. Used is therefore 7 - 1 = 6, not a rounded byte difference.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 700, 500);
        assertEquals(2000L * 4096 / (1024 * 1024), ROMInformation.getInternalStorageSpace());
        assertEquals(500L * 4096 / (1024 * 1024), ROMInformation.getInternalFreeSpace());
        assertEquals(7 - 1, ROMInformation.getInternalUsedSpace());
    }

    @Test
    public void carrierAndLocationLookupRules() throws Exception {
        NvMetadata metadata = new NvMetadata(NvAssets.getMetaData());
        // The carrier lookup takes several names. An empty first entry does not stop a later one
        // from matching, and an unknown name gives -1.
        assertEquals(2, metadata.getCarrierId(new String[] {"Airtel 4G"}));
        assertEquals(22, metadata.getCarrierId(new String[] {"", "MyJio"}));
        assertEquals(-1, metadata.getCarrierId(new String[] {"Unknown Net"}));

        // A country matches by code or by name. A region that is empty or unknown falls back to
        // the country's own row, and country matching ignores case, as "india" shows.
        assertEquals(1, metadata.getLocationId(app, 0, "US", ""));
        assertEquals(6, metadata.getLocationId(app, 0, "United States", "California"));
        assertEquals(1, metadata.getLocationId(app, 0, "USA", "Atlantis"));
        assertEquals(132, metadata.getLocationId(app, 1, "India", ""));
        assertEquals(274, metadata.getLocationId(app, 1, "India", "Kerala"));
        // The fourth and fifth comma fields of row 274 are read as latitude and longitude and
        // boxed to the country. This ties the returned index to the right table row.
        String[] kerala = NvAssets.getLocationData()[274].split(",");
        double lat = Double.parseDouble(kerala[3]), lon = Double.parseDouble(kerala[4]);
        assertTrue("Kerala lies in India", lat > 6 && lat < 37 && lon > 68 && lon < 98);
        assertEquals(132, metadata.getLocationId(app, 1, "india", "Atlantis"));
        // No country match, or a null country, gives -1; a null geo code gives 0.
        assertEquals(-1, metadata.getLocationId(app, 0, "Atlantis", "Capital"));
        assertEquals(-1, metadata.getLocationId(app, 0, null, "Capital"));
        assertEquals(1, metadata.getGeoId("IN"));
        assertEquals(0, metadata.getGeoId(null));

        // Temporarily swaps the static location table for one row with an empty city field, and
        // restores it in finally so other tests see the real table.
        String rows = NvAssets.NVLocationMetaData;
        NvAssets.NVLocationMetaData = "1,Nepal,";
        try {
            assertEquals("a row with an empty city matches any city", 1, metadata.getLocationId(app, 0, "Nepal", "Pokhara"));
        } finally {
            NvAssets.NVLocationMetaData = rows;
        }
    }
}
