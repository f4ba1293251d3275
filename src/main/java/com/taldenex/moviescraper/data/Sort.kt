/*
 * Sort choices, each pairing a query value with a user-facing label; forMediaType returns the
 * three offered for a media type.
 */
package com.taldenex.moviescraper.data

enum class Sort(val tmdbValue: String, val label: String) {
    POPULARITY("popularity.desc", "Most popular"),
    RATING("vote_average.desc", "Highest rated"),
    RECENT_MOVIE("release_date.desc", "Most recent"),
    RECENT_TV("first_air_date.desc", "Most recent");

    companion object {
        /**
         * Each list holds exactly one "Most recent" entry: RECENT_MOVIE for movies, RECENT_TV for
         * TV and anime.
         */
        fun forMediaType(type: MediaType): List<Sort> = when (type) {
            MediaType.MOVIE -> listOf(POPULARITY, RATING, RECENT_MOVIE)
            MediaType.TV, MediaType.ANIME -> listOf(POPULARITY, RATING, RECENT_TV)
        }
    }
}
