package com.taldenex.moviescraper.ui.home

// Maps a list index to the content type of the item at that index.
internal class RailContentTypeOf(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    /**
     * index must lie within items, or List.get throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
