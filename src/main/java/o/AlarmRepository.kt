package o

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** The stored alarms. */
class AlarmRepository(private val dao: AlarmDao) {

    /**
     * On every table change the whole list is mapped to alarms again.
     */
    fun observeAll(): Flow<List<Alarm>> = dao.observeAll().map { list -> list.map { Alarm.from(it) } }

    /**
     * Null when no alarm has the id.
     */
    suspend fun get(id: Int): Alarm? = dao.get(id)?.let { Alarm.from(it) }

    /** Stores a new alarm (id 0) or an existing one; the stored alarm with its id. */
    suspend fun save(alarm: Alarm): Alarm =
        if (alarm.id == 0) alarm.copy(id = dao.insert(alarm.toEntity()).toInt())
        else alarm.also { dao.update(it.toEntity()) }

    suspend fun delete(alarm: Alarm) = dao.delete(alarm.toEntity())
}
