package o;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout alarm_ringtone_item (a row of the ringtone list).
 */
public class AlarmRingtoneItemBinding extends ViewBindingBase {

	public final TextView title;

	public AlarmRingtoneItemBinding(View root, DataBindingComponent component) {
		super(component, root);
		title = root.findViewById(R.id.ringtone_title);
	}

	public static AlarmRingtoneItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
		return new AlarmRingtoneItemBinding(inflater.inflate(R.layout.alarm_ringtone_item, parent, attach), null);
	}

	/**
	 * Binds a row that is already inflated, as onBindViewHolder does with the holder's view. Each
	 * call looks the title up again.
	 */
	public static AlarmRingtoneItemBinding bind(View view) {
		return new AlarmRingtoneItemBinding(view, null);
	}
}
