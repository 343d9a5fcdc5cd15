package jp.jalbevia.common.android.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final boolean DEBUG_FLAG = true;
  public static final String APPLICATION_ID = "jp.jalbevia.common.android.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "kabaneri";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final String PREF_NAME = "kabaneri_pref";
}
