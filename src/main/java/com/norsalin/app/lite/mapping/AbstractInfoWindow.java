package com.norsalin.app.lite.mapping;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

/**
 * A so-called InfoWindow is an overlay containing a {@link View} which will be displayed
 * on a map point.
 */
public abstract class AbstractInfoWindow {
    private final MapView mMapView;

    /**
     * Indicator to see if an InfoWindow is visible or not.
     */
    private boolean mIsVisible;

    private final View mView;

    /**
     * The view is inflated against the map's parent for its layout params only. attachToRoot is
     * false, so the view stays detached until open adds it to the map.
     */
    public AbstractInfoWindow(int layoutResId, MapView mapView) {
        mMapView = mapView;
        mIsVisible = false;
        // parent is the map view's parent
        ViewGroup parent = (ViewGroup) mMapView.getParent();
        LayoutInflater inflater = (LayoutInflater) mMapView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // the inflated layout represents the infoWindow
        // which will be added to the hierarchy when opening the info window
        mView = inflater.inflate(layoutResId, parent, false);
    }

    /**
     * @return view of info overlay window
     */
    public View getView() {
        return mView;
    }

    /**
     * @return the related map view
     */
    protected MapView getMapView() {
        return mMapView;
    }

    /**
     * Close an infoWindow without deleting reference to object.
     */
    public void close() {
        // Does nothing when already closed, so calling it repeatedly is harmless. Clearing the
        // flag first keeps isOpen false even if removal throws.
        if (mIsVisible) {
            mIsVisible = false;
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    /**
     * Sets overlay visible.
     */
    protected void setVisible() {
        mIsVisible = true;
    }

    /**
     * Check if a InfoWindow is open or not.
     *
     * @return true if opened, otherwise false
     */
    public boolean isOpen() {
        return mIsVisible;
    }

    /**
     * Open an infoWindow on top of a given view at the given geoPoint position as an overlay
     * with the specified offset.
     *
     * @param text        redering on the info windown
     * @param geoPoint    the geopoint where to place the infooverlay
     * @param offsetX     offset in x direction in pixel
     * @param offsetY     offset in y direction in pixel
     * @return layout view of the info window
     */
    final public LinearLayout open(String text, IGeoPoint geoPoint, int offsetX, int offsetY) {
        // The text is set before the view is attached, so it is never shown with stale content.
        getTextView().setText(text);

        LinearLayout content = getLinearLayout();
        MapView.LayoutParams mapLayoutParams = new MapView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                geoPoint,
                MapView.LayoutParams.CENTER,
                offsetX, offsetY);

        // close this infoWindow if it is already open
        close();

        // close runs first because a View can have only one parent. Adding it while it is still
        // attached throws IllegalStateException. The view is centered on the geopoint and shifted
        // by the pixel offsets.
        getMapView().addView(getView(), mapLayoutParams);
        setVisible();

        return content;
    }

    /**
     * Find the LinearView in the InfoOverlay layout for adding
     * an onClickListener on the LinearLayout.
     *
     * @return LinearLayout for info window of overlay
     */
    protected abstract LinearLayout getLinearLayout();

    /**
     * Find the TextView within the info window overlay to set text to be shown.
     *
     * @return TextView in info window
     */
    protected abstract TextView getTextView();
}
