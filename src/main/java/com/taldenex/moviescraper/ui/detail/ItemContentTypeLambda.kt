/*
 * Gives each list index a null content type after reading its item.
 */
package com.taldenex.moviescraper.ui.detail

private class ItemContentTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(idx: Int): Any? {
        items[idx]
        return null
    }
}
