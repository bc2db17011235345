package common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.R;
import com.zalrotra.d3flipclockweather.location.WeatherLocation;

import java.util.List;

/**
 * The saved locations: a tap picks one; in edit mode the others can be deleted (the own location,
 * entry 0, stays).
 */
public class LocationsAdapter extends RecyclerView.Adapter<LocationsAdapter.Holder> {

	/** Told which location was picked. */
	public interface LocationClickListener {
		void onLocationClicked(int id, WeatherLocation item);
	}

	/** Told which location to delete. */
	interface DeleteListener {
		void onDelete(int index);
	}

	private final List<WeatherLocation> locations;
	private final boolean editMode;
	private final LocationClickListener clickListener;
	private final DeleteListener deleteListener;

	/**
	 * Package-private: only this package builds the list.
	 */
	LocationsAdapter(List<WeatherLocation> locations, boolean editMode, LocationClickListener clickListener,
			DeleteListener deleteListener) {
		this.locations = locations;
		this.editMode = editMode;
		this.clickListener = clickListener;
		this.deleteListener = deleteListener;
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.location_item, parent, false));
	}

	@Override
	public void onBindViewHolder(final Holder holder, int position) {
		final WeatherLocation location = locations.get(position);
		// The display name wins when set; null or empty falls back to the location name.
		holder.name.setText(location.displayName == null || location.displayName.isEmpty() ? location.locationName : location.displayName);
		// Position 0, the own location, never gets a delete button.
		holder.delete.setVisibility(editMode && position > 0 ? View.VISIBLE : View.GONE);
		// The position is read at tap time, so earlier deletions do not shift it; it can be -1
		// during a change, which ManageLocationsFragment rejects.
		holder.delete.setOnClickListener(v -> deleteListener.onDelete(holder.getAdapterPosition()));
		holder.itemView.setOnClickListener(v -> {
			// In edit mode a row tap does nothing; with no listener taps are ignored too.
			if (!editMode && clickListener != null) {
				// Passes the location captured at bind time together with the position at tap
				// time.
				clickListener.onLocationClicked(holder.getAdapterPosition(), location);
			}
		});
	}

	@Override
	public int getItemCount() {
		return locations.size();
	}

	static final class Holder extends RecyclerView.ViewHolder {
		final TextView name;
		final ImageView delete;

		Holder(View itemView) {
			super(itemView);
			name = itemView.findViewById(R.id.location_name);
			delete = itemView.findViewById(R.id.location_delete);
		}
	}
}
