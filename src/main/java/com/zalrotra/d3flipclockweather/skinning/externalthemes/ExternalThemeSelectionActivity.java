package com.zalrotra.d3flipclockweather.skinning.externalthemes;

import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.common.AdHelper;
import com.zalrotra.d3flipclockweather.skinning.themes.WidgetThemeSelectionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed skin packages (apps named "com.zalrotra.d3flipclockweather.skins.*"); a
 * pick opens the skin picker on that package's skins.
 */
public class ExternalThemeSelectionActivity extends ListActivity {

	static final String SKIN_PACKAGE_PREFIX = "com.zalrotra.d3flipclockweather.skins.";

	private final List<String> packages = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.external_themes_name);
		// Only the package name prefix is checked; matches are listed in the order the package
		// manager gives.
		for (PackageInfo info : getPackageManager().getInstalledPackages(0)) {
			if (info.packageName.startsWith(SKIN_PACKAGE_PREFIX)) {
				packages.add(info.packageName);
			}
		}
		// With none found the user is told, and the list is still set, empty.
		if (packages.isEmpty()) {
			AdHelper.showMessage(this, getString(R.string.msg_no_skin_packages));
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, packages));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, WidgetThemeSelectionActivity.class);
		// position indexes packages directly, since the adapter shows that same list.
		intent.putExtra("package_name", packages.get(position));
		startActivity(intent);
		// The chooser closes, so going back from the skin picker does not return here.
		finish();
	}
}
