package com.applovin.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the AppLovin SDK: no ad server is reached, its start is logged. */
public class AppLovinSdk {
  public static void initializeSdk(Context context) {
    Log.i("AppLovin", "initializeSdk");
  }
}
