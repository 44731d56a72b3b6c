/*
 * Maps chapter names to localized titles from string resources. These are the same strings the
 * detail activity passes as the CHAPTER extra and uses as asset file names.
 */
package com.norsalin.app.lite.information;

import android.content.Context;

import com.norsalin.app.lite.R;

public class TitleMapper {
    /**
     * Key under which a chapter name travels in intents and saved state.
     */
    public static final String CHAPTER = "Chapter";
    public static final String TITLE = "Title";
    public static final String APP_DESCRIPTION = "APP_DESCRIPTION";
    public static final String LEGAL_NOTICE = "LEGAL_NOTICE";
    public static final String DATA_PROTECTION_NOTICE = "DATA_PROTECTION_NOTICE";
    public static final String THIRD_PARTY_CONTENT = "THIRD_PARTY_CONTENT";
    public static final String FOSS_INFORMATION = "FOSS_INFORMATION";
    public static final String TERMS_OF_USE = "TERMS_OF_USE";

    /**
     * Returns null for any chapter not listed below. A null chapter throws NullPointerException,
     * because a switch on a String dereferences it.
     */
    public static String getTitleOfChapter(Context context, String chapter) {
        String title = null;
        switch (chapter){
            case LEGAL_NOTICE:
                title = context.getString(R.string.legalNotices);
                break;
            case DATA_PROTECTION_NOTICE:
                title = context.getString(R.string.dataProtection);
                break;
            case THIRD_PARTY_CONTENT:
                title = context.getString(R.string.thirdPartyComponents);
                break;
            case FOSS_INFORMATION:
                title = context.getString(R.string.freeOpenSourceSoftware);
                break;
            case APP_DESCRIPTION:
                title = context.getString(R.string.appDescription);
                break;
            case TERMS_OF_USE:
                title = context.getString(R.string.termsOfUse);
                break;
        }
        return title;
    }
}
