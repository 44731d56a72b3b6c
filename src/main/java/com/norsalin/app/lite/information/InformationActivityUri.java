/*
 * Each constant joins the shared BASE_URI prefix with its own path suffix, so value() returns the
 * complete address. Only code in the same package can call value().
 */
package com.norsalin.app.lite.information;

public enum InformationActivityUri {
  URL_NORSALIN_PRESS_RELEASES(".example/media-events/pressemitteilungen.html"), URL_NORSALIN_VIDEOS(
      ".example/multimedia/videos.html"), URL_NORSALIN_WEBSITE(".example/static/index.html"), URL_NORSALIN_BROCHURES_GERMAN(
      ".example/fileadmin/content/germany/Broschueren"), URL_NORSALIN_MANUALS(".example/fbapp");

  /**
   * The constructor can read this field only because it is a compile-time constant; a non-constant
   * static field would still be null while the enum constants are being built.
   */
  private static final String BASE_URI = "https://www.vendor-portal";
  private String val;

  InformationActivityUri(final String uri) {
    this.val = BASE_URI + uri;
  }

  String value() {
    return this.val;
  }
}
