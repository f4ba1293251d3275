/*
 * Room maps each instance to a row of the watchlist table, keyed uniquely by itemKey, alongside
 * display fields and addedAt.
 */
package com.taldenex.moviescraper.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "watchlist")
data class WatchlistEntry(
    @PrimaryKey val itemKey: String,
    val mediaType: String,
    val id: Int,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val year: Int?,
    val rating: Double,
    val addedAt: Long,
)
