/*
 * Drives a media search screen: typed text and a chosen scope go into two flows, are combined and
 * debounced, and each surviving pair is sent to the media repository. Results come back as a small
 * set of run outcomes that are folded into one observable UI state. The visible query and scope
 * are written to that state at once, while the search itself only follows the pipeline. The
 * adult-content setting is read fresh for every search, and instances are built through a factory
 * from the app container.
 */
package com.taldenex.moviescraper.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.CreationExtras
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.MediaItem
import com.taldenex.moviescraper.data.MediaRepository
import com.taldenex.moviescraper.data.MediaType
import com.taldenex.moviescraper.data.SettingsRepository
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@OptIn(ExperimentalCoroutinesApi::class)
class SearchViewModel(
    private val mediaRepository: MediaRepository,
    private val settingsRepository: SettingsRepository,
) : ViewModel() {

    /**
     * Single source of UI state; only the collector in init and the two change handlers write to
     * it.
     */
    private val _state = MutableStateFlow(SearchUiState())
    val state: StateFlow<SearchUiState> = _state.asStateFlow()

    /**
     * Inputs to the search pipeline, kept apart from _state so the UI can update on every
     * keystroke while searches wait for the debounce.
     */
    private val queryFlow = MutableStateFlow("")
    private val scopeFlow = MutableStateFlow(SearchScope.ALL)

    init {
        viewModelScope.launch {
            // Searches run only after 300 ms without a new query, and a query and scope pair
            // equal to the last one that ran is dropped; flatMapLatest cancels a running search
            // once a newer query or scope arrives.
            combine(queryFlow.debounce(300), scopeFlow) { q, scope -> q to scope }
                .distinctUntilChanged()
                .flatMapLatest { (q, scope) ->
                    flow {
                        // A blank query such as "   " makes no repository call and resets the
                        // screen to its not-yet-searched state.
                        if (q.isBlank()) {
                            emit(SearchRunResult.Empty)
                            return@flow
                        }
                        emit(SearchRunResult.Loading)
                        val result = try {
                            val items = run(q, scope)
                            SearchRunResult.Success(items)
                        } catch (t: Throwable) {
                            // An exception without a message still yields a readable error via the
                            // fallback text.
                            SearchRunResult.Failure(t.message ?: "Search failed")
                        }
                        emit(result)
                    }
                }
                .collect { result ->
                    _state.update {
                        // Loading and Failure keep the previous items, so a failed search for "ab"
                        // after a successful "a" still shows the results for "a" next to the
                        // error.
                        when (result) {
                            is SearchRunResult.Empty -> it.copy(
                                items = emptyList(), isLoading = false, hasSearched = false,
                                error = null,
                            )
                            is SearchRunResult.Loading -> it.copy(
                                isLoading = true, hasSearched = true, error = null,
                            )
                            is SearchRunResult.Success -> it.copy(
                                items = result.items, isLoading = false,
                                error = null,
                            )
                            is SearchRunResult.Failure -> it.copy(
                                isLoading = false, error = result.message,
                            )
                        }
                    }
                }
        }
    }

    /**
     * The state gets the raw text immediately; a search for it starts only once the query has been
     * stable for 300 ms.
     */
    fun onQueryChange(q: String) {
        _state.update { it.copy(query = q) }
        queryFlow.value = q
    }

    fun onScopeChange(scope: SearchScope) {
        _state.update { it.copy(scope = scope) }
        // A new scope re-runs the current query through the pipeline.
        scopeFlow.value = scope
    }

    private suspend fun run(q: String, scope: SearchScope): List<MediaItem> {
        // If reading settings throws, the search still runs, with adult results excluded.
        val includeAdult = try {
            settingsRepository.settings.first().includeAdult
        } catch (_: Throwable) { false }
        // Every scope fetches only the first page of results.
        return when (scope) {
            SearchScope.ALL -> mediaRepository.searchMulti(q, 1, includeAdult).items
            SearchScope.MOVIES -> mediaRepository
                .searchScoped(MediaType.MOVIE, q, 1, includeAdult).items
            SearchScope.TV -> mediaRepository
                .searchScoped(MediaType.TV, q, 1, includeAdult).items
        }
    }

    /**
     * Outcomes of one search run, mapped onto SearchUiState by the collector in init.
     */
    private sealed interface SearchRunResult {
        data object Empty : SearchRunResult
        data object Loading : SearchRunResult
        data class Success(val items: List<MediaItem>) : SearchRunResult
        data class Failure(val message: String) : SearchRunResult
    }

    companion object {
        /**
         * Takes the repositories from the app container found in the creation extras and returns a
         * SearchViewModel whatever modelClass was requested.
         */
        val Factory: ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
                val container = extras.appContainer()
                return SearchViewModel(container.mediaRepository, container.settingsRepository) as T
            }
        }
    }
}
