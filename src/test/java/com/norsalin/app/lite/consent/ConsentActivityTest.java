/*
 * Runs the consent screen under Robolectric and checks when accepting becomes possible and what it
 * stores. The accept button and the check box stay off until both documents linked from the
 * consent text have been opened and scrolled. Accepting then records consent for the app's current
 * version name. readDocument follows one link span to the detail screen, checks the chapter it was
 * given, makes the web view taller than its scroll view so a scroll can happen, and then ends the
 * detail screen.
 */
package com.norsalin.app.lite.consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationDetailActivity;
import com.norsalin.app.lite.util.UserConsentmentManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    @Before
    public void resetReadState() {
        // the consent flags are statics that outlive a test
        ConsentActivity.isTermsOfUseClicked = false;
        ConsentActivity.isDataProtectionClicked = false;
        ScrollViewExt.isTermsOfUseRead = false;
        ScrollViewExt.isDataProtectionRead = false;
    }

    /** Opens the document behind the consent text's link and scrolls it as a reader would. */
    private void readDocument(ConsentActivity consent, int link, String chapter) {
        TextView text = consent.findViewById(R.id.textConsent);
        ClickableSpan[] spans = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        // The consent text holds exactly two link spans: index 0 leads to the terms of use and
        // index 1 to the data-protection notice, as the two calls in the test use them.
        assertEquals(2, spans.length);
        spans[link].onClick(text);
        // Under Robolectric the click only records the intent, so the detail activity is built by
        // hand from that intent below.
        Intent intent = shadowOf(consent).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(chapter, intent.getStringExtra("Chapter"));

        ActivityController<InformationDetailActivity> detail =
                Robolectric.buildActivity(InformationDetailActivity.class, intent).setup();
        View webView = detail.get().findViewById(R.id.imprintWebView);
        // The cast needs the web view's direct parent to be the custom scroll view, whose static
        // read flags the test checks afterwards.
        ScrollViewExt scrollView = (ScrollViewExt) webView.getParent();
        // the rendered document is longer than the screen (Robolectric's WebView takes no size of its own)
        webView.setBottom(scrollView.getHeight() * 3);
        scrollView.scrollTo(0, 10);
        detail.pause().stop().destroy();
    }

    @Test
    public void acceptOnlyAfterBothDocumentsWereRead() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        CheckBox check = consent.findViewById(R.id.checkConsent);
        Button accept = consent.findViewById(R.id.buttonAccept);
        UserConsentmentManager consentManager = new UserConsentmentManager(consent);

        assertFalse(accept.isEnabled());
        assertFalse(check.isClickable());
        // the info icon stays inert until the box is checked
        consent.findViewById(R.id.info_icon).performClick();
        // A null result means the click on the info icon started no activity.
        assertEquals(null, shadowOf(consent).getNextStartedActivity());

        readDocument(consent, 0, "TERMS_OF_USE");
        assertTrue(ScrollViewExt.isTermsOfUseRead);
        // With only one document read, the box stays unchecked and accept stays off.
        assertFalse(check.isChecked());
        assertFalse(accept.isEnabled());

        readDocument(consent, 1, "DATA_PROTECTION_NOTICE");
        assertTrue(check.isChecked());
        assertTrue(accept.isEnabled());
        // The box is checked but nothing is stored yet: consent is only saved when accept is
        // clicked.
        assertFalse(consentManager.isCurrentVersionConsented());

        accept.performClick();
        assertTrue(consent.isFinishing());
        assertTrue(consentManager.isCurrentVersionConsented());

        // a new version must be consented again
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(consent.getPackageName()).versionName = "1.1";
        // Stored consent is bound to the package version name, so changing it to "1.1" makes the
        // same stored consent count as missing.
        assertFalse(consentManager.isCurrentVersionConsented());
    }

    @Test
    public void backLeavesTheApp() {
        ConsentActivity consent = Robolectric.buildActivity(ConsentActivity.class).setup().get();
        consent.onBackPressed();
        assertTrue(consent.isFinishing());
        // Back finishes the screen without storing consent.
        assertFalse(new UserConsentmentManager(consent).isCurrentVersionConsented());
    }
}
