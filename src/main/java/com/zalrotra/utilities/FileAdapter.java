package com.zalrotra.utilities;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Rows of the settings file list: each file's name.
 */
class FileAdapter extends ArrayAdapter<FileItem> {

	FileAdapter(Context context, List<FileItem> files) {
		// Rows show toString, which is the file name.
		super(context, android.R.layout.simple_list_item_1, files);
	}
}
