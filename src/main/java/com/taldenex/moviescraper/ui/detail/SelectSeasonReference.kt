/*
 * Wraps a view model as an Int callback that selects a season.
 */
package com.taldenex.moviescraper.ui.detail

private class SelectSeasonReference(val viewModel: TvDetailViewModel) : ((Int) -> Unit) {
    override fun invoke(season: Int): Unit { viewModel.selectSeason(season) }
}
