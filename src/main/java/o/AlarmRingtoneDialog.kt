package o

import android.app.Dialog
import android.database.Cursor
import android.media.RingtoneManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zalrotra.d3flipclockweather.R

/** The alarm sounds to choose from (the default first); a pick goes to the alarm's editor. */
class AlarmRingtoneDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Scoped to the activity, so an alarm editor in the same activity sees the pick.
        val viewModel = AlarmsViewModel.create(requireActivity())
        val binding = AlarmRingtoneDialogBinding.inflate(layoutInflater)
        // The alarm's current ringtone. Without the argument it is "", the default, so the default
        // row gets the check.
        val current = requireArguments().getString("RINGTONE_URI", "")
        val sounds = mutableListOf(getString(R.string.alarm_default_sound) to "")
        val manager = RingtoneManager(requireContext()).apply { setType(RingtoneManager.TYPE_ALARM) }
        // Reading the ringtone list can throw; then only the default sound is offered.
        val cursor: Cursor? = runCatching { manager.cursor }.getOrNull()
        while (cursor != null && cursor.moveToNext()) {
            // getRingtoneUri reads the cursor's current row, so it must be called inside the loop
            // before the cursor moves on.
            sounds += cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX) to manager.getRingtoneUri(cursor.position).toString()
        }
        binding.list.layoutManager = LinearLayoutManager(requireContext())
        binding.list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = sounds.size
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(AlarmRingtoneItemBinding.inflate(LayoutInflater.from(parent.context), parent, false).root) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val item = AlarmRingtoneItemBinding.bind(holder.itemView)
                val (title, uri) = sounds[position]
                item.title.text = if (uri == current) "✓ $title" else title
                holder.itemView.setOnClickListener {
                    viewModel.ringtoneChosen(uri)
                    dismiss()
                }
            }
        }
        return AlertDialog.Builder(requireContext()).setTitle(R.string.alarm_ringtone).setView(binding.root).create()
    }
}
