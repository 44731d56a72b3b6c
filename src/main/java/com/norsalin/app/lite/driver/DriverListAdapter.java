/*
 * ArrayAdapter for drivers that keeps a master list of all drivers beside the items it shows.
 * addDriverList appends to the master list, sorts it by "last, first" name ignoring case and
 * replaces the shown items with it. DriverFilter searches the master list by the same display name
 * and replaces the shown items with the matches, so an empty search restores the full sorted list.
 * getView fills each recycled row through a ViewHolder stored in the row's tag.
 */
package com.norsalin.app.lite.driver;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.dto.DriverDTO;
import com.norsalin.app.lite.db.model.generated.Driver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.commons.lang.StringUtils;

public class DriverListAdapter extends ArrayAdapter<Driver> {
	/**
	 * Master list that filtering searches; kept apart from the ArrayAdapter's shown items, which
	 * filtering replaces.
	 */
	private final List<Driver> driverList;
	/**
	 * Items of the last published filter result.
	 */
	private List<Driver> listDriverFiltered;

	static class ViewHolder {

		private TextView driverName;
		private TextView driverInfo;

	}

	private final LayoutInflater inflator;

	public DriverListAdapter(final Context context, final int textViewResourceId,
			final List<Driver> drivers) {
		// The given list backs the shown items, while driverList is a separate copy, so the two
		// change independently.
		super(context, textViewResourceId, drivers);
		this.inflator = LayoutInflater.from(context);
		this.driverList = new CopyOnWriteArrayList<Driver>(drivers);
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		final ViewHolder holder;
		// Check if an existing view is being reused, otherwise inflate the view
		if (convertView == null) {
			convertView = this.inflator.inflate(R.layout.driverlist_item, parent, false);
			holder = new ViewHolder();
			holder.driverName = (TextView) convertView.findViewById(R.id.driver_name);
			holder.driverInfo = (TextView) convertView.findViewById(R.id.driver_info);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Driver d = getItem(position);
		holder.driverName.setText(getDisplayName(d));
		// An empty id or the literal text "null" is shown as "-".
		final String driverId = (StringUtils.isEmpty(d.getDriverID()) || "null"
				.equals(d.getDriverID())) ? "-" : d.getDriverID();
		holder.driverInfo.setText(driverId);
		return convertView;
	}

	/**
	 * @return "last name, first name" of the driver
	 */
	static String getDisplayName(final Driver d) {
		// defaultString turns a null name into "", so a driver with only a last name shows that
		// name followed by ", ".
		return StringUtils.defaultString(d.getLastName()) + ", " + StringUtils.defaultString(d.getFirstName());
	}

	/**
	 * Clears both the shown items and the master list; needed before addDriverList, which appends.
	 */
	public void clearDriverList() {
		this.clear();
		this.driverList.clear();
	}

	public void addDriverList(final Set<DriverDTO> driverDTOs) {

		for (final DriverDTO driverData : driverDTOs) {
			this.driverList.add(driverData.getDriver());
		}

		// The shown items are rebuilt from the sorted master list, so any current search text is
		// not applied to them again.
		DriverListAdapter.sort(this.driverList);

		super.clear();
		super.addAll(this.driverList);
	}

	public Driver getListDriver(final int p) {
		return this.getItem(p);
	}

	private class DriverFilter extends Filter {

		@Override
		protected Filter.FilterResults performFiltering(final CharSequence constraint) {
			final FilterResults results = new FilterResults();
			// Lower-casing both sides makes the search case-insensitive, and contains matches
			// anywhere in "last, first", so ", j" matches drivers whose first name starts with j.
			final String filterString = constraint == null ? "" : constraint.toString().toLowerCase();
			if (filterString.length() == 0) {

				// An empty search returns a copy of the whole master list.
				final List<Driver> fullList = new ArrayList<Driver>(DriverListAdapter.this.driverList);
				results.values = fullList;
				results.count = fullList.size();
				return results;
			} else {
				final List<Driver> driverListFilter = DriverListAdapter.this.driverList;
				Log.d(DriverListAdapter.class.getSimpleName(), "Searching in the list of '"
						+ driverListFilter.size() + "' drivers for " + filterString);

				final ArrayList<Driver> nlist = new ArrayList<Driver>(driverListFilter.size());

				for (final Driver d : driverListFilter) {
					if (getDisplayName(d).toLowerCase().contains(filterString)) {
						nlist.add(d);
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
			// Missing values are turned into an empty list so clear and addAll always get a list.
			DriverListAdapter.this.listDriverFiltered = (ArrayList<Driver>) results.values;
			if (DriverListAdapter.this.listDriverFiltered == null) {
				DriverListAdapter.this.listDriverFiltered = new ArrayList<Driver>();
			}

			DriverListAdapter.this.clear();
			DriverListAdapter.this.addAll(DriverListAdapter.this.listDriverFiltered);

			// An empty result invalidates the data set instead of reporting a change.
			if (!DriverListAdapter.this.listDriverFiltered.isEmpty()) {
				DriverListAdapter.this.notifyDataSetChanged();
			} else {
				DriverListAdapter.this.notifyDataSetInvalidated();
			}
		}
	}

	private Filter filter;

	@Override
	public Filter getFilter() {
		// Created on first use and reused for every later search.
		if (this.filter == null) {
			this.filter = new DriverFilter();
		}
		return this.filter;
	}

	/**
	 * Sorts the list in place by display name ignoring case; Collections.sort is stable, so equal
	 * names keep their order.
	 */
	public static void sort(final List<Driver> drivers) {
		Collections.sort(drivers, new Comparator<Driver>() {
			@Override
			public int compare(final Driver driver1, final Driver driver2) {
				return getDisplayName(driver1).compareToIgnoreCase(getDisplayName(driver2));
			}
		});

	}
}
