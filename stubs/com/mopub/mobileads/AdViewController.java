package com.mopub.mobileads;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Arrays;

/**
 * Stand-in for MoPub's ad controller, with no ad server behind it. A load answers later on the main
 * looper: a fill, unless the ad unit id is listed in the system property "mopub.nofill"
 * (comma-separated). The network that fills is named by the system property "mopub.network".
 */
public class AdViewController {
  AdAdapter adapter;

  public AdAdapter getAdAdapter() {
    return adapter;
  }

  static void load(String adUnitId, Runnable filled, Runnable failed) {
    new Handler(Looper.getMainLooper()).post(listed("mopub.nofill", adUnitId) ? failed : filled);
  }

  /** Whether the ad unit id is in the comma-separated system property. */
  static boolean listed(String property, String adUnitId) {
    return Arrays.asList(System.getProperty(property, "").split(",")).contains(adUnitId);
  }

  /** Shows a full-screen ad over the activity: a click on it is a click, closing it is a close. */
  static void show(Activity activity, Runnable clicked, Runnable closed) {
    Dialog ad = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    View creative = new View(activity);
    creative.setBackgroundColor(Color.DKGRAY);
    creative.setOnClickListener(v -> clicked.run());
    ad.setContentView(creative);
    ad.setOnDismissListener(d -> closed.run());
    ad.show();
  }
}
