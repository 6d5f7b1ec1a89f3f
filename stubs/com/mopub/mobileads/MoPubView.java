package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/** Stand-in for MoPub's banner view: loads as AdViewController says; a click on it is a banner click. */
public class MoPubView extends FrameLayout {
  public enum MoPubAdSize {
    MATCH_VIEW
  }

  public interface BannerAdListener {
    void onBannerLoaded(MoPubView banner);

    void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

    void onBannerClicked(MoPubView banner);

    void onBannerExpanded(MoPubView banner);

    void onBannerCollapsed(MoPubView banner);
  }

  private String adUnitId;
  private BannerAdListener listener;

  public MoPubView(Context context) {
    super(context);
    setOnClickListener(v -> {
      if (listener != null) {
        listener.onBannerClicked(this);
      }
    });
  }

  public void setAdUnitId(String adUnitId) {
    this.adUnitId = adUnitId;
  }

  /**
   * The size is ignored in this stub, whereas MoPub uses it to size the banner.
   */
  public void setAdSize(MoPubAdSize adSize) {
  }

  public void setBannerAdListener(BannerAdListener listener) {
    this.listener = listener;
  }

  public void loadAd() {
    AdViewController.load(adUnitId, () -> {
      if (listener != null) {
        setBackgroundColor(Color.DKGRAY);
        listener.onBannerLoaded(this);
      }
    }, () -> {
      if (listener != null) {
        listener.onBannerFailed(this, MoPubErrorCode.NO_FILL);
      }
    });
  }

  /**
   * Here only the listener is dropped, so a pending load reports nothing.
   */
  public void destroy() {
    listener = null;
  }
}
