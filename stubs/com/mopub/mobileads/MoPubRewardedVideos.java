package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for MoPub's rewarded videos: loads as AdViewController says; a shown video plays over the
 * activity kept by MoPub.initializeSdk and ends 30 s later, unless it is closed first. A video of an
 * ad unit listed in the system property "mopub.playbackerror" (comma-separated) fails once started.
 */
public class MoPubRewardedVideos {
  private static MoPubRewardedVideoListener listener;
  private static final Set<String> loaded = new HashSet<>();

  public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
    listener = rewardedVideoListener;
  }

  public static void loadRewardedVideo(String adUnitId) {
    AdViewController.load(adUnitId, () -> {
      loaded.add(adUnitId);
      listener.onRewardedVideoLoadSuccess(adUnitId);
    }, () -> listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.NO_FILL));
  }

  public static boolean hasRewardedVideo(String adUnitId) {
    return loaded.contains(adUnitId);
  }

  public static void showRewardedVideo(String adUnitId) {
    if (loaded.remove(adUnitId)) {
      Handler handler = new Handler(Looper.getMainLooper());
      if (AdViewController.listed("mopub.playbackerror", adUnitId)) {
        listener.onRewardedVideoStarted(adUnitId);
        handler.post(() -> listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR));
        return;
      }
      Runnable end = () -> listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
      handler.postDelayed(end, 30000);
      AdViewController.show(MoPub.activity, () -> listener.onRewardedVideoClicked(adUnitId), () -> {
        handler.removeCallbacks(end);
        listener.onRewardedVideoClosed(adUnitId);
      });
      listener.onRewardedVideoStarted(adUnitId);
    }
  }
}
