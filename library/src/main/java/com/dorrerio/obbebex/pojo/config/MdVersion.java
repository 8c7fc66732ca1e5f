/*
 * Holds one name. Both the class and the field are package-private.
 */
package com.dorrerio.obbebex.pojo.config;

/**
 * A plain data holder with a package-private name and no accessors.
 */
class MdVersion {
    String name;
}
