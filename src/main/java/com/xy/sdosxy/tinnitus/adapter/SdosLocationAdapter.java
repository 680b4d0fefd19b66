/*
 * Shows one name per row for the province, city or district picker, from a list held by reference.
 * A row of sdos_locationdemo is reused when the list view passes one back, and the name label is
 * looked up again on each call.
 */
package com.xy.sdosxy.tinnitus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xy.sdosxy.R;
import com.xy.sdosxy.tinnitus.bean.LocationInfo;

import java.util.ArrayList;

/**
 * 省份、城市、县区选择列表适配器
 */
public class SdosLocationAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<LocationInfo> locationList;

	/**
	 * The list is kept by reference: the picker refills it in place and calls notifyDataSetChanged.
	 */
	public SdosLocationAdapter(Context context, ArrayList<LocationInfo> locationList) {
		super();
		this.locationList = locationList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return locationList.size();
	}

	@Override
	public Object getItem(int position) {
		return locationList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes whenever the list is refilled.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when the list view has none to recycle.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sdos_locationdemo, null);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(locationList.get(position).getName());
		return convertView;
	}
}
