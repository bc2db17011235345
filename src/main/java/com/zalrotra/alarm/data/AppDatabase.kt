/*
 * Room database holding the single alarm table, reached through one shared instance that
 * DatabaseProvider builds on first use and reuses after that; callers go through
 * AppDatabase.provider.getDatabase(context).alarmDao().
 */
package com.zalrotra.alarm.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import o.AlarmDao
import o.AlarmEntity

@Database(entities = [AlarmEntity::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {

    abstract fun alarmDao(): AlarmDao

    companion object {
        @JvmStatic
        @Volatile
        var instance: AppDatabase? = null
        val provider = DatabaseProvider()
    }

    class DatabaseProvider {
        /**
         * The unlocked read serves the common case once the instance exists. Building from the
         * application context keeps an Activity from being held by the instance.
         */
        fun getDatabase(context: Context): AppDatabase =
        instance ?: synchronized(this) {
            // another thread may have built the database while this one was waiting
            instance ?: run {
                val database =
                    Room.databaseBuilder(
                        context.applicationContext,
                        AppDatabase::class.java, "database"
                    ).build()
                AppDatabase.instance = database
                database
            }
        }
    }
}
