package com.velroza.kkmy;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
