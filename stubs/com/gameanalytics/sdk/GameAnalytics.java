/*
 * The game and secret keys are ignored and no server is reached. The log and app-version switches
 * have empty bodies here, while GameAnalytics itself turns its info and verbose logging on and
 * off.
 */
package com.gameanalytics.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the GameAnalytics SDK, with no collector behind it: each event is logged under the
 * tag "GameAnalytics" with the current custom dimensions 01 and 03, which a new session starts
 * without. The remote configs arrive after the start, from the system property
 * "gameanalytics.remoteconfigs" (a JSON object; unset, there are none).
 */
public class GameAnalytics {
  private static final String TAG = "GameAnalytics";
  private static final List<IRemoteConfigsListener> remoteConfigsListeners = new ArrayList<>();
  private static List<String> availableDimensions01 = new ArrayList<>();
  private static List<String> availableDimensions03 = new ArrayList<>();
  private static String dimension01;
  private static String dimension03;
  private static JSONObject remoteConfigs;

  public static void setEnabledInfoLog(boolean enabled) {
  }

  public static void setEnabledVerboseLog(boolean enabled) {
  }

  public static void configureAutoDetectAppVersion(boolean enabled) {
  }

  public static void configureAvailableCustomDimensions01(String... values) {
    availableDimensions01 = Arrays.asList(values);
  }

  public static void configureAvailableCustomDimensions03(String... values) {
    availableDimensions03 = Arrays.asList(values);
  }

  public static void setCustomDimension01(String value) {
    dimension01 = allowed(availableDimensions01, value, dimension01);
  }

  public static void setCustomDimension03(String value) {
    dimension03 = allowed(availableDimensions03, value, dimension03);
  }

  private static String allowed(List<String> available, String value, String current) {
    if (available.contains(value)) {
      return value;
    }
    Log.w(TAG, "custom dimension not available: " + value);
    return current;
  }

  public static void addRemoteConfigsListener(IRemoteConfigsListener listener) {
    remoteConfigsListeners.add(listener);
  }

  public static void initializeWithGameKey(Activity activity, String gameKey, String secretKey) {
    dimension01 = null;
    dimension03 = null;
    remoteConfigs = null;
    new Handler(Looper.getMainLooper()).post(() -> {
      try {
        remoteConfigs = new JSONObject(System.getProperty("gameanalytics.remoteconfigs", "{}"));
      } catch (JSONException e) {
        throw new IllegalArgumentException(e);
      }
      for (IRemoteConfigsListener listener : remoteConfigsListeners) {
        listener.onRemoteConfigsUpdated();
      }
    });
  }

  public static boolean isRemoteConfigsReady() {
    return remoteConfigs != null;
  }

  /**
   * Here a call made before the configs arrive fails on null, unlike GameAnalytics, which gives
   * defaultValue until they are ready.
   */
  public static String getRemoteConfigsValueAsString(String key, String defaultValue) {
    return remoteConfigs.optString(key, defaultValue);
  }

  public static void addDesignEventWithEventId(String eventId) {
    send("design " + eventId);
  }

  public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement) {
    send("ad " + action + " " + type + " " + sdkName + " " + placement);
  }

  public static void addAdEvent(GAAdAction action, GAAdType type, String sdkName, String placement, GAAdError error) {
    send("ad " + action + " " + type + " " + sdkName + " " + placement + " " + error);
  }

  private static void send(String event) {
    Log.i(TAG, event + " [" + dimension01 + ", " + dimension03 + "]");
  }
}
