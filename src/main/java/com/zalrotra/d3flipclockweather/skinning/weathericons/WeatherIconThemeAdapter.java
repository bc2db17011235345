package com.zalrotra.d3flipclockweather.skinning.weathericons;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;

import java.lang.ref.WeakReference;
import java.util.List;

import o.ActivityResultCallback;
import o.WeatherIconTheme;

/**
 * The icon pack grid: each pack's name on its colour, marked when it is the pack in use, premium
 * or to download; a tap goes to the download callback.
 */
final class WeatherIconThemeAdapter extends RecyclerView.Adapter<WeatherIconThemeAdapter.Holder> {

	/**
	 * Weak, so the adapter does not keep a closed activity alive; taps after it is gone do
	 * nothing.
	 */
	private final WeakReference<Activity> activity;
	private final List<WeatherIconTheme> themes;
	/**
	 * id of the pack in use, compared with each pack's id to mark it.
	 */
	private final int selected;
	private ActivityResultCallback downloadCallback;

	WeatherIconThemeAdapter(WeakReference<Activity> activity, List<WeatherIconTheme> themes, int selected) {
		this.activity = activity;
		this.themes = themes;
		this.selected = selected;
	}

	void setDownloadCallback(ActivityResultCallback callback) {
		this.downloadCallback = callback;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_icon_theme_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		final WeatherIconTheme theme = themes.get(position);
		// A null or empty description falls back to the package name.
		String name = theme.description == null || theme.description.isEmpty() ? theme.packageName : theme.description;
		holder.name.setText(name);
		holder.itemView.setBackgroundColor(theme.color);
		// Labels are joined by spaces; trim drops the trailing one, so a selected, premium, free
		// pack shows two labels one space apart.
		StringBuilder label = new StringBuilder();
		if (theme.id == selected) {
			label.append(holder.itemView.getContext().getString(R.string.label_selected)).append(' ');
		}
		if (theme.isPremium) {
			label.append(holder.itemView.getContext().getString(R.string.label_premium)).append(' ');
		}
		// Only packs that are not free get the download label.
		if (!theme.isFree) {
			label.append(holder.itemView.getContext().getString(R.string.label_download));
		}
		holder.label.setText(label.toString().trim());
		// A new listener on every bind holds this position's pack, so a recycled row never acts on
		// an earlier pack.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no callback set or the activity gone, the tap is ignored.
				if (downloadCallback != null && activity.get() != null) {
					downloadCallback.onThemeSelected(theme);
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return themes.size();
	}

	static final class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final TextView label;

		Holder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.textThemeName);
			label = itemView.findViewById(R.id.textThemeLabel);
		}
	}
}
