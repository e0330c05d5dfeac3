package com.torbeno.android.agm.lib.base.constant;

/**
 * Library-wide constants.
 */
public class CstBase {

    /** Key appended as appKey to the app's own API calls made from web pages. */
    public static final String APP_KEY = "specialprint";
}
