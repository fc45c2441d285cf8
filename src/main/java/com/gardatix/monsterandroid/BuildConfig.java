package com.gardatix.monsterandroid;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
