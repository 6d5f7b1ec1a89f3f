package com.gameanalytics.sdk;

/** Stand-in for GameAnalytics' remote config callback. */
public interface IRemoteConfigsListener {
  void onRemoteConfigsUpdated();
}
