/*
 * Holds the home screen's state as one immutable value, starting in loading with no error and
 * every list empty.
 */
package com.taldenex.moviescraper.ui.home

import com.taldenex.moviescraper.data.db.ProgressEntry
import com.taldenex.moviescraper.data.db.WatchlistEntry

data class HomeUiState(
  val isLoading: Boolean = true,
  val isRefreshing: Boolean = false,
  val error: String? = null,
  val continueWatching: List<ProgressEntry> = emptyList(),
  val watchlist: List<WatchlistEntry> = emptyList(),
  val rails: List<HomeRail> = emptyList(),
)
