package com.taldenex.moviescraper.ui.browse

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaRepository
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.SettingsRepository
import com.taldenex.moviescraper.data.Sort
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Backing state for one browse tab: discover results for a media type, paged and filtered
 * by genre and sort.
 */
class BrowseViewModel(
    private val mediaType: MediaType,
    private val repository: MediaRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    private var activeJob: Job? = null

    private val _state = MutableStateFlow(
        BrowseUiState(mediaType = mediaType, sort = Sort.forMediaType(mediaType).first())
    )
    val state: StateFlow<BrowseUiState> = _state.asStateFlow()

    // Serialises page fetches so appends never interleave.
    private val fetchMutex = Mutex()

    init {
        reload()
        // Collects the adult-content flag for the lifetime of viewModelScope; the values are ignored.
        viewModelScope.launch {
            settingsRepository.settings.map { it.includeAdult }.collect { }
        }
    }

    /** Cancels any in-flight fetch, clears the list and loads the first page again. */
    private fun reload(fromRefresh: Boolean = false) {
        activeJob?.cancel()
        _state.update {
            it.copy(
                items = emptyList(),
                page = 0,
                totalPages = 1,
                isLoading = false,
                isRefreshing = it.isRefreshing || fromRefresh,
                error = null,
            )
        }
        loadNextPage()
    }

    /** Clears the list and reloads from the first page, flagging a pull-to-refresh. */
    fun refresh() {
        _state.update { it.copy(isRefreshing = true) }
        reload(true)
    }

    /** Retries the first page when nothing is loaded yet, otherwise the next page. */
    fun retry() {
        // An empty list means the first page never arrived, so the whole load is reset rather than
        // appended to.
        if (_state.value.items.isEmpty()) {
            reload()
            return
        }
        loadNextPage()
    }

    /** Fetches the page after the last loaded one and appends its items. */
    fun loadNextPage() {
        // Checked before launching so no coroutine starts when nothing can be loaded.
        if (_state.value.canLoadMore.not()) return
        activeJob = viewModelScope.launch {
            fetchMutex.withLock {
                val currentMediaState = _state.value
                // The state is read again under the lock because a fetch that held it earlier may
                // have advanced the page or a reload may have reset it; without this, two queued
                // calls could fetch the same page twice.
                if (currentMediaState.canLoadMore.not()) return@withLock
                _state.update { it.copy(isLoading = true) }
                // After a reload page is 0, so the first fetch asks for page 1.
                val nextPage = currentMediaState.page + 1
                try {
                    // Takes the setting's current value at fetch time, so a change applies from
                    // the next page fetched.
                    val adult = settingsRepository.settings.first().includeAdult
                    val result = repository.discover(
                        currentMediaState.mediaType,
                        nextPage,
                        currentMediaState.sort,
                        currentMediaState.genreId,
                        adult,
                    )
                    _state.update {
                        it.copy(
                            items = it.items + result.items,
                            page = result.page,
                            totalPages = result.totalPages,
                            isLoading = false,
                            isRefreshing = false,
                            error = null,
                        )
                    }
                } catch (e: Throwable) {
                    // A fetch cancelled by a reload is no failure; the reload's own fetch follows.
                    if (e is CancellationException) throw e
                    _state.update {
                        it.copy(isLoading = false, isRefreshing = false, error = e.friendlyMessage())
                    }
                }
            }
        }
    }

    fun onGenreChange(genreId: Int?) {
        // Picking the same genre again does nothing, which keeps the loaded list.
        if (genreId != _state.value.genreId) {
            _state.update { it.copy(genreId = genreId) }
            reload()
        }
    }

    fun onSortChange(sort: Sort) {
        if (sort != _state.value.sort) {
            _state.update { it.copy(sort = sort) }
            reload()
        }
    }

    class Factory(private val mediaType: MediaType) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
            // Any other requested class fails with IllegalArgumentException.
            require(modelClass.isAssignableFrom(BrowseViewModel::class.java)) { "Unknown ViewModel class: $modelClass" }
            val container = extras.appContainer()
            return BrowseViewModel(
                mediaType = mediaType,
                repository = container.mediaRepository,
                settingsRepository = container.settingsRepository,
            ) as T
        }
    }
}

/** Turns a throwable into a user-facing error message. */
internal fun Throwable.friendlyMessage(): String =
    "Network error: ${localizedMessage ?: message ?: this::class.simpleName ?: "Unknown error"}"
