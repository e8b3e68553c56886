/*
 * Holds the app's custom cloud-messaging permission name as a constant.
 */
package com.valberex.tower.defense.mg;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.valberex.tower.defense.mg.permission.C2D_MESSAGE";
  }
}
