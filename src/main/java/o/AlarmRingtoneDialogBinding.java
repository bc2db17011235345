package o;

import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout alarm_ringtone_dialog (the ringtone list).
 */
public class AlarmRingtoneDialogBinding extends ViewBindingBase {

	public final RecyclerView list;

	public AlarmRingtoneDialogBinding(View root, DataBindingComponent component) {
		super(component, root);
		list = root.findViewById(R.id.ringtone_list);
	}

	public static AlarmRingtoneDialogBinding inflate(LayoutInflater inflater) {
		// No parent, since the root becomes the alert dialog's view; no data binding component.
		return new AlarmRingtoneDialogBinding(inflater.inflate(R.layout.alarm_ringtone_dialog, null, false), null);
	}
}
