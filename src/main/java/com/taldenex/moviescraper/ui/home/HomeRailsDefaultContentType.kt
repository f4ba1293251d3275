package com.taldenex.moviescraper.ui.home

// Returns no content type for any item.
internal object HomeRailsDefaultContentType : (Any?) -> Nothing? {
    /**
     * The argument is ignored, so every item, null included, maps to null.
     */
    override fun invoke(item: Any?): Nothing? = null
}
