package com.norsalin.app.lite.util;

/**
 * Constants shared by the map screens.
 */
public final class Constants {

    /**
     * Base URLs of HERE's raster tile API v3 (map tiles, "base/mc" style). HereMapsTileSource appends
     * zoom/x/y/format and the query (ppi, size, apiKey), so each entry ends with "/".
     */
    public static final String[] HERE_MAPTILE_BASE_URLS = {
            "https://maps.hereapi.com/v3/base/mc/"
    };

    private Constants() {
    }
}
