package com.mopub.mobileads;

/** Stand-in for MoPub's adapter of the network that filled an ad. */
public class AdAdapter {
  private final String baseAdClassName;

  AdAdapter(String baseAdClassName) {
    this.baseAdClassName = baseAdClassName;
  }

  public String getBaseAdClassName() {
    return baseAdClassName;
  }
}
