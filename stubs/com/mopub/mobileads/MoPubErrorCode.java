package com.mopub.mobileads;

/** Stand-in for MoPub's error codes: the one that its stand-ins give. */
public enum MoPubErrorCode {
  NO_FILL
}
