package o;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zalrotra.alarm.util.CircleView;
import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout alarm_item (a row of the alarm list).
 */
public class AlarmItemBinding extends ViewBindingBase {

	public final CircleView circle;
	public final TextView time;
	public final TextView days;
	/**
	 * A CompoundButton, so either a switch or a checkbox in the layout fits.
	 */
	public final CompoundButton enabledSwitch;

	public AlarmItemBinding(View root, DataBindingComponent component) {
		super(component, root);
		circle = root.findViewById(R.id.alarm_circle);
		time = root.findViewById(R.id.alarm_time);
		days = root.findViewById(R.id.alarm_days);
		enabledSwitch = root.findViewById(R.id.alarm_enabled);
	}

	/**
	 * Pass the list as parent with attach false: the row gets the parent's layout params, and the
	 * RecyclerView adds the row itself.
	 */
	public static AlarmItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
		return new AlarmItemBinding(inflater.inflate(R.layout.alarm_item, parent, attach), null);
	}
}
