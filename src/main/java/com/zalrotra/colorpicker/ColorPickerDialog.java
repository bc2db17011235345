package com.zalrotra.colorpicker;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

/**
 * A dialog for picking a colour: one slider each for red, green and blue, with the original
 * colour shown beside the new one. Its buttons are set by the caller.
 */
public class ColorPickerDialog extends AlertDialog implements SeekBar.OnSeekBarChangeListener {

	private int color;
	private int originalColor;
	private final SeekBar[] channels = new SeekBar[3];
	private View originalSwatch;
	private View newSwatch;

	public ColorPickerDialog(Context context, int initialColor) {
		super(context);
		this.color = initialColor;
		this.originalColor = initialColor;
	}

	/** Builds the dialog's sliders and swatches. */
	public void init() {
		Context context = getContext();
		// The padding is 16 dp in pixels. At density 2.0 that is 32 px, and the swatches are pad *
		// 3 = 96 px (48 dp) tall.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		LinearLayout swatches = new LinearLayout(context);
		originalSwatch = new View(context);
		newSwatch = new View(context);
		// Width 0 with weight 1 on both swatches splits the row evenly between the original colour
		// and the new one.
		swatches.addView(originalSwatch, new LinearLayout.LayoutParams(0, pad * 3, 1));
		swatches.addView(newSwatch, new LinearLayout.LayoutParams(0, pad * 3, 1));
		root.addView(swatches);
		for (int i = 0; i < 3; i++) {
			channels[i] = new SeekBar(context);
			// A range of 0..255 covers one 8-bit colour channel.
			channels[i].setMax(255);
			channels[i].setOnSeekBarChangeListener(this);
			root.addView(channels[i]);
		}
		setView(root);
		// This runs only after the sliders exist. Before init, setColor only stores the colour.
		show(color);
	}

	public void setOriginalColor(int color) {
		originalColor = color;
		if (originalSwatch != null) {
			originalSwatch.setBackgroundColor(color);
		}
	}

	public void setColor(int color) {
		this.color = color;
		show(color);
	}

	public int getColor() {
		return color;
	}

	private void show(int c) {
		// Before init there are no views, so the colour is kept and drawn once init runs.
		if (channels[0] != null) {
			channels[0].setProgress(Color.red(c));
			channels[1].setProgress(Color.green(c));
			channels[2].setProgress(Color.blue(c));
			originalSwatch.setBackgroundColor(originalColor);
			newSwatch.setBackgroundColor(c);
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Calls to setProgress from show arrive with fromUser false and are ignored, so color
		// stays as set.
		if (fromUser) {
			// Alpha comes from the current colour because the sliders cover only RGB. Example:
			// 0x80FF0000 with red dragged to 0 becomes 0x80000000.
			color = Color.argb(Color.alpha(color), channels[0].getProgress(), channels[1].getProgress(),
					channels[2].getProgress());
			newSwatch.setBackgroundColor(color);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
