package com.norsalin.app.lite.util;

import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.SearchView;

import com.norsalin.app.lite.R;

/**
 * Base class for all activities that use a list that can be filtered using search function. Layout must contain
 * a progress bar with id loadingIndicator.
 */
public abstract class AbstractActionBarSearchListActivity<T extends ArrayAdapter<U>, U> extends AbstractActionBarListActivity
        implements SearchView.OnQueryTextListener {

    public static final String BUNDLE_FLEET = "bundle_fleet";

    private static final String TAG = AbstractActionBarSearchListActivity.class.getSimpleName();

    protected T adapter;

    /**
     * The menu needs an action_search item whose action view is an android.widget.SearchView.
     * Otherwise the cast or the listener call fails.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar, if it is present.
        getMenuInflater().inflate(R.menu.list_activity_search_action, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView)searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
        return true;
    }

    /**
     * Submit is consumed without action, because filtering already happens on every text change.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        Log.d(TAG, "Filtering for " + newText);
        // A subclass must assign the adapter before the user types. The filter runs
        // asynchronously.
        adapter.getFilter().filter(newText);
        return true;
    }
}
