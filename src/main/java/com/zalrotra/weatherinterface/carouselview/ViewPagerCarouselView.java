package com.zalrotra.weatherinterface.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

/**
 * The premium features as slides side by side that scroll sideways: each an image over its title
 * and subtitle.
 */
public class ViewPagerCarouselView extends HorizontalScrollView {

	private final LinearLayout slides;

	public ViewPagerCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slides = new LinearLayout(context);
		slides.setOrientation(LinearLayout.HORIZONTAL);
		addView(slides);
	}

	public void setup(FragmentManager fragmentManager, int textColor, int secondaryTextColor, int[] imageIds,
			int[] viewTypes, String[] titles, String[] subtitles) {
		// setup may run again; the old slides are cleared first.
		slides.removeAllViews();
		// 96 dp in pixels: at density 2.0, 192.
		int size = (int) (96 * getResources().getDisplayMetrics().density);
		// titles and subtitles must be at least as long as imageIds.
		for (int i = 0; i < imageIds.length; i++) {
			LinearLayout slide = new LinearLayout(getContext());
			slide.setOrientation(LinearLayout.VERTICAL);
			slide.setGravity(Gravity.CENTER_HORIZONTAL);
			ImageView image = new ImageView(getContext());
			image.setImageResource(imageIds[i]);
			slide.addView(image, new LinearLayout.LayoutParams(size, size));
			TextView title = new TextView(getContext());
			title.setText(titles[i]);
			title.setTextColor(textColor);
			slide.addView(title);
			TextView subtitle = new TextView(getContext());
			subtitle.setText(subtitles[i]);
			subtitle.setTextColor(secondaryTextColor);
			slide.addView(subtitle);
			// Each slide is 1.6 images wide: 192 gives 307 (307.2 truncated).
			slides.addView(slide, new LinearLayout.LayoutParams((int) (size * 1.6), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

	public void release() {
		slides.removeAllViews();
	}
}
