package com.unity3d.player;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The game's part, as its scripts would play it: starts analytics and ads, shows the banner, an
 * interstitial and a rewarded video, and prints what Unity and each service receive.
 * Run: mvn -B -ntp test -Dtest=UnityHostExample (see the README for the settings).
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
  @Test
  public void play() {
    ShadowLog.stream = System.out;
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Analytics.instance.init(activity);
    AdsManager.instance.init(activity);
    AdsManager.instance.initBAD();
    AdsManager.instance.initIAD();
    AdsManager.instance.initRAD();
    HostTestBase.idleFor(0);

    AdsManager.instance.setBADVisiable(true);
    AdsManager.instance.showIAD();
    HostTestBase.idleFor(0);
    ShadowDialog.getLatestDialog().dismiss();
    HostTestBase.idleFor(0);

    AdsManager.instance.showRAD();
    HostTestBase.idleFor(30000);
    ShadowDialog.getLatestDialog().dismiss();
    HostTestBase.idleFor(0);
  }
}
