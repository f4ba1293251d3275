package com.taldenex.moviescraper.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/*
 * The API's JSON bodies, with only the fields the app reads. Names follow the API's snake_case;
 * every field the API may leave out has a default, so a missing key decodes.
 */

/** One page of a discover, trending or search listing. */
@Serializable
data class DiscoverResponse(
    val page: Int = 1,
    val results: List<MediaItemDto> = emptyList(),
    @SerialName("total_pages") val totalPages: Int = 1,
)

/**
 * A listing entry: a movie carries title and release date, a show name and first air date.
 * media_type is only sent by trending and multi search.
 */
@Serializable
data class MediaItemDto(
    val id: Int,
    @SerialName("media_type") val mediaTypeRaw: String? = null,
    val title: String? = null,
    @SerialName("original_title") val originalTitle: String? = null,
    val name: String? = null,
    @SerialName("original_name") val originalName: String? = null,
    @SerialName("original_language") val originalLanguage: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    @SerialName("vote_count") val voteCount: Int? = null,
    val popularity: Double? = null,
    @SerialName("genre_ids") val genreIds: List<Int> = emptyList(),
    val overview: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
)

@Serializable
data class GenreDto(
    val id: Int,
    val name: String,
)

/** order is the billing order, lowest first. */
@Serializable
data class CastMemberDto(
    val name: String,
    val character: String? = null,
    val order: Int = 0,
)

@Serializable
data class CreditsDto(
    val cast: List<CastMemberDto> = emptyList(),
)

/** credits and recommendations are only sent when append_to_response asks for them. */
@Serializable
data class MovieDetailDto(
    val id: Int,
    val title: String? = null,
    @SerialName("original_title") val originalTitle: String? = null,
    @SerialName("original_language") val originalLanguage: String? = null,
    @SerialName("release_date") val releaseDate: String? = null,
    val runtime: Int? = null,
    val tagline: String? = null,
    @SerialName("vote_average") val voteAverage: Double? = null,
    @SerialName("vote_count") val voteCount: Int? = null,
    val popularity: Double? = null,
    val genres: List<GenreDto> = emptyList(),
    val overview: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    val credits: CreditsDto? = null,
    val recommendations: RecommendationsDto? = null,
)

/** credits and recommendations are only sent when append_to_response asks for them. */
@Serializable
data class TvDetailDto(
    val id: Int,
    val name: String? = null,
    @SerialName("original_name") val originalName: String? = null,
    @SerialName("original_language") val originalLanguage: String? = null,
    @SerialName("first_air_date") val firstAirDate: String? = null,
    @SerialName("last_air_date") val lastAirDate: String? = null,
    val tagline: String? = null,
    val status: String? = null,
    @SerialName("number_of_seasons") val numberOfSeasons: Int = 0,
    @SerialName("number_of_episodes") val numberOfEpisodes: Int = 0,
    @SerialName("vote_average") val voteAverage: Double? = null,
    @SerialName("vote_count") val voteCount: Int? = null,
    val popularity: Double? = null,
    val genres: List<GenreDto> = emptyList(),
    val overview: String? = null,
    @SerialName("poster_path") val posterPath: String? = null,
    @SerialName("backdrop_path") val backdropPath: String? = null,
    val seasons: List<SeasonSummaryDto> = emptyList(),
    val credits: CreditsDto? = null,
    val recommendations: RecommendationsDto? = null,
)

/** A season as the show detail lists it; season 0 holds the specials. */
@Serializable
data class SeasonSummaryDto(
    @SerialName("season_number") val seasonNumber: Int,
    val name: String? = null,
    @SerialName("episode_count") val episodeCount: Int = 0,
)

@Serializable
data class SeasonDetailDto(
    val episodes: List<EpisodeDto> = emptyList(),
)

@Serializable
data class EpisodeDto(
    @SerialName("season_number") val seasonNumber: Int,
    @SerialName("episode_number") val episodeNumber: Int,
    val name: String? = null,
    val overview: String? = null,
    @SerialName("air_date") val airDate: String? = null,
    val runtime: Int? = null,
    @SerialName("still_path") val stillPath: String? = null,
)
