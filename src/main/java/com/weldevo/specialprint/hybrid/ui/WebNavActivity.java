/*
 * Declares WebNavActivity, a class with no fields, methods or behavior.
 */
package com.weldevo.specialprint.hybrid.ui;

public class WebNavActivity {
}
