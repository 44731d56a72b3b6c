/*
 * A WebView client that prints a page once it has finished loading, using the system print
 * service.
 */
package com.norsalin.app.lite.information;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewCallBack extends WebViewClient {
	private Context _context;
	private String _fileName;

	public WebViewCallBack(Context context, String fileName) {
		_context = context;
		_fileName = fileName;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		PrintManager printManager = (PrintManager) _context.getSystemService(Context.PRINT_SERVICE);
		PrintDocumentAdapter printAdapter = view.createPrintDocumentAdapter(_fileName);
		// Runs on every page-finished callback, so each completed load starts a new print job
		// named ImprintJob with default attributes, titled by the constructor's file name.
		printManager.print("ImprintJob", printAdapter, new PrintAttributes.Builder().build());
	}
}
