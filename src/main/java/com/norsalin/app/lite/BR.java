package com.norsalin.app.lite;

/**
 * Ids of the data-binding variables (written by hand in place of the data-binding compiler's output).
 */
public class BR {
  public static final int _all = 0;

  public static final int user = 1;
}
