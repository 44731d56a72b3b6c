/*
 * Adapts vehicles for a list with name and license rows, sorted and filterable by vehicle number.
 * Two lists are kept: vehicleList, a copy-on-write list holding every loaded vehicle, and the
 * ArrayAdapter's own list, which holds what is shown. addVehicleList and clearVehicleList keep
 * both in step, while the filter reads vehicleList and rewrites only the shown list, so clearing a
 * search brings back every vehicle.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.dto.VehicleDTO;
import com.norsalin.app.lite.db.model.generated.Vehicle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;

public class VehicleListAdapter extends ArrayAdapter<Vehicle> {
	/**
	 * Full, unfiltered vehicles; as a copy-on-write list, the filter's iteration on a worker
	 * thread sees a fixed snapshot even if the list changes meanwhile.
	 */
	private final List<Vehicle> vehicleList;
	private List<Vehicle> listVehicleFiltered;

	/**
	 * Cached row views, stored as the row's tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {

		private TextView vehicleName;
		private TextView vehicleLicense;

	}

	private final LayoutInflater inflator;

	public VehicleListAdapter(final Context context, final int textViewResourceId,
			final List<Vehicle> vehicles) {
		super(context, textViewResourceId, vehicles);
		this.inflator = LayoutInflater.from(context);
		// Copied, so later changes to the shown list leave this one untouched.
		this.vehicleList = new CopyOnWriteArrayList<Vehicle>(vehicles);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			convertView = this.inflator.inflate(R.layout.vehiclelist_item, parent, false);
			holder = new ViewHolder();
			holder.vehicleName = (TextView) convertView.findViewById(R.id.vehicle_name);
			holder.vehicleLicense = (TextView) convertView.findViewById(R.id.vehicle_license);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Vehicle v;
		try {
			// If the shown list is shorter than expected, the row falls back to the full list at
			// the same position.
			v = getItem(position);
		} catch (final java.lang.IndexOutOfBoundsException e) {
			Log.d(VehicleListAdapter.class.getSimpleName(),
					"Some issue with the internal list... try to get the data from the vehiclelist", e);
			v = this.vehicleList.get(position);
		}
		holder.vehicleName.setText(v.getVehiclenumber());
		// Both an empty registration and the literal text "null" show as "-".
		final String license = (StringUtils.isEmpty(v.getRegistration()) || "null"
				.equals(v.getRegistration())) ? "-" : v.getRegistration();
		holder.vehicleLicense.setText(license);
		return convertView;
	}

	public void clearVehicleList() {
		// Clears the shown list and the full list together so neither keeps stale vehicles.
		this.clear();
		this.vehicleList.clear();
	}

	/**
	 * Appends to the full list, sorts it and makes the shown list a copy of it, so any active
	 * filter result is replaced by every vehicle.
	 */
	public void addVehicleList(final Set<VehicleDTO> vehicleDTOs) {

		for (final VehicleDTO vehicleData : vehicleDTOs) {
			this.vehicleList.add(vehicleData.getVehicle());
		}

		VehicleListAdapter.sort(this.vehicleList);

		super.clear();
		super.addAll(this.vehicleList);
	}

	public Vehicle getListVehicle(final int p) {
		// Reads the shown list, so positions match the rows on screen.
		return this.getItem(p);
	}

	private class VehicleFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(final CharSequence constraint) {
			final FilterResults results = new FilterResults();
			final String filterString = constraint == null ? null : constraint.toString().toLowerCase();
			if (filterString == null || filterString.length() == 0) {

				final List<Vehicle> fullList = new ArrayList<Vehicle>(VehicleListAdapter.this.vehicleList);
				results.values = fullList;
				results.count = fullList.size();
				return results;
			} else {
				final List<Vehicle> vehicleListFilter = VehicleListAdapter.this.vehicleList;
				Log.d(VehicleListAdapter.class.getSimpleName(), "Searching in the list of '"
						+ vehicleListFilter.size() + "' vehicles for " + filterString);

				final int countVehicles = vehicleListFilter.size();
				final ArrayList<Vehicle> nlist = new ArrayList<Vehicle>(countVehicles);

				for (final Vehicle v : vehicleListFilter) {
					final String filterableString = v.getVehiclenumber();
					if (filterableString.toLowerCase().contains(filterString)) {
						nlist.add(v);
					}
				}

				results.values = nlist;
				results.count = nlist.size();

				return results;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(final CharSequence constraint, final Filter.FilterResults results) {
			VehicleListAdapter.this.listVehicleFiltered = (ArrayList<Vehicle>) results.values;
			if (VehicleListAdapter.this.listVehicleFiltered == null) {
				VehicleListAdapter.this.listVehicleFiltered = new ArrayList<Vehicle>();
			}

			VehicleListAdapter.this.clear();
			final int count = VehicleListAdapter.this.listVehicleFiltered.size();
			for (int i = 0; i < count; i++) {
				VehicleListAdapter.this.add(VehicleListAdapter.this.listVehicleFiltered.get(i));
			}

			if (!VehicleListAdapter.this.listVehicleFiltered.isEmpty()) {
				VehicleListAdapter.this.notifyDataSetChanged();
			} else {
				VehicleListAdapter.this.notifyDataSetInvalidated();
			}
		}
	}

	private Filter filter;

	@Override
	public Filter getFilter() {
		// Created once and reused for every search.
		if (this.filter == null) {
			this.filter = new VehicleFilter();
		}
		return this.filter;
	}

	/**
	 * Sorts in place, ignoring case, by vehicle number joined directly with registration; a null
	 * registration joins as the text "null". For example "ab1" with "X" gives "ab1X", which sorts
	 * before "AB1" with "Y".
	 */
	public static void sort(final List<Vehicle> vehicles) {
		Collections.sort(vehicles, new Comparator<Vehicle>() {
			@Override
			public int compare(final Vehicle vehicle1, final Vehicle vehicle2) {
				final String nameCombined1 = vehicle1.getVehiclenumber() + vehicle1.getRegistration();
				final String nameCombined2 = vehicle2.getVehiclenumber() + vehicle2.getRegistration();
				return nameCombined1.compareToIgnoreCase(nameCombined2);
			}
		});

	}
}
