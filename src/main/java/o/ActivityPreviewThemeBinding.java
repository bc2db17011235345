package o;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout activity_preview_theme (the animated background preview).
 */
public final class ActivityPreviewThemeBinding {

	private final View root;
	public final LinearLayout rootLayout;
	public final TextView title;
	public final ImageView closeButton;
	public final FrameLayout themeLayout;
	public final Button trialButton;
	public final Button secondaryButton;

	/**
	 * Each view is looked up once here; a view the layout lacks leaves its field null rather than
	 * failing.
	 */
	private ActivityPreviewThemeBinding(View root) {
		this.root = root;
		rootLayout = root.findViewById(R.id.rootLayout);
		title = root.findViewById(R.id.title);
		closeButton = root.findViewById(R.id.closeButton);
		themeLayout = root.findViewById(R.id.themeLayout);
		trialButton = root.findViewById(R.id.trialButton);
		secondaryButton = root.findViewById(R.id.secondaryButton);
	}

	/**
	 * With no parent, the root's layout_* attributes from the XML are dropped, since there is no
	 * parent to make layout params for.
	 */
	public static ActivityPreviewThemeBinding inflate(LayoutInflater inflater) {
		return new ActivityPreviewThemeBinding(inflater.inflate(R.layout.activity_preview_theme, null, false));
	}

	public View getRoot() {
		return root;
	}
}
