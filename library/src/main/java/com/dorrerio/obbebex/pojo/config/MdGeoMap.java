/*
 * Groups a name, metadata and URL string; package-private and without methods.
 */
package com.dorrerio.obbebex.pojo.config;

class MdGeoMap {
    String name;
    String metadata;
    String URL;
}
