/*
 * Shows the .set files from a fixed folder on external storage as a sorted list and returns the
 * tapped one to the caller. onCreate sets RESULT_CANCELED first, so leaving without a choice
 * reports a cancel. Tapping a file item sets RESULT_OK, puts its file name in the "filename" extra
 * and finishes.
 */
package com.zalrotra.utilities;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zalrotra.d3flipclockweather.R;
import com.google.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingsSelectionActivity extends ListActivity {

	private File currentDir;
	private FileAdapter fileAdapter;
	private final String settingsPath = Environment.getExternalStorageDirectory().toString() + File.separator + 
		"3D flip clock and weather";
	

	/**
	 * Only plain files pass, and the suffix check is done on the lowercased name. If the folder is
	 * missing, listFiles gives null, the loop throws, the error is caught and the list stays
	 * empty.
	 */
	private void loadFiles(File dir) {
		File[] fList = dir.listFiles();

		setTitle(R.string.settings_select_file);

		List<FileItem> fileList = new ArrayList<FileItem>();
		String fName;
		File aFile;
		
		try {
			for (int i = 0, l = fList.length; i < l; i++) {
				aFile = fList[i];
				if (!aFile.isDirectory()) {
					fName = aFile.getName().toLowerCase();
					if (fName.endsWith(".set")) {
						// The last four characters are cut off, so "Alarm.set" becomes the item
						// "Alarm" with an empty type and its absolute path.
						fileList.add(new FileItem(aFile.getName().substring(0, aFile.getName().length() - 4), 
							"", aFile.getAbsolutePath()));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorts by FileItem's natural ordering.
		Collections.sort(fileList);

		boolean rootFolder = false;
		if (dir.getName().equalsIgnoreCase("sdcard"))
			rootFolder = true;

		fileAdapter = new FileAdapter(this, fileList);
		setListAdapter(fileAdapter);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings_file_main);
		// Starts with a canceled result so that the back button returns RESULT_CANCELED.
		setResult(RESULT_CANCELED, getIntent());

		RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.adLayout);
		AdView adView = (AdView) findViewById(R.id.ad);

		if (adLayout == null || adView == null) {
			com.zalrotra.d3flipclockweather.common.AdHelper.handleAdError(this);
			finish();
			return;
		}

		if (adLayout.getVisibility() != View.VISIBLE) {
			com.zalrotra.d3flipclockweather.common.AdHelper.handleAdError(this);
			finish();
		}

		if (adView.getVisibility() != View.VISIBLE) {
			com.zalrotra.d3flipclockweather.common.AdHelper.handleAdError(this);
			finish();
		}

		com.zalrotra.d3flipclockweather.common.AdHelper.loadAds();

		currentDir = new File(settingsPath);
		loadFiles(currentDir);

	}


	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		boolean load = false;

		FileItem o = fileAdapter.getItem(position);
		// Items built by loadFiles have an empty type, so a tap on one of them always returns that
		// file.
		if (o.getType().equalsIgnoreCase("folder")
				|| (o.getType().equalsIgnoreCase("parent directory"))) {
			currentDir = new File(o.getPath());
			loadFiles(currentDir);
		} else
			load = true;

		if (load) {
			Intent i = new Intent();
			i.putExtra("filename", o.getFileName());
			setResult(RESULT_OK, i);
			finish();
		}
	}
}
