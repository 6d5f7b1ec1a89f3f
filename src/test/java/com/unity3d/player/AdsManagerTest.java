package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AdsManagerTest extends HostTestBase {
  /**
   * Takes the last child of the window's decor view, which these tests treat as the container that
   * initBAD added.
   */
  private ViewGroup bannerContainer() {
    ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
    return (ViewGroup) root.getChildAt(root.getChildCount() - 1);
  }

  @Test
  public void bannerSitsFullWidthAtTheBottomAndShowsOnceLoaded() {
    AdsManager.instance.initBAD();
    ViewGroup container = bannerContainer();
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
    int width = activity.getResources().getDisplayMetrics().widthPixels;
    assertEquals(width, params.width);
    // The height keeps the 320 by 50 banner ratio: a 480-pixel-wide screen gives 480 * 50 / 320 =
    // 75.
    assertEquals(width * 50 / 320, params.height);
    assertEquals(Gravity.BOTTOM, params.gravity);
    assertTrue(container.getChildAt(0) instanceof MoPubView);
    assertFalse(AdsManager.instance.isBADReady());

    idleFor(0);
    assertTrue(AdsManager.instance.isBADReady());
    assertTrue(log("Unity").contains("Ads.HandleAdsStatus {\"BAD\":true,\"IAD\":false"));
    // A loaded banner stays hidden until setBADVisiable(true) is called and the looper runs again.
    assertEquals(View.INVISIBLE, container.getVisibility());
    AdsManager.instance.setBADVisiable(true);
    idleFor(0);
    assertEquals(View.VISIBLE, container.getVisibility());
  }

  @Test
  public void failedBannerIsRebuiltAndLoadedAgain8SecondsLater() {
    // Listing the banner unit in mopub.nofill makes the first load fail; clearing it before the
    // retry lets the rebuilt banner fill.
    System.setProperty("mopub.nofill", "YOUR_MOPUB_BANNER_AD_UNIT_ID");
    AdsManager.instance.initBAD();
    View failed = bannerContainer().getChildAt(0);
    idleFor(0);
    System.clearProperty("mopub.nofill");
    // At 7999 ms the failed view is still in place; one more millisecond reaches the 8000 ms
    // retry, which puts in a new view.
    idleFor(7999);
    assertSame(failed, bannerContainer().getChildAt(0));
    assertFalse(AdsManager.instance.isBADReady());
    idleFor(1);
    assertNotSame(failed, bannerContainer().getChildAt(0));
    assertTrue(AdsManager.instance.isBADReady());
  }

  @Test
  public void interstitialIsShownDismissedAndLoadedAgain() {
    AdsManager.instance.initIAD();
    idleFor(0);
    assertTrue(AdsManager.instance.isIADReady());
    assertTrue(log("Unity").contains("Ads.HandleAdsStatus {\"BAD\":false,\"IAD\":true"));
    AdsManager.instance.showIAD();
    idleFor(0);
    Dialog ad = ShadowDialog.getLatestDialog();
    assertTrue(ad.isShowing());
    assertTrue(log("Facebook").contains("Ads_Show_IAD1"));

    // After the dismiss, unit 1 has to be ready again, because a second show logs Ads_Show_IAD1
    // once more after the log is cleared.
    ad.dismiss();
    idleFor(0);
    ShadowLog.clear();
    AdsManager.instance.showIAD();
    idleFor(0);
    assertTrue(log("Facebook").contains("Ads_Show_IAD1"));
  }

  @Test
  public void unit2IsShownOnlyWhenUnit1IsNotReady() {
    // Unit 1 gets no fill, so when showIAD runs only unit 2 is ready.
    System.setProperty("mopub.nofill", "YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1");
    AdsManager.instance.initIAD();
    idleFor(0);
    AdsManager.instance.showIAD();
    idleFor(0);
    assertTrue(log("Facebook").contains("Ads_Show_IAD2"));
    assertFalse(log("Facebook").contains("Ads_Show_IAD1"));
  }

  @Test
  public void loadedInterstitialNamesItsNetwork() {
    // Each pair is a network class name and the label expected after Ads_Loaded_IAD_. With null,
    // mopub.network stays unset, and a class outside the known three gives UnknowNetwork.
    String[][] cases = {{null, "UnknowNetwork"}, {"GooglePlayServicesInterstitial", "Admob"},
            {"AppLovinInterstitial", "AppLovin"}, {"FacebookInterstitial", "Facebook"}, {"VungleInterstitial", "UnknowNetwork"}};
    for (String[] network : cases) {
      if (network[0] != null) {
        System.setProperty("mopub.network", network[0]);
      }
      // Clearing the log before each case stops a label logged by an earlier case from matching.
      ShadowLog.clear();
      AdsManager.instance.initIAD();
      idleFor(0);
      assertTrue(network[0], log("Facebook").contains("Ads_Loaded_IAD_" + network[1]));
    }
  }

  @Test
  public void rewardedVideoPlayedToItsEndFinishesTrue() {
    AdsManager.instance.initRAD();
    idleFor(0);
    assertTrue(AdsManager.instance.isRADReady());
    assertTrue(log("Unity").contains("Ads.HandleAdsStatus {\"BAD\":false,\"IAD\":false,\"RAD\":true}"));
    AdsManager.instance.showRAD();
    idleFor(30000);
    ShadowDialog.getLatestDialog().dismiss();
    idleFor(0);
    assertTrue(log("Unity").contains("Ads.OnPlayRewardVideoFinish true"));
  }

  @Test
  public void rewardedVideoClosedBeforeItsEndFinishesFalse() {
    AdsManager.instance.initRAD();
    idleFor(0);
    AdsManager.instance.showRAD();
    // 29000 ms is one second short of completion, so the close comes first and the result is
    // false.
    idleFor(29000);
    ShadowDialog.getLatestDialog().dismiss();
    idleFor(0);
    assertTrue(log("Unity").contains("Ads.OnPlayRewardVideoFinish false"));
    assertFalse(log("Unity").contains("Ads.OnPlayRewardVideoFinish true"));
  }

  @Test
  public void rewardedVideoThatFailsWhilePlayingFinishesFalse() {
    System.setProperty("mopub.playbackerror", "YOUR_MOPUB_REWARDED_AD_UNIT_ID_1");
    AdsManager.instance.initRAD();
    idleFor(0);
    AdsManager.instance.showRAD();
    idleFor(0);
    assertTrue(log("Unity").contains("Ads.OnPlayRewardVideoFinish false"));
  }

  @Test
  public void adClicksAreCountedAcrossRuns() {
    AdsManager.instance.initBAD();
    AdsManager.instance.initIAD();
    idleFor(0);
    bannerContainer().getChildAt(0).performClick();
    assertTrue(log("Facebook").contains("Ads_ClickCount_1"));

    // A new Analytics object, initialised again, stands for a second run. The next click logging
    // Ads_ClickCount_2 shows that the count outlives the old instance.
    Analytics.instance = new Analytics();
    Analytics.instance.init(activity);
    AdsManager.instance.showIAD();
    idleFor(0);
    ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0).performClick();
    assertTrue(log("Facebook").contains("Ads_ClickCount_2"));
  }
}
