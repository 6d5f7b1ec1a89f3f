/*
 * Keeps three kinds of MoPub ad loaded: one banner at the bottom of the screen, two interstitial
 * units and two rewarded-video units. Load, failure, click and show events are reported to
 * GameAnalytics and to Analytics. init must run first, because every other method uses the stored
 * Activity or the Handler it creates. initBAD, initIAD and initRAD then build and load each kind
 * of ad. After a failure, a unit is rebuilt on that Handler 8000 ms later; after a dismiss or
 * close, it is rebuilt at once, so each unit keeps reloading itself. Unity is notified through
 * HandleAdsStatus and reads readiness from the is…Ready methods.
 */
package com.unity3d.player;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.applovin.sdk.AppLovinSdk;
import com.gameanalytics.sdk.GAAdAction;
import com.gameanalytics.sdk.GAAdError;
import com.gameanalytics.sdk.GAAdType;
import com.gameanalytics.sdk.GameAnalytics;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.AdAdapter;
import com.mopub.mobileads.AdViewController;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;

import java.util.HashMap;
import java.util.Set;

public class AdsManager {
  public static final String TAG = "AdsManager";
  /**
   * Shared instance, created when the class loads; other classes call the ad methods through it.
   */
  public static AdsManager instance = new AdsManager();
  private Activity activityRef;
  /**
   * Bound to the Looper of the thread that calls init. All show, visibility and retry work runs on
   * that thread, and this field is null until init has run.
   */
  private Handler MainThreadHandler;
  /**
   * FrameLayout added to the window's root view with bottom gravity. It holds at most one banner,
   * because each rebuild removes all views before adding the new one.
   */
  private ViewGroup BADContainer;
  private MoPubView BAD;
  private boolean isBannerReady;
  /**
   * Maps an ad unit id to its current interstitial. A unit's entry is replaced every time it is
   * rebuilt after a failure or a dismissal.
   */
  private HashMap<String, MoPubInterstitial> IADs = new HashMap<>();
  /**
   * Cleared by showRAD before each show and set by onRewardedVideoCompleted. The close callback
   * reads it to decide whether Unity gets a success result.
   */
  private boolean didRewardedVideoCompleted;

  /**
   * SDK initialization is started here, but only its completion is logged; nothing waits for it
   * before the load calls.
   */
  public void init(Activity activity) {
    Log.i(TAG, "init");
    activityRef = activity;
    MainThreadHandler = new Handler();

    SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_BANNER_AD_UNIT_ID");
    MoPub.initializeSdk(activityRef, configBuilder.build(), new SdkInitializationListener() {
      @Override
      public void onInitializationFinished() {
        Log.i(TAG, "init finish.");
      }
    });

    AppLovinSdk.initializeSdk(activityRef);
  }

  /**
   * The container has to exist first, because createBADAndLoad adds the new banner view into it.
   */
  public void initBAD() {
    Log.i(TAG, "initBAD");
    initBannerViewContainer();
    createBADAndLoad();
  }

  /**
   * Hides and empties the container and clears the ready flag, then builds a new MoPubView sized
   * to fill the container, starts its load and attaches it. The container stays invisible until
   * setBADVisiable(true) is called, even after the banner loads.
   */
  private void createBADAndLoad() {
    BADContainer.setVisibility(View.INVISIBLE);
    BADContainer.removeAllViews();
    isBannerReady = false;

    BAD = new MoPubView(activityRef);
    BAD.setAdUnitId("YOUR_MOPUB_BANNER_AD_UNIT_ID");
    BAD.setAdSize(MoPubView.MoPubAdSize.MATCH_VIEW);
    BAD.setBannerAdListener(new MoPubView.BannerAdListener() {
      @Override
      public void onBannerLoaded(@NonNull MoPubView banner) {
        Log.i(TAG, "BAD onBannerLoaded");
        // Set to true here, and cleared when a failed banner is rebuilt.
        isBannerReady = true;
        UnityMessageManagerHelper.instance.HandleAdsStatus();

        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.Banner, "Mopub", "BAD");
      }

      @Override
      public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        Log.i(TAG, "BAD onBannerFailed " + errorCode.toString());
        // Schedules a full rebuild, which destroys the failed view first; this repeats every 8 s
        // until a load succeeds.
        loadBannerDelay(8000);

        GameAnalytics.addAdEvent(GAAdAction.Undefined, GAAdType.Banner, "Mopub", "BAD", GAAdError.NoFill);
      }

      @Override
      public void onBannerClicked(MoPubView banner) {
        Log.i(TAG, "BAD onBannerClicked");
        Analytics.instance.StatisticsAdsClick();

        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Banner, "Mopub", "BAD");
      }

      @Override
      public void onBannerExpanded(MoPubView banner) {
        Log.i(TAG, "BAD onBannerExpanded");
      }

      @Override
      public void onBannerCollapsed(MoPubView banner) {
        Log.i(TAG, "BAD onBannerCollapsed");
      }
    });
    BAD.loadAd();
    BADContainer.addView(BAD);
  }

  public boolean isBADReady() {
    return isBannerReady;
  }

  /**
   * Both branches post the change to the Handler, so the view is touched on the Handler's thread
   * whatever thread calls this.
   */
  public void setBADVisiable(boolean visibility) {
    if (visibility) {
      MainThreadHandler.post(new Runnable() {
        public void run() {
          BADContainer.setVisibility(View.VISIBLE);
        }
      });
    } else {
      MainThreadHandler.post(new Runnable() {
        public void run() {
          BADContainer.setVisibility(View.INVISIBLE);
        }
      });
    }
  }

  /**
   * The old banner is destroyed before a replacement is built, so at most one MoPubView is alive.
   */
  private void loadBannerDelay(long delayTime) {
    MainThreadHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "loadBannerDelay");
        if (BAD != null) {
          BAD.destroy();
        }
        createBADAndLoad();
      }
    }, delayTime);
  }

  /**
   * Sizes the container to the full screen width and scales the height by the 320×50 banner ratio.
   */
  private void initBannerViewContainer() {
    ViewGroup rootView = (ViewGroup) activityRef.getWindow().getDecorView().getRootView();
    Display display = activityRef.getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int width = size.x;

    // For example, a width of 1080 gives 1080 / 320 × 50 = 168.75, which the cast truncates to 168
    // pixels.
    int adsHeight = (int) (width * 1.0f / 320 * 50);
    BADContainer = new FrameLayout(activityRef);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, adsHeight);
    layoutParams.gravity = Gravity.BOTTOM;
    rootView.addView(BADContainer, layoutParams);
  }

  public void initIAD() {
    Log.i(TAG, "initIAD");
    createIADAndLoad("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1");
    createIADAndLoad("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_2");
  }

  /**
   * put replaces any earlier entry for this id. HandleAdsStatus runs right after the load starts,
   * before the ad can be ready.
   */
  private void createIADAndLoad(String id) {
    IADs.put(id, new MoPubInterstitial(activityRef, id));
    IADs.get(id).setInterstitialAdListener(getInterstitialAdListener());
    IADs.get(id).load();
    UnityMessageManagerHelper.instance.HandleAdsStatus();
  }

  /**
   * Each interstitial gets its own listener object. A failure rebuilds the unit after 8000 ms; a
   * dismissal rebuilds it at once, so a fresh ad starts loading for the next show.
   */
  private MoPubInterstitial.InterstitialAdListener getInterstitialAdListener() {
    return new MoPubInterstitial.InterstitialAdListener() {
      @Override
      public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.i(TAG, "IAD " + interstitial.getAdUnitId() + " onInterstitialLoaded");
        UnityMessageManagerHelper.instance.HandleAdsStatus();

        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.Interstitial, "Mopub", "IAD");

        // The label comes from the adapter's class name; for example, a name containing "AppLovin"
        // produces the event "Ads_Loaded_IAD_AppLovin".
        String networkName = getNetworkName(interstitial.getAdViewController());
        Log.i(TAG, "IAD onInterstitialLoaded Network: " + networkName);
        Analytics.instance.CommonEvent("Ads_Loaded_IAD_" + networkName);
      }

      @Override
      public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.i(TAG, "IAD " + interstitial.getAdUnitId() + " onInterstitialFailed " + errorCode.toString());
        loadInterstitialAdDelay(interstitial.getAdUnitId(), 8000);

        GameAnalytics.addAdEvent(GAAdAction.Undefined, GAAdType.Interstitial, "Mopub", "IAD", GAAdError.NoFill);
      }

      @Override
      public void onInterstitialShown(MoPubInterstitial interstitial) {
        Log.i(TAG, "IAD " + interstitial.getAdUnitId() + " onInterstitialShown");

        GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.Interstitial, "Mopub", "IAD");

        String networkName = getNetworkName(interstitial.getAdViewController());
        Analytics.instance.CommonEvent("Ads_Show_IAD_Platform_" + networkName);
      }

      @Override
      public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Log.i(TAG, "IAD onInterstitialClicked");
        Analytics.instance.StatisticsAdsClick();

        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.Interstitial, "Mopub", "IAD");
      }

      @Override
      public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.i(TAG, "IAD onInterstitialDismissed");
        loadInterstitialAdDelay(interstitial.getAdUnitId(), 0);
      }
    };
  }

  /**
   * Unit 1 is checked before unit 2, and either one being ready returns true. An empty map or a
   * missing key gives false.
   */
  public boolean isIADReady() {
    if (IADs.size() > 0) {
      if (IADs.containsKey("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1")) {
        if (IADs.get("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1").isReady()) {
          return true;
        }
      }
      if (IADs.containsKey("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_2")) {
        if (IADs.get("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_2").isReady()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Unit 1 is shown first when ready, otherwise unit 2. If neither is ready when the post runs,
   * nothing is shown and no event is sent.
   */
  public void showIAD() {
    MainThreadHandler.post(new Runnable() {
      public void run() {
        if (IADs.containsKey("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1") && IADs.get("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1").isReady()) {
          IADs.get("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_1").show();
          Analytics.instance.CommonEvent("Ads_Show_IAD1");
        } else if (IADs.containsKey("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_2") && IADs.get("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_2").isReady()) {
          IADs.get("YOUR_MOPUB_INTERSTITIAL_AD_UNIT_ID_2").show();
          Analytics.instance.CommonEvent("Ads_Show_IAD2");
        }
      }
    });
  }

  /**
   * The old interstitial is destroyed and removed before createIADAndLoad puts a new one under the
   * same id.
   */
  private void loadInterstitialAdDelay(final String id, long delayTime) {
    MainThreadHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "loadInterstitialAdDelay");
        if (IADs.containsKey(id)) {
          IADs.get(id).destroy();
          IADs.remove(id);
        }
        createIADAndLoad(id);
      }
    }, delayTime);
  }

  /**
   * One listener serves both rewarded units, so callbacks can be told apart only by adUnitId. It
   * is set before the two loads so their callbacks reach it.
   */
  public void initRAD() {
    Log.i(TAG, "initRAD");
    MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
      @Override
      public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        Log.i(TAG, "RAD onRewardedVideoLoadSuccess " + adUnitId);
        UnityMessageManagerHelper.instance.HandleAdsStatus();
        
        GameAnalytics.addAdEvent(GAAdAction.Loaded, GAAdType.RewardedVideo, "Mopub", "RAD");
      }

      @Override
      public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        Log.i(TAG, "RAD onRewardedVideoLoadFailure " + adUnitId + " " + errorCode.toString());
        // Only the unit that failed is retried, 8 s later.
        loadRewardedVideoAdDelay(8000, adUnitId);
        
        GameAnalytics.addAdEvent(GAAdAction.Undefined, GAAdType.RewardedVideo, "Mopub", "RAD", GAAdError.NoFill);
      }

      @Override
      public void onRewardedVideoStarted(@NonNull String adUnitId) {
        Log.i(TAG, "RAD onRewardedVideoStarted " + adUnitId);
      }

      @Override
      public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
        Log.i(TAG, "RAD onRewardedVideoPlaybackError");
        // Retries after 8000 ms. Unity is told the video did not finish.
        UnityMessageManagerHelper.instance.OnPlayRewardVideoFinish(false);
        loadRewardedVideoAdDelay(8000, adUnitId);
        
        GameAnalytics.addAdEvent(GAAdAction.Undefined, GAAdType.RewardedVideo, "Mopub", "RAD", GAAdError.InternalError);
      }

      @Override
      public void onRewardedVideoClicked(@NonNull String adUnitId) {
        Log.i(TAG, "RAD onRewardedVideoClicked");
        Analytics.instance.StatisticsAdsClick();
        
        GameAnalytics.addAdEvent(GAAdAction.Clicked, GAAdType.RewardedVideo, "Mopub", "RAD");
      }

      @Override
      public void onRewardedVideoClosed(@NonNull String adUnitId) {
        Log.i(TAG, "RAD onRewardedVideoClosed");
        // Both this post and the zero-delay reload below go to the same Handler in that order, so
        // Unity gets the reward result before the reload starts.
        MainThreadHandler.post(new Runnable() {
          public void run() {
            if (didRewardedVideoCompleted) {
              UnityMessageManagerHelper.instance.OnPlayRewardVideoFinish(true);
              
              GameAnalytics.addAdEvent(GAAdAction.Show, GAAdType.RewardedVideo, "Mopub", "RAD");
            } else {
              UnityMessageManagerHelper.instance.OnPlayRewardVideoFinish(false);
            }
          }
        });
        // Reloads this unit at once, because the video that just closed has been used.
        loadRewardedVideoAdDelay(0, adUnitId);
      }

      @Override
      public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        Log.i(TAG, "RAD onRewardedVideoCompleted");
        // Only sets the flag here; Unity is told the result when the video closes.
        didRewardedVideoCompleted = true;
      }
    });

    createRADAndLoad("YOUR_MOPUB_REWARDED_AD_UNIT_ID_1");
    createRADAndLoad("YOUR_MOPUB_REWARDED_AD_UNIT_ID_2");
  }

  /**
   * MoPubRewardedVideos keeps the loaded ads itself, so unlike interstitials there is no map entry
   * to replace or destroy.
   */
  private void createRADAndLoad(String id) {
    MoPubRewardedVideos.loadRewardedVideo(id);
    UnityMessageManagerHelper.instance.HandleAdsStatus();
  }

  /**
   * True when either rewarded unit has an ad loaded.
   */
  public boolean isRADReady() {
    return MoPubRewardedVideos.hasRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID_1") || MoPubRewardedVideos.hasRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID_2");
  }

  /**
   * The flag is cleared synchronously before the show is posted, so the close callback reports
   * success only if completion fires after this call. As with interstitials, unit 1 takes
   * priority, and nothing happens if neither unit is loaded.
   */
  public void showRAD() {
    didRewardedVideoCompleted = false;
    MainThreadHandler.post(new Runnable() {
      @Override
      public void run() {
        if (MoPubRewardedVideos.hasRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID_1")) {
          Analytics.instance.CommonEvent("Ads_Show_RAD1");
          MoPubRewardedVideos.showRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID_1");
        } else if (MoPubRewardedVideos.hasRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID_2")) {
          Analytics.instance.CommonEvent("Ads_Show_RAD2");
          MoPubRewardedVideos.showRewardedVideo("YOUR_MOPUB_REWARDED_AD_UNIT_ID_2");
        }
      }
    });
  }

  /**
   * Only issues a new load for the id after the delay; there is no destroy step as in the banner
   * and interstitial rebuilds.
   */
  private void loadRewardedVideoAdDelay(long delayTime, final String id) {
    MainThreadHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        Log.i(TAG, "loadRewardedVideoAdDelay");
        createRADAndLoad(id);
      }
    }, delayTime);
  }

  /**
   * Matches substrings of the adapter class name in a fixed order: GooglePlayServices, then
   * AppLovin, then Facebook. A null controller, a null adapter, an empty name or no match all
   * return "UnknowNetwork".
   */
  private static String getNetworkName(AdViewController adViewController) {
    if (adViewController == null) {
      return "UnknowNetwork";
    }
    AdAdapter adapter = adViewController.getAdAdapter();
    if (adapter == null) {
      return "UnknowNetwork";
    }
    String baseNetwork = adapter.getBaseAdClassName();
    if (TextUtils.isEmpty(baseNetwork)) {
      return "UnknowNetwork";
    }
    if (baseNetwork.contains("GooglePlayServices")) {
      return "Admob";
    }
    if (baseNetwork.contains("AppLovin")) {
      return "AppLovin";
    }
    if (baseNetwork.contains("Facebook")) {
      return "Facebook";
    }

    return "UnknowNetwork";
  }
}
