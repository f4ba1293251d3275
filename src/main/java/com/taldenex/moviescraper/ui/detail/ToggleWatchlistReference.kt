package com.taldenex.moviescraper.ui.detail

import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * A zero-argument reference to toggleWatchlist, bound to the given view model. Invoking it calls
 * that method.
 */
internal class ToggleWatchlistReference(viewModel: MovieDetailViewModel) :
    FunctionReferenceImpl(0, viewModel, MovieDetailViewModel::class.java, "toggleWatchlist", "toggleWatchlist()V", 0),
    Function0<Any?> {
    override fun invoke() {
        (receiver as MovieDetailViewModel).toggleWatchlist()
    }
}

/**
 * Function object that calls toggleWatchlist on the captured view model.
 */
private class ToggleTvWatchlistReference(val viewModel: TvDetailViewModel) : (() -> Unit) {
    override fun invoke(): Unit { viewModel.toggleWatchlist() }
}
