package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.network.VideasyPlayerUrls

data class MediaItem(
    val id: Int,
    val mediaType: MediaType,
    val title: String,
    val originalTitle: String?,
    val originalLanguage: String?,
    val year: Int?,
    val releaseDate: String?,
    val rating: Double,
    val voteCount: Int,
    val popularity: Double,
    val genres: List<String>,
    val genreIds: List<Int>,
    val overview: String?,
    val posterUrl: String?,
    val backdropUrl: String?,
    val detailUrl: String,
    val playerUrl: String,
) {
    /**
     * Key has the form "<dbKey>:<id>", so equal ids under different media types get different
     * keys.
     */
    val itemKey: String get() = "${mediaType.dbKey}:$id"
}

/**
 * Poster and backdrop paths are appended straight after the size segment, so each path is expected
 * to start with a slash.
 */
const val TMDB_IMAGE_BASE = "https://image.tmdb.org/t/p"

/** An episode-specific Videasy embed URL for a show/anime. */
fun MediaItem.episodePlayerUrl(
    season: Int,
    episode: Int,
    progressSeconds: Int? = null,
): String = VideasyPlayerUrls.tvEpisode(id, season, episode, progressSeconds)

/** Build a full image URL from a TMDB poster/backdrop path at the requested size. */
fun tmdbImage(path: String?, size: String): String? =
    path?.let { "$TMDB_IMAGE_BASE/$size$it" }

/**
 * Map a raw TMDB media_type string to a [MediaType], defaulting unknown
 * results to null so they can be filtered out.
 */
fun MediaItemDto.mediaTypeFromRaw(): MediaType? = when (mediaTypeRaw?.lowercase()) {
    "movie" -> MediaType.MOVIE
    "tv" -> MediaType.TV
    else -> null
}

/**
 * Convert a TMDB Discover/Trending/Search result DTO into the internal
 * [MediaItem], given the media type it was fetched under.
 */
fun MediaItemDto.toMediaItem(mediaType: MediaType): MediaItem {
    val title = when (mediaType) {
        MediaType.MOVIE -> title ?: originalTitle ?: "(untitled)"
        MediaType.TV, MediaType.ANIME -> name ?: originalName ?: "(untitled)"
    }
    // A movie's original title wins when both are set; otherwise the TV original name is used.
    val originalTitle = this.originalTitle ?: originalName

    val dateRaw = when (mediaType) {
        // Movies prefer the release date and shows the first air date; each falls back to the
        // other field.
        MediaType.MOVIE -> releaseDate ?: firstAirDate
        MediaType.TV, MediaType.ANIME -> firstAirDate ?: releaseDate
    }
    // The year is the first four characters of the date, so a blank or malformed date gives null.
    val year = dateRaw?.take(4)?.toIntOrNull()

    // This truncates to one decimal rather than rounding: 7.86 becomes 78, then 7.8. A missing
    // average gives 0.0.
    val rating = ((voteAverage ?: 0.0) * 10).toInt() / 10.0

    // Anime uses its own genre map plus ID 16 as "Animation". IDs not in the map are kept as their
    // number text.
    val genres = mediaType.genres + when (mediaType) {
        MediaType.ANIME -> mapOf(16 to "Animation")
        else -> emptyMap()
    }
    val resolvedGenres = genreIds.map { genres[it] ?: it.toString() }

    return MediaItem(
        id = id,
        mediaType = mediaType,
        title = title,
        originalTitle = originalTitle,
        originalLanguage = originalLanguage,
        year = year,
        releaseDate = dateRaw?.takeIf { it.isNotBlank() },
        rating = rating,
        voteCount = voteCount ?: 0,
        popularity = popularity ?: 0.0,
        genres = resolvedGenres,
        genreIds = genreIds,
        overview = overview?.takeIf { it.isNotBlank() },
        posterUrl = tmdbImage(posterPath, "w342"),
        backdropUrl = tmdbImage(backdropPath, "w780"),
        detailUrl = VideasyPlayerUrls.detailUrl(mediaType, id),
        playerUrl = when (mediaType) {
            MediaType.MOVIE -> VideasyPlayerUrls.movie(id)
            // Shows and anime start the player at season 1, episode 1.
            MediaType.TV, MediaType.ANIME -> VideasyPlayerUrls.tvEpisode(id, 1, 1)
        },
    )
}

/** Convert a DTO of unknown type; returns null if media_type is unrecognized. */
fun MediaItemDto.toMediaItemIfKnown(): MediaItem? =
    mediaTypeFromRaw()?.let { toMediaItem(it) }
