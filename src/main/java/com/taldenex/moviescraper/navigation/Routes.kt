/*
 * Holds route patterns with {placeholders} for the navigation graph plus builders that fill them;
 * tvDetail takes a MediaType, so the same detail route also serves anime.
 */
package com.taldenex.moviescraper.navigation

import com.taldenex.moviescraper.data.MediaType

object Routes {
    const val HOME = "home"
    const val BROWSE = "browse/{type}"
    const val SEARCH = "search"
    const val SETTINGS = "settings"
    const val MOVIE_DETAIL = "detail/movie/{id}"
    const val TV_DETAIL = "detail/tv/{id}/{type}"

    fun browse(type: MediaType) = "browse/${type.dbKey}"
    fun movieDetail(id: Int) = "detail/movie/$id"
    fun tvDetail(id: Int, type: MediaType) = "detail/tv/$id/${type.dbKey}"
}
