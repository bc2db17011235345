package common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrotra.d3flipclockweather.b.WeatherUtils;
import com.zalrotra.d3flipclockweather.location.LocationBackup;
import com.zalrotra.d3flipclockweather.location.LocationList;

/**
 * The list of the saved locations ("edit_mode" 1 lets them be deleted); it is read afresh each
 * time it shows. A deletion is saved and the forecast screen and widgets follow it.
 */
public class ManageLocationsFragment extends Fragment implements LocationsAdapter.DeleteListener {

	private RecyclerView list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The list is built in code; there is no layout file.
		list = new RecyclerView(inflater.getContext());
		list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
		return list;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilt at every resume, so locations added on another screen appear when this one shows
		// again.
		show();
	}

	private void show() {
		boolean editMode = getArguments() != null && getArguments().getInt("edit_mode", 0) == 1;
		// The hosting activity gets the taps only when it implements the listener; otherwise taps
		// on rows do nothing.
		LocationsAdapter.LocationClickListener listener = getActivity() instanceof LocationsAdapter.LocationClickListener
				? (LocationsAdapter.LocationClickListener) getActivity() : null;
		list.setAdapter(new LocationsAdapter(LocationList.getInstance(requireContext()), editMode, listener, this));
	}

	@Override
	public void onDelete(int index) {
		LocationList locations = LocationList.getInstance(requireContext());
		// Rejects the own location (0), -1 from a row in change, and indexes past the end.
		if (index <= 0 || index >= locations.size()) {
			return;
		}
		locations.remove(index);
		// Saved before anyone is told, so a reload reads the list without the deleted entry.
		LocationBackup.save(requireContext(), locations, "ManageLocations");
		// Limited to this app's own package.
		requireContext().sendBroadcast(new Intent(WeatherUtils.RELOAD_LOCATIONS).setPackage(requireContext().getPackageName()));
		WidgetUpdater.updateWidgets(requireContext(), null);
		// A fresh adapter, so the rows and their positions match the shorter list.
		show();
		requireActivity().invalidateOptionsMenu();
	}
}
