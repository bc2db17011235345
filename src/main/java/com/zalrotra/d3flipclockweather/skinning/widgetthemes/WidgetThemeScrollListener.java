package com.zalrotra.d3flipclockweather.skinning.widgetthemes;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * The skin list's scroll listener. The rows are plain text, so scrolling needs nothing done.
 */
final class WidgetThemeScrollListener implements AbsListView.OnScrollListener {

	/**
	 * The activity is neither kept nor used.
	 */
	WidgetThemeScrollListener(Activity activity) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
