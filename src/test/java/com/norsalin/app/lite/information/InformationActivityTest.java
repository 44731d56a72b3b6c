/*
 * Checks the information screens without any server. It covers the provider text, the buttons that
 * start a chapter detail screen or the browser, link handling inside the chapter WebView, and the
 * single HTML that sharing builds from all chapters. Started activities are read from
 * Robolectric's shadows, and each detail screen is built from the intent its caller produced, so
 * the chapter and country code extras travel as they do in the app.
 */
package com.norsalin.app.lite.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.norsalin.app.lite.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InformationActivityTest {

    @Test
    public void providerTextChaptersAndLinks() {
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        String provider = ((TextView) info.findViewById(R.id.providerContentView)).getText().toString();
        assertTrue(provider, provider.contains("Provider of the Fleet App Lite"));

        info.findViewById(R.id.fossInformationButton).performClick();
        // The button only starts the detail activity; the chapter name and the language code "en"
        // travel as extras.
        Intent intent = shadowOf(info).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("FOSS_INFORMATION", intent.getStringExtra("Chapter"));
        assertEquals("en", intent.getStringExtra("SELECTED_COUNTRY_CODE"));

        InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class, intent).setup().get();
        assertEquals("Free and open source software", detail.getTitle().toString());
        WebView webView = detail.findViewById(R.id.imprintWebView);
        // The chapter is loaded into the WebView as HTML data with a base URL, not from a URL, so
        // its text is read from the shadow.
        String html = shadowOf(webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("greenDAO") && html.contains("SQLCipher"));

        // a link to another chapter opens it in a new detail screen, other links in the browser
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "file:///DATA_PROTECTION_NOTICE");
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("DATA_PROTECTION_NOTICE", intent.getStringExtra("Chapter"));
        assertEquals("en", intent.getStringExtra("SELECTED_COUNTRY_CODE"));
        // An external link is handed to the browser with ACTION_VIEW instead of being loaded in
        // the WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://www.openstreetmap.org/copyright");
        intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.openstreetmap.org/copyright", intent.getDataString());

        info.findViewById(R.id.appSupportButton).performClick();
        intent = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Support opens its URL from the string resources in the browser.
        assertEquals(info.getString(R.string.appsupporturl), intent.getDataString());
    }

    @Test
    public void shareBuildsOneHtmlOfAllChapters() {
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class).setup().get();
        // share menu: builds the HTML and hands it to the off-screen WebView whose page-finished callback prints it
        assertTrue(shadowOf(info).clickMenuItem(R.id.action_share));
        // Sharing creates its output folder in external storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Norsalin").isDirectory());
        // the page-finished step (no callback fires here): hands the page to the PrintManager, which has no print
        // service under Robolectric and returns without a job
        new WebViewCallBack(info, "TermsAndConditions").onPageFinished(new WebView(info), "");

        // CreateHtml joins all chapters for one language code into one page.
        String html = new ImprintDownloadContentBuilder(info).CreateHtml("en");
        for (String chapterText : new String[] {"Provider of the Fleet App Lite", "© Norsalin", "shows the vehicles",
                "end user licence agreement", "personal data", "IceSoap", "OpenStreetMap", "Legal notice: Norsalin"}) {
            assertTrue(chapterText, html.contains(chapterText));
        }
        // Every chapter loaded for "en", so no error paragraph appears.
        assertTrue(!html.contains("Error loading"));
        // a missing chapter folder gives an error paragraph per chapter
        assertTrue(new ImprintDownloadContentBuilder(info).CreateHtml("xx").contains("Error loading TERMS_OF_USE"));
    }
}
