package o

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A stored alarm: its time, whether it is on, its days ("Mo,Tu", none for once) and ringtone. */
@Entity(tableName = "alarms")
data class AlarmEntity(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val hour: Int,
    val minute: Int,
    val enabled: Boolean,
    val days: String,
    val ringtoneUri: String
)
