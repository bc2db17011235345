package o

import android.app.Application
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.zalrotra.alarm.data.AppDatabase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/** What the alarms screen shows: the alarms, or none. */
sealed class AlarmsUiState {
    class Success(val alarms: List<Alarm>) : AlarmsUiState()
    object Empty : AlarmsUiState()
}

/**
 * An event for the screen: each value set is delivered once, so a screen made again (a rotation)
 * does not open its dialog a second time.
 */
class OneTimeEvent<T> : MutableLiveData<T>() {
    /**
     * Set by every setValue and cleared by the first observer that receives the value. With
     * several observers, only one of them gets it.
     */
    private var pending = false

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // The observer is wrapped, so a value replayed to a new observer, e.g. after a rotation,
        // is dropped.
        super.observe(owner) {
            if (pending) {
                pending = false
                observer.onChanged(it)
            }
        }
    }

    override fun setValue(value: T?) {
        pending = true
        super.setValue(value)
    }
}

/** A ringtone to choose from, starting at the one the alarm has. */
class RingtoneEvent(val uri: Uri)

/**
 * The alarms screen's state: the stored alarms as they change, and the dialogs to open (an
 * alarm's editor, the ringtone list) with what they change.
 */
class AlarmsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Main dispatcher, because the state is set through .value, which must run on the main thread.
     * SupervisorJob keeps one failed job from cancelling the others.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val repository = AlarmRepository(AppDatabase.provider.getDatabase(application).alarmDao())
    private val update = UpdateAlarmUseCase(repository, AlarmScheduler(application))

    val uiState = MutableLiveData<AlarmsUiState>()
    val alarmIdEvents = OneTimeEvent<Int>()
    val ringtoneEvents = OneTimeEvent<RingtoneEvent>()
    /** The ringtone picked in the ringtone list, for the alarm being edited. */
    val chosenRingtone = MutableLiveData<String>()

    init {
        scope.launch {
            GetAllAlarms(repository).invoke(Unit).collect {
                // Null data counts as no alarms, so the screen shows its empty state.
                val alarms = it.data.orEmpty()
                uiState.value = if (alarms.isEmpty()) AlarmsUiState.Empty else AlarmsUiState.Success(alarms)
            }
        }
    }

    fun edit(alarmId: Int) {
        alarmIdEvents.value = alarmId
    }

    fun chooseRingtone(uri: String) {
        ringtoneEvents.value = RingtoneEvent(Uri.parse(uri))
    }

    fun ringtoneChosen(uri: String) {
        chosenRingtone.value = uri
    }

    /**
     * Null both when the id is unknown and when the read fails.
     */
    suspend fun get(alarmId: Int): Alarm? = GetAlarmUseCase(repository).execute(alarmId).data

    /** Stores the alarm (armed while on). */
    fun save(alarm: Alarm) {
        scope.launch { update.execute(alarm) }
    }

    fun setEnabled(alarm: Alarm, enabled: Boolean) = save(alarm.copy(enabled = enabled))

    fun delete(alarm: Alarm) {
        scope.launch {
            // The armed alarm is cancelled before its row is deleted, so nothing rings for an
            // alarm that is no longer stored.
            AlarmScheduler(getApplication()).cancel(alarm)
            repository.delete(alarm)
        }
    }

    /**
     * Cancelling the scope stops the alarm collection as well as any saves and deletes still
     * running.
     */
    override fun onCleared() = scope.cancel()

    companion object {
        // Scoped to the activity, so the screen and its dialogs share one instance.
        @JvmStatic
        fun create(activity: FragmentActivity): AlarmsViewModel =
            ViewModelProvider(activity, ViewModelProvider.AndroidViewModelFactory.getInstance(activity.application))
                .get(AlarmsViewModel::class.java)
    }
}
