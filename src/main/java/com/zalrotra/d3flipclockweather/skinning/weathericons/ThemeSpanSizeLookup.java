package com.zalrotra.d3flipclockweather.skinning.weathericons;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Every icon pack takes one cell of the grid.
 */
final class ThemeSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

	@Override
	public int getSpanSize(int position) {
		// One span for every position, so the grid's span count alone sets the columns.
		return 1;
	}
}
