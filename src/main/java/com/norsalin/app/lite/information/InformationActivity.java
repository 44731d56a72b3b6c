/*
 * Imprint screen. It renders the provider information for the determined country from an HTML
 * asset, and gives each chapter a button that opens InformationDetailActivity with the chapter
 * name and country code as extras. The country code is stored in mDeterminedCountryCode by
 * initDefaultProviderText and read later by the button handlers and the share action. The share
 * menu item builds the full imprint HTML with ImprintDownloadContentBuilder and hands it to
 * ImprintPdfCreator. The home item clears two static consent flags before finishing.
 */
package com.norsalin.app.lite.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.consent.ConsentActivity;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;
import com.norsalin.app.lite.util.CountryAndLanguageAssetManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class InformationActivity extends AbstractActionBarActivity {

	private static final String TAG = InformationActivity.class
			.getSimpleName();

	/**
	 * Written only by initDefaultProviderText. Click handlers read it when clicked, so a value
	 * recomputed after a restore is picked up.
	 */
	private String mDeterminedCountryCode;

	private TextView mCopyrightTextView;
	private TextView mProviderLabelView;
	private TextView mProviderContentView;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_information);

		// Provider content
		mProviderContentView = (TextView) findViewById(R.id.providerContentView);
		
		// initDefaultProviderText writes into mProviderContentView, so the view lookup above must
		// come before it. The buttons read the country code only when clicked, so their position
		// in this order does not matter.
		initActionBar();
		initButtons();
		initDefaultProviderText();

	}

	/**
	 * On create options menu.
	 *
	 * @param menu
	 *            the menu
	 * @return true, if successful
	 */
	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {

		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// The inflated share menu provides action_share, which is handled in
		// onOptionsItemSelected.
		inflater.inflate(R.menu.share, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			Log.d(TAG, "android.R.id.home");
			// Both static ConsentActivity flags are cleared before leaving, so they do not stay
			// true after up navigation.
			ConsentActivity.isTermsOfUseClicked = false;
			ConsentActivity.isDataProtectionClicked = false;
			finish();
			break;
		case R.id.action_share:
			Log.d(TAG, "android.R.id.share");
			AnalyticsLogger.log("Share terms of use");

			// Builds HTML for the whole imprint, not just one chapter, using the country code
			// determined when the screen was created.
			ImprintDownloadContentBuilder contentBuilder = new ImprintDownloadContentBuilder(
					this);
			String htmlHeadAndBody = contentBuilder
					.CreateHtml(mDeterminedCountryCode);
			ImprintPdfCreator pdfCreator = new ImprintPdfCreator(this);
			// The returned file path is ignored; ImprintPdfCreator finishes through a WebView
			// client once loading is done.
			pdfCreator.ConvertHtmlToPdf(htmlHeadAndBody);
			break;
		default:
			// Items not handled here go to the superclass, and its result is returned. Handled
			// cases break out and return true.
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, including returns from the detail screens opened here.
		AnalyticsLogger.log("Enter Imprint page");
	}

	@Override
	protected String getLogTag() {
		return TAG;
	}

	/**
	 * Wires seven buttons. Six of them open InformationDetailActivity with a Chapter extra and the
	 * country code under SELECTED_COUNTRY_CODE. The seventh opens the support URL through
	 * ACTION_VIEW.
	 */
	public void initButtons() {

		Button lAppDescriptionButton = (Button) findViewById(R.id.appDescriptionButton);
		lAppDescriptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "Clicked App Description");

				Intent lInformationDetailActivityIntent = new Intent(
						InformationActivity.this,
						InformationDetailActivity.class);
				// These chapter values are the same names ImprintDownloadContentBuilder reads as
				// asset files.
				lInformationDetailActivityIntent.putExtra(
						"Chapter",
						"APP_DESCRIPTION");
				lInformationDetailActivityIntent.putExtra(
						"SELECTED_COUNTRY_CODE",
						mDeterminedCountryCode);
				startActivity(lInformationDetailActivityIntent);

			}

		});

		Button lTermsOfUseButton = (Button) findViewById(R.id.termsOfUseButton);
		lTermsOfUseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "Clicked Terms of Use");

				Intent lInformationDetailActivityIntent = new Intent(
						InformationActivity.this,
						InformationDetailActivity.class);
				lInformationDetailActivityIntent.putExtra(
						"Chapter",
						"TERMS_OF_USE");
				lInformationDetailActivityIntent.putExtra(
						"SELECTED_COUNTRY_CODE",
						mDeterminedCountryCode);
				startActivity(lInformationDetailActivityIntent);

			}

		});

		Button lDataProtectionNoticeButton = (Button) findViewById(R.id.dataProtectionButton);
		lDataProtectionNoticeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "Clicked Data Protection Notice");
				Intent lInformationDetailActivityIntent = new Intent(
						InformationActivity.this,
						InformationDetailActivity.class);
				lInformationDetailActivityIntent.putExtra(
						"Chapter",
						"DATA_PROTECTION_NOTICE");
				lInformationDetailActivityIntent.putExtra(
						"SELECTED_COUNTRY_CODE",
						mDeterminedCountryCode);
				startActivity(lInformationDetailActivityIntent);

			}

		});

		Button lFossInformationButton = (Button) findViewById(R.id.fossInformationButton);
		lFossInformationButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "Clicked Foss Information");

				Intent lInformationDetailActivityIntent = new Intent(
						InformationActivity.this,
						InformationDetailActivity.class);
				lInformationDetailActivityIntent.putExtra(
						"Chapter",
						"FOSS_INFORMATION");
				lInformationDetailActivityIntent.putExtra(
						"SELECTED_COUNTRY_CODE",
						mDeterminedCountryCode);
				startActivity(lInformationDetailActivityIntent);

			}

		});

		Button lThirdPartyContentButton = (Button) findViewById(R.id.thirdPartyContentButton);
		lThirdPartyContentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "Clicked Third Party Content");

				Intent lInformationDetailActivityIntent = new Intent(
						InformationActivity.this,
						InformationDetailActivity.class);
				lInformationDetailActivityIntent.putExtra(
						"Chapter",
						"THIRD_PARTY_CONTENT");
				lInformationDetailActivityIntent.putExtra(
						"SELECTED_COUNTRY_CODE",
						mDeterminedCountryCode);
				startActivity(lInformationDetailActivityIntent);

			}

		});

		Button lLegalNoticeButton = (Button) findViewById(R.id.legalNotice);
		lLegalNoticeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				Log.d(TAG, "Clicked Legal Notice");

				Intent lInformationDetailActivityIntent = new Intent(
						InformationActivity.this,
						InformationDetailActivity.class);
				lInformationDetailActivityIntent.putExtra(
						"Chapter",
						"LEGAL_NOTICE");
				lInformationDetailActivityIntent.putExtra(
						"SELECTED_COUNTRY_CODE",
						mDeterminedCountryCode);
				startActivity(lInformationDetailActivityIntent);

			}

		});
		Button appSupportButton = (Button) findViewById(R.id.appSupportButton);
		appSupportButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.d(TAG, "Clicked App Support");

				// The support address comes from a string resource, so it can differ per locale.
				String url = getResources().getString(R.string.appsupporturl);
				Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(it);
			}
		});

	}
	
	/**
	 * Initialize default provider text.
	 */
	private void initDefaultProviderText() {
		// Runs on create and again after a state restore; the country code is recomputed each
		// time.
		try {
			mDeterminedCountryCode = new CountryAndLanguageAssetManager(this)
					.determineCountryCode();

			// Uses the same path scheme as ImprintDownloadContentBuilder; for example, code "DE"
			// reads raw/imprintFiles/DE/PROVIDER_INFORMATION.
			String defaultProviderText = FileUtil
					.getTextFromAsset(
							this.getAssets(),
							"raw/imprintFiles/"
									+ mDeterminedCountryCode + "/"
									+ "PROVIDER_INFORMATION");

			// Html.fromHtml with a flags argument requires API level 24.
			mProviderContentView.setText(Html.fromHtml(
					defaultProviderText,
					Html.FROM_HTML_MODE_COMPACT));

		} catch (IOException ioe) {
			Log.e(TAG, ioe.getMessage());
			Map<String, String> errorEventData = new HashMap<String, String>();
			errorEventData.put("Message", ioe.getMessage());
			errorEventData.put("DeterminedCountryCoude", mDeterminedCountryCode);
			AnalyticsLogger.log("ERROR", errorEventData);
			// On failure the provider text is cleared instead of keeping text from an earlier
			// call.
			mProviderContentView.setText("");
		}
	}


    /**
     * Reloads the default provider text after the instance state was restored.
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate has already loaded the text once, so a restore reads the country and
        // provider text a second time.
        initDefaultProviderText();
    }
}
