package o;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.weatherinterface.carouselview.ViewPagerCarouselView;

/**
 * The views of layout premium_carousel_content_view (the plans and feature carousel).
 */
public class PremiumCarouselContentViewBinding extends ViewBindingBase {

	public final RecyclerView recyclerView;
	public final ProgressBar progressBar;
	public final ImageView btnClose;
	public final ViewPagerCarouselView carouselView;
	public final LinearLayout headerLayout;
	public final Button btnStoreInfo;
	public final Button btnLegalInfo;
	public final TextView txtTitle;
	public final TextView txtSubtitle;
	public final TextView txtInfo;
	public final TextView txtFreeTrial;

	public PremiumCarouselContentViewBinding(DataBindingComponent component, View[] views) {
		// The first view is the layout's root. No other entry of views is read.
		super(component, views[0]);
		View root = views[0];
		// findViewById gives null for an id missing from the layout. The field is then null, with
		// no failure.
		recyclerView = root.findViewById(R.id.recyclerView);
		progressBar = root.findViewById(R.id.progressBar);
		btnClose = root.findViewById(R.id.btnClose);
		carouselView = root.findViewById(R.id.carouselView);
		headerLayout = root.findViewById(R.id.headerLayout);
		btnStoreInfo = root.findViewById(R.id.btnStoreInfo);
		btnLegalInfo = root.findViewById(R.id.btnLegalInfo);
		txtTitle = root.findViewById(R.id.txtTitle);
		txtSubtitle = root.findViewById(R.id.txtSubtitle);
		txtInfo = root.findViewById(R.id.txtInfo);
		txtFreeTrial = root.findViewById(R.id.txtFreeTrial);
	}
}
