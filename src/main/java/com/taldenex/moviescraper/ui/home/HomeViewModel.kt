/*
 * Builds the home screen state from two sources: six media rails loaded together, and watch
 * progress plus watchlist mirrored from their repositories. Everything the screen sees goes into
 * the single `_state` flow. The progress and watchlist collector runs for the life of the
 * ViewModel. The rail loads are replaced with each `refresh()` call. The companion `Factory`
 * builds the ViewModel from the repositories held in the app container.
 */
package com.taldenex.moviescraper.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaRepository
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.ProgressRepository
import com.taldenex.moviescraper.data.SettingsRepository
import com.taldenex.moviescraper.data.Sort
import com.taldenex.moviescraper.data.WatchlistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update

/**
 * Loads six rails in parallel and keeps watch progress and the watchlist
 * in sync with their repositories.
 */
class HomeViewModel(
    private val mediaRepository: MediaRepository,
    private val settingsRepository: SettingsRepository,
    watchlistRepository: WatchlistRepository,
    progressRepository: ProgressRepository,
) : ViewModel() {

    /**
     * Every writer uses `update`, so the collector and the rail load can each change their own
     * fields without overwriting the other's.
     */
    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    /**
     * Holds the current rail load so a new load can cancel it. Then only the newest load writes
     * rails to state.
     */
    private var activeLoad: Job? = null

    init {
        viewModelScope.launch {
            // `combine` emits only after both flows have emitted once. After that, a change in
            // either flow rewrites both fields.
            combine(
                progressRepository.allProgress,
                watchlistRepository.items,
            ) { progress, watchlist -> progress to watchlist }
                .collect { (progress, watchlist) ->
                    _state.update { it.copy(continueWatching = progress, watchlist = watchlist) }
                }
        }
        loadRails()
    }

    /**
     * `isRefreshing` is set before the load starts and is cleared only when a load finishes.
     */
    fun refresh() {
        _state.update { it.copy(isRefreshing = true) }
        loadRails(isRefresh = true)
    }

    private fun loadRails(isRefresh: Boolean = false) {
        activeLoad?.cancel()
        activeLoad = viewModelScope.launch(Dispatchers.IO) {
            _state.update {
                // On the first load, or on a refresh when no rails exist yet, this is true. On a
                // refresh with rails already showing, it stays false, so only the refresh
                // indicator shows.
                it.copy(isLoading = !isRefresh || it.rails.isEmpty(), error = null)
            }
            // If settings can't be read, adult content is excluded.
            val includeAdult = runCatching {
                settingsRepository.settings.first().includeAdult
            }.getOrDefault(false)

            // `supervisorScope` and `runCatching` together turn each rail's failure into a
            // `Result`. One failing request leaves the other five to finish.
            supervisorScope {
                val trendingMoviesToday = async { runCatching { mediaRepository.trending(MediaType.MOVIE, "day").items } }
                val trendingTvWeek = async { runCatching { mediaRepository.trending(MediaType.TV, "week").items } }
                val trendingAnime = async { runCatching { mediaRepository.trending(MediaType.ANIME, "week").items } }
                val newMovies = async { runCatching { mediaRepository.discover(MediaType.MOVIE, 1, Sort.RECENT_MOVIE, null, includeAdult).items } }
                val topMovies = async { runCatching { mediaRepository.discover(MediaType.MOVIE, 1, Sort.RATING, null, includeAdult).items } }
                val topTv = async { runCatching { mediaRepository.discover(MediaType.TV, 1, Sort.RATING, null, includeAdult).items } }
                val results = awaitAll(trendingMoviesToday, trendingTvWeek, trendingAnime, newMovies, topMovies, topTv)
                val titles = listOf(
                    "Trending movies today", "Trending TV this week", "Trending anime this week",
                    "New movie releases", "Top rated movies", "Top rated TV",
                )
                // The index follows the `titles` order, so ids stay `rail-0` to `rail-5` even when
                // empty rails are dropped. If rail 0 fails, the rest keep ids `rail-1` to
                // `rail-5`. Each rail shows at most 24 items.
                val rails = results.mapIndexed { index, result ->
                    HomeRail("rail-$index", titles[index], result.getOrDefault(emptyList()).take(24))
                }.filter { it.items.isNotEmpty() }
                // The error appears only when every rail is empty. With six failures it is the
                // first failure's message. With one success it is null.
                val firstError = results.firstNotNullOfOrNull { it.exceptionOrNull() }
                _state.update {
                    it.copy(
                        isLoading = false,
                        isRefreshing = false,
                        error = if (rails.isEmpty()) firstError?.message else null,
                        rails = rails,
                    )
                }
            }
        }
    }

    companion object {
        /**
         * Any requested class gets a `HomeViewModel`, cast without a check.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val container = extras.appContainer()
                return HomeViewModel(
                    mediaRepository = container.mediaRepository,
                    settingsRepository = container.settingsRepository,
                    watchlistRepository = container.watchlistRepository,
                    progressRepository = container.progressRepository,
                ) as T
            }
        }
    }
}
