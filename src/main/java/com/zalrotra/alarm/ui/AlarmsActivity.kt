/*
 * Shows the alarm list and turns view-model events into dialogs. onCreate builds the view model
 * and binding, then subscribes to alarm-id and ringtone events. It also wires the add button to
 * the picker with DEFAULT_ID and feeds each uiState into updateAlarmList. Each dialog gets its
 * input only through a one-entry argument Bundle.
 */
package com.zalrotra.alarm.ui

import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.SimpleItemAnimator
import o.ActivityAlarmsBinding
import o.AlarmRingtoneDialog
import o.AlarmsAdapter
import o.AlarmsUiState
import o.AlarmsViewModel
import o.NotificationChannelHelper
import o.RingtonePickerDialog

class AlarmsActivity : AppCompatActivity() {

    private lateinit var viewModel: AlarmsViewModel
    private lateinit var binding: ActivityAlarmsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = AlarmsViewModel.create(this)
        binding = ActivityAlarmsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Create notification channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Channels exist only from API 26, hence the version guard around this call.
            nm.createNotificationChannel(NotificationChannelHelper.buildChannel())
        }

        // Open the alarm dialog for the emitted alarm id
        viewModel.alarmIdEvents.observe(this) {
            openAlarmRingtoneDialog(it)
        }

        // Open the ringtone dialog for the emitted ringtone
        viewModel.ringtoneEvents.observe(this) {
            showRingtoneDialog(ringtoneUri = it.uri.toString())
        }

        // FAB
        binding.addButton.setOnClickListener { onNewAlarmClick() }

        // List
        val adapter = AlarmsAdapter(viewModel = viewModel)
        binding.alarmsList.adapter = adapter
        (binding.alarmsList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // Show a warning when notifications can't be sent
        if (!NotificationChannelHelper.canSendNotifications(this)) {
            binding.permissionWarning.visibility = View.VISIBLE
            binding.permissionWarning.setOnClickListener {
                NotificationChannelHelper.openNotificationSettings(this)
            }
        } else binding.permissionWarning.visibility = View.GONE

        // Observe alarm list changes
        viewModel.uiState.observe(this) {
            // Registered after the adapter is attached, so the first emitted state always has a
            // list to fill.
            updateAlarmList(adapter, it)
        }
    }

    private fun updateAlarmList(adapter: AlarmsAdapter, uiState: AlarmsUiState) {
        // Only Success shows the list; every other state shows the empty view instead.
        if (uiState is AlarmsUiState.Success) {
            adapter.submitList(uiState.alarms)
            binding.alarmsList.visibility = View.VISIBLE
            binding.emptyState.visibility = View.GONE
        } else {
            binding.emptyState.visibility = View.VISIBLE
            binding.alarmsList.visibility = View.GONE
        }
    }

    private fun onNewAlarmClick() {
        openAlarmRingtoneDialog(DEFAULT_ID)
    }

    private fun openAlarmRingtoneDialog(id: Int) {
        // Opens the alarm dialog for the given alarm id
        val dialog = RingtonePickerDialog()
        // The dialog must read the id under this same "ALARM_ID" key.
        dialog.arguments = Bundle(1).apply { putInt("ALARM_ID", id) }
        dialog.show(supportFragmentManager, "dialog_alarm_ringtone")
    }

    private fun showRingtoneDialog(ringtoneUri: String) {
        val dialog = AlarmRingtoneDialog()
        dialog.arguments = Bundle(1).apply { putString("RINGTONE_URI", ringtoneUri) }
        // Uses the same fragment tag as the picker dialog.
        dialog.show(supportFragmentManager, "dialog_alarm_ringtone")
    }

    companion object {
        /**
         * Passed as the alarm id when the add button starts a new alarm.
         */
        const val DEFAULT_ID = 0
    }
}
