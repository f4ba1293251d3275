/*
 * Ignores each emitted triple's contents and calls onLoadMore once per emission.
 */
package com.taldenex.moviescraper.ui.browse

import kotlinx.coroutines.flow.FlowCollector

internal class OnLoadMoreCollector(
    private val onLoadMore: () -> Unit
) : FlowCollector<Triple<Int, Int, Boolean>> {

    override suspend fun emit(triple: Triple<Int, Int, Boolean>) = onLoadMore()
}
