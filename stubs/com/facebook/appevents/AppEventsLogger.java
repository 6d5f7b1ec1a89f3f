package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

/** Stand-in for Facebook's app-events logger, with no server behind it: logs each event under the tag "Facebook". */
public class AppEventsLogger {
  public static AppEventsLogger newLogger(Context context) {
    return new AppEventsLogger();
  }

  public void logEvent(String eventName) {
    Log.i("Facebook", eventName);
  }
}
