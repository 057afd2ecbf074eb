package com.galbelix.toolkit.constants;

/**
 * The Class Flags.
 * Some states of current app.
 */
public final class Flags {
    
    /**
     * Whether this library is enabled.
     */
    public static final boolean ENABLED = true;

    /**
     * Whether debug mode is on.
     */
    public static final boolean DEBUG = true;

}
