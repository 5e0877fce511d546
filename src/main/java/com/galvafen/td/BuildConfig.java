package com.galvafen.td;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
