package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as its scripts do, and reads what Unity and the services received. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {
  Activity activity;

  @Before
  public void startGame() {
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    Analytics.instance = new Analytics();
    AdsManager.instance = new AdsManager();
    Analytics.instance.init(activity);
    AdsManager.instance.init(activity);
  }

  @After
  public void clearSettings() {
    for (String key : new String[] {"mopub.nofill", "mopub.network", "mopub.playbackerror", "gameanalytics.remoteconfigs", "kochava.attribution"}) {
      System.clearProperty(key);
    }
  }

  /**
   * Runs the main-looper tasks due within the given time while advancing the clock; 0 runs only
   * what is already due.
   */
  static void idleFor(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
  }

  /**
   * Joins every message logged under the tag, one per line; a tag with no messages gives the empty
   * string.
   */
  static String log(String tag) {
    StringBuilder messages = new StringBuilder();
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
      messages.append(item.msg).append('\n');
    }
    return messages.toString();
  }
}
