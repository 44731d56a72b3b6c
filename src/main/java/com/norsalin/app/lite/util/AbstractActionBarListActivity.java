/*
 * Enables up navigation in the action bar and shows or hides a progress bar anchored to the
 * bottom-left of its parent. Both show and hide first call initProgressBar, which looks the bar up
 * by id once and caches it; when the layout has none, they only log "no".
 */
package com.norsalin.app.lite.util;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.norsalin.app.lite.R;

/**
 * Base class for all the activities that are using action bar and a list. Initializes progress bar
 * showing, hiding etc.
 */
public abstract class AbstractActionBarListActivity extends AppCompatActivity {

    /**
     * Cached after the first successful lookup; while it stays null, each show or hide retries the
     * lookup.
     */
    protected ProgressBar progressBar;

    protected void initActionBar() {
        // enable the home-as-up navigation in the ActionBar, if there is one
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        } else {
            Log.d(getLogTag(), "ActionBar is null, don't initialize it");
        }
    }
    protected abstract String getLogTag();

    protected void hideProgressBar() {
        initProgressBar();
        Log.d(getLogTag(), "Hiding progressbar now... " + ((progressBar != null) ? "yes" : "no"));
        if(progressBar != null) {
            progressBar.setVisibility(View.GONE);
            // Besides GONE, the width is set to 0 while hidden, keeping the bottom-left anchoring.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(params);
        }
    }

    protected void showProgressBar() {
        initProgressBar();
        Log.d(getLogTag(), "Showing progressbar now... " + ((progressBar != null) ? "yes" : "no"));
        if(progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // When shown, the bar takes the full parent width along the bottom edge.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            progressBar.setLayoutParams(params);
        }
    }

    private void initProgressBar() {
        if(progressBar == null) {
            // Yields null before the content view is set or if the id is absent, so the field
            // stays null and is retried later.
            progressBar = (ProgressBar) findViewById(R.id.loadingIndicator);
        }
    }
}
