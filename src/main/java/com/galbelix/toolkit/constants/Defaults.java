package com.galbelix.toolkit.constants;

/**
 * Default values.
 */
public class Defaults {
    
    /** Marker for a missing value. */
    public static final int NO_VALUE = -1;
    
    /**
     * Marker for a resource id that could not be found.
     */
    public static final int NO_ID = -1;

}
