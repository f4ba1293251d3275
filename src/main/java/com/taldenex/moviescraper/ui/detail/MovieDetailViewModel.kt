/*
 * Holds the screen state for one movie's detail view in a single StateFlow that the UI observes.
 * Construction starts the detail fetch and a watchlist subscription for this movie. Both write
 * into the same state through update, so neither overwrites the fields the other sets. Factory
 * supplies both repositories from the app container found in the creation extras.
 */
package com.taldenex.moviescraper.ui.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaRepository
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.WatchlistRepository
import com.taldenex.moviescraper.data.toMediaItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class MovieDetailViewModel(
    private val movieId: Int,
    private val repository: MediaRepository,
    private val watchlist: WatchlistRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(MovieDetailUiState(movieId = movieId))
    val state: StateFlow<MovieDetailUiState> = _state.asStateFlow()

    init {
        load()
        viewModelScope.launch {
            // For example, movie id 550 gives the key "movie:550", and the collected value keeps
            // isInWatchlist current for as long as the view model lives.
            val key = "movie:$movieId"
            watchlist.isInWatchlist(key).collect { saved ->
                _state.update { it.copy(isInWatchlist = saved) }
            }
        }
    }

    fun retry() {
        load()
    }

    fun toggleWatchlist() {
        val current = _state.value
        // Toggling does nothing until a successful load has produced mediaItem.
        val item = current.mediaItem ?: return
        // Read from the snapshot before launching; the watchlist flow, not this call, later
        // refreshes isInWatchlist.
        val isIn = current.isInWatchlist
        viewModelScope.launch {
            watchlist.toggle(item, isIn)
        }
    }

    private fun load() {
        // Clears any earlier error so a retry shows loading instead of the stale message.
        _state.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Failures while mapping the response are reported like failures of the request itself
            runCatching {
                val dto = repository.movieDetail(movieId)
                // Cast is sorted by its order field and cut to the first 20; missing credits or
                // recommendations become empty lists.
                _state.update {
                    it.copy(
                        isLoading = false,
                        detail = dto,
                        mediaItem = dto.toMediaItem(),
                        cast = dto.credits?.cast.orEmpty().sortedBy { it.order }.take(20),
                        recommendations = dto.recommendations?.results.orEmpty()
                            .map { it.toMediaItem(MediaType.MOVIE) },
                    )
                }
            }
                .onFailure { error ->
                    _state.update {
                        // Tries the localized message, then the plain message, then fixed text.
                        it.copy(isLoading = false, error = error.localizedMessage ?: error.message ?: "Unknown error")
                    }
                }
        }
    }

    class Factory(
        private val movieId: Int,
    ) : ViewModelProvider.Factory {
        /**
         * create returns this class whatever modelClass is requested, hence the unchecked cast.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            val container = extras.appContainer()
            return MovieDetailViewModel(
                movieId = movieId,
                repository = container.mediaRepository,
                watchlist = container.watchlistRepository,
            ) as T
        }
    }
}
