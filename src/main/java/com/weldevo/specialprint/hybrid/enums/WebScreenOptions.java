/*
 * Defines six int screen option constants numbered 0 through 5; the class holds only these values,
 * with no lookup or validation.
 */
package com.weldevo.specialprint.hybrid.enums;

public class WebScreenOptions {

    public static final int OPTIONS_WEB_FULL_SCREEN = 0;

    public static final int OPTIONS_WEB_SYSTEM_SCREEN = 1;

    public static final int OPTIONS_WEB_TOP_SCREEN = 2;

    public static final int OPTIONS_WEB_TAB_SCREEN = 3;

    public static final int OPTIONS_WEB_NAV_SCREEN = 4;

    public static final int OPTIONS_WEB_DRAWER_SCREEN = 5;
}
