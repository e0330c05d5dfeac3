package com.torbeno.android.agm.lib.base.bean;

import java.io.Serializable;

/**
 * Base of the app's beans; they travel in Intent extras and Bundles, so they are Serializable.
 */
public class BaseBean implements Serializable {
    private static final long serialVersionUID = 1L;
}
