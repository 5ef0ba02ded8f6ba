package jp.qualevel.procguide.jsap2015s;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
