/*
 * Persists per-item playback progress through ProgressDao, along with a comma-joined set of
 * watched-episode tokens. Reads pass straight through to the DAO, either as flows or as one-off
 * suspend lookups. Both write methods first fetch the existing row and merge a token into a copy
 * of its watched set. They then upsert a complete replacement row stamped with the current time.
 * recordPlayback overwrites the resume point, while markWatched keeps any stored one.
 */
package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.data.db.ProgressDao
import com.taldenex.moviescraper.data.db.ProgressEntry
import kotlinx.coroutines.flow.Flow

class ProgressRepository(private val dao: ProgressDao) {

    val allProgress: Flow<List<ProgressEntry>> = dao.observeAll()

    fun observe(itemKey: String): Flow<ProgressEntry?> = dao.observeByKey(itemKey)

    suspend fun get(itemKey: String): ProgressEntry? = dao.get(itemKey)

    /**
     * Updates position; marks the current S/E as watched
     * when position crosses ~90% of duration.
     */
    suspend fun recordPlayback(
        item: MediaItem,
        season: Int?,
        episode: Int?,
        positionSeconds: Int,
        durationSeconds: Int,
    ) {
        val existing = dao.get(item.itemKey)
        // The set is copied so the existing entry is not mutated; a missing row starts empty.
        val watchedSet = existing?.watchedSet?.toMutableSet() ?: mutableSetOf()

        if (season != null && episode != null && durationSeconds > 0) {
            // For example, with a duration of 3000 the threshold is 2700, so position 2700 counts
            // as watched. Movies with null season or episode, and zero durations, never add
            // tokens.
            if (positionSeconds >= (durationSeconds * 0.9).toInt()) {
                watchedSet.add(episodeToken(season, episode))
            }
        }

        // Replaces the whole row, so null season and episode overwrite any previously stored
        // values.
        dao.upsert(
            ProgressEntry(
                itemKey = item.itemKey,
                mediaType = item.mediaType.dbKey,
                id = item.id,
                title = item.title,
                posterUrl = item.posterUrl,
                backdropUrl = item.backdropUrl,
                lastSeason = season,
                lastEpisode = episode,
                positionSeconds = positionSeconds,
                durationSeconds = durationSeconds,
                watchedEpisodes = watchedSet.joinToString(","),
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    suspend fun markWatched(item: MediaItem, season: Int, episode: Int) {
        val existing = dao.get(item.itemKey)
        val watchedSet = existing?.watchedSet?.toMutableSet() ?: mutableSetOf()
        // Because the token is added to a set, repeating the same episode leaves the stored string
        // unchanged.
        watchedSet.add(episodeToken(season, episode))
        dao.upsert(
            ProgressEntry(
                itemKey = item.itemKey,
                mediaType = item.mediaType.dbKey,
                id = item.id,
                title = item.title,
                posterUrl = item.posterUrl,
                backdropUrl = item.backdropUrl,
                lastSeason = existing?.lastSeason ?: season,
                lastEpisode = existing?.lastEpisode ?: episode,
                positionSeconds = existing?.positionSeconds ?: 0,
                durationSeconds = existing?.durationSeconds ?: 0,
                watchedEpisodes = watchedSet.joinToString(","),
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    suspend fun remove(itemKey: String) = dao.remove(itemKey)

    companion object {
        // Unpadded, so season 2 episode 5 gives "s2e5".
        fun episodeToken(season: Int, episode: Int) = "s${season}e${episode}"
    }
}
