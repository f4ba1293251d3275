package com.taldenex.moviescraper.ui.browse

import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreThresholdCollector(
    private val downstream: FlowCollector<Triple<Int, Int, Boolean>>
) : FlowCollector<Triple<Int, Int, Boolean>> {

    override suspend fun emit(value: Triple<Int, Int, Boolean>) {
        // With 40 items, index 34 or later passes; nothing passes when totalItems is 0 or
        // canLoadMore is false.
        val (lastVisible, totalItems, canLoadMore) = value
        // Passes through once the last visible item is within 6 of the end
        if (!canLoadMore || totalItems <= 0 || lastVisible < totalItems - 6) return
        downstream.emit(value)
    }
}
