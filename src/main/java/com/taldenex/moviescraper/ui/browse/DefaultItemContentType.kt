package com.taldenex.moviescraper.ui.browse

import com.taldenex.moviescraper.data.MediaItem

internal object DefaultItemContentType : (MediaItem) -> Any? {

    /**
     * Yields null for every item, so all items share one content type.
     */
    override fun invoke(item: MediaItem): Any? = null
}
