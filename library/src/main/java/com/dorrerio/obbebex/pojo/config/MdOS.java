/*
 * Pairs a name with MdVersion entries looked up by String key, all package-private.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.HashMap;

/**
 * A data holder whose versions map is keyed by a String. No accessors exist.
 */
class MdOS {
    String                     name;
    HashMap<String, MdVersion> versions;
}
