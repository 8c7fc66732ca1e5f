/*
 * Keeps fixed reference tables as Java string literals so they are available without reading any
 * external file. One table is JSON that maps numeric codes to display values for screen sizes,
 * operating systems and their versions, carriers, connection types, device makers and geo maps.
 * The other holds location rows with coordinates and icon paths. getMetaData turns the JSON table
 * into a tree of org.json objects, and getLocationData turns the location text into an array of
 * rows. The two methods share only these two static strings, keep no cache, and can be called in
 * any order.
 */
package com.dorrerio.obbebex.app;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the built-in lookup tables as text. metadatainfo maps numeric codes to display values.
 * NVLocationMetaData lists one location per line. Both fields are public and non-final, so a
 * reassignment elsewhere changes what every later call to getMetaData or getLocationData returns.
 */
public class NvAssets {

	/**
	 * JSON text with six top-level objects: screen, os, carrier, conType, manufacture and geoMap.
	 * Every key is a string of digits, so lookups must use the string form, such as "-1" or "7",
	 * not a number. Key order inside the text carries no meaning: conType lists "7" and "8" before
	 * "3", and the parsed object is looked up by name only. A key repeated inside the same object
	 * makes the org.json parser throw, so getMetaData would fail on every call. Tabs between
	 * tokens are ignored as whitespace, but a tab inside a quoted value would become part of that
	 * value.
	 */
	public static String metadatainfo = "{"
            + "\"screen\": {"
            + "\"0\": \"42x11\","
            + "\"1\": \"16x16\","
            + "\"2\":\"40x30\","
            + "\"3\": \"32x32\","
            + "\"4\": \"42x32\","
            + "\"5\":\"48x32\","
            + "\"6\": \"60x40\","
            + "\"7\": \"150x40\","
            + "\"8\": \"84x48\","
            + "\"9\": \"64x64\","
            + "\"10\": \"72x64\","
            + "\"11\":\"75x64\","
            + "\"12\":\"96x64\","
            + "\"13\": \"1360x768\","
            + "\"14\": \"102x64\","
            + "\"15\": \"240x64\","
            + "\"16\": \"96x65\","
            + "\"17\": \"96x96\","
            + "\"18\": \"160x102\","
            + "\"19\":\"160x120\","
            + "\"20\":\"128x128\","
            + "\"21\": \"432x128\","
            + "\"22\": \"160x144\","
            + "\"23\": \"224x144\","
            + "\"24\": \"160x152\","
            + "\"25\": \"160x160\","
            + "\"26\": \"240x160\","
            + "\"27\": \"144x168\","
            + "\"28\": \"208x176\","
            + "\"29\": \"220x176\","
            + "\"30\": \"140x192\","
            + "\"31\": \"256x192\","
            + "\"32\": \"280x192\","
            + "\"33\": \"320x192\","
            + "\"34\": \"560x192\","
            + "\"35\": \"160x200\","
            + "\"36\": \"320x200\","
            + "\"37\": \"640x200\","
            + "\"38\": \"208x208\","
            + "\"39\": \"320x208\","
            + "\"40\": \"320x224\","
            + "\"41\": \"480x234\","
            + "\"42\": \"240x240\","
            + "\"43\": \"320x240\","
            + "\"44\": \"400x240\","
            + "\"45\": \"432x240\","
            + "\"46\": \"376x240\","
            + "\"47\": \"640x240\","
            + "\"48\": \"800x240\","
            + "\"49\": \"480x250\","
            + "\"50\": \"160x256\","
            + "\"51\": \"256x256\","
            + "\"52\": \"320x256\","
            + "\"53\": \"512x256\","
            + "\"54\": \"640x256\","
            + "\"55\": \"400x270\","
            + "\"56\": \"480x272\","
            + "\"57\": \"400x300\","
            + "\"58\": \"320x320\","
            + "\"59\": \"480x320\","
            + "\"60\": \"640x320\","
            + "\"61\": \"512x342\","
            + "\"62\": \"720x348\","
            + "\"63\": \"640x350\","
            + "\"64\": \"720x350\","
            + "\"65\": \"416x352\","
            + "\"66\": \"800x352\","
            + "\"67\": \"640x360\","
            + "\"68\": \"720x364\","
            + "\"69\": \"512x384\","
            + "\"70\": \"640x400\","
            + "\"71\":\"600x480\","
            + "\"72\":\"640x480\","
            + "\"73\":\"768x480\","
            + "\"74\": \"800x480\","
            + "\"75\": \"848x480\","
            + "\"76\": \"854x480\","
            + "\"77\": \"480x500\","
            + "\"78\": \"640x512\","
            + "\"79\": \"960x540\","
            + "\"80\": \"960x544\","
            + "\"81\": \"1024x576\","
            + "\"82\": \"800x600\","
            + "\"83\": \"1024x600\","
            + "\"84\": \"832x624\","
            + "\"85\": \"960x640\","
            + "\"86\": \"1024x640\","
            + "\"87\": \"1136x640\","
            + "\"88\": \"960x720\","
            + "\"89\": \"1152x720\","
            + "\"90\": \"1024x768\","
            + "\"91\": \"1152x768\","
            + "\"92\": \"1024x800\","
            + "\"93\": \"1280x720\","
            + "\"94\": \"1120x832\","
            + "\"95\": \"1280x768\","
            + "\"96\": \"1280x600\","
            + "\"97\": \"1152x864\","
            + "\"98\": \"1280x800\","
            + "\"99\": \"1152x900\","
            + "\"100\": \"1024x1024\","
            + "\"101\": \"1366x768\","
            + "\"102\": \"1280x854\","
            + "\"103\": \"1600x768\","
            + "\"104\": \"1280x960\","
            + "\"105\": \"1440x900\","
            + "\"106\": \"1280x1024\","
            + "\"107\": \"1440x960\","
            + "\"108\": \"1600x900\","
            + "\"109\": \"1400x1050\","
            + "\"110\": \"1440x1024\","
            + "\"111\": \"1440x1080\","
            + "\"112\": \"1600x1024\","
            + "\"113\": \"1680x1050\","
            + "\"114\": \"1600x1200\","
            + "\"115\": \"1920x1080\","
            + "\"116\": \"1920x1200\","
            + "\"117\": \"2048x1152\","
            + "\"118\": \"1792x1344\","
            + "\"119\": \"1856x1392\","
            + "\"120\": \"2880x900\","
            + "\"121\": \"1800x1440\","
            + "\"122\": \"2048x1280\","
            + "\"123\": \"1920x1400\","
            + "\"124\": \"2538x1080\","
            + "\"125\": \"2560x1080\","
            + "\"126\": \"1920x1440\","
            + "\"127\": \"2048x1536\","
            + "\"128\": \"2304x1440\","
            + "\"129\": \"2560x1440\","
            + "\"130\": \"2304x1728\","
            + "\"131\": \"2560x1600\","
            + "\"132\": \"2560x1700\","
            + "\"133\": \"2560x1920\","
            + "\"134\": \"2880x1800\","
            + "\"135\": \"2560x2048\","
            + "\"136\": \"2800x2100\","
            + "\"137\": \"3200x1800\","
            + "\"138\": \"3200x2048\","
            + "\"139\": \"3200x2400\","
            + "\"140\": \"3840x2160\","
            + "\"141\": \"3840x2400\","
            + "\"142\": \"4096x2304\","
            + "\"143\": \"4096x3072\","
            + "\"144\": \"5120x3200\","
            + "\"145\": \"5120x4096\","
            + "\"146\": \"6400x4096\","
            + "\"147\": \"6400x4800\","
            + "\"148\": \"7680x4320\","
            + "\"149\": \"7680x4800\","
            + "\"150\": \"8192x4608\","
            + "\"151\": \"1053x380\","
            + "\"-1\": \"Others\" },"
            + "\"os\": {\"0\": {"
            + "\"versions\": {"
            + "\"1\": {"
            + "\"name\":\"10\" },"
            + "\"2\": {"
            + "\"name\": \"8\" },"
            + "\"3\": {"
            + "\"name\": \"7\" },"
            + "\"4\": {"
            + "\"name\": \"Vista\" },"
            + "\"5\": {"
            + "\"name\": \"XP\" },"
            + "\"6\": {"
            + "\"name\": \"98\" },"
            + "\"7\": {"
            + "\"name\": \"ME\"\t},"
            + "\"8\": {"
            + "\"name\": \"NT\"},"
            + "\"9\": {"
            + "\"name\": \"CE\"\t},"
            + "\"10\": {"
            + "\"name\": \"RT\"}\t},"
            + "\"name\": \"Windows\"},"
            + "\"11\": {"
            + "\"versions\": {"
            + "\"12\": {"
            + "\"name\": \"10\"}},"
            + "\"name\": \"Mac OS\"\t},"
            + "\"13\": {"
            + "\"versions\": {"
            + "\"42\": {"
            + "\"name\": \"11\"},"
            + "\"41\": {"
            + "\"name\": \"10\"},"
            + "\"40\": {"
            + "\"name\": \"9\"},"
            + "\"36\": {"
            + "\"name\": \"8\"},"
            + "\"35\": {"
            + "\"name\": \"7\"},"
            + "\"14\": {"
            + "\"name\": \"6\"},"
            + "\"15\": {"
            + "\"name\": \"5\"},"
            + "\"16\": {"
            + "\"name\": \"4\"},"
            + "\"17\": {"
            + "\"name\":\"3\"},"
            + "\"18\": {"
            + "\"name\":\"2\"\t},"
            + "\"19\": {"
            + "\"name\": \"1\"\t}\t},"
            + "\"name\": \"Android\"},"
            + "\"20\": {"
            + "\"versions\": {"
            + "\"43\": {"
            + "\"name\": \"14\"\t},"
            + "\"39\": {"
            + "\"name\": \"13\"\t},"
            + "\"38\": {"
            + "\"name\": \"12\"\t},"
            + "\"37\": {"
            + "\"name\": \"11\"\t\t},"
            + "\"34\": {"
            + "\"name\": \"10\"\t},"
            + "\"21\": {"
            + "\"name\": \"9\"\t},"
            + "\"22\": {"
            + "\"name\": \"8\"\t},"
            + "\"23\": {"
            + "\"name\": \"7\"\t\t},"
            + "\"24\": {"
            + "\"name\": \"6\"\t\t},"
            + "\"25\": {"
            + "\"name\": \"5\"},"
            + "\"26\": {"
            + "\"name\": \"4\"}},"
            + "\"name\": \"iOS\"},"
            + "\"27\": {"
            + "\"versions\": {},"
            + "\"name\": \"Windows Phone\"},"
            + "\"28\": {"
            + "\"versions\": {},"
            + "\"name\": \"Ubuntu\"},"
            + "\"29\": {"
            + "\"versions\": {},"
            + "\"name\": \"Linux\"},"
            + "\"30\": {"
            + "\"versions\": {},"
            + "\"name\": \"Chromium OS\"},"
            + "\"31\": {"
            + "\"versions\": {},"
            + "\"name\": \"webOS\"},"
            + "\"32\": {"
            + "\"versions\": {},"
            + "\"name\": \"Symbian\"},"
            + "\"33\": {"
            + "\"versions\": {},"
            + "\"name\": \"Firefox OS\"}},"

            + "\"carrier\": {"
            + "\"-1\": {"
            + "\"name\": \"Others\"},"
            + "\"0\": {"
            + "\"name\": \"ChinaMobile\"},"
            + "\"1\": {"
            + "\"name\": \"Vodafone\"},"
            + "\"2\": {"
            + "\"name\": \"Airtel\"},"
            + "\"3\": {"
            + "\"name\": \"AmericaMovil\"},"
            + "\"4\": {"
            + "\"name\": \"Telefonica\"},"
            + "\"5\": {"
            + "\"name\": \"ChinaUnicom\"},"
            + "\"6\": {"
            + "\"name\": \"MTNGroup\"},"
            + "\"7\": {"
            + "\"name\": \"VimpelCom\"},"
            + "\"8\": {"
            + "\"name\": \"Telenor\"},"
            + "\"9\": {"
            + "\"name\": \"ChinaTelecom\"},"
            + "\"10\": {"
            + "\"name\": \"Orange\"},"
            + "\"11\": {"
            + "\"name\": \"IdeaCellular\"},"
            + "\"12\": {"
            + "\"name\": \"Etisalat\"},"
            + "\"13\": {"
            + "\"name\": \"STC\"},"
            + "\"14\": {"
            + "\"name\": \"T-Mobile\"},"
            + "\"15\": {"
            + "\"name\": \"Telkomsel\"},"
            + "\"16\": {"
            + "\"name\": \"AT&TMobility\"},"
            + "\"17\": {"
            + "\"name\": \"Ooredoo\"},"
            + "\"18\": {"
            + "\"name\": \"VerizonWireless\"},"
            + "\"19\": {"
            + "\"name\": \"MTS\"},"
            + "\"20\": {"
            + "\"name\": \"Axiata\"},"
            + "\"21\": {"
            + "\"name\": \"Maxis\"},"
            + "\"22\": {"
            + "\"name\": \"Jio\"},"
            + "\"23\": {"
            + "\"name\": \"TIM\"},"
            + "\"24\": {"
            + "\"name\": \"BSNL\"},"
            + "\"25\": {"
            + "\"name\": \"MegaFon\"},"
            + "\"26\": {"
            + "\"name\": \"TurkCell\"},"
            + "\"27\": {"
            + "\"name\": \"PLDT\"},"
            + "\"28\": {"
            + "\"name\": \"SprintCorporation\"},"
            + "\"29\": {"
            + "\"name\": \"TataDoCoMo\"},"
            + "\"30\": {"
            + "\"name\": \"GlobeTelecom\"},"
            + "\"31\": {"
            + "\"name\": \"AIS\"},"
            + "\"32\": {"
            + "\"name\": \"GlobaCom\"},"
            + "\"33\": {"
            + "\"name\": \"TeliaCompany\"},"
            + "\"34\": {"
            + "\"name\": \"PTCL\"}},"

            + "\"conType\": {"
            + "\"0\": {"
            + "\"name\": \"2G\"},"
            + "\"1\": {"
            + "\"name\": \"3G\"},"
            + "\"2\": {"
            + "\"name\": \"4G\"},"
            + "\"7\": {"
            + "\"name\": \"5G\"},"
            + "\"8\": {"
            + "\"name\": \"WIFI\"},"
            + "\"3\": {"
            + "\"name\": \"E\"},"
            + "\"4\": {"
            + "\"name\": \"H\"},"
            + "\"5\": {"
            + "\"name\": \"H+\"},"
            + "\"-1\": {"
            + "\"name\": \"Others\"}},"

            + "\"manufacture\": {"
            + "\"1\": {"
            + "\"name\": \"Xiaomi\","
            + "\"versions\": {},"
            + "\"models\": {"
            + "\"4\": {"
            + "\"name\": \"Redmi 6 Pro\""
            + "}}}},"
            + "\"geoMap\": {"
            + "\"0\": {"
            + "\"name\": \"World\","
            + "\"metadata\": \"NVLocationMetaData.csv\","
            + "\"URL\":\"\" },"
            + "\"1\": {"
            + "\"name\": \"IN\","
            + "\"metadata\": \"NVIndiaLocationMetaData.csv\","
            + "\"URL\":\"\" }}"
            + "}";

	    /**
	     * One location per line in the form id,country,region,latitude,longitude,iconPath. The ids
	     * run 0 to 285 in order with no gaps. After getLocationData splits the text, array index i
	     * therefore holds the row with id i. A new row must take the next id at the end, or that
	     * correspondence breaks.
	     */
	    public static String NVLocationMetaData = "0,Others,,0.00,0.00,/netvision/images/countryIcons/questionmark.png" + " \n" +
        "1,USA,Others,37.751000,-97.822000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "2,USA,Alabama,34.401000,-85.709000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "3,USA,Alaska,61.223000,-149.852000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "4,USA,Arizona,33.323000,-111.824000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "5,USA,Arkansas,36.240000,-92.535000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "6,USA,California,37.731000,-122.382000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "7,USA,Colorado,38.860000,-104.873000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "8,USA,Connecticut,41.380000,-73.391000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "9,USA,DistrictOfColumbia,38.874000,-77.032000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "10,USA,Delaware,39.797000,-75.539000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "11,USA,FederatedStatesOfMicronesia,5.310000,162.962000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "12,USA,Florida,26.409000,-80.094000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "13,USA,Georgia,33.847000,-84.281000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "14,USA,Hawaii,21.977000,-159.391000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "15,USA,Idaho,43.561000,-116.213000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "16,USA,Illinois,41.928000,-87.631000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "17,USA,Indiana,39.793000,-86.285000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "18,USA,Iowa,41.632000,-93.737000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "19,USA,Kansas,38.924000,-94.702000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "20,USA,Kentucky,38.207000,-83.398000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "21,USA,Louisiana,29.958000,-90.156000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "22,USA,Maine,44.084000,-70.169000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "23,USA,Maryland,39.162000,-76.631000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "24,USA,Massachusetts,42.458000,-71.275000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "25,USA,Michigan,43.419000,-83.950000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "26,USA,Minnesota,44.746000,-93.500000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "27,USA,Mississippi,32.313000,-90.172000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "28,USA,Missouri,38.766000,-90.420000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "29,USA,Montana,47.329000,-114.023000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "30,USA,Nebraska,41.207000,-96.118000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "31,USA,Nevada,36.031000,-115.073000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "32,USA,NewHampshire,43.564000,-71.482000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "33,USA,NewJersey,40.551000,-74.463000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "34,USA,NewMexico,35.784000,-105.874000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "35,USA,NewYork,41.087000,-73.776000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "36,USA,NorthCarolina,35.921000,-77.731000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "37,USA,NorthDakota,46.815000,-100.706000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "38,USA,Ohio,39.461000,-83.817000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "39,USA,Oklahoma,35.579000,-97.573000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "40,USA,Oregon,43.483000,-124.163000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "41,USA,PR,18.428000,-66.115000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "42,USA,Pennsylvania,40.440000,-79.995000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "43,USA,RhodeIsland,41.819000,-71.410000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "44,USA,SouthCarolina,33.975000,-80.461000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "45,USA,SouthDakota,43.504000,-96.839000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "46,USA,Tennessee,36.147000,-86.777000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "47,USA,Texas,33.254000,-96.686000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "48,USA,Utah,39.687000,-111.830000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "49,USA,Vermont,42.850000,-72.557000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "50,USA,Virginia,37.585000,-77.488000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "51,USA,Washington,47.501000,-122.006000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "52,USA,WestVirginia,39.284000,-80.230000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "53,USA,Wisconsin,42.698000,-87.938000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "54,USA,Wyoming,42.803000,-106.224000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "55,Curacao,,12.250000,-68.750000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "56,AsiaPacificRegion,,35.000000,105.000000,/netvision/images/countryIcons/India.png" + " \n" +
        "57,Afghanistan,,33.000000,65.000000,/netvision/images/countryIcons/Afghanistan.png" + " \n" +
        "58,Albania,,41.000000,20.000000,/netvision/images/countryIcons/Albania.png" + " \n" +
        "59,Algeria,,28.000000,3.000000,/netvision/images/countryIcons/Algeria.png" + " \n" +
        "60,AmericanSamoa,,-14.333000,-170.000000,/netvision/images/countryIcons/American Samoa.png" + " \n" +
        "61,Andorra,,42.500000,1.500000,/netvision/images/countryIcons/Andorra.png" + " \n" +
        "62,Angola,,-12.500000,18.500000,/netvision/images/countryIcons/Angola.png" + " \n" +
        "63,Anguilla,,18.250000,-63.166000,/netvision/images/countryIcons/Anguilla.png" + " \n" +
        "64,Antarctica,,-90.000000,0.000000,/netvision/images/countryIcons/Antarctica.png" + " \n" +
        "65,Argentina,,-34.603000,-58.381000,/netvision/images/countryIcons/Argentina.png" + " \n" +
        "66,Armenia,,40.000000,45.000000,/netvision/images/countryIcons/Armenia.png" + " \n" +
        "67,Australia,,-27.000000,133.000000,/netvision/images/countryIcons/Australia.png" + " \n" +
        "68,Austria,,48.200000,16.366000,/netvision/images/countryIcons/Austria.png" + " \n" +
        "69,SaintBarthelemy,,17.900000,-62.833000,/netvision/images/countryIcons/India.png" + " \n" +
        "70,Bahamas,,24.250000,-76.000000,/netvision/images/countryIcons/Bahamas.png" + " \n" +
        "71,Bahrain,,26.000000,50.550000,/netvision/images/countryIcons/Bahrain.png" + " \n" +
        "72,Bangladesh,,23.700000,90.375000,/netvision/images/countryIcons/Bangladesh.png" + " \n" +
        "73,Barbado,,13.166000,-59.533000,/netvision/images/countryIcons/Barbados.png" + " \n" +
        "74,Belgium,,50.850000,4.350000,/netvision/images/countryIcons/Belgium.png" + " \n" +
        "75,Bermuda,,32.333000,-64.750000,/netvision/images/countryIcons/Bermuda.png" + " \n" +
        "76,Bhutan,,27.500000,90.500000,/netvision/images/countryIcons/Bhutan.png" + " \n" +
        "77,Bolivia,,-17.000000,-65.000000,/netvision/images/countryIcons/Bolivia.png" + " \n" +
        "78,Brazil,,-23.547000,-46.635000,/netvision/images/countryIcons/Brazil.png" + " \n" +
        "79,BritishIndianOceanTerritory,,-6.000000,71.500000,/netvision/images/countryIcons/Bosnia & Herzegovina.png" + " \n" +
        "80,BruneiDarussalam,,4.500000,114.666000,/netvision/images/countryIcons/Brunei.png" + " \n" +
        "81,Bulgaria,,42.700000,23.333000,/netvision/images/countryIcons/Bulgaria.png" + " \n" +
        "82,BurkinaFaso,,13.000000,-2.000000,/netvision/images/countryIcons/Burkina Faso.png" + " \n" +
        "83,Cambodia,,13.000000,105.000000,/netvision/images/countryIcons/Cambodja.png" + " \n" +
        "84,Cameroon,,6.000000,12.000000,/netvision/images/countryIcons/Cameroon.png" + " \n" +
        "85,Canada,,43.642000,-79.387000,/netvision/images/countryIcons/Canada.png" + " \n" +
        "86,CapeVerde,,15.111000,-23.616000,/netvision/images/countryIcons/Cape Verde.png" + " \n" +
        "87,CentralAfricanRepublic,,7.000000,21.000000,/netvision/images/countryIcons/Central African Republic.png" + " \n" +
        "88,Chile,,-33.437000,-70.650000,/netvision/images/countryIcons/Chile.png" + " \n" +
        "89,China,,35.000000,105.000000,/netvision/images/countryIcons/China.png" + " \n" +
        "90,Colombia,,4.598000,-74.075000,/netvision/images/countryIcons/Colombia.png" + " \n" +
        "91,Congo,,-1.000000,15.000000,/netvision/images/countryIcons/Congo-Brazzaville.png" + " \n" +
        "92,CongoDemocraticRepublicof,,0.000000,25.000000,/netvision/images/countryIcons/Congo-Brazzaville.png" + " \n" +
        "93,CostaRica,,10.000000,-84.000000,/netvision/images/countryIcons/Costa Rica.png" + " \n" +
        "94,Croatia,,45.166000,15.500000,/netvision/images/countryIcons/Croatia.png" + " \n" +
        "95,Cuba,,21.500000,-80.000000,/netvision/images/countryIcons/Cuba.png" + " \n" +
        "96,CzechRepublic,,50.084000,14.411000,/netvision/images/countryIcons/Czech Republic.png" + " \n" +
        "97,Denmark,,55.676000,12.568000,/netvision/images/countryIcons/Denmark.png" + " \n" +
        "98,Djibouti,,11.500000,43.000000,/netvision/images/countryIcons/Djibouti.png" + " \n" +
        "99,Dominica,,15.416000,-61.333000,/netvision/images/countryIcons/Dominica.png" + " \n" +
        "100,DominicanRepublice,,19.000000,-70.666000,/netvision/images/countryIcons/Dominican Republic.png" + " \n" +
        "101,EuropeanUnion,,47.000000,8.000000,/netvision/images/countryIcons/European Union.png" + " \n" +
        "102,Ecuador,,-2.000000,-77.500000,/netvision/images/countryIcons/Ecuador.png" + " \n" +
        "103,Egypt,,30.035000,31.223000,/netvision/images/countryIcons/Egypt.png" + " \n" +
        "104,ElSalvador,,13.833000,-88.916000,/netvision/images/countryIcons/El Salvador.png" + " \n" +
        "105,Eritrea,,15.000000,39.000000,/netvision/images/countryIcons/Eritrea.png" + " \n" +
        "106,Estonia,,59.000000,26.000000,/netvision/images/countryIcons/Estonia.png" + " \n" +
        "107,Ethiopia,,8.000000,38.000000,/netvision/images/countryIcons/Ethiopia.png" + " \n" +
        "108,France,,48.858000,2.338000,/netvision/images/countryIcons/France.png" + " \n" +
        "109,Fiji,,-18.000000,175.000000,/netvision/images/countryIcons/Fiji.png" + " \n" +
        "110,Finland,,60.170000,24.937000,/netvision/images/countryIcons/Finland.png" + " \n" +
        "111,FrenchGuiana,,4.000000,-53.000000,/netvision/images/countryIcons/Guyana.png" + " \n" +
        "112,Gambia,,13.466000,-16.566000,/netvision/images/countryIcons/Gambia.png" + " \n" +
        "113,Georgia,,42.000000,43.500000,/netvision/images/countryIcons/Georgia.png" + " \n" +
        "114,Germany,,51.000000,9.000000,/netvision/images/countryIcons/Germany.png" + " \n" +
        "115,Ghana,,8.000000,-2.000000,/netvision/images/countryIcons/Ghana.png" + " \n" +
        "116,Gibraltar,,36.183000,-5.366000,/netvision/images/countryIcons/Gibraltar.png" + " \n" +
        "117,Greece,,37.966000,23.716000,/netvision/images/countryIcons/Greece.png" + " \n" +
        "118,Greenland,,72.000000,-40.000000,/netvision/images/countryIcons/Greenland.png" + " \n" +
        "119,Grenada,,12.116000,-61.666000,/netvision/images/countryIcons/Grenada.png" + " \n" +
        "120,Guam,,13.466000,144.783000,/netvision/images/countryIcons/Guam.png" + " \n" +
        "121,Guatemala,,15.500000,-90.250000,/netvision/images/countryIcons/Guademala.png" + " \n" +
        "122,Guernsey,,49.430000,-2.580000,/netvision/images/countryIcons/Guernsey.png" + " \n" +
        "123,Guinea,,11.000000,-10.000000,/netvision/images/countryIcons/Guinea.png" + " \n" +
        "124,GuineaBissau,,12.000000,-15.000000,/netvision/images/countryIcons/Guinea-Bissau.png" + " \n" +
        "125,Guyana,,5.000000,-59.000000,/netvision/images/countryIcons/Guyana.png" + " \n" +
        "126,Haiti,,19.000000,-72.416000,/netvision/images/countryIcons/Haiti.png" + " \n" +
        "127,HeardandMcDonaldIslands,,-53.100000,72.516000,/netvision/images/countryIcons/Honduras.png" + " \n" +
        "128,Honduras,,15.000000,-86.500000,/netvision/images/countryIcons/Honduras.png" + " \n" +
        "129,HongKong,,22.250000,114.166000,/netvision/images/countryIcons/Hong Kong.png" + " \n" +
        "130,Hungary,,47.492000,19.051000,/netvision/images/countryIcons/Hungary.png" + " \n" +
        "131,Iceland,,65.000000,-18.000000,/netvision/images/countryIcons/Iceland.png" + " \n" +
        "132,India,Others,20.000000,77.000000,/netvision/images/countryIcons/India.png" + " \n" +
        "133,Indonesia,,-6.175000,106.828000,/netvision/images/countryIcons/Indonesia.png" + " \n" +
        "134,Iran,,35.696000,51.423000,/netvision/images/countryIcons/Iran.png" + " \n" +
        "135,Iraq,,33.000000,44.000000,/netvision/images/countryIcons/Iraq.png" + " \n" +
        "136,Ireland,,53.347000,-6.259000,/netvision/images/countryIcons/Ireland.png" + " \n" +
        "137,Israel,,31.500000,34.750000,/netvision/images/countryIcons/Israel.png" + " \n" +
        "138,Italy,,43.147000,12.109000,/netvision/images/countryIcons/Italy.png" + " \n" +
        "139,Jamaica,,18.250000,-77.500000,/netvision/images/countryIcons/Jamaica.png" + " \n" +
        "140,Japan,,35.690000,139.690000,/netvision/images/countryIcons/Japan.png" + " \n" +
        "141,Jersey,,49.180000,-2.100000,/netvision/images/countryIcons/Jersey.png" + " \n" +
        "142,Jordan,,31.000000,36.000000,/netvision/images/countryIcons/Jordan.png" + " \n" +
        "143,CaymanIslands,,19.500000,-80.500000,/netvision/images/countryIcons/Cayman Islands.png" + " \n" +
        "144,Kazakhstan,,48.000000,68.000000,/netvision/images/countryIcons/Kazakhstan.png" + " \n" +
        "145,Kenya,,1.000000,38.000000,/netvision/images/countryIcons/Kenya.png" + " \n" +
        "146,Kuwait,,29.337000,47.658000,/netvision/images/countryIcons/Kuwait.png" + " \n" +
        "147,Kyrgyzstan,,41.000000,75.000000,/netvision/images/countryIcons/Kyrgyzstan.png" + " \n" +
        "148,Lebanon,,33.833000,35.833000,/netvision/images/countryIcons/Lebanon.png" + " \n" +
        "149,Lesotho,,-29.500000,28.500000,/netvision/images/countryIcons/Lesotho.png" + " \n" +
        "150,Liechtenstein,,47.166000,9.533000,/netvision/images/countryIcons/Liechtenstein.png" + " \n" +
        "151,Lithuania,,56.000000,24.000000,/netvision/images/countryIcons/Lithuania.png" + " \n" +
        "152,Mauritius,,-20.283000,57.550000,/netvision/images/countryIcons/Mauritius.png" + " \n" +
        "153,Maldavies,,3.250000,73.000000,/netvision/images/countryIcons/Maldives.png" + " \n" +
        "154,Malawi,,-13.500000,34.000000,/netvision/images/countryIcons/Malawi.png" + " \n" +
        "155,Mozambique,,-18.250000,35.000000,/netvision/images/countryIcons/Mozambique.png" + " \n" +
        "156,Macau,,22.166000,113.550000,/netvision/images/countryIcons/Macao.png" + " \n" +
        "157,Madagascar,,-20.000000,47.000000,/netvision/images/countryIcons/Madagascar.png" + " \n" +
        "158,Mali,,17.000000,-4.000000,/netvision/images/countryIcons/Mali.png" + " \n" +
        "159,Mayotte,,-12.833000,45.166000,/netvision/images/countryIcons/Moldova.png" + " \n" +
        "160,Moldova,,47.018000,28.812000,/netvision/images/countryIcons/Moldova.png" + " \n" +
        "161,Monaco,,43.733000,7.400000,/netvision/images/countryIcons/Monaco.png" + " \n" +
        "162,Mongolia,,46.000000,105.000000,/netvision/images/countryIcons/Mongolia.png" + " \n" +
        "163,Montenegro,,42.000000,19.000000,/netvision/images/countryIcons/Montenegro.png" + " \n" +
        "164,Morocco,,32.000000,-5.000000,/netvision/images/countryIcons/Morocco.png" + " \n" +
        "165,Myanmar,,22.000000,98.000000,/netvision/images/countryIcons/Myanmar(Burma).png" + " \n" +
        "166,Namibia,,-22.000000,17.000000,/netvision/images/countryIcons/Namibia.png" + " \n" +
        "167,Nepal,,28.000000,84.000000,/netvision/images/countryIcons/Nepal.png" + " \n" +
        "168,NewCaledonia,,-21.500000,165.500000,/netvision/images/countryIcons/New Caledonia.png" + " \n" +
        "169,NewZealand,,-41.000000,174.000000,/netvision/images/countryIcons/New Zealand.png" + " \n" +
        "170,Nicaragua,,13.000000,-85.000000,/netvision/images/countryIcons/Nicaragua.png" + " \n" +
        "171,Niger,,16.000000,8.000000,/netvision/images/countryIcons/Niger.png" + " \n" +
        "172,Nigeria,,10.000000,8.000000,/netvision/images/countryIcons/Nigeria.png" + " \n" +
        "173,NorfolkIsland,,-29.033000,167.950000,/netvision/images/countryIcons/Norway.png" + " \n" +
        "174,NorthKorea,,40.000000,127.000000,/netvision/images/countryIcons/North Korea.png" + " \n" +
        "175,NorthernMarianaIslands,,15.200000,145.750000,/netvision/images/countryIcons/Norway.png" + " \n" +
        "176,Norway,,59.950000,10.750000,/netvision/images/countryIcons/Norway.png" + " \n" +
        "177,Onar,,0.000000,0.000000,/netvision/images/countryIcons/Oman.png" + " \n" +
        "178,Oman,,21.000000,57.000000,/netvision/images/countryIcons/Oman.png" + " \n" +
        "179,Pakistan,,30.000000,70.000000,/netvision/images/countryIcons/Pakistan.png" + " \n" +
        "180,Palau,,7.500000,134.500000,/netvision/images/countryIcons/Palau.png" + " \n" +
        "181,PalestineStateof,,32.000000,35.250000,/netvision/images/countryIcons/Palestine.png" + " \n" +
        "182,Panama,,9.000000,-80.000000,/netvision/images/countryIcons/Panama.png" + " \n" +
        "183,Paraguay,,-23.000000,-58.000000,/netvision/images/countryIcons/Paraguay.png" + " \n" +
        "184,Peru,,-12.043000,-77.028000,/netvision/images/countryIcons/Peru.png" + " \n" +
        "185,Pitcairn,,-25.066000,-130.083000,/netvision/images/countryIcons/Puerto Rico.png" + " \n" +
        "186,Poland,,52.233000,21.016000,/netvision/images/countryIcons/Poland.png" + " \n" +
        "187,Portugal,,38.713000,-9.139000,/netvision/images/countryIcons/Portugal.png" + " \n" +
        "188,PuertoRico,,18.250000,-66.500000,/netvision/images/countryIcons/Puerto Rico.png" + " \n" +
        "189,Qatar,,25.500000,51.250000,/netvision/images/countryIcons/Qatar.png" + " \n" +
        "190,Reunion,,-21.100000,55.600000,/netvision/images/countryIcons/Reunion.png" + " \n" +
        "191,Romania,,46.000000,25.000000,/netvision/images/countryIcons/Romania.png" + " \n" +
        "192,RussianFederation,,55.750000,37.616000,/netvision/images/countryIcons/Russian Federation.png" + " \n" +
        "193,Rwanda,,-2.000000,30.000000,/netvision/images/countryIcons/Rwanda.png" + " \n" +
        "194,SaintHelena,,-15.933000,-5.700000,/netvision/images/countryIcons/Saint Lucia.png" + " \n" +
        "195,SaintLucia,,13.883000,-61.133000,/netvision/images/countryIcons/Saint Lucia.png" + " \n" +
        "196,SaintMartin(France),,18.066000,-63.066000,/netvision/images/countryIcons/San Marino.png" + " \n" +
        "197,SaintVincentandtheGrenadines,,13.250000,-61.200000,/netvision/images/countryIcons/St Vincent & the Grenadines.png" + " \n" +
        "198,Samoa,,-13.583000,-172.333000,/netvision/images/countryIcons/Samoa.png" + " \n" +
        "199,SanMarino,,43.933000,12.466000,/netvision/images/countryIcons/San Marino.png" + " \n" +
        "200,SaoTomeandPrincipe,,1.000000,7.000000,/netvision/images/countryIcons/Sao Tome & Principe.png" + " \n" +
        "201,SaudiArabia,,25.000000,45.000000,/netvision/images/countryIcons/Saudi Arabia.png" + " \n" +
        "202,Senegal,,14.000000,-14.000000,/netvision/images/countryIcons/Senegal.png" + " \n" +
        "203,Serbia,,44.000000,21.000000,/netvision/images/countryIcons/Serbia.png" + " \n" +
        "204,SierraLeone,,8.500000,-11.500000,/netvision/images/countryIcons/Sierra Leone.png" + " \n" +
        "205,Singapore,,1.366000,103.800000,/netvision/images/countryIcons/Singapore.png" + " \n" +
        "206,SintMaarten(Dutchpart),,18.041000,-63.066000,/netvision/images/countryIcons/St Kitts & Nevis.png" + " \n" +
        "207,Slovakia,,48.666000,19.500000,/netvision/images/countryIcons/Slovakia.png" + " \n" +
        "208,Slovenia,,46.000000,15.000000,/netvision/images/countryIcons/Slovenia.png" + " \n" +
        "209,Somalia,,10.000000,49.000000,/netvision/images/countryIcons/Somalia.png" + " \n" +
        "210,SouthAfrica,,-29.000000,24.000000,/netvision/images/countryIcons/South Afriica.png" + " \n" +
        "211,SouthGeorgiaandtheSouthSandw,,-54.500000,-37.000000,/netvision/images/countryIcons/St Kitts & Nevis.png" + " \n" +
        "212,SouthKorea,,37.570000,126.980000,/netvision/images/countryIcons/South Korea.png" + " \n" +
        "213,SouthSudan,,4.850000,31.600000,/netvision/images/countryIcons/Sudan.png" + " \n" +
        "214,SriLanka,,7.000000,81.000000,/netvision/images/countryIcons/Sri Lanka.png" + " \n" +
        "215,StPierreandMiquelon,,46.833000,-56.333000,/netvision/images/countryIcons/St Kitts & Nevis.png" + " \n" +
        "216,Suriname,,4.000000,-56.000000,/netvision/images/countryIcons/Suriname.png" + " \n" +
        "217,Swaziland,,-26.500000,31.500000,/netvision/images/countryIcons/Swaziland.png" + " \n" +
        "218,Sweden,,59.329000,18.068000,/netvision/images/countryIcons/Sweden.png" + " \n" +
        "219,Switzerland,,47.144000,8.155000,/netvision/images/countryIcons/Switzerland.png" + " \n" +
        "220,Syria,,35.000000,38.000000,/netvision/images/countryIcons/Syria.png" + " \n" +
        "221,Taiwan,,23.500000,121.000000,/netvision/images/countryIcons/Taiwan.png" + " \n" +
        "222,Tajikistan,,39.000000,71.000000,/netvision/images/countryIcons/Tajikistan.png" + " \n" +
        "223,Tanzania,,-6.822000,39.291000,/netvision/images/countryIcons/Tanzania.png" + " \n" +
        "224,Thailand,,13.750000,100.466000,/netvision/images/countryIcons/Thailand.png" + " \n" +
        "225,TheNetherlands,,52.382000,4.899000,/netvision/images/countryIcons/Netherlands.png" + " \n" +
        "226,TimorLeste,,-8.570000,125.570000,/netvision/images/countryIcons/Timor-Leste.png" + " \n" +
        "227,Tokelau,,-9.000000,-172.000000,/netvision/images/countryIcons/Tonga.png" + " \n" +
        "228,Tonga,,-20.000000,-175.000000,/netvision/images/countryIcons/Tonga.png" + " \n" +
        "229,TrinidadandTobago,,11.000000,-61.000000,/netvision/images/countryIcons/Trinidad & Tobago.png" + " \n" +
        "230,Tunisia,,34.000000,9.000000,/netvision/images/countryIcons/Tunisia.png" + " \n" +
        "231,Turkey,,41.013000,28.955000,/netvision/images/countryIcons/Turkey.png" + " \n" +
        "232,Turkmenistan,,40.000000,60.000000,/netvision/images/countryIcons/Turkmenistan.png" + " \n" +
        "233,Tuvalu,,-8.000000,178.000000,/netvision/images/countryIcons/Tuvalu.png" + " \n" +
        "234,Uganda,,1.000000,32.000000,/netvision/images/countryIcons/Uganda.png" + " \n" +
        "235,Ukraine,,50.450000,30.523000,/netvision/images/countryIcons/Ukraine.png" + " \n" +
        "236,UnitedArabEmirates,,24.000000,54.000000,/netvision/images/countryIcons/United Arab Emirates.png" + " \n" +
        "237,UnitedKingdom,,51.496000,-0.122000,/netvision/images/countryIcons/United Kingdom(Great Britain).png" + " \n" +
        "238,UnitedStatesMinorOutlyingIsla,,19.283000,166.600000,/netvision/images/countryIcons/United States of America.png" + " \n" +
        "239,Uruguay,,-33.000000,-56.000000,/netvision/images/countryIcons/Uruguay.png" + " \n" +
        "240,Uzbekistan,,41.000000,64.000000,/netvision/images/countryIcons/Uzbekistan.png" + " \n" +
        "241,Vanuatu,,-16.000000,167.000000,/netvision/images/countryIcons/Vanutau.png" + " \n" +
        "242,Vatican,,41.900000,12.450000,/netvision/images/countryIcons/Vatican City.png" + " \n" +
        "243,Venezuela,,8.000000,-66.000000,/netvision/images/countryIcons/Venezuela.png" + " \n" +
        "244,Vietna,,16.000000,106.000000,/netvision/images/countryIcons/Viet Nam.png" + " \n" +
        "245,VirginIslands(British),,18.500000,-64.500000,/netvision/images/countryIcons/Virgin Islands British.png" + " \n" +
        "246,VirginIslands(U.S.),,18.333000,-64.833000,/netvision/images/countryIcons/Virgin Islands US.png" + " \n" +
        "247,WallisandFutunaIslands,,-13.300000,-176.200000,/netvision/images/countryIcons/India.png" + " \n" +
        "248,WesternSahara,,24.500000,-13.000000,/netvision/images/countryIcons/Western Sahara.png" + " \n" +
        "249,Yemen,,15.000000,48.000000,/netvision/images/countryIcons/Yemen.png" + " \n" +
        "250,Zambia,,-15.000000,30.000000,/netvision/images/countryIcons/Zambia.png" + " \n" +
        "251,Zimbabwe,,-20.000000,30.000000,/netvision/images/countryIcons/Zimbabwe.png" + " \n" +
        "252,India,Puducherry,11.934,79.830,/netvision/images/countryIcons/India.png" + " \n" +
        "253,India,Lakshadweep,10.567,72.642,/netvision/images/countryIcons/India.png" + " \n" +
        "254,India,WestBengal,22.573,88.364,/netvision/images/countryIcons/India.png" + " \n" +
        "255,India,Orissa,20.296,85.825,/netvision/images/countryIcons/India.png" + " \n" +
        "256,India,Bihar,25.594,85.138,/netvision/images/countryIcons/India.png" + " \n" +
        "257,India,Sikkim,27.339,88.607,/netvision/images/countryIcons/India.png" + " \n" +
        "258,India,Chhattisgarh,21.251,81.630,/netvision/images/countryIcons/India.png" + " \n" +
        "259,India,TamilNadu,13.083,80.271,/netvision/images/countryIcons/India.png" + " \n" +
        "260,India,MadhyaPradesh,23.260,77.413,/netvision/images/countryIcons/India.png" + " \n" +
        "261,India,Gujarat,23.223,72.650,/netvision/images/countryIcons/India.png" + " \n" +
        "262,India,Goa,15.491,73.828,/netvision/images/countryIcons/India.png" + " \n" +
        "263,India,Nagaland,25.674,94.110,/netvision/images/countryIcons/India.png" + " \n" +
        "264,India,Manipur,24.817,93.937,/netvision/images/countryIcons/India.png" + " \n" +
        "265,India,ArunachalPradesh,27.084,93.605,/netvision/images/countryIcons/India.png" + " \n" +
        "266,India,Mizoram,23.727,92.718,/netvision/images/countryIcons/India.png" + " \n" +
        "267,India,Tripura,23.831,91.287,/netvision/images/countryIcons/India.png" + " \n" +
        "268,India,DamanandDiu,20.397,72.833,/netvision/images/countryIcons/India.png" + " \n" +
        "269,India,Delhi,28.614,77.209,/netvision/images/countryIcons/India.png" + " \n" +
        "270,India,Haryana,29.066,76.086,/netvision/images/countryIcons/India.png" + " \n" +
        "271,India,Chandigarh,30.733,76.779,/netvision/images/countryIcons/India.png" + " \n" +
        "272,India,HimachalPradesh,31.105,77.173,/netvision/images/countryIcons/India.png" + " \n" +
        "273,India,JammuandKashmir,34.084,74.797,/netvision/images/countryIcons/India.png" + " \n" +
        "274,India,Kerala,8.524,76.937,/netvision/images/countryIcons/India.png" + " \n" +
        "275,India,Karnataka,12.972,77.595,/netvision/images/countryIcons/India.png" + " \n" +
        "276,India,DadraandNagarHaveli,20.274,73.008,/netvision/images/countryIcons/India.png" + " \n" +
        "277,India,Maharashtra,19.076,72.878,/netvision/images/countryIcons/India.png" + " \n" +
        "278,India,Assam,26.144,91.790,/netvision/images/countryIcons/India.png" + " \n" +
        "279,India,AndhraPradesh,15.913,79.740,/netvision/images/countryIcons/India.png" + " \n" +
        "280,India,Meghalaya,25.578,91.893,/netvision/images/countryIcons/India.png" + " \n" +
        "281,India,Punjab,30.901,75.857,/netvision/images/countryIcons/India.png" + " \n" +
        "282,India,Rajasthan,26.912,75.787,/netvision/images/countryIcons/India.png" + " \n" +
        "283,India,UttarPradesh,26.847,80.946,/netvision/images/countryIcons/India.png" + " \n" +
        "284,India,Uttaranchal,30.316,78.032,/netvision/images/countryIcons/India.png" + " \n" +
        "285,India,Jharkhand,23.344,85.310,/netvision/images/countryIcons/India.png";


    /**
     * Parses metadatainfo into a new JSONObject on every call. A caller can change its copy
     * without affecting other callers, but each call pays the full parse. Any JSONException from a
     * malformed edit to metadatainfo surfaces here at run time, not at compile time.
     */
    public static JSONObject getMetaData() throws IOException, JSONException {
        // The org.json constructor turns each nested brace block into a nested JSONObject, so
        // callers walk the tree by string keys. For example,
        // getJSONObject("conType").getJSONObject("7").getString("name") yields "5G", and
        // getJSONObject("os").getJSONObject("13").getJSONObject("versions").getJSONObject("42").getString("name")
        // yields "11" under the os entry named "Android". Screen entries are plain strings, not
        // objects, so getJSONObject("screen").getString("93") yields "1280x720". Asking
        // getJSONObject or getString for a key that is absent throws JSONException, while the opt
        // variants return null or a default, so an unknown code from a caller needs one of those
        // or a catch.
        return new JSONObject(metadatainfo);
    }

    /**
     * Returns the location rows as raw comma-separated strings. Splitting each row into fields,
     * and trimming the trailing space described above, is left to the caller.
     */
    public static String[] getLocationData() {
        // split takes a regular expression, but "\n" has no special meaning there, so it cuts on
        // each newline. The text has no newline after the last row, so no empty trailing element
        // appears. The result holds exactly 286 rows, indexes 0 to 285. A new array is built on
        // each call, so callers may modify it freely.
        return NVLocationMetaData.split("\n");
    }


}
