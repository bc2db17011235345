package o;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;

/**
 * The views of layout activity_alarms (the alarms screen).
 */
public final class ActivityAlarmsBinding {

	private final View root;
	public final View addButton;
	public final RecyclerView alarmsList;
	public final TextView permissionWarning;
	public final View emptyState;

	private ActivityAlarmsBinding(View root) {
		this.root = root;
		addButton = root.findViewById(R.id.add_button);
		alarmsList = root.findViewById(R.id.alarms_list);
		permissionWarning = root.findViewById(R.id.permission_warning);
		emptyState = root.findViewById(R.id.empty_state);
	}

	public static ActivityAlarmsBinding inflate(LayoutInflater inflater) {
		// Inflated with no parent and not attached, so the caller attaches the root; an id the
		// layout lacks leaves its field null.
		return new ActivityAlarmsBinding(inflater.inflate(R.layout.activity_alarms, null, false));
	}

	public View getRoot() {
		return root;
	}
}
