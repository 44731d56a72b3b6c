/*
 * Opens the service provider's homepage, in whatever app handles viewing that URI, when its info
 * window item is tapped.
 */
package com.norsalin.app.lite.mapping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norsalin.app.lite.model.FBServiceProvider;

/**
 * ClickListener for the InfoWindow homepage item. Prepares information from service provider.
 */
public final class HomepageClickListener extends AbstractMappingClickListener {
    private static final String TAG = HomepageClickListener.class.getSimpleName();

    public HomepageClickListener(Activity activity, FBServiceProvider serviceProvider) {
        super(activity, serviceProvider);
    }
    @Override
    protected Uri getIntentUri() {
        final FBServiceProvider fbServiceProvider = getServiceProvider();
        // The stored homepage string is parsed unchanged, with no scheme added; if no app can open
        // it, the base class logs the failure.
        return Uri.parse(fbServiceProvider.getHomePage());
    }

    @Override
    protected String getIntentAction() {
        return Intent.ACTION_VIEW;
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
