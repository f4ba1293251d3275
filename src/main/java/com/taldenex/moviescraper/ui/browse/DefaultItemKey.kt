package com.taldenex.moviescraper.ui.browse

import com.taldenex.moviescraper.data.MediaItem

internal object DefaultItemKey : (MediaItem) -> Any? {

    /**
     * Yields null for every item, so no item gets its own key.
     */
    override fun invoke(item: MediaItem): Any? = null
}
