/*
 * Turns TMDB movie and TV detail responses into the shared MediaItem, using the same rules for
 * titles, dates, rating and images as the list-result mapping. Here genre names come straight from
 * the DTO's genre objects, not from the id tables.
 */
package com.taldenex.moviescraper.data

import com.taldenex.moviescraper.network.VideasyPlayerUrls

/**
 * Year is the first four characters of releaseDate, so "2023-05-01" gives 2023 and a blank or
 * malformed date gives null. The rating is cut, not rounded: 7.86 becomes 78.6, then 78, then 7.8.
 */
fun MovieDetailDto.toMediaItem(): MediaItem = MediaItem(
    id = id,
    mediaType = MediaType.MOVIE,
    title = title ?: originalTitle ?: "(untitled)",
    originalTitle = originalTitle,
    originalLanguage = originalLanguage,
    year = releaseDate?.take(4)?.toIntOrNull(),
    releaseDate = releaseDate?.takeIf { it.isNotBlank() },
    // Truncated to one decimal place
    rating = ((voteAverage ?: 0.0) * 10.0).toInt() / 10.0,
    voteCount = voteCount ?: 0,
    popularity = popularity ?: 0.0,
    genres = genres.map { it.name },
    genreIds = genres.map { it.id },
    overview = overview?.takeIf { it.isNotBlank() },
    posterUrl = tmdbImage(posterPath, "w342"),
    backdropUrl = tmdbImage(backdropPath, "w780"),
    detailUrl = VideasyPlayerUrls.detailUrl(MediaType.MOVIE, id),
    playerUrl = VideasyPlayerUrls.movie(id),
)

/**
 * The caller supplies mediaType because one DTO serves both TV and anime. The player URL always
 * opens season 1, episode 1.
 */
fun TvDetailDto.toMediaItem(mediaType: MediaType): MediaItem = MediaItem(
    id = id,
    mediaType = mediaType,
    title = name ?: originalName ?: "(untitled)",
    originalTitle = originalName,
    originalLanguage = originalLanguage,
    year = firstAirDate?.take(4)?.toIntOrNull(),
    releaseDate = firstAirDate?.takeIf { it.isNotBlank() },
    // Truncated to one decimal place
    rating = ((voteAverage ?: 0.0) * 10.0).toInt() / 10.0,
    voteCount = voteCount ?: 0,
    popularity = popularity ?: 0.0,
    genres = genres.map { it.name },
    genreIds = genres.map { it.id },
    overview = overview?.takeIf { it.isNotBlank() },
    posterUrl = tmdbImage(posterPath, "w342"),
    backdropUrl = tmdbImage(backdropPath, "w780"),
    detailUrl = VideasyPlayerUrls.detailUrl(mediaType, id),
    playerUrl = VideasyPlayerUrls.tvEpisode(id, 1, 1),
)
