/*
 * Opens another app for one service provider when an item in its info window is tapped. onClick
 * asks the subclass for an intent action and a URI, then starts that intent from the stored
 * activity, so each subclass only decides what gets opened.
 */
package com.norsalin.app.lite.mapping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.norsalin.app.lite.model.FBServiceProvider;

/**
 * Base ClickListener for InfoWindow items of a service provider. Starts an activity
 * with the uri and action supplied by the subclass.
 */
public abstract class AbstractMappingClickListener implements View.OnClickListener {

    protected final Activity activity;
    private final FBServiceProvider serviceProvider;

    public AbstractMappingClickListener(Activity activity, FBServiceProvider serviceProvider) {
        this.serviceProvider = serviceProvider;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Any failure while building or starting the intent, such as no installed app able to
        // handle it, is logged under the subclass's tag and swallowed, so the tap simply has no
        // effect.
        try {
            Intent intent = new Intent(getIntentAction(),
                    getIntentUri());
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(getLogTag(), "Could not start navigation", e);
        }
    }

    protected FBServiceProvider getServiceProvider() {
        return serviceProvider;
    }

    protected abstract String getIntentAction();

    protected abstract Uri getIntentUri();

    protected abstract String getLogTag();

}
