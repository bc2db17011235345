package o

import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.zalrotra.d3flipclockweather.R
import kotlinx.coroutines.launch

/**
 * An alarm's editor (a new alarm for id 0): its time, its days and its ringtone; OK stores it,
 * armed, and Delete removes an existing one.
 */
class RingtonePickerDialog : DialogFragment() {

    private var alarm: Alarm? = null
    private var ringtone = ""

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val viewModel = AlarmsViewModel.create(requireActivity())
        val binding = AlarmDialogBinding.inflate(layoutInflater)
        // 0, also the value when the argument is absent, means a new alarm: nothing is loaded and
        // there is no Delete.
        val id = requireArguments().getInt("ALARM_ID", 0)
        val days = Alarm.DAYS.map { day -> CheckBox(requireContext()).apply { text = day; binding.days.addView(this) } }
        binding.timePicker.setIs24HourView(true)
        if (id != 0) {
            lifecycleScope.launch {
                // Loaded after the dialog is built; until it arrives, alarm is null.
                alarm = viewModel.get(id)?.also { a ->
                    binding.timePicker.hour = a.hour
                    binding.timePicker.minute = a.minute
                    // Days match by the check box label, so labels must equal the stored day
                    // names.
                    days.forEach { it.isChecked = a.days.contains(it.text) }
                    ringtone = a.ringtoneUri
                }
            }
        }
        binding.ringtoneButton.setOnClickListener { viewModel.chooseRingtone(ringtone) }
        // Follows the ringtone chosen on the picker; OK saves whichever is current.
        viewModel.chosenRingtone.observe(this) { ringtone = it }
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(if (id == 0) R.string.alarm_new else R.string.alarm_edit)
            .setView(binding.root)
            .setPositiveButton(R.string.btnOk) { _, _ ->
                val chosenDays = days.filter { it.isChecked }.map { it.text.toString() }
                // With no loaded alarm, a fresh one takes every field from the dialog.
                val edited = (alarm ?: Alarm(hour = 0, minute = 0)).copy(
                    hour = binding.timePicker.hour, minute = binding.timePicker.minute,
                    enabled = true, days = chosenDays, ringtoneUri = ringtone)
                viewModel.save(edited)
            }
            .setNegativeButton(R.string.btnCancel, null)
        // While alarm is null (not loaded yet, or not found), Delete does nothing.
        if (id != 0) builder.setNeutralButton(R.string.alarm_delete) { _, _ -> alarm?.let { viewModel.delete(it) } }
        return builder.create()
    }
}
