package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;

import o.ThemeColors;

/**
 * The premium features, one row each.
 */
public class PremiumFeatureAdapter extends RecyclerView.Adapter<PremiumFeatureAdapter.Holder> {

	/**
	 * Row order and count come from this table; adding a string id here adds a row.
	 */
	private static final int[] FEATURES = {R.string.no_ads, R.string.premium_icons, R.string.premium_backgrounds,
			R.string.animated_weather_backgrounds, R.string.severe_weather_warnings};

	private final Context context;
	private final ThemeColors colors;

	public PremiumFeatureAdapter(Context context, ThemeColors colors) {
		this.context = context;
		this.colors = colors;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The feature rows reuse the plan row layout and its txtPlanTitle view.
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_subscription_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Text comes from the context given to the constructor, not from the row's own context.
		holder.title.setText(context.getString(FEATURES[position]));
		holder.title.setTextColor(colors.getTextColor());
	}

	@Override
	public int getItemCount() {
		// Fixed length, so the list never changes size while it is shown.
		return FEATURES.length;
	}

	static final class Holder extends RecyclerView.ViewHolder {
		final TextView title;

		Holder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.txtPlanTitle);
		}
	}
}
