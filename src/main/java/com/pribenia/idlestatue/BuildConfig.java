package com.pribenia.idlestatue;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.pribenia.PimpMyCar";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "hykb";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.1";
  public static final String assetsConfigName = "caVryRDr/LTCWRyCyr+m3A==";
  public static final String TTSId = "YOUR_TT_SPLASH_ID";
  public static final String TTBId = "YOUR_TT_BANNER_ID";
  public static final String TTRVId = "YOUR_TT_REWARD_VIDEO_ID";
  public static final String TTAppId = "YOUR_TT_APP_ID";
  public static final boolean isUseTeaSDK = false;
  public static final String TTNId = "";
  public static final String TeaAppId = "";
  public static final boolean isWhite = false;
  public static final String TTFIId = "YOUR_TT_FULLSCREEN_ID";
  public static final String params = "{\"isShowReview\":0,\"reviewUrl\":\"\",\"isUseUmeng\":1,\"umengAppkey\":\"YOUR_UMENG_APPKEY\",\"umengChannel\":\"hykb\",\"isUseGameAnalytics\":1,\"gameAnalyticsGamekey\":\"YOUR_GAMEANALYTICS_GAMEKEY\",\"gameAnalyticsSecretkey\":\"YOUR_GAMEANALYTICS_SECRETKEY\",\"isVerifySign\":0,\"isCommonLog\":0}";
}
