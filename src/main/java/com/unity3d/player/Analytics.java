/*
 * Sends game events to GameAnalytics, Facebook app events and Firebase Analytics through one
 * shared instance that AdsManager also uses. init configures GameAnalytics custom dimensions and a
 * remote-config listener before initializing the SDK, then creates the Facebook and Firebase
 * loggers. It also applies any install attribution that Kochava already reports. Attribution sets
 * custom dimension 01, and the remote-config value "TestNetwork" sets dimension 03. CommonEvent
 * and StatisticsAdsClick use activityRef and the loggers, so they need init to have run first.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;
import com.gameanalytics.sdk.GameAnalytics;
import com.gameanalytics.sdk.IRemoteConfigsListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kochava.base.Tracker;
import com.yujuyuju.unitymessagemanager.UnityMessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {
  public static final String TAG = "Analytics";
  public static Analytics instance = new Analytics();
  private static final String SP_NAME = "Analytics";
  private static final String SP_KEY_ADS_CLICK_COUNT = "AdsClickCount";
  private Activity activityRef;
  public AppEventsLogger facebookLogger;
  public FirebaseAnalytics firebaseAnalytics;
  public static final String GameKey = "YOUR_GAMEANALYTICS_GAME_KEY";
  public static final String SecretKey = "YOUR_GAMEANALYTICS_SECRET_KEY";

  public void init(Activity activity) {
    activityRef = activity;

    GameAnalytics.setEnabledInfoLog(false);
    GameAnalytics.setEnabledVerboseLog(false);
    GameAnalytics.configureAutoDetectAppVersion(true);

    // Declares the allowed values before initializeWithGameKey. Every setCustomDimension01 and
    // setCustomDimension03 call in this class uses only these listed values.
    GameAnalytics.configureAvailableCustomDimensions01(
            GameAnalyticsCustomDimensions01.Attribution_Organic,
            GameAnalyticsCustomDimensions01.Attribution_UnknownNetwork,
            GameAnalyticsCustomDimensions01.Attribution_Facebook,
            GameAnalyticsCustomDimensions01.Attribution_Instagram,
            GameAnalyticsCustomDimensions01.Attribution_GoogleAds
    );
    GameAnalytics.configureAvailableCustomDimensions03(
            GameAnalyticsCustomDimensions03.TestNetwork_True,
            GameAnalyticsCustomDimensions03.TestNetwork_False
    );

    // Each update is forwarded to Unity with an empty payload. Then TestNetwork "true" or "false"
    // selects dimension 03, and any other value, including "" when configs are not ready, leaves
    // the dimension unchanged.
    GameAnalytics.addRemoteConfigsListener(new IRemoteConfigsListener() {
      @Override
      public void onRemoteConfigsUpdated() {
        Log.i(TAG, "onRemoteConfigsUpdated");
        UnityMessageManager.sendMsgToUnity("RemoteConfig.OnRemoteConfigsUpdated", "");

        if (getRemoteConfig("TestNetwork").equals("true")) {
          GameAnalytics.setCustomDimension03(GameAnalyticsCustomDimensions03.TestNetwork_True);
        }
        if (getRemoteConfig("TestNetwork").equals("false")) {
          GameAnalytics.setCustomDimension03(GameAnalyticsCustomDimensions03.TestNetwork_False);
        }
      }
    });

    GameAnalytics.initializeWithGameKey(activityRef, GameKey, SecretKey);

    facebookLogger = AppEventsLogger.newLogger(activityRef);

    firebaseAnalytics = FirebaseAnalytics.getInstance(activityRef);

    // A null or empty attribution skips handling, and no attribution dimension is set during init.
    String attribution = Tracker.getAttribution();
    if (!TextUtils.isEmpty(attribution)) {
      handleAttribution(attribution);
    }
  }

  /**
   * Parses the attribution JSON. If the "attribution" field is "false", the install is counted as
   * organic. Otherwise the network and network_id go into the event name: for example, network
   * "Facebook" and network_id "123" produce "AttributionContent_Facebook_123" and the Facebook
   * dimension. Malformed JSON is only logged, and no dimension is set.
   */
  public void handleAttribution(String attribution) {
    Log.i(TAG, "handleAttribution " + attribution);
    try {
      JSONObject json = new JSONObject(attribution);
      if ("false".equals(json.optString("attribution", ""))) {
        Log.i(TAG, "Install is not attributed");
        GameAnalytics.addDesignEventWithEventId("Attribution_OrganicUser");
        GameAnalytics.setCustomDimension01(GameAnalyticsCustomDimensions01.Attribution_Organic);
      } else {
        // optString returns "" for a missing key, so a missing network falls to the default
        // UnknownNetwork branch.
        String adCampaign = json.optString("network_id");
        String sourceNetwork = json.optString("network");
        Log.i(TAG, "Install is attributed " + sourceNetwork + " " + adCampaign);
        GameAnalytics.addDesignEventWithEventId("AttributionContent_" + sourceNetwork + "_" + adCampaign);
        GameAnalytics.addDesignEventWithEventId("Attribution_AttributedUser");
        switch (sourceNetwork) {
          case "Facebook":
            GameAnalytics.setCustomDimension01(GameAnalyticsCustomDimensions01.Attribution_Facebook);
            break;
          case "Instagram":
            GameAnalytics.setCustomDimension01(GameAnalyticsCustomDimensions01.Attribution_Instagram);
            break;
          case "Google Adwords":
            GameAnalytics.setCustomDimension01(GameAnalyticsCustomDimensions01.Attribution_GoogleAds);
            break;
          default:
            GameAnalytics.setCustomDimension01(GameAnalyticsCustomDimensions01.Attribution_UnknownNetwork);
            break;
        }
      }
    } catch (JSONException e) {
      Log.i(TAG, "attribution error.");
    }
  }

  /**
   * Returns "" both when configs are not ready and when the key is absent, so callers can call
   * equals on the result without a null check.
   */
  public String getRemoteConfig(String key) {
    if (!GameAnalytics.isRemoteConfigsReady()) {
      return "";
    }
    return GameAnalytics.getRemoteConfigsValueAsString(key, "");
  }

  /**
   * The click total is kept in SharedPreferences, so it survives app restarts. Each click sends an
   * event carrying the new total; for example, the third click ever sends "Ads_ClickCount_3".
   * apply writes the value asynchronously.
   */
  public void StatisticsAdsClick() {
    SharedPreferences sp = activityRef.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    int clickCount = sp.getInt(SP_KEY_ADS_CLICK_COUNT, 0);
    clickCount++;
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt(SP_KEY_ADS_CLICK_COUNT, clickCount);
    editor.apply();
    CommonEvent("Ads_ClickCount_" + clickCount);
  }

  /**
   * The same event name goes to all three services; Firebase receives an empty parameter Bundle.
   */
  public void CommonEvent(String eventName) {
    GameAnalytics.addDesignEventWithEventId(eventName);
    facebookLogger.logEvent(eventName);
    firebaseAnalytics.logEvent(eventName, new Bundle());
  }

  /**
   * Values for custom dimension 01; all five are registered in init and chosen in
   * handleAttribution.
   */
  public class GameAnalyticsCustomDimensions01 {
    public static final String Attribution_Organic = "Attribution_Organic";
    public static final String Attribution_UnknownNetwork = "Attribution_UnknownNetwork";
    public static final String Attribution_Facebook = "Attribution_Facebook";
    public static final String Attribution_Instagram = "Attribution_Instagram";
    public static final String Attribution_GoogleAds = "Attribution_GoogleAds";
  }

  /**
   * Values for custom dimension 03, chosen from the TestNetwork remote config.
   */
  public class GameAnalyticsCustomDimensions03 {
    public static final String TestNetwork_True = "TestNetwork_True";
    public static final String TestNetwork_False = "TestNetwork_False";
  }
}
