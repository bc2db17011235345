package com.zalrotra.weatherinterface.purchases.premium_v2;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.weatherinterface.purchases.premium_v1.PlanNames;

import java.util.List;

import o.ThemeColors;

/**
 * The plans of the plans table; a tap chooses a plan, which the action button then buys.
 */
public class PlanAdapter extends RecyclerView.Adapter<PlanAdapter.Holder> {

	/** The screen that buys a plan. */
	public interface Callback {
		void startPurchase(ProductDetails product);
	}

	private final List<ProductDetails> plans;
	private final Callback callback;
	private final ThemeColors colors;
	/**
	 * Index of the chosen plan; the first plan counts as chosen until a row is tapped.
	 */
	private int selected = 0;

	public PlanAdapter(List<ProductDetails> plans, Callback callback, ThemeColors colors) {
		this.plans = plans;
		this.callback = callback;
		this.colors = colors;
	}

	/** The chosen plan, or null without plans. */
	public ProductDetails getSelectedPlan() {
		// With no plans the index is out of range, so this returns null instead of throwing.
		return selected < plans.size() ? plans.get(selected) : null;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Same row layout as the plans list of the first purchase screen.
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_subscription_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		ProductDetails plan = plans.get(position);
		holder.title.setText(PlanNames.title(holder.itemView.getContext(), plan.getProductId()));
		holder.title.setTextColor(colors.getTextColor());
		// Every row is set either way, because a recycled row would otherwise keep the tint of the
		// row it showed before.
		holder.itemView.setBackgroundColor(position == selected ? colors.getTintColor() : Color.TRANSPARENT);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The position is read at tap time, since the position given to this binding can
				// be stale by then.
				selected = holder.getAdapterPosition();
				// Rebinds every row so the old choice loses its tint and the new one gets it.
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		return plans.size();
	}

	static final class Holder extends RecyclerView.ViewHolder {
		final TextView title;

		Holder(View itemView) {
			super(itemView);
			title = itemView.findViewById(R.id.txtPlanTitle);
		}
	}
}
