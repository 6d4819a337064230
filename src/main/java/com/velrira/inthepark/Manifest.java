/*
 * Holds the app's C2D message permission name as a string constant.
 */
package com.velrira.inthepark;

public final class Manifest {
 public static final class permission {
  public static final java.lang.String C2D_MESSAGE="com.velrira.inthepark.permission.C2D_MESSAGE";
 }
}
