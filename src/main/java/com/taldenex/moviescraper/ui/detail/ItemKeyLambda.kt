/*
 * Turns an index into a list key by passing the index and its item to key.
 */
package com.taldenex.moviescraper.ui.detail

private class ItemKeyLambda(
    private val key: ((Int, Any?) -> Any),
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any = key(idx, items[idx])
}
