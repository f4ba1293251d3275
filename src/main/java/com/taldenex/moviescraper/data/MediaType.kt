package com.taldenex.moviescraper.data

/**
 * The kinds of title the app lists. [dbKey] goes into item keys, routes and stored rows, so each
 * type has its own; [apiSegment] names the type in trending and scoped search paths. Anime is TV
 * narrowed in the discover request to Japanese animation.
 */
enum class MediaType(
    val dbKey: String,
    val tabLabel: String,
    val genres: Map<Int, String>,
    val discoverPath: String,
    val apiSegment: String,
    val defaultLanguageFilter: String?,
    val extraDiscoverParams: Map<String, String>,
) {
    MOVIE("movie", "Movies", MOVIE_GENRES, "/discover/movie", "movie", null, emptyMap()),
    TV("tv", "TV", TV_GENRES, "/discover/tv", "tv", null, emptyMap()),
    ANIME("anime", "Anime", ANIME_GENRES, "/discover/tv", "tv", "ja", mapOf("with_genres" to "16"));

    companion object {
        /** Null for a key no type has. */
        fun fromDbKey(key: String): MediaType? = entries.firstOrNull { it.dbKey == key }
    }
}
