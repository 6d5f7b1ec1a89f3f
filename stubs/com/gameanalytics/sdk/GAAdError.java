package com.gameanalytics.sdk;

/** Stand-in for GameAnalytics' ad errors. */
public enum GAAdError {
  NoFill, InternalError
}
