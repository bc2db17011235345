package o;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import androidx.databinding.DataBindingComponent;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout alarm_dialog (an alarm's editor).
 */
public class AlarmDialogBinding extends ViewBindingBase {

	public final TimePicker timePicker;
	public final LinearLayout days;
	public final Button ringtoneButton;

	public AlarmDialogBinding(View root, DataBindingComponent component) {
		super(component, root);
		// The ids come from the alarm_dialog layout; an id it lacks leaves that field null.
		timePicker = root.findViewById(R.id.alarm_time_picker);
		days = root.findViewById(R.id.alarm_day_list);
		ringtoneButton = root.findViewById(R.id.alarm_ringtone_button);
	}

	public static AlarmDialogBinding inflate(LayoutInflater inflater) {
		// No parent and no data binding component, so the caller places the root.
		return new AlarmDialogBinding(inflater.inflate(R.layout.alarm_dialog, null, false), null);
	}
}
