/*
 * Turns a JSON metadata object into id-keyed maps of named entries: apps with their versions, OS
 * versions, screen resolutions, carriers, connection types, geo regions, and manufacturers with
 * their models. The constructor fills the maps, and the get...Id methods then search one map by
 * name and return the matching key as an int, or a not-found value. Version and model lookups take
 * an app or manufacturer id as an int, the form the app and manufacturer lookups return.
 * getLocationId instead scans comma-separated rows from NvAssets, with fixed ids for the United
 * States and India.
 */
package com.dorrerio.obbebex.pojo.config;

import android.content.Context;
import android.util.Log;

import com.dorrerio.obbebex.app.NvAssets;
import com.obbebex.api.rum.ObbeBex;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class NvMetadata {
	private static final String TAG = "NvMetadata";

	/**
	 * Top-level section keys; a section absent from the JSON leaves its map null.
	 */
	final String APP 		     = "app";
	final String SCREEN 		 = "screen";
	final String OS 			 = "os";
	final String CONNECTION_TYPE = "conType";
	final String GEO_MAP 		 = "geoMap";
	final String CARRIER 		 = "carrier";


	final String GEO_METADATA = "metadata";
	final String GEO_URL      = "URL";
	
	/**
	 * Nested object under each app or OS entry, mapping a version id to an object with a name.
	 */
	final String VERSION     = "versions";

	/**
	 * Keys are the JSON ids as strings, and the lookups turn them into ints with Integer.parseInt,
	 * so they must be decimal integers.
	 */
	public HashMap<String,MdApp>          app;
	public HashMap<String,MdOS>           os;
	public HashMap<String,String>         screen;
	public HashMap<String,MdCarrier>      carrier;
	public HashMap<String,MdConType>      conType;
	public HashMap<String,MdGeoMap>       geoMap;
	public HashMap<String,MdManufacture>  manufacture;
	
	public MdApp md;
	
	final String MANUFACTURE = "manufacture";
	final String MODEL       = "models"; 
	
	final String WORLD_MAP_CSV = "NVLocationMetaData.csv"; //csv file
	
	
	/**
	 * Each entry must have a name, and app, OS and manufacturer entries also need their nested
	 * versions or models object; a missing one makes getString or getJSONObject throw
	 * JSONException out of the constructor. Example: app {'3': {name 'Shop', versions {'7': {name
	 * '2.1'}}}} gives app.get('3').versions.get('7').name equal to '2.1'.
	 */
	public NvMetadata(JSONObject metadata) throws JSONException {
		if (ObbeBex.logLevel >= ObbeBex.DEBUG) {
			Log.d(TAG, "NvMetadata called");
		}

		md = new MdApp();


		/* Get all Applications */
		if (metadata.has(APP))
		{
			app = new HashMap<String,MdApp>();

			Iterator keys = metadata.getJSONObject(APP).keys();

			while(keys.hasNext())
			{
				MdApp a = new MdApp();
				a.versions = new HashMap<String,MdVersion>();
				String key = (String)keys.next();
				a.name = metadata.getJSONObject(APP).getJSONObject(key).getString("name");
				Iterator verionKeys = metadata.getJSONObject(APP).getJSONObject(key).getJSONObject(VERSION).keys();
				while(verionKeys.hasNext())
				{
					
					String verionkey = (String)verionKeys.next();
					MdVersion v = new MdVersion();
					v.name = metadata.getJSONObject(APP).getJSONObject(key).getJSONObject(VERSION).getJSONObject(verionkey).getString("name");
					a.versions.put(verionkey, v);
				}
				app.put(key, a);
			}
		}

		/* Get all OS versions */
		if (metadata.has(OS))
		{
			os = new HashMap<String,MdOS>();

			Iterator keys = metadata.getJSONObject(OS).keys();

			while(keys.hasNext())
			{
				MdOS o = new MdOS();
				o.versions = new HashMap<String,MdVersion>();
				String key = (String)keys.next();
				o.name = metadata.getJSONObject(OS).getJSONObject(key).getString("name");
				Iterator verionKeys = metadata.getJSONObject(OS).getJSONObject(key).getJSONObject(VERSION).keys();
				while(verionKeys.hasNext())
				{
					
					String verionkey = (String)verionKeys.next();
					MdVersion v = new MdVersion();
					v.name = metadata.getJSONObject(OS).getJSONObject(key).getJSONObject(VERSION).getJSONObject(verionkey).getString("name");
					o.versions.put(verionkey, v);
				}
				os.put(key, o);
			}

		}

		/* Get Screen Resolution data */

		if (metadata.has(SCREEN))
		{
			screen = new HashMap<String,String>();

			Iterator<String> keys = metadata.getJSONObject(SCREEN).keys();

			while(keys.hasNext()) {
				String s = keys.next();
				screen.put(s,metadata.getJSONObject(SCREEN).getString(s));
			}
		}

		/* Get Carrier Data */

		if (metadata.has(CARRIER))
		{
			carrier = new HashMap<String,MdCarrier>();

			Iterator keys = metadata.getJSONObject(CARRIER).keys();

			while(keys.hasNext())
			{
				MdCarrier cr = new MdCarrier();
				String key = (String)keys.next();

				// Lowercased here so getCarrierId can match it against lowercased input with
				// case-sensitive startsWith and endsWith.
				cr.name = metadata.getJSONObject(CARRIER).getJSONObject(key).getString("name").toLowerCase();
				carrier.put(key, cr);
			}
		}


		/* Get Connection Type data */

		if (metadata.has(CONNECTION_TYPE))
		{
			conType = new HashMap<String,MdConType>();

			Iterator keys = metadata.getJSONObject(CONNECTION_TYPE).keys();

			while(keys.hasNext())
			{
				MdConType cnt = new MdConType();
				String key = (String)keys.next();
				cnt.name = metadata.getJSONObject(CONNECTION_TYPE).getJSONObject(key).getString("name");
				conType.put(key, cnt);
			}
		}

		/* Get Geo Map data */

		if (metadata.has(GEO_MAP))
		{
			geoMap = new HashMap<String,MdGeoMap>();

			Iterator keys = metadata.getJSONObject(GEO_MAP).keys();

			while(keys.hasNext())
			{
				MdGeoMap g = new MdGeoMap();
				String key = (String)keys.next();
				g.metadata = metadata.getJSONObject(GEO_MAP).getJSONObject(key).getString(GEO_METADATA);
				g.URL = metadata.getJSONObject(GEO_MAP).getJSONObject(key).getString(GEO_URL);
				g.name = metadata.getJSONObject(GEO_MAP).getJSONObject(key).getString("name");
				geoMap.put(key, g);
			}

		}
		

		/* Get Device Mannufacture and Model data */
		if (metadata.has(MANUFACTURE)) {
			manufacture = new HashMap<String, MdManufacture>();

			Iterator keys = metadata.getJSONObject(MANUFACTURE).keys();

			while (keys.hasNext()) {
				MdManufacture m = new MdManufacture();
				m.models = new HashMap<String, MdModel>();
				String key = (String) keys.next();
				m.name = metadata.getJSONObject(MANUFACTURE).getJSONObject(key).getString("name");
				Iterator modelKeys = metadata.getJSONObject(MANUFACTURE).getJSONObject(key).getJSONObject(MODEL).keys();
				while (modelKeys.hasNext()) {

					String modelKey = (String) modelKeys.next();
					MdModel md = new MdModel();
					md.name = metadata.getJSONObject(MANUFACTURE).getJSONObject(key).getJSONObject(MODEL).getJSONObject(modelKey).getString("name");
					m.models.put(modelKey, md);
				}
				manufacture.put(key, m);
			}

		}
			

	}


	/**
	 * Returns the first carrier key, in the map's iteration order, that some input matches. An
	 * input matches if, lowercased, it starts or ends with the name, or if it equals the name
	 * padded by one space on each side, ignoring case. Example: stored 'airtel' and input 'Bharti
	 * Airtel' match by the suffix test. Returns -1 otherwise.
	 */
	public int getCarrierId(String[] carrierName) {
		int id = -1;

		for(String key : carrier.keySet())
		{
			for(int i = 0; i < carrierName.length; i++)
			{
				if(carrierName[i].toLowerCase().endsWith(carrier.get(key).name.toString()))
					return Integer.parseInt(key);
				if(carrierName[i].toLowerCase().startsWith(carrier.get(key).name.toString()))
					return Integer.parseInt(key);
				if(carrierName[i].equalsIgnoreCase(" "+carrier.get(key).name.toString()+" "))
					return Integer.parseInt(key);
			}
		}

		return id;
	}


	/**
	 * A -1 app id gives -1 at once. The id is turned back into a string for the map lookup, so a
	 * key written as '07' is never found by 7. The loop never breaks, so when several versions
	 * share the name, ignoring case, the last key in iteration order wins.
	 */
	public int getApplicationVersionId (String vrsn, int aId) {
		int id = -1;

		if(aId == -1) return id;

		if(app.containsKey(""+aId))
		{
			for(String key : app.get(""+aId).versions.keySet())
				if (vrsn.equalsIgnoreCase(app.get(""+aId).versions.get(key).name)) {
					id = Integer.parseInt(key);
				}
		}

		return id;
	}	


	/**
	 * Returns the first app whose name equals appName ignoring case, or -1. Any exception during
	 * the scan, such as a key that parseInt rejects, is logged and also gives -1.
	 */
	public int getApplicationId (String appName) {
		int id = -1;
		
		try
		{
			for(String key : app.keySet())
			{
				if (ObbeBex.logLevel >= ObbeBex.VERBOSE) {
                    Log.v(TAG, "here Applications are" + app.get(key).name);
                }
		
				if(appName.equalsIgnoreCase(app.get(key).name))
				{
					id = Integer.parseInt(key);
	
					break;
				}
			}
		}
		catch(Exception e) {
			if (ObbeBex.logLevel >= ObbeBex.ERROR) {
				Log.e(TAG, "Exception occurred: "+e);
			}
			return -1;
		}

		return id;
	}	


	/**
	 * Uses the same first-match search over manufacturers, but a key that parseInt rejects throws
	 * NumberFormatException to the caller.
	 */
	public int getDeviceManufacturerId (String manufacturerName) {
		int id = -1;

		for(String key : manufacture.keySet())
		{
			if(manufacturerName.equalsIgnoreCase(manufacture.get(key).name))
			{
				id = Integer.parseInt(key);

				break;
			}
		}

		return id;
	}

	/**
	 * Takes a manufacturer id of the kind getDeviceManufacturerId returns. As with versions, the
	 * last matching model key wins.
	 */
	public int getDeviceModelId (int manufacturerId, String modelName) {
		int id = -1;
		
		if(manufacturerId == -1) return id;

		if(manufacture.containsKey(""+manufacturerId))
		{
			for(String key : manufacture.get(""+manufacturerId).models.keySet())
				if (modelName.equalsIgnoreCase(manufacture.get(""+manufacturerId).models.get(key).name)) {
					id = Integer.parseInt(key);
				}
		}

		return id;
	}	
	
	
	public int getConnectionTypeId (String connType) {
		if (ObbeBex.logLevel >= ObbeBex.DEBUG) {
			Log.d(TAG, "getConnectionTypeId called, connectionName: " + connType);
		}
		
		int connId = -1;

		for(String key : conType.keySet())
		{
			if(connType.equalsIgnoreCase(conType.get(key).name))
			{
				connId = Integer.parseInt(key);

				break;
			}
		}
		return connId;
	}

	/**
	 * Not-found here is 0 rather than -1, returned for a null or empty name as well as when no
	 * name matches.
	 */
	public int getGeoId (String geo) {
		int geoId = 0;

		if(geo == null)
			return geoId;

		if(geo.equals(""))
			return geoId;

		for(String key : geoMap.keySet())
		{
			if(geo.equalsIgnoreCase(geoMap.get(key).name))
			{
				geoId = Integer.parseInt(key);

				break;
			}
		}

		return geoId;
	}
	/**
	 * 'US' and 'United States' become 'USA' first. With an empty city, USA returns 1 and India 132
	 * without scanning rows. Otherwise rows are checked in order, and the first whose country
	 * matches ignoring case, and whose city matches exactly or is empty, gives the id. With no
	 * match, USA and India still fall back to 1 and 132, and other countries get -1, as does a
	 * null country or city. Example: 'United States' with 'Austin' and no USA row for Austin or an
	 * empty city returns 1.
	 */
	public int getLocationId(Context ctx,int geoId,String country,String city) throws IOException  {
		String[] line;
		int id=-1;

		if((country==null) || (city==null))
			return id;
		
		line = NvAssets.getLocationData();
		

  			if(country.equalsIgnoreCase("US") || country.equalsIgnoreCase("United States"))
        	{
        		country="USA";
        	}
  			if(country.equalsIgnoreCase("USA") && city.equals(""))
  				return 1;
  			else if(city.equals(""))
  			{
  				if(country.equalsIgnoreCase("USA"))
  					return 1;
  				if(country.equalsIgnoreCase("india"))
  					return 132;
  			}
  	    
  			for(int i = 0;i < line.length; i++) {
				// The negative limit keeps trailing empty fields, so a row ending in a comma still
				// yields an empty fields[2] for the any-city match.
				String[] fields = line[i].split(",", -1);
				
				/* row format: id,country,city; an empty city matches any city */
				if (country.equalsIgnoreCase(fields[1])) {
					if(fields[2].equals(city)||(fields[2].equals("")))
					{
						id = Integer.parseInt(fields[0]);
						
						if (ObbeBex.logLevel >= ObbeBex.VERBOSE) {
							Log.v(TAG,"the value of the id in metadata is  " +id);
						}
						break;
					}
				}
			}

  			if(id==-1)
  			{
  				if(country.equalsIgnoreCase("USA"))
  					return 1;
  				if(country.equalsIgnoreCase("india"))
  					return 132;
  			}
		return id;
	}
}
