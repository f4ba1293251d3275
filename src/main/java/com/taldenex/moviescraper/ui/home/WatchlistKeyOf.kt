package com.taldenex.moviescraper.ui.home

// Maps a list index to the key of the item at that index.
private class WatchlistKeyOf(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
