/*
 * Pairs a name with a map from string keys to MdModel entries.
 */
package com.dorrerio.obbebex.pojo.config;

import java.util.HashMap;

class MdManufacture {

    String                   name;
    HashMap<String, MdModel> models;
}
