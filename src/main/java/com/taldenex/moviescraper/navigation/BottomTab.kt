/*
 * Pairs each bottom-bar tab with its navigation route and label; the three browse tabs fill
 * BROWSE's {type} through Routes.browse.
 */
package com.taldenex.moviescraper.navigation

import com.taldenex.moviescraper.data.MediaType

enum class BottomTab(val route: String, val label: String) {
    HOME(Routes.HOME, "Home"),
    MOVIES(Routes.browse(MediaType.MOVIE), "Movies"),
    TV(Routes.browse(MediaType.TV), "TV"),
    ANIME(Routes.browse(MediaType.ANIME), "Anime"),
    SEARCH(Routes.SEARCH, "Search"),
}
