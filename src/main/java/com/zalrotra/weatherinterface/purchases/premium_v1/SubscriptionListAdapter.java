package com.zalrotra.weatherinterface.purchases.premium_v1;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.ProductDetails;
import com.zalrotra.d3flipclockweather.R;

import java.util.List;

import o.ThemeColors;

/**
 * The subscription plans, one row each; a tap buys the plan.
 */
public class SubscriptionListAdapter extends RecyclerView.Adapter<SubscriptionListAdapter.Holder> {

	/** Told which plan was tapped. */
	public interface ItemClickListener {
		void launchPurchase(ProductDetails product);
	}

	private final List<ProductDetails> plans;
	private final ItemClickListener listener;
	private final ThemeColors colors;

	/**
	 * The list is kept as given, not copied; an element that is not a ProductDetails fails with a
	 * cast error when its row is bound.
	 */
	@SuppressWarnings("unchecked")
	public SubscriptionListAdapter(List plans, ItemClickListener listener, ThemeColors colors) {
		this.plans = plans;
		this.listener = listener;
		this.colors = colors;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated with the parent's context so the row takes the screen's theme; the RecyclerView
		// attaches it, hence false.
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.premium_subscription_item, parent, false));
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Final so the click handler buys the plan of this binding; a recycled row gets a new
		// handler when it is rebound.
		final ProductDetails plan = plans.get(position);
		holder.title.setText(PlanNames.title(holder.itemView.getContext(), plan.getProductId()));
		holder.title.setTextColor(colors.getTextColor());
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tap only reports the plan; the purchase itself is left to the listener.
				listener.launchPurchase(plan);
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
