/*
 * Holds search state, starting with empty query, scope ALL, no results, not loading, nothing
 * searched.
 */
package com.taldenex.moviescraper.ui.search

import com.taldenex.moviescraper.data.MediaItem

data class SearchUiState(
  val query: String = "",
  val scope: SearchScope = SearchScope.ALL,
  val items: List<MediaItem> = emptyList(),
  val isLoading: Boolean = false,
  val error: String? = null,
  val hasSearched: Boolean = false,
)
