/*
 * Holds one snapshot of the detail screen's state. Only showId and mediaType must be given, and
 * every other field starts as null, empty or false until data arrives. Because it is a data class,
 * copy yields a changed instance and equality compares all fields.
 */
package com.taldenex.moviescraper.ui.detail

import com.taldenex.moviescraper.data.CastMemberDto
import com.taldenex.moviescraper.data.EpisodeDto
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.SeasonSummaryDto
import com.taldenex.moviescraper.data.TvDetailDto
import com.taldenex.moviescraper.data.db.ProgressEntry

data class TvDetailUiState(
    val showId: Int,
    val mediaType: MediaType,
    val show: MediaItem? = null,
    val detail: TvDetailDto? = null,
    val seasons: List<SeasonSummaryDto> = emptyList(),
    val selectedSeason: Int? = null,
    val episodes: List<EpisodeDto> = emptyList(),
    val cast: List<CastMemberDto> = emptyList(),
    val recommendations: List<MediaItem> = emptyList(),
    val isShowLoading: Boolean = false,
    val isSeasonLoading: Boolean = false,
    val error: String? = null,
    val isInWatchlist: Boolean = false,
    val progress: ProgressEntry? = null,
)
