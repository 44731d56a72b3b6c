/*
 * Consent screen that shows one sentence with two clickable document links and enables the accept
 * button only once the consent box is checked. Tapping a link sets a static clicked flag and opens
 * InformationDetailActivity with the chapter and the current country code. ScrollViewExt reads
 * those flags while a document is scrolled, marks each document read and checks the box once both
 * are read. Unchecking the box clears all four flags. Accepting stores consent for the current
 * version and returns RESULT_OK, and Back closes the whole task.
 */
package com.norsalin.app.lite.consent;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.information.InformationActivity;
import com.norsalin.app.lite.information.InformationDetailActivity;
import com.norsalin.app.lite.util.CountryAndLanguageAssetManager;
import com.norsalin.app.lite.util.UserConsentmentManager;

public class ConsentActivity extends AppCompatActivity implements View.OnClickListener {
  private static final String TAG = "ConsentActivity";

  // Shared with ScrollViewExt to track which documents were opened and read
  public static CheckBox checkConsent;
  /**
   * Set by a link tap; cleared by ScrollViewExt once that document is marked read, or by
   * unchecking the box.
   */
  public static boolean isTermsOfUseClicked;
  public static boolean isDataProtectionClicked;

  private Button mAcceptanceButton;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_consent);
    getSupportActionBar().hide();

    final TextView consentText = (TextView) findViewById(R.id.textConsent);
    final TextView hintText = (TextView) findViewById(R.id.textHint);
    hintText.setText("Hint:Please read till end in End User License Agreement and Data Protection Provisions links.");
    // Stored in a static field so ScrollViewExt can enable and check it; each onCreate replaces
    // the reference.
    checkConsent = (CheckBox) findViewById(R.id.checkConsent);
    ImageView infoIcon = (ImageView) findViewById(R.id.info_icon);
    infoIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The info screen opens only after consent is checked; otherwise the tap does nothing.
        if(checkConsent.isChecked())
        {
          Intent i = new Intent(ConsentActivity.this, InformationActivity.class);
          startActivity(i);
        }
      }
    });

    // The user cannot tick the box by hand; ScrollViewExt makes it clickable only after both
    // documents are read.
    checkConsent.setClickable(false);
    mAcceptanceButton = (Button) findViewById(R.id.buttonAccept);
    mAcceptanceButton.setOnClickListener(this);

    final String text = getString(R.string.consent_iAgreeToTheApp);
    final String res[] = text.split("\\{[0-9]\\}");
    SpannableStringBuilder builder = new SpannableStringBuilder("");

    int spanCounter = 0;
    for (String part : res) {
      builder.append(part);

      String chapter;
      String link;
      // spanCounter picks the link for this part; parts after the second are appended as plain
      // text and skip the span.
      switch (spanCounter) {
        case 0:
          chapter = "TERMS_OF_USE";
          link = getString(R.string.consent_endUserLicnseAgreement);
          break;
        case 1:
          chapter = "DATA_PROTECTION_NOTICE";
          link = getString(R.string.consent_dataProtectionProvisions);
          break;
        default:
          continue;
      }

      // Creates Span for ConsentActivity Links
      ClickableSpan span = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
          Log.d(TAG, "Clicked " + chapter);

          if (chapter == "TERMS_OF_USE") {
            isTermsOfUseClicked = true;
          }

          if (chapter == "DATA_PROTECTION_NOTICE") {
            isDataProtectionClicked = true;
          }

          // Get current country to show the correct variant of the ConsentActivity agreement...
          String countryCode = new CountryAndLanguageAssetManager(ConsentActivity.this).determineCountryCode();
          // The country code is passed so the detail screen can pick the country variant of the
          // document.
          Intent i = new Intent(ConsentActivity.this, InformationDetailActivity.class);
          i.putExtra("Chapter", chapter);
          i.putExtra("SELECTED_COUNTRY_CODE", countryCode);
          startActivity(i);
        }
      };
      // The span covers only the link text, so the surrounding sentence parts stay non-clickable.
      builder.append(link, span, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
      spanCounter++;
    }

    // Without LinkMovementMethod, taps on ClickableSpan text are not delivered to onClick.
    consentText.setMovementMethod(LinkMovementMethod.getInstance());
    consentText.setText(builder);

    checkConsent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking resets reading progress, so both documents must be scrolled through again
        // before the box is re-enabled.
        if (!isChecked) {
          checkConsent.setClickable(false);
          ScrollViewExt.isTermsOfUseRead = false;
          ScrollViewExt.isDataProtectionRead = false;
          isTermsOfUseClicked = false;
          isDataProtectionClicked = false;
        }
        // Checked gives an enabled white button; unchecked gives a disabled smoke-styled one.
        mAcceptanceButton.setEnabled(isChecked);
        mAcceptanceButton.setTextAppearance(ConsentActivity.this.getApplicationContext(),
            isChecked ? R.style.WhiteButton : R.style.SmokeButton);
        Resources resources = getResources();
        mAcceptanceButton.setBackgroundColor(isChecked ? resources.getColor(R.color.white) :
            resources.getColor(R.color.smoke));
      }
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The info action opens InformationActivity; any other item goes to the default handling.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_info) {
      Intent intent = new Intent(this, InformationActivity.class);
      startActivity(intent);
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onClick(View view) {
    // Only the accept button is registered with this listener, so any click here records consent
    // and closes the screen.
    new UserConsentmentManager(this).consentCurrentVersion();
    setResult(RESULT_OK);
    finish();
  }

  @Override
  public void onBackPressed() {
    // Closes this activity and every activity below it in the task instead of returning to the
    // previous screen.
    finishAffinity();
  }
}
