/*
 * Reads and writes the watchlist table through Room: the reads are Flows that emit again whenever
 * the table changes, and the writes are suspend calls keyed by itemKey.
 */
package com.taldenex.moviescraper.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface WatchlistDao {
    /**
     * Newest addedAt first.
     */
    @Query("SELECT * FROM watchlist ORDER BY addedAt DESC")
    fun observeAll(): Flow<List<WatchlistEntry>>

    /**
     * Emits only the keys, with no ORDER BY, so in no set order.
     */
    @Query("SELECT itemKey FROM watchlist")
    fun observeKeys(): Flow<List<String>>

    /**
     * Emits null while no row has this key.
     */
    @Query("SELECT * FROM watchlist WHERE itemKey = :itemKey LIMIT 1")
    fun observeByKey(itemKey: String): Flow<WatchlistEntry?>

    /**
     * Saving a title already listed replaces its row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun upsert(entry: WatchlistEntry)

    /**
     * A key that is not listed deletes nothing and does not fail.
     */
    @Query("DELETE FROM watchlist WHERE itemKey = :itemKey")
    suspend fun remove(itemKey: String)
}
