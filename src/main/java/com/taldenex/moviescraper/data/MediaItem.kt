package com.taldenex.moviescraper.data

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
