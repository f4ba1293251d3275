/*
 * Supplies one lazily built Room database per process, opened on the application context so no
 * activity is kept alive. Callers reach the watchlist and progress tables only through its two
 * DAOs.
 */
package com.taldenex.moviescraper.data.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Room database holding the local watchlist and per-title playback progress.
 * One instance per process, acquired via [get].
 */
@Database(
    entities = [WatchlistEntry::class, ProgressEntry::class],
    version = 1,
    exportSchema = false,
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun watchlistDao(): WatchlistDao
    abstract fun progressDao(): ProgressDao

    companion object {
        @Volatile private var instance: AppDatabase? = null

        fun get(context: Context): AppDatabase = instance ?: synchronized(this) {
            // Checked again under the lock so that threads racing past the first null check build
            // only one database. A schema change with no migration drops the tables and loses
            // stored data.
            instance ?: Room.databaseBuilder(
                context.applicationContext,
                AppDatabase::class.java,
                "grumpy_browser.db",
            ).fallbackToDestructiveMigration().build().also { instance = it }
        }
    }
}
