/*
 * Builds a geo URI from the provider's position and name so that a map app can show where the
 * provider is.
 */
package com.norsalin.app.lite.mapping;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norsalin.app.lite.model.FBServiceProvider;

/**
 * ClickListener for the InfoWindow address item. Prepares information from service provider.
 */
public final class AddressClickListener extends AbstractMappingClickListener {
    private static final String TAG = AddressClickListener.class.getSimpleName();

    public AddressClickListener(Activity activity, FBServiceProvider serviceProvider) {
        super(activity, serviceProvider);
    }

    @Override
    protected String getIntentAction() {
        return Intent.ACTION_VIEW;
    }


    @Override
    protected Uri getIntentUri() {
        FBServiceProvider provider = getServiceProvider();
        // The coordinates go in the query after a placeholder 0,0 center, with the name
        // percent-encoded in parentheses as a label; latitude 48.1, longitude 11.5 and name Truck
        // Stop give geo:0,0?q=48.1,11.5 (Truck%20Stop).
        return Uri.parse("geo:0,0?q=" + provider.getGeoPoint().getLatitude()
                + "," + provider.getGeoPoint().getLongitude() + " (" + Uri.encode(provider.getName()) + ")");
    }

    @Override
    protected String getLogTag() {
        return TAG;
    }
}
