/*
 * Reads a semicolon-separated provider file into two static collections: a map of providers by
 * key, and a list of map overlay items that all carry one shared marker. loadList stores the
 * marker and stream in static fields, and parseCsvFile reads the stream line by line.
 * createServiceProvider splits each line through nextToken using the static restLine cursor, and
 * drops rows with missing fields or unparsable coordinates. The reader and stream are then closed,
 * and the getters hand out the live static collections.
 */
package com.norsalin.app.lite.util;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.norsalin.app.lite.model.FBServiceProvider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.OverlayItem;

public class FBServiceProviderManager {

    private static final String TAG = FBServiceProvider.class.getName();

    /**
     * Keyed by FBServiceProvider.getKey(). A later row with the same key replaces the earlier
     * provider, while the overlay list keeps an item for both. Nothing here clears either
     * collection, so a second load adds to the first.
     */
    private static final Map<String, FBServiceProvider> PROVIDER_LIST = new HashMap<>();
    private static List<OverlayItem> overlaysServicePartner = new ArrayList<>();
    private static InputStream csvStream;
    private static Drawable markerSP;
    private static boolean fileLoaded;
    /**
     * Unconsumed remainder of the row being split; nextToken reads and advances it, and null means
     * the row has no fields left.
     */
    private static String restLine;
    /**
     * Length of the closing quote plus the semicolon that follow a quoted field.
     */
    private static final int ADDITIONAL_CHAR = 2;
    private static final int COLUMN_COUNT = 9;

    /**
     * Returns true only when the whole stream was read; an exception while reading yields false.
     * With a null stream, the fileLoaded value from any earlier call is returned unchanged. The
     * stream is closed in every case, so callers must not reuse it.
     */
    public static boolean loadList(Drawable markerServicePartner, InputStream csvFileStream) {

        markerSP = markerServicePartner;
        csvStream = csvFileStream;

        BufferedReader br = null;
        try {
            br = parseCsvFile();
        } catch (IOException e) {
            Log.d(TAG, "IOException", e);
            fileLoaded = false;
        } catch (Exception e) {
            Log.e(TAG, "Exception loading ServicePartner file", e);
            fileLoaded = false;
        } finally {
            finalizeHandlers(br);
        }
        return fileLoaded;
    }

    private static BufferedReader parseCsvFile() throws IOException {
        String line;
        BufferedReader br = null;
        if (csvStream != null) {
            br = new BufferedReader(new InputStreamReader(csvStream, "UTF-8"));
            line = br.readLine();

            while (line != null) {

                FBServiceProvider provider = createServiceProvider(line);
                if (provider != null) {
                    PROVIDER_LIST.put(provider.getKey(), provider);
                    overlaysServicePartner.add(createOverlayItem(provider));
                    Log.d(TAG, "Provider: " + provider);
                }
                line = br.readLine();
            }
            // Set only after the last line is read. A failure midway leaves the rows parsed so far
            // in the collections, but loadList reports false.
            fileLoaded = true;
        } else {
            Log.i(TAG, "CSV Input is null");
        }
        return br;
    }

    /**
     * Closing the reader also closes the wrapped stream. The second close covers the case where no
     * reader was created, and a failure there, including on a null stream, is only logged.
     */
    private static void finalizeHandlers(BufferedReader br) {
        if (br != null) {
            try {
                br.close();
            } catch (IOException e) {
                Log.v(TAG, "Nothing to do", e);
            }
        }
        try {
            csvStream.close();
        } catch (Exception e) {
            Log.v(TAG, "Closing csv stream", e);
        }
    }

    private static FBServiceProvider createServiceProvider(final String line) {

        if (line == null)
            return null;

        // Resets the shared cursor, so nextToken must only run after this line.
        restLine = line.trim();

        FBServiceProvider fbSp = new FBServiceProvider();

        // Exactly nine fields are read. If the row runs out early, nextToken returns null and the
        // row is dropped; any text past the ninth field is ignored.
        for (int col = 0; col < COLUMN_COUNT; col++) {
            String s = nextToken();

            if (s == null)
                return null;
            else
                fbSp.addData(col, s);
        }

        // Rows whose latitude or longitude field is not a number are rejected here and never reach
        // the collections.
        try {
            GeoPoint point = new GeoPoint(
                    Double.parseDouble(fbSp.getLatitude()),
                    Double.parseDouble(fbSp.getLongitude()));
            fbSp.setGeoPoint(point);
        } catch (NumberFormatException e) {
            Log.d(TAG, "NFE " + fbSp.getLatitude() + " - " + fbSp.getLongitude());
            return null;
        }
        return fbSp;
    }

    /**
     * Cuts the next field off restLine. A field starting with a double quote runs to the next
     * quote and may contain semicolons: for "A;B";C the result is A;B and restLine becomes C. An
     * unquoted field runs to the next semicolon: 12;34 gives 12 and leaves 34. With no semicolon
     * left, the remainder is returned and restLine becomes null, so every later call returns null.
     */
    private static String nextToken() {
        String startKey = restLine;
        if (startKey == null)
            return null;

        if (startKey.startsWith("\"")) {
            startKey = startKey.substring(1);
            int s = startKey.indexOf('"');
            // An opening quote with no closing quote makes the field, and so the whole row,
            // invalid.
            if (s == -1)
                return null;

            String result = startKey.substring(0, s);

            int n = startKey.indexOf("\";");
            if (n != -1)
                startKey = startKey.substring(n + ADDITIONAL_CHAR);

            restLine = startKey;
            return result;

        } else {
            int s = startKey.indexOf(';');
            if (s == -1) {
                restLine = null;
                return startKey;
            }
            String result = startKey.substring(0, s);

            startKey = startKey.substring(s + 1);
            restLine = startKey;
            return result;
        }
    }

    /**
     * Each item gets the same marker drawable that was passed to loadList.
     */
    private static OverlayItem createOverlayItem(FBServiceProvider fbSp) {
        OverlayItem overlayItem = new OverlayItem(fbSp.getKey(), fbSp.getTitle(), fbSp.getAdressInfo(), fbSp.getGeoPoint());
        overlayItem.setMarker(markerSP);
        return overlayItem;
    }

    public boolean isLoaded(){
        return fileLoaded;
    }

    public static FBServiceProvider getById(final String key) {
        return PROVIDER_LIST.get(key);
    }

    public static  Map<String, FBServiceProvider> getList() {
        return PROVIDER_LIST;
    }

    public static List<OverlayItem> getOverlayList() {
        return overlaysServicePartner;
    }
}
