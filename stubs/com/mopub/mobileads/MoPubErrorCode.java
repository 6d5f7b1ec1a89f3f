package com.mopub.mobileads;

/** Stand-in for MoPub's error codes: the ones that its stand-ins give. */
public enum MoPubErrorCode {
  NO_FILL,
  VIDEO_PLAYBACK_ERROR
}
