package com.taldenex.moviescraper.data

/** One page of media results. */
data class PageResult(
    val items: List<MediaItem>,
    val page: Int,
    val totalPages: Int,
)
