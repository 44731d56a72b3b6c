/*
 * Turns vehicle positions into list rows that show the position text and its UTC-formatted
 * timestamp, reusing row views through a holder kept as the view's tag.
 */
package com.norsalin.app.lite.vehicle;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norsalin.app.lite.R;
import com.norsalin.app.lite.db.model.generated.VehiclePosition;
import com.norsalin.app.lite.util.ConverterUtil;

import java.util.ArrayList;
import java.util.List;

public class VehiclePosListAdapter extends ArrayAdapter<VehiclePosition> {
	
	/**
	 * Caches a row's two text views so recycled rows skip the view lookups.
	 */
	static class ViewHolder{
		private TextView posText;
		private TextView posTimestamp;
	}
	
	private final LayoutInflater inflator;
	public VehiclePosListAdapter(Context context, int resource,
			ArrayList<VehiclePosition> positions) {
		super(context, resource, positions);
		inflator = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is given; the holder is stored as the
		// view's tag so later calls can get it back.
		if (convertView==null) {
			convertView = inflator.inflate(R.layout.positionitem, parent, false);
			holder = new ViewHolder();
			holder.posText = convertView.findViewById(R.id.posText);
			holder.posTimestamp = convertView.findViewById(R.id.posTimestamp);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		VehiclePosition p = getItem(position);
		holder.posText.setText(p.getPosText());
		holder.posTimestamp.setText(ConverterUtil.formatUtcDate(p.getVehTimestamp()));
		return convertView;
	}
	
	
	/**
	 * Appends to the current items without clearing them first.
	 */
	public void addListVehiclePos(List<VehiclePosition> list) {
		this.addAll(list);
	}
	
	/**
	 * Same as getItem, so an index outside the list fails the same way.
	 */
	public VehiclePosition getPositionFromList(int index) {
		return this.getItem(index);
	}
	
	
}
