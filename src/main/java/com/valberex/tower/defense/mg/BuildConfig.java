package com.valberex.tower.defense.mg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.valberex.tower.defense.mg";
  public static final String BUILD_TYPE = "distribution";
  public static final String FLAVOR = "gp";
  public static final int VERSION_CODE = 1008000;
  public static final String VERSION_NAME = "1.0.8";
}
