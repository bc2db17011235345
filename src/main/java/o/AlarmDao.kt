package o

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/** The alarm table. */
@Dao
interface AlarmDao {
    /**
     * Ordered by time of day; the flow emits again whenever the table changes.
     */
    @Query("SELECT * FROM alarms ORDER BY hour, minute")
    fun observeAll(): Flow<List<AlarmEntity>>

    /**
     * Null when no alarm has the id.
     */
    @Query("SELECT * FROM alarms WHERE id = :id")
    suspend fun get(id: Int): AlarmEntity?

    @Insert
    suspend fun insert(alarm: AlarmEntity): Long

    @Update
    suspend fun update(alarm: AlarmEntity)

    @Delete
    suspend fun delete(alarm: AlarmEntity)
}
