package com.mopub.common;

/** Stand-in for the reward that MoPub grants for a completed rewarded video. */
public class MoPubReward {
}
