package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.data.db.WatchlistDao
import com.taldenex.moviescraper.data.db.WatchlistEntry
import com.taldenex.moviescraper.network.VideasyPlayerUrls
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Saved titles, backed by [WatchlistDao]. Stored rows are turned back into playable items via
 *  [WatchlistEntry.toMediaItem]. */
class WatchlistRepository(private val dao: WatchlistDao) {

    val items: Flow<List<WatchlistEntry>> = dao.observeAll()

    val keys: Flow<Set<String>> = dao.observeKeys().map { it.toSet() }

    fun isInWatchlist(itemKey: String): Flow<Boolean> =
        dao.observeByKey(itemKey).map { it != null }

    suspend fun add(item: MediaItem) {
        // addedAt is taken at call time, so each add stamps a fresh time even for a title already
        // saved.
        dao.upsert(
            WatchlistEntry(
                itemKey = item.itemKey,
                mediaType = item.mediaType.dbKey,
                id = item.id,
                title = item.title,
                posterUrl = item.posterUrl,
                backdropUrl = item.backdropUrl,
                year = item.year,
                rating = item.rating,
                addedAt = System.currentTimeMillis(),
            )
        )
    }

    suspend fun remove(item: MediaItem) {
        dao.remove(item.itemKey)
    }

    /**
     * The flag comes from the caller and the stored state is not re-read, so a stale value decides
     * whether this adds or removes.
     */
    suspend fun toggle(item: MediaItem, current: Boolean) {
        if (current) remove(item) else add(item)
    }
}

/**
 * Build a playable [MediaItem] from a stored watchlist row. Movies get their own player URL;
 * TV/anime get the S1·E1 URL. Unknown media types fall back to movie, and the stored year
 * becomes a January 1st date.
 */
fun WatchlistEntry.toMediaItem(): MediaItem {
    val type = MediaType.fromDbKey(mediaType) ?: MediaType.MOVIE
    val playerUrl = when (type) {
        MediaType.MOVIE -> VideasyPlayerUrls.movie(id)
        MediaType.TV, MediaType.ANIME -> VideasyPlayerUrls.tvEpisode(id, 1, 1)
    }
    // Fields the row does not store are passed as null, zero or empty. For example, year 1999
    // gives the date "1999-01-01".
    return MediaItem(
        id,
        type,
        title,
        null,
        null,
        year,
        year?.let { "$it-01-01" },
        rating,
        0,
        0.0,
        emptyList(),
        emptyList(),
        null,
        posterUrl,
        backdropUrl,
        VideasyPlayerUrls.detailUrl(type, id),
        playerUrl,
    )
}
