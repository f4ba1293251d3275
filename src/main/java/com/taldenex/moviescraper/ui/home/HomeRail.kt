/*
 * Pairs a rail's id and title with the MediaItem list it shows.
 */
package com.taldenex.moviescraper.ui.home

import com.taldenex.moviescraper.data.MediaItem

data class HomeRail(
    val id: String,
    val title: String,
    val items: List<MediaItem>
)
