package com.unity3d.player;

import com.yujuyuju.unitymessagemanager.UnityMessageManager;

/**
 * Singleton that reports the ad results to Unity's "Ads" object.
 */
public class UnityMessageManagerHelper {
  public static UnityMessageManagerHelper instance = new UnityMessageManagerHelper();

  /**
   * Sends the ready state of the three ad kinds in one message, for example
   * {"BAD":true,"IAD":false,"RAD":true}.
   */
  public void HandleAdsStatus() {
    String status = "{\"BAD\":" + AdsManager.instance.isBADReady()
            + ",\"IAD\":" + AdsManager.instance.isIADReady()
            + ",\"RAD\":" + AdsManager.instance.isRADReady() + "}";
    UnityMessageManager.sendMsgToUnity("Ads.HandleAdsStatus", status);
  }

  public void OnPlayRewardVideoFinish(boolean finished) {
    UnityMessageManager.sendMsgToUnity("Ads.OnPlayRewardVideoFinish", String.valueOf(finished));
  }
}
