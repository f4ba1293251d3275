/*
 * Reads and writes playback progress rows keyed by itemKey. The Flow queries emit again whenever
 * the progress table changes.
 */
package com.taldenex.moviescraper.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface ProgressDao {
    /**
     * Most recently updated titles come first.
     */
    @Query("SELECT * FROM progress ORDER BY updatedAt DESC")
    fun observeAll(): Flow<List<ProgressEntry>>

    /**
     * Emits null while no row has this key.
     */
    @Query("SELECT * FROM progress WHERE itemKey = :itemKey LIMIT 1")
    fun observeByKey(itemKey: String): Flow<ProgressEntry?>

    @Query("SELECT * FROM progress WHERE itemKey = :itemKey LIMIT 1")
    suspend fun get(itemKey: String): ProgressEntry?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: ProgressEntry)

    @Query("DELETE FROM progress WHERE itemKey = :itemKey")
    suspend fun remove(itemKey: String)
}
