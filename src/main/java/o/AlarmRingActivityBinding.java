package o;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zalrotra.alarm.util.PulseCircleView;
import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout alarm_ring_activity (a ringing alarm).
 */
public class AlarmRingActivityBinding extends ViewBindingBase {

	public final PulseCircleView pulse;
	public final TextView time;

	/**
	 * No inflate method here: the caller inflates the layout and passes its root.
	 */
	public AlarmRingActivityBinding(View root, DataBindingComponent component) {
		super(component, root);
		pulse = root.findViewById(R.id.ring_pulse);
		time = root.findViewById(R.id.ring_time);
	}
}
