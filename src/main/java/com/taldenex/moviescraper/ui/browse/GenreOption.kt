/*
 * Pairs a genre's display label with an optional numeric id.
 */
package com.taldenex.moviescraper.ui.browse

internal data class GenreOption(
    val id: Int?,
    val label: String,
)
