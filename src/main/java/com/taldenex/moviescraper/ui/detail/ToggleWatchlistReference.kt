/*
 * Callable objects that pass each call on to toggleWatchlist of a movie or TV detail view model.
 */
package com.taldenex.moviescraper.ui.detail

internal class ToggleWatchlistReference(private val viewModel: MovieDetailViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.toggleWatchlist()
    }
}

private class ToggleTvWatchlistReference(val viewModel: TvDetailViewModel) : (() -> Unit) {
    override fun invoke(): Unit { viewModel.toggleWatchlist() }
}
