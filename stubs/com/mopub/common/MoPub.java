package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for the MoPub SDK's entry point: keeps the activity that full-screen ads show over. */
public class MoPub {
  public static Activity activity;

  public static void initializeSdk(Context context, SdkConfiguration configuration, SdkInitializationListener listener) {
    activity = (Activity) context;
    new Handler(Looper.getMainLooper()).post(listener::onInitializationFinished);
  }
}
