package com.norsalin.app.lite.util;

import org.osmdroid.views.MapView;

/**
 * Base class for all the activities that want to display the map. It forces to implement a method that
 * returns the map view.
 */
public abstract class AbstractMapActivity extends AbstractActionBarActivity {

    /**
     * Subclasses return the map view their layout shows.
     */
    public abstract MapView getMapView();
}
