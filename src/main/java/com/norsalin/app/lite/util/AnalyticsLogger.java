package com.norsalin.app.lite.util;

import java.util.Map;

/**
 * Every method is intentionally empty, so calls record nothing in this build.
 */
public class AnalyticsLogger {

  public static void log(String message) {
    // don't do anything in lite version
  }

  public static void log(String message, Map<String, String> params) {
    // don't do anything in lite version
  }

  public static void log(Exception e) {
    // don't do anything in lite version
  }


}
