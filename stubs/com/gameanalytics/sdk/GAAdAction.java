package com.gameanalytics.sdk;

/** Stand-in for GameAnalytics' ad actions. */
public enum GAAdAction {
  Clicked, Show, Loaded, Undefined
}
