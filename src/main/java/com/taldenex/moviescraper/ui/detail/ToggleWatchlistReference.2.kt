package com.taldenex.moviescraper.ui.detail

/**
 * Function object that calls toggleWatchlist on the captured view model.
 */
private class ToggleWatchlistReference(val viewModel: TvDetailViewModel) : (() -> Unit) {
    override fun invoke(): Unit { viewModel.toggleWatchlist() }
}
