/*
 * Builds one HTML string that holds the whole imprint for a country. It starts with a contents
 * list of anchor links, then places each chapter under a heading whose id matches its link.
 * Chapter bodies are read as text assets from a folder named by the country code, through
 * FileUtil.getTextFromAsset. If a chapter fails to load, the error is logged, sent to
 * AnalyticsLogger with the chapter name, and replaced by a red error paragraph, so the rest of the
 * document still builds. Headings and link texts come from the stored context's string resources.
 */
package com.norsalin.app.lite.information;

import android.content.Context;
import android.util.Log;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.FBUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ImprintDownloadContentBuilder {


    /**
     * Inside expressions in this class, the bare name Context means this field, not the android
     * type. It supplies both the string resources and the asset manager.
     */
    private final Context Context;

    public ImprintDownloadContentBuilder(android.content.Context context) {
        this.Context = context;
    }

    private static final String TAG = ImprintDownloadContentBuilder.class
            .getSimpleName();

    public String CreateHtml(String determinedCountryCode) {

        String htmlHeadAndBody = "";
        // Each href below must match the id of a chapter heading further down, such as #Terms and
        // the terms heading; otherwise the link leads nowhere.
        htmlHeadAndBody += "<h1>" + Context.getString(R.string.information_tableOfContents) + "</h1> <br/>";
        htmlHeadAndBody += "<a href=\"#ProviderInfo\">"
                + Context.getString(R.string.information_providerInfo)
                + "</a> <br/>";
        htmlHeadAndBody += "<a href=\"#AppDesc\">"
                + Context.getString(R.string.appDescription)
                + "</a> <br/>";
        htmlHeadAndBody += "<a href=\"#Terms\">"
                + Context.getString(R.string.termsOfUse)
                + "</a> <br/>";
        htmlHeadAndBody += "<a href=\"#DataProt\">"
                + Context.getString(R.string.dataProtection)
                + "</a> <br/>";
        htmlHeadAndBody += "<a href=\"#FOSS\">"
                + Context.getString(R.string.freeOpenSourceSoftware)
                + "</a> <br/>";
        htmlHeadAndBody += "<a href=\"#ThirdParty\">"
                + Context.getString(R.string.thirdPartyComponents)
                + "</a> <br/>";
        htmlHeadAndBody += "<a href=\"#LegalNotice\">"
                + Context.getString(R.string.legalNotices) + "</a> <br/>";
        // The same contact link is appended again at the very end of the document.
        htmlHeadAndBody += "<a href=\"https://www.vendor-portal.example/contact/#/\">"
                + Context.getString(R.string.information_norsalinContact)
                + "</a>";

        htmlHeadAndBody += "<br/>";
        // The ProviderInfo id is the target of the first contents link.
        htmlHeadAndBody += "<h1 id=\"ProviderInfo\">"
                + Context.getString(R.string.information_providerInfo)
                + "</h1> <br/>";

        // PROVIDER_INFORMATION
        try {
            // Loaded inline instead of through getImprintText, so its fallback is a fixed provider
            // message. The analytics event still names PROVIDER_INFORMATION as the chapter.
            htmlHeadAndBody += FileUtil.getTextFromAsset(
                    Context.getAssets(), "raw/imprintFiles/" + determinedCountryCode
                            + "/PROVIDER_INFORMATION");
        } catch (IOException ioe) {
            Log.d(TAG, ioe.getMessage());
            Map<String, String> errorEventData = new HashMap<String, String>();
            errorEventData.put("Message", ioe.getMessage());
            errorEventData.put("Chapter", "PROVIDER_INFORMATION");
            // Analytics receives the exception message together with the chapter name under an
            // ERROR event.
            AnalyticsLogger.log("ERROR", errorEventData);

            String msg = "<p><font color='red'>Error loading provider information</font></p>";
            htmlHeadAndBody += msg;
        }

        // COPYRIGHT
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<br/>" + FBUtils.getCopyrightText(Context) + " <br/>";



        // APP_DESCRIPTION
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1 id=\"AppDesc\">"
                + Context.getString(R.string.appDescription) + "</h1> ";
        // getImprintText appends either the chapter body or an error paragraph, so this
        // concatenation always receives a string.
        htmlHeadAndBody += getImprintText("APP_DESCRIPTION", determinedCountryCode);

        // TERMS_OF_USE
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1 id=\"Terms\">"
                + Context.getString(R.string.termsOfUse) + "</h1> ";
        // Terms of use come from the TERMS_OF_USE asset in the same country folder.
        htmlHeadAndBody += getImprintText("TERMS_OF_USE", determinedCountryCode);

        // DATA_PROTECTION_NOTICE
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1 id=\"DataProt\">"
                + Context.getString(R.string.dataProtection) + "</h1> ";
        // The data protection chapter follows the same asset path scheme.
        htmlHeadAndBody += getImprintText("DATA_PROTECTION_NOTICE", determinedCountryCode);

        // FOSS_INFORMATION
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1 id=\"FOSS\">"
                + Context.getString(R.string.freeOpenSourceSoftware) + "</h1> ";
        htmlHeadAndBody += getImprintText("FOSS_INFORMATION", determinedCountryCode);

        // THIRD_PARTY_CONTENT
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1 id=\"ThirdParty\">"
                + Context.getString(R.string.thirdPartyComponents)
                + "</h1> ";
        // The third party chapter must keep the ThirdParty heading id for its contents link to
        // work.
        htmlHeadAndBody += getImprintText("THIRD_PARTY_CONTENT", determinedCountryCode);

        // LEGAL_NOTICE
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1 id=\"LegalNotice\">"
                + Context.getString(R.string.legalNotices) + "</h1> ";
        // Legal notices are the last chapter taken from assets.
        htmlHeadAndBody += getImprintText("LEGAL_NOTICE", determinedCountryCode);

        // CONTACT_INFORMATION
        // -----------------------------------------------------------------------------------
        htmlHeadAndBody += "<h1>"
                + Context.getString(R.string.appSupport) + "</h1> <br/>";
        // The closing contact link needs no asset, so this section cannot fail.
        htmlHeadAndBody += "<a href=\"https://www.vendor-portal.example/contact/#/\">"
                + Context.getString(R.string.information_norsalinContact)
                + "</a>";

        // Asset contents are appended without escaping, so any markup inside them is rendered as
        // HTML.
        return htmlHeadAndBody;
    }

    /**
     * Reads one chapter asset for the country without propagating IOException. On failure it
     * returns a red paragraph naming the chapter, for example "Error loading LEGAL_NOTICE".
     */
    private String getImprintText(final String chapter,
                                  final String determinedCountryCode) {

        // Overwritten by either the try or the catch branch, so the empty value is never returned.
        String imprintText = "";

        try {
            imprintText = FileUtil
                    .getTextFromAsset(
                            Context.getAssets(),
                            "raw/imprintFiles/"
                                    + determinedCountryCode + "/"
                                    + chapter);
        } catch (IOException ioe) {
            Log.d(TAG, ioe.getMessage());
            Map<String, String> errorEventData = new HashMap<String, String>();
            errorEventData.put("Message", ioe.getMessage());
            errorEventData.put("Chapter", chapter);
            AnalyticsLogger.log("ERROR", errorEventData);
            // The chapter name is inserted into the message as is, matching the asset file name
            // that failed.
            imprintText = "<p><font color='red'>Error loading " + chapter + "</font></p>";
        }

        return imprintText;
    }

}
