package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class AnalyticsTest extends HostTestBase {
  @Test
  public void initHandlesAttributionWhenKochavaHasIt() {
    System.setProperty("kochava.attribution", "{\"network\":\"Instagram\",\"network_id\":\"7\"}");
    Analytics.instance.init(activity);
    assertTrue(log("GameAnalytics").contains("design AttributionContent_Instagram_7"));
    assertTrue(log("GameAnalytics").contains("design Attribution_AttributedUser"));
  }

  @Test
  public void remoteConfigsReachUnityAndDimension03() {
    System.setProperty("gameanalytics.remoteconfigs", "{\"TestNetwork\":\"true\"}");
    Analytics.instance.init(activity);
    // The configs arrive on a posted task. Before the looper runs, getRemoteConfig gives the empty
    // string; after idleFor(0), Unity has been told and the stored value comes back.
    assertEquals("", Analytics.instance.getRemoteConfig("TestNetwork"));
    idleFor(0);
    assertTrue(log("Unity").contains("RemoteConfig.OnRemoteConfigsUpdated"));
    assertEquals("true", Analytics.instance.getRemoteConfig("TestNetwork"));
    Analytics.instance.CommonEvent("Level_1");
    // Dimension 03 is built from the config key and the capitalised value. Dimension 01 is still
    // null because no attribution was handled.
    assertTrue(log("GameAnalytics").contains("design Level_1 [null, TestNetwork_True]"));
  }

  @Test
  public void attributionSetsDimension01ByNetwork() {
    // Each row holds the attribution JSON, the design event it should send, and the dimension 01
    // that the following event carries.
    String[][] cases = {{"{\"attribution\":\"false\"}", "Attribution_OrganicUser", "Attribution_Organic"},
            {"{\"network\":\"Facebook\",\"network_id\":\"1\"}", "AttributionContent_Facebook_1", "Attribution_Facebook"},
            {"{\"network\":\"Instagram\"}", "AttributionContent_Instagram_", "Attribution_Instagram"},
            {"{\"network\":\"Google Adwords\"}", "AttributionContent_Google Adwords_", "Attribution_GoogleAds"},
            {"{\"attribution\":\"true\",\"network\":\"TikTok\"}", "Attribution_AttributedUser", "Attribution_UnknownNetwork"}};
    for (String[] attribution : cases) {
      ShadowLog.clear();
      Analytics.instance.handleAttribution(attribution[0]);
      Analytics.instance.CommonEvent("Next");
      assertTrue(attribution[0], log("GameAnalytics").contains("design " + attribution[1] + " ["));
      assertTrue(attribution[0], log("GameAnalytics").contains("design Next [" + attribution[2] + ","));
    }
  }

  @Test
  public void malformedAttributionSendsNothing() {
    ShadowLog.clear();
    // Truncated JSON must produce no GameAnalytics log at all.
    Analytics.instance.handleAttribution("{\"network\":");
    assertEquals("", log("GameAnalytics"));
  }

  @Test
  public void commonEventReachesAllThreeServices() {
    Analytics.instance.CommonEvent("Level_1");
    assertTrue(log("GameAnalytics").contains("design Level_1"));
    assertTrue(log("Facebook").contains("Level_1"));
    assertTrue(log("Firebase").contains("Level_1"));
  }
}
