package com.zalrotra.d3flipclockweather;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the launchable apps: each app's name.
 */
final class AppListAdapter extends ArrayAdapter<ResolveInfo> {

	/**
	 * This is the same list handed to the adapter, kept for callers.
	 */
	final List<ResolveInfo> appList;
	private final PackageManager packageManager;

	AppListAdapter(Context context, PackageManager packageManager, List<ResolveInfo> apps) {
		super(context, android.R.layout.simple_list_item_1, apps);
		this.appList = apps;
		this.packageManager = packageManager;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row layout's root is a TextView, so the cast holds for this layout. The text super
		// sets is replaced by the app's label.
		TextView row = (TextView) super.getView(position, convertView, parent);
		row.setText(getItem(position).loadLabel(packageManager));
		return row;
	}
}
