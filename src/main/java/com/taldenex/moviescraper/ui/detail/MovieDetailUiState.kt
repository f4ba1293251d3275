/*
 * Holds what the movie detail screen shows for one movieId. isLoading starts true and the lists
 * start empty, so a fresh state reads as loading.
 */
package com.taldenex.moviescraper.ui.detail

import com.taldenex.moviescraper.data.CastMemberDto
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MovieDetailDto

data class MovieDetailUiState(
    val movieId: Int,
    val mediaItem: MediaItem? = null,
    val detail: MovieDetailDto? = null,
    val cast: List<CastMemberDto> = emptyList(),
    val recommendations: List<MediaItem> = emptyList(),
    val isLoading: Boolean = true,
    val isInWatchlist: Boolean = false,
    val error: String? = null,
)
