package o

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale

/** The alarm list: each alarm's time and days with its switch; a tap edits it. */
class AlarmsAdapter(private val viewModel: AlarmsViewModel) : ListAdapter<Alarm, AlarmsAdapter.Holder>(DIFF) {

    class Holder(val binding: AlarmItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AlarmItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val alarm = getItem(position)
        val b = holder.binding
        b.time.text = String.format(Locale.getDefault(), "%02d:%02d", alarm.hour, alarm.minute)
        b.circle.setInnerColor(if (alarm.enabled) Color.rgb(0x15, 0x65, 0xC0) else Color.GRAY)
        b.days.text = if (alarm.isRecurring()) alarm.days.joinToString(" ") else b.root.context.getString(com.zalrotra.d3flipclockweather.R.string.alarm_once)
        /**
         * The listener is removed before the state is set, or a recycled row's old listener would
         * fire and change the wrong alarm.
         */
        b.enabledSwitch.setOnCheckedChangeListener(null)
        b.enabledSwitch.isChecked = alarm.enabled
        b.enabledSwitch.setOnCheckedChangeListener { _, checked -> viewModel.setEnabled(alarm, checked) }
        b.root.setOnClickListener { viewModel.edit(alarm.id) }
    }

    companion object {
        private val DIFF = object : DiffUtil.ItemCallback<Alarm>() {
            // The same id means the same row. Any changed field redraws the row, since Alarm is a
            // data class.
            override fun areItemsTheSame(a: Alarm, b: Alarm) = a.id == b.id
            override fun areContentsTheSame(a: Alarm, b: Alarm) = a == b
        }
    }
}
