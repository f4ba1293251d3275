/*
 * Holds the screen state for one show. It loads the show's detail once, then loads episodes for
 * one season at a time, and keeps watchlist membership and watch progress current from two flows
 * it collects for as long as the view model lives. Every change goes through one MutableStateFlow,
 * which is exposed read-only as state. loadShow picks the first kept season and starts loadSeason;
 * selectSeason and retry start later loads, and a season result is dropped if another season was
 * selected while it was loading. Watchlist and progress actions do nothing until the show has
 * loaded.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaRepository
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.ProgressRepository
import com.taldenex.moviescraper.data.WatchlistRepository
import com.taldenex.moviescraper.data.toMediaItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class TvDetailViewModel(
    private val showId: Int,
    private val mediaType: MediaType,
    private val repository: MediaRepository,
    private val watchlist: WatchlistRepository,
    private val progressRepo: ProgressRepository,
) : ViewModel() {

    /**
     * Seeded with only showId and mediaType; the loads and collectors below fill in the remaining
     * fields.
     */
    private val _state = MutableStateFlow(TvDetailUiState(showId, mediaType))
    val state: StateFlow<TvDetailUiState> = _state.asStateFlow()

    init {
        loadShow()
        viewModelScope.launch {
            // Watchlist and progress share the item key "<dbKey>:<id>" of this show's media type.
            watchlist.isInWatchlist("${mediaType.dbKey}:$showId").collect { inWatchlist ->
                _state.update { it.copy(isInWatchlist = inWatchlist) }
            }
        }
        viewModelScope.launch {
            progressRepo.observe("${mediaType.dbKey}:$showId").collect { progress ->
                _state.update { it.copy(progress = progress) }
            }
        }
    }

    fun toggleWatchlist() {
        // Taps that arrive before loadShow has set show are ignored.
        val show = _state.value.show ?: return
        // The current flag, fed by the watchlist collector in init, tells toggle which way to
        // flip.
        val currentlyIn = _state.value.isInWatchlist
        viewModelScope.launch { watchlist.toggle(show, currentlyIn) }
    }

    /** Marks the given episode of the show as watched. */
    fun markEpisodeWatched(season: Int, episode: Int) {
        val show = _state.value.show ?: return
        viewModelScope.launch { progressRepo.markWatched(show, season, episode) }
    }

    /**
     * Returns the seasonNumber/episodeNumber that follows the given episode,
     * or null to null if it's the very last episode of the show.
     */
    fun nextEpisodeAfter(season: Int, episode: Int): Pair<Int?, Int?> {
        // Reads only the loaded state. Example: selectedSeason 2 with episodes 1, 2, 3 and seasons
        // 1, 2, 3. For episode 3, getOrNull(3) is null, so it falls through to the seasons and
        // returns (3, 1). The episode list is only consulted when season is the selected one.
        val state = _state.value
        val seasonEpisodes = state.episodes
        val selectedSeason = state.selectedSeason
        if (selectedSeason == season) {
            val idx = seasonEpisodes.indexOfFirst { it.episodeNumber == episode }
            val nextEpisode = seasonEpisodes.getOrNull(idx + 1)
            if (nextEpisode != null) {
                return season to nextEpisode.episodeNumber
            }
        }
        // Otherwise fall back to the first episode of the next season.
        val seasonsIdx = state.seasons.indexOfFirst { it.seasonNumber == season }
        val nextSeason = state.seasons.getOrNull(seasonsIdx + 1)
        // The next season always starts at episode 1.
        return if (nextSeason != null) nextSeason.seasonNumber to 1 else null to null
    }

    fun retry() {
        val current = _state.value
        // Without detail, the whole show reloads, which also reloads the first season. Otherwise
        // only the selected season reloads, and nothing happens when there is none.
        if (current.detail == null) loadShow()
        else current.selectedSeason?.let { loadSeason(it) }
    }

    fun selectSeason(seasonNumber: Int) {
        // Re-selecting the current season skips a redundant load.
        if (_state.value.selectedSeason == seasonNumber) return
        // Setting selectedSeason before the load starts lets loadSeason discard a late result for
        // a previous season. Clearing episodes keeps the old list from showing under the new
        // number.
        _state.update { it.copy(selectedSeason = seasonNumber, episodes = emptyList()) }
        loadSeason(seasonNumber)
    }

    private fun loadShow() {
        _state.update { it.copy(isShowLoading = true, error = null) }
        viewModelScope.launch {
            // mapCatching sends exceptions thrown while mapping to onFailure as well.
            runCatching { repository.tvDetailFull(showId) }
                .mapCatching { dto ->
                    val show = dto.toMediaItem(mediaType)

                    // Drop seasons without episodes, and season 0 as long as
                    // a regular season (seasonNumber >= 1) exists.
                    val seasons = dto.seasons
                        .filter { it.episodeCount > 0 }
                        .let { all -> if (all.any { it.seasonNumber >= 1 }) all.filter { it.seasonNumber >= 1 } else all }
                        .sortedBy { it.seasonNumber }

                    // Example: season 0 (5 episodes), 1 (0 episodes), 2 (8 episodes) keeps only
                    // season 2, so firstSeason is 2. A show with only season 0 keeps it. If no
                    // season is kept, this is null and no episodes load.
                    val firstSeason = seasons.firstOrNull()?.seasonNumber

                    // Sorted by billing order, capped at 20.
                    val cast = dto.credits?.cast.orEmpty()
                        .sortedBy { it.order }
                        .take(20)
                    val recommendations = dto.recommendations?.results.orEmpty()
                        .map { it.toMediaItem(mediaType) }
                    // One update publishes everything and resets selectedSeason to the first kept
                    // season.
                    _state.update {
                        it.copy(
                            show = show,
                            detail = dto,
                            seasons = seasons,
                            selectedSeason = firstSeason,
                            cast = cast,
                            recommendations = recommendations,
                            isShowLoading = false,
                        )
                    }
                    // Called after the update, so loadSeason's selectedSeason check matches.
                    if (firstSeason != null) loadSeason(firstSeason)
                }
                .onFailure { e ->
                    _state.update {
                        // Show and season loads share this single error field.
                        it.copy(isShowLoading = false, error = e.localizedMessage ?: e.message ?: "Unknown error")
                    }
                }
        }
    }

    private fun loadSeason(seasonNumber: Int) {
        // Clears any earlier error, including one left by loadShow.
        _state.update { it.copy(isSeasonLoading = true, error = null) }
        viewModelScope.launch {
            runCatching { repository.seasonDetail(showId, seasonNumber) }
                .mapCatching { season ->
                    // Only apply if the user didn't switch seasons mid-flight.
                    _state.update { state ->
                        if (state.selectedSeason == seasonNumber) {
                            // A stale result leaves the state untouched, isSeasonLoading included.
                            state.copy(
                                episodes = season.episodes.sortedBy { it.episodeNumber },
                                isSeasonLoading = false,
                            )
                        } else state
                    }
                }
                .onFailure { e ->
                    _state.update {
                        // Unlike success, a failure is applied whatever season is selected now.
                        it.copy(isSeasonLoading = false, error = e.localizedMessage ?: e.message ?: "Unknown error")
                    }
                }
        }
    }

    /**
     * Carries the show id and type, and takes the repositories from the app container found in the
     * creation extras.
     */
    class Factory(
        private val showId: Int,
        private val mediaType: MediaType,
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create builds a TvDetailViewModel whatever modelClass is
         * requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val container = extras.appContainer()
            return TvDetailViewModel(
                showId = showId,
                mediaType = mediaType,
                repository = container.mediaRepository,
                watchlist = container.watchlistRepository,
                progressRepo = container.progressRepository,
            ) as T
        }
    }
}
