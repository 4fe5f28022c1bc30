package com.weltevan.soniccloud;

/**
 * The app's generated build settings, read by reflection by toolbox's BuildConfiguration.
 * Values are those of the plain app (not the HAT-only build). The backend's base URL points at this
 * machine: the system property soniccloud.baseUrl when set (tests and the start command set it to the
 * backend stand-in's loopback port), else the stand-in's default loopback address. The in-house
 * tracking secret is the system property soniccloud.hpsAppSecret (the build sets it), else the
 * default the backend stand-in shares.
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.weltevan.soniccloud";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String environment = "PROD";
  public static final String baseUrl = System.getProperty("soniccloud.baseUrl", "https://127.0.0.1:8089/v0/");
  public static final String appsFlyerDevKey = "";
  public static final String facebookAppId = "";
  public static final String feedbackEmailAddress = "feedback@soniccloud.example";
  public static final String testBillingProviderSecret = "";
  public static final boolean testBillingProviderEnabled = false;
  public static final String hatURLScheme = "soniccloudhat";
  public static final String micURLScheme = "soniccloudmic";
  public static final String rootURLScheme = "soniccloud";
  public static final String deeplinkDomain = "soniccloud.example";
  public static final boolean serverSelectionEnabled = false;
  public static final boolean fastGesturesNavigationEnabled = false;
  public static final boolean stereoEnabled = true;
  public static final boolean callForwarding = true;
  public static final boolean callForwardingHint = true;
  public static final boolean testCredentialsEnabled = false;
  public static final boolean rtpDumpEnabled = false;
  public static final boolean secureMedia = false;
  public static final boolean useAgora = false;
  public static final boolean hearingScore = true;
  public static final boolean mandatoryPhoneNumberInput = false;
  public static final boolean mandatoryPhoneNumberVerification = false;
  public static final boolean mandatoryPartnerProgram = false;
  public static final String uxCamKey = "";
  public static final boolean startFromMobileStreaming = false;
  public static final boolean freeTrialWithoutSubscription = false;
  public static final String appleAppId = "";
  public static final String hpsAppId = "soniccloud-android";
  public static final String hpsAppSecret = System.getProperty("soniccloud.hpsAppSecret", "standin-events-secret");
  public static final boolean streamingRatingPromptsEnabled = true;
  public static final int ratingsPromptSourceFavoriteDelay = 5;
  public static final int ratingsPromptStreamingListeningDuration = 600;
  public static final int ratingsPromptDefaultShowCooldown = 7;
  public static final boolean canSkipHearingAssessment = false;
}
