/*
 * Here show returns nothing and does nothing unless the ad is ready, while MoPub's show returns a
 * boolean telling whether the ad was shown.
 */
package com.mopub.mobileads;

import android.app.Activity;

/** Stand-in for a MoPub interstitial unit: loads as AdViewController says and shows over the activity. */
public class MoPubInterstitial {
  public interface InterstitialAdListener {
    void onInterstitialLoaded(MoPubInterstitial interstitial);

    void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

    void onInterstitialShown(MoPubInterstitial interstitial);

    void onInterstitialClicked(MoPubInterstitial interstitial);

    void onInterstitialDismissed(MoPubInterstitial interstitial);
  }

  private final Activity activity;
  private final String adUnitId;
  private final AdViewController adViewController = new AdViewController();
  private InterstitialAdListener listener;
  private boolean ready;
  private boolean destroyed;

  public MoPubInterstitial(Activity activity, String adUnitId) {
    this.activity = activity;
    this.adUnitId = adUnitId;
  }

  public void setInterstitialAdListener(InterstitialAdListener listener) {
    this.listener = listener;
  }

  public void load() {
    AdViewController.load(adUnitId, () -> {
      if (!destroyed) {
        adViewController.adapter = new AdAdapter(System.getProperty("mopub.network"));
        ready = true;
        listener.onInterstitialLoaded(this);
      }
    }, () -> {
      if (!destroyed) {
        listener.onInterstitialFailed(this, MoPubErrorCode.NO_FILL);
      }
    });
  }

  public boolean isReady() {
    return ready;
  }

  public void show() {
    if (ready) {
      ready = false;
      AdViewController.show(activity, () -> listener.onInterstitialClicked(this), () -> listener.onInterstitialDismissed(this));
      listener.onInterstitialShown(this);
    }
  }

  public void destroy() {
    destroyed = true;
    ready = false;
  }

  public String getAdUnitId() {
    return adUnitId;
  }

  public AdViewController getAdViewController() {
    return adViewController;
  }
}
