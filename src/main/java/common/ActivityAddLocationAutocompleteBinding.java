package common;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout activity_add_location_autocomplete.
 */
public final class ActivityAddLocationAutocompleteBinding {

	private final View root;
	public final Toolbar actionbar;
	public final AutoCompleteTextView auto;
	public final Button btnSelect;
	public final View progressLayout;

	/**
	 * Each view is looked up once; an id missing from the layout leaves its field null.
	 */
	private ActivityAddLocationAutocompleteBinding(View root) {
		this.root = root;
		actionbar = root.findViewById(R.id.actionbar);
		auto = root.findViewById(R.id.auto);
		btnSelect = root.findViewById(R.id.btnSelect);
		progressLayout = root.findViewById(R.id.progressLayout);
	}

	public View getRoot() {
		return root;
	}

	public static ActivityAddLocationAutocompleteBinding inflate(LayoutInflater inflater) {
		// Inflated with no parent, so the layout's root attributes are dropped; the caller
		// attaches the root as the screen's content.
		return new ActivityAddLocationAutocompleteBinding(
				inflater.inflate(R.layout.activity_add_location_autocomplete, null, false));
	}
}
