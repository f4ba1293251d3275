package com.taldenex.moviescraper.data.db

/**
 * Year and both image URLs may be null; rating and addedAt always carry a value.
 */
data class WatchlistEntry(
    val itemKey: String,
    val mediaType: String,
    val id: Int,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val year: Int?,
    val rating: Double,
    val addedAt: Long,
)
