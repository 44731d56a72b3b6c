package com.norsalin.app.lite.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norsalin.app.lite.R;

import org.osmdroid.api.IGeoPoint;
import org.osmdroid.views.MapView;

/**
 * Balloon view pinned to a map point. It moves with the map, and any touch on it closes it.
 */
public class VehiclePosInfoWindow implements View.OnTouchListener {

	protected MapView mMapView;
	protected boolean mIsVisible;
	protected View viView; // drawing the balloon

	// inflates the balloon layout from XML
	public VehiclePosInfoWindow(int layoutResId, MapView mapView) {
		mMapView = mapView;
		mIsVisible = false;

		// The map's parent is passed only so that layout parameters resolve. With attachToRoot
		// false, the view joins the map only in open.
		ViewGroup parent = (ViewGroup) mMapView.getParent();
		viView = ((LayoutInflater) mMapView.getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(layoutResId, parent,
				false);

		viView.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes the touch, so it does not also reach the map underneath.
		close(); // by default, close the infoWindow.
		return true;
	}

	/**
	 * @return the view created at constructor time
	 */
	public View getView() {
		return viView;
	}

	/**
	 * Opens the infoWindow, anchored at a "geoPosition" in the map, with a
	 * view offset in pixels. The window is attached to the MapView with this
	 * geoPosition and moves along with the map.
	 * 
	 * @param title
	 * @param info
	 * @param geoPosition
	 *            a point on the map to bind the info window
	 * @param offsetX
	 *            horizontal offset in pixels
	 * @param offsetY
	 *            vertical offset in pixels
	 */
	public void open(String title, String info, IGeoPoint geoPosition,
			int offsetX, int offsetY) {
		// Update our views:
		((TextView) viView.findViewById(R.id.vehicle_name)).setText(title);
		((TextView) viView.findViewById(R.id.pos_info)).setText(info);

		// centered on the anchor point
		MapView.LayoutParams params = new MapView.LayoutParams(
				MapView.LayoutParams.WRAP_CONTENT,
				MapView.LayoutParams.WRAP_CONTENT, geoPosition, MapView.LayoutParams.CENTER, offsetX,
				offsetY);

		// A view can have only one parent, so adding it again while it is still attached would
		// throw. Closing first detaches it.
		close(); // if it was already opened
		mMapView.addView(viView, params);
		mIsVisible = true;
	}

	public void close() {
		// The flag guards removal, because viView has no parent until open has run.
		if (mIsVisible) {
			mIsVisible = false;
			((ViewGroup) viView.getParent()).removeView(viView);
		}
	}

	public boolean isOpen() {
		return mIsVisible;
	}
}
