package com.norsalin.app.lite.information;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.webkit.WebView;

import java.io.File;

/**
 * Renders HTML in an off-screen WebView and hands the page to WebViewCallBack, which receives the
 * loading callbacks.
 */
public class ImprintPdfCreator {

    private final Context Context;

    public ImprintPdfCreator(android.content.Context context) {
        this.Context = context;
    }

    /**
     * The context must be an Activity, since it is cast to read the display metrics. The .pdf path
     * is returned right away, before any rendering has happened.
     */
    public String ConvertHtmlToPdf(String htmlHeadAndBody) {

        // Get the width and height of the screen so the webview wraps
        // the Html properly.
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        ((Activity) Context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;

        // External file / SD card link
        File extDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Norsalin/");
        File file = new File(extDir + "/TermsAndConditions");

        if (!extDir.exists())
            extDir.mkdirs();

        // Picks the first free name: TermsAndConditions.pdf, then "TermsAndConditions( 1 ).pdf",
        // "( 2 )" and so on, so an existing file is never reused.
        int count = 1;
        while (new File(file + ".pdf").exists()) {
            file = new File(extDir + "/TermsAndConditions" + "(" + " "
                    + count + " " + ")");
            count++;
        }

        // The callback is given the base name "TermsAndConditions", not this numbered path.
        String cachepath = file + ".pdf";
        // Create a webview object.
        WebView webView = new WebView(Context);

        // Actually set the 'rendering' width and height of the
        // WebView.
        webView.layout(0, 0, screenWidth, screenHeight);
        // Load HTML
        webView.loadDataWithBaseURL("", htmlHeadAndBody, "text/html", "UTF-8", null);

        // Create callback to know when it's finished rendering
        webView.setWebViewClient(new WebViewCallBack(Context, "TermsAndConditions"));

        return cachepath;
    }



}
