package com.taldenex.moviescraper.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Playback progress of one title. lastSeason and lastEpisode are null for a movie;
 * watchedEpisodes holds comma-joined episode tokens such as "s1e2".
 */
@Entity(tableName = "progress")
data class ProgressEntry(
    @PrimaryKey val itemKey: String,
    val mediaType: String,
    val id: Int,
    val title: String,
    val posterUrl: String?,
    val backdropUrl: String?,
    val lastSeason: Int?,
    val lastEpisode: Int?,
    val positionSeconds: Int,
    val durationSeconds: Int,
    val watchedEpisodes: String,
    val updatedAt: Long,
) {
    /** The tokens of [watchedEpisodes]; an empty string gives an empty set. */
    val watchedSet: Set<String>
        get() = watchedEpisodes.split(",").filter { it.isNotBlank() }.toSet()
}
