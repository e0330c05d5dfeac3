/*
 * Holds the custom permission name as a string constant, in the nested static class that generated
 * Android manifest classes use.
 */
package com.weldevo.specialprint;

public final class Manifest {  
  public static final class permission {
    public static final String MIPUSH_RECEIVE = "com.weldevo.specialprint.permission.MIPUSH_RECEIVE";
  }
}
