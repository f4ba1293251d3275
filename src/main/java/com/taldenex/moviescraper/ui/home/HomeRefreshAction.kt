/*
 * Wraps the view model's refresh as a no-argument callback object.
 */
package com.taldenex.moviescraper.ui.home

// Reference to HomeViewModel.refresh.
internal class HomeRefreshAction(private val viewModel: HomeViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
