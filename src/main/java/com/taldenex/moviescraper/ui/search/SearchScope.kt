/*
 * Lists the search scopes, each paired with its display label.
 */
package com.taldenex.moviescraper.ui.search

enum class SearchScope(val label: String) {
  ALL("All"),
  MOVIES("Movies"),
  TV("TV"),
}
