package com.ralvilix.truenorth;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ralvilix.truenorth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "PROD";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "2.0";
  public static final String ForceUpdateURL = "https://versions.example/version/Android/TrueNorth/Prod";
  public static final String HUBNAME = "truenorth-hub";
  public static final String HubListenConnectionString = "Endpoint=sb://hub-namespace.example/;SharedAccessKeyName=DefaultListenSharedAccessSignature;SharedAccessKey=YOUR_SHARED_ACCESS_KEY";
  public static final String SERVER_URL = "https://api.example/";
}
