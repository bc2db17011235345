package o;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout premium_table_content_view (the plans table).
 */
public class PremiumTableContentViewBinding extends ViewBindingBase {

	public final RecyclerView plansList;
	public final View progressView;
	public final RecyclerView featuresList;
	public final ImageView backgroundImage;
	public final ImageView closeButton;
	public final Button secondaryButton;
	public final Button actionButton;
	public final TextView infoText;
	public final TextView labelText;
	public final TextView freeTrialText;

	public PremiumTableContentViewBinding(DataBindingComponent component, View[] views) {
		// Only views[0], the layout's root, is used; further entries are ignored and an empty
		// array throws.
		super(component, views[0]);
		View root = views[0];
		// findViewById gives null for an id the layout lacks, so any of these final fields may be
		// null.
		plansList = root.findViewById(R.id.plansList);
		progressView = root.findViewById(R.id.progressView);
		featuresList = root.findViewById(R.id.featuresList);
		backgroundImage = root.findViewById(R.id.backgroundImage);
		closeButton = root.findViewById(R.id.closeButton);
		secondaryButton = root.findViewById(R.id.secondaryButton);
		actionButton = root.findViewById(R.id.actionButton);
		infoText = root.findViewById(R.id.infoText);
		labelText = root.findViewById(R.id.labelText);
		freeTrialText = root.findViewById(R.id.freeTrialText);
	}
}
