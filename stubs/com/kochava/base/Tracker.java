package com.kochava.base;

/**
 * Stand-in for Kochava's tracker, with no attribution server behind it: the attribution JSON comes
 * from the system property "kochava.attribution", and is "" while it is unset.
 */
public class Tracker {
  public static String getAttribution() {
    return System.getProperty("kochava.attribution", "");
  }
}
