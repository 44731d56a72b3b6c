package com.norsalin.app.lite.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Picks the folder of the legal texts (assets/raw/imprintFiles/&lt;code&gt;) for the device's country or language.
 */
public class CountryAndLanguageAssetManager {

    private static final String TAG = CountryAndLanguageAssetManager.class.getSimpleName();
    private static final String IMPRINT_FOLDER = "raw/imprintFiles";
    private static final String DEFAULT_CODE = "en";

    private final Context context;

    public CountryAndLanguageAssetManager(Context context) {
        this.context = context;
    }

    /**
     * @return the folder for the device's country, else for its language, else the default folder
     */
    public String determineCountryCode() {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        try {
            List<String> folders = Arrays.asList(context.getAssets().list(IMPRINT_FOLDER));
            if (folders.contains(locale.getCountry())) {
                return locale.getCountry();
            }
            if (folders.contains(locale.getLanguage())) {
                return locale.getLanguage();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return DEFAULT_CODE;
    }
}
