/*
 * Turns a caller tag into a list of vehicle positions and renders them as osmdroid overlays.
 * getPositionsByCaller either copies the static route data at once or loads database positions on
 * a Needle background thread and hands them to drawRoute on the UI thread. drawRoute sorts the
 * positions and removes the overlays it added the time before, which it tracks in routeOverlays.
 * It then builds a marker per position with valid coordinates, adds a line when there are at least
 * two, and lets zoomTo fit the map. One info window, created lazily, is shared by all markers.
 */
package com.norsalin.app.lite.vehicle;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.VehiclePositionService;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.model.VehicleParcelable;
import com.norsalin.app.lite.util.AbstractPositionListActionBarActivity;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import needle.Needle;
import needle.UiRelatedTask;

import org.apache.commons.lang.StringUtils;
import org.osmdroid.util.BoundingBox;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.Polyline;

/**
 * Draws the route of a vehicle on the map of VehicleRouteActivity: a line through the positions, a marker per
 * position (a tap opens a VehiclePosInfoWindow) and a zoom to the route. Which positions are drawn depends on the
 * caller: the position list shows the positions of the configured period from the database, the performance
 * analysis screens the route they found (AbstractPositionListActionBarActivity.getRouteData()).
 */
public class VehicleRouteActivityHelper {
	private static final String TAG = VehicleRouteActivityHelper.class.getSimpleName();

	/**
	 * These strings must equal the EXTRA_CLASS values exactly. Any other value draws nothing and
	 * leaves the previous route on the map.
	 */
	private static final String CALLER_POSITION_LIST = "VehiclePosListActivity";
	private static final String CALLER_PERFORMANCE_ANALYSIS = "AbstractPositionListActionBarActivity";
	/**
	 * This value is used twice: as the fallback index into the interval array and as the day count
	 * when the chosen entry is not numeric.
	 */
	private static final int DEFAULT_INDEX = 2;
	/**
	 * The value is a long so that days times milliseconds is computed in long. For example, 30
	 * days give 2,592,000,000 ms, more than an int can hold.
	 */
	private static final long MS_PER_DAY = 24L * 60 * 60 * 1000;
	private static final int ZOOM_BORDER = 40;

	private final VehicleRouteActivity activity;
	/**
	 * Holds only the overlays this helper added, so a redraw removes them without touching other
	 * overlays of the map.
	 */
	private final List<Overlay> routeOverlays = new ArrayList<>();
	private VehiclePosInfoWindow infoWindow;

	public VehicleRouteActivityHelper(VehicleRouteActivity activity) {
		this.activity = activity;
	}

	/**
	 * Loads the positions for the given caller and draws them, replacing the route drawn before.
	 *
	 * @param callerClass value of the extra VehicleRouteActivity.EXTRA_CLASS
	 * @param vehicle     the vehicle of the route
	 */
	public void getPositionsByCaller(final String callerClass, final VehicleParcelable vehicle) {
		Log.d(TAG, "Getting positions for caller " + callerClass);
		if (CALLER_PERFORMANCE_ANALYSIS.equals(callerClass)) {
			List<VehiclePosition> routeData = AbstractPositionListActionBarActivity.getRouteData();
			// The list is copied because drawRoute sorts it in place, and the shared static list
			// must keep its order. A null route gives an empty list, which still clears the old
			// route.
			drawRoute(routeData != null ? new ArrayList<>(routeData) : new ArrayList<VehiclePosition>(), vehicle);
		} else if (CALLER_POSITION_LIST.equals(callerClass)) {
			// The period start is computed once on the calling thread, before the query runs.
			final Date begin = getBeginOfPositionPeriod();
			Needle.onBackgroundThread().withTaskType("vehicle-route").withThreadPoolSize(2)
					.execute(new UiRelatedTask<List<VehiclePosition>>() {
						@Override
						protected List<VehiclePosition> doWork() {
							// The database query runs off the UI thread.
							return VehiclePositionService.getByVehicleIdAfterDate(vehicle.getInoid(), begin);
						}

						@Override
						protected void thenDoUiRelatedWork(List<VehiclePosition> positions) {
							// Runs on the UI thread, which drawRoute needs because it changes the
							// MapView.
							drawRoute(positions, vehicle);
						}
					});
		} else {
			Log.w(TAG, "Unknown caller " + callerClass + ", no route to show");
		}
	}

	/**
	 * @return now minus the days of position_interval_array[PREF_POS_INTERVAL_IDX], as the position list uses
	 */
	private Date getBeginOfPositionPeriod() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
		int currentIntervalIdx = prefs.getInt("PREF_POS_INTERVAL_IDX", DEFAULT_INDEX);
		String interval = activity.getResources().getStringArray(R.array.position_interval_array)[currentIntervalIdx];
		// The entry is read as a number of days. For example, "7" means the last 7 days, and a
		// non-numeric entry means 2 days.
		int intervalDays = StringUtils.isNumeric(interval) ? Integer.parseInt(interval) : DEFAULT_INDEX;
		return new Date(System.currentTimeMillis() - intervalDays * MS_PER_DAY);
	}

	private void drawRoute(final List<VehiclePosition> positions, final VehicleParcelable vehicle) {
		final MapView mapView = activity.getMapView();
		// Without a map view nothing is drawn and nothing is retried.
		if (mapView == null) {
			return;
		}
		// sort ascending by time, the route runs from the oldest to the newest position
		Collections.sort(positions, new Comparator<VehiclePosition>() {
			@Override
			public int compare(VehiclePosition lhs, VehiclePosition rhs) {
				return lhs.getVehTimestamp().compareTo(rhs.getVehTimestamp());
			}
		});

		if (infoWindow == null) {
			infoWindow = new VehiclePosInfoWindow(R.layout.route_pos_info, mapView);
		}
		// The window is closed before its markers are removed, so it never stays open at a marker
		// that is gone.
		infoWindow.close();
		mapView.getOverlays().removeAll(routeOverlays);
		routeOverlays.clear();

		final List<GeoPoint> points = new ArrayList<>();
		final List<Marker> markers = new ArrayList<>();
		for (final VehiclePosition position : positions) {
			final GeoPoint point = toGeoPoint(position);
			// A position without parseable coordinates gets no point and no marker. It still
			// counts in the logged total, so the log shows, for example, "Drawing 8 of 10
			// positions".
			if (point == null) {
				continue;
			}
			points.add(point);
			final Marker marker = new Marker(mapView);
			marker.setPosition(point);
			marker.setAnchor(Marker.ANCHOR_CENTER, Marker.ANCHOR_BOTTOM);
			marker.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker m, MapView map) {
					// Returning true marks the tap as handled, so osmdroid's default marker
					// behaviour does not also run.
					infoWindow.open(vehicle.getVehiclenumber(), getInfoText(position), m.getPosition(), 0, 0);
					return true;
				}
			});
			markers.add(marker);
		}
		Log.d(TAG, "Drawing " + points.size() + " of " + positions.size() + " positions");

		// A line needs two points; a single position shows only its marker.
		if (points.size() > 1) {
			final Polyline line = new Polyline();
			line.setPoints(points);
			line.getOutlinePaint().setColor(activity.getResources().getColor(R.color.blueZodiac));
			routeOverlays.add(line);
		}
		// Markers are added after the line so that they are drawn on top of it.
		routeOverlays.addAll(markers);
		mapView.getOverlays().addAll(routeOverlays);
		zoomTo(mapView, points);
		mapView.invalidate();
	}

	private void zoomTo(final MapView mapView, final List<GeoPoint> points) {
		if (points.isEmpty()) {
			return;
		}
		// With one point the map is only centred and the zoom stays as it is, since the bounding
		// box of one point would have no size.
		if (points.size() == 1) {
			mapView.getController().setCenter(points.get(0));
			return;
		}
		final BoundingBox box = BoundingBox.fromGeoPoints(points);
		// zoomToBoundingBox needs the view's size. Before the first layout it is therefore
		// deferred to the first-layout callback.
		if (mapView.isLayoutOccurred()) {
			// The zoom is not animated, and a border of 40 pixels is kept around the route.
			mapView.zoomToBoundingBox(box, false, ZOOM_BORDER);
		} else {
			mapView.addOnFirstLayoutListener(new MapView.OnFirstLayoutListener() {
				@Override
				public void onFirstLayout(View v, int left, int top, int right, int bottom) {
					mapView.zoomToBoundingBox(box, false, ZOOM_BORDER);
				}
			});
		}
	}

	private static GeoPoint toGeoPoint(VehiclePosition position) {
		try {
			// Coordinates are stored as strings. A null value makes parseDouble throw
			// NullPointerException, which is caught below like a malformed number.
			return new GeoPoint(Double.parseDouble(position.getLatitude()), Double.parseDouble(position.getLongitude()));
		} catch (NumberFormatException | NullPointerException e) {
			Log.d(TAG, "Position without valid coordinates: " + position.getLatitude() + "/" + position.getLongitude());
			return null;
		}
	}

	private static String getInfoText(VehiclePosition position) {
		// The timestamp is shown as "yyyy-MM-dd HH:mm:ss" in UTC, or "-" when it is null. The
		// position text follows on a second line only if it is not empty.
		String text = ConverterUtil.formatUtcDate(position.getVehTimestamp());
		if (StringUtils.isNotEmpty(position.getPosText())) {
			text = text + "\n" + position.getPosText();
		}
		return text;
	}
}
