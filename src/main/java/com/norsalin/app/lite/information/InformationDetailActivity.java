/*
 * Shows one imprint chapter as HTML in a WebView. onCreate reads the chapter name and country code
 * from the launching intent, falling back to saved state, then loads the matching asset file.
 * Links inside the page are intercepted: file links start a new instance of this activity for the
 * linked chapter with the same country code, and other URLs go to an external viewer. The share
 * menu item turns the country's content into a PDF, and onSaveInstanceState stores both values for
 * the next onCreate.
 */
package com.norsalin.app.lite.information;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.util.AbstractActionBarActivity;
import com.norsalin.app.lite.util.AnalyticsLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Displays an imprint chapter within a web view
 */
public class InformationDetailActivity extends AbstractActionBarActivity {

    private static final String TAG = InformationDetailActivity.class.getSimpleName();
    /**
     * Key for the country code, used both as an intent extra and as a saved-state entry.
     */
    public static final String DETERMINED_COUNTRY_CODE = "SELECTED_COUNTRY_CODE";

    private String mChapter;
    private String mSelectedCountryCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_information_detail);
        initActionBar();

        Intent intent = getIntent();

        // The intent extra wins, and the saved bundle is read only when the extra is absent and a
        // bundle exists. The country code is read the same way below.
        if ((mChapter = intent.getStringExtra(TitleMapper.CHAPTER)) == null && savedInstanceState != null){
            mChapter = savedInstanceState.getString(TitleMapper.CHAPTER);
        }

        if(mChapter != null){
            if ((mSelectedCountryCode = intent.getStringExtra(DETERMINED_COUNTRY_CODE)) == null && savedInstanceState != null){
                mSelectedCountryCode = savedInstanceState.getString(DETERMINED_COUNTRY_CODE);
            }
        }
        else {
            // Without a chapter nothing is loaded: the layout stays empty and no title or WebView
            // client is set.
            return;
        }

        setTitle(TitleMapper.getTitleOfChapter(this, mChapter));

        // intercept linked pages: chapter files open in this activity, other URLs in an external app
        WebView imprintWebView = findViewById(R.id.imprintWebView);
        imprintWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                // if the url is a chapter show it on our Imprint activity page
                if(url.startsWith("file")){
                    String[] urlArr = url.split("file:///");
                    if(urlArr.length > 1 && urlArr[1].length() > 0){
                        String[] pathArr = urlArr[1].split("/");
                        String chapter = pathArr[pathArr.length - 1];
                        Intent intent = new Intent(InformationDetailActivity.this, InformationDetailActivity.class);
                        intent.putExtra(TitleMapper.CHAPTER, chapter);
                        intent.putExtra(DETERMINED_COUNTRY_CODE, mSelectedCountryCode);
                        startActivity(intent);
                    }
                }else{
                // open other URLs in a separate app
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
                // Returning true stops the WebView from loading any URL itself, so a file URL with
                // no chapter segment opens nothing.
                return true;
            }
        });

        try {
            // The asset path is raw/imprintFiles/<country code>/<chapter>. Any failure while
            // reading or loading it is logged and sent to analytics with the country and chapter,
            // and the WebView stays blank.
            String generatedContent = FileUtil.getTextFromAsset(getAssets(), "raw/imprintFiles/" + mSelectedCountryCode + "/" + mChapter);
            imprintWebView.getSettings().setJavaScriptEnabled(true);

            imprintWebView.loadDataWithBaseURL("file:///", generatedContent, "text/html", "UTF-8", "");

        } catch (Exception e){
            Log.e(TAG, e.getMessage());
            Map<String, String> logData = new HashMap<>();
            logData.put("Message", e.getMessage());
            logData.put("CountryCode", mSelectedCountryCode);
            logData.put("Chapter", mChapter);
            AnalyticsLogger.log("ERROR", logData);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.share, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id)
        {
            case android.R.id.home:
                Log.d(TAG, "android.R.id.home");
                finish();
                return true;

            case R.id.action_share:
                Log.d(TAG, "android.R.id.share");
                AnalyticsLogger.log("Share imprint as PDF");
                // Sharing uses only the country code, not the current chapter, and hands the built
                // content to the PDF creator.
                String content = new ImprintDownloadContentBuilder(this).CreateHtml(mSelectedCountryCode);
                new ImprintPdfCreator(this).ConvertHtmlToPdf(content);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume(){
        super.onResume();
        AnalyticsLogger.log("Enter ImprintDetail page");
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString(TitleMapper.CHAPTER, mChapter);
        outState.putString(DETERMINED_COUNTRY_CODE, mSelectedCountryCode);
        super.onSaveInstanceState(outState);
    }
}
