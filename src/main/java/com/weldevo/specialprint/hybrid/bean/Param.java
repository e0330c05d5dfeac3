/*
 * Holds a single package-private title string, with no constructor logic or accessors.
 */
package com.weldevo.specialprint.hybrid.bean;

public class Param {
    String title;
}
