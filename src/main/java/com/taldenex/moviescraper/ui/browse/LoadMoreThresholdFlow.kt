/*
 * Filters a flow of (last visible index, item count, can-load-more) triples, passing on only those
 * LoadMoreThresholdCollector lets through.
 */
package com.taldenex.moviescraper.ui.browse

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class LoadMoreThresholdFlow(
    private val upstream: Flow<Triple<Int, Int, Boolean>>
) : Flow<Triple<Int, Int, Boolean>> {

    override suspend fun collect(collector: FlowCollector<Triple<Int, Int, Boolean>>) {
        upstream.collect(LoadMoreThresholdCollector(collector))
    }
}
