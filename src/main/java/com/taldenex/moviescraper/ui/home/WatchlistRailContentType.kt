/*
 * Maps an index to the content type of the item there.
 */
package com.taldenex.moviescraper.ui.home

class WatchlistRailContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
  override operator fun invoke(index: Int): Any? = contentType(items[index])
}
