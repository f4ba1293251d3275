/*
 * Forwards each play request unchanged to WebViewActivity's start methods, so callers need not
 * know that activity; the optional arguments default to null and pass through as they are.
 */
package com.taldenex.moviescraper.ui.web

import android.content.Context
import com.taldenex.moviescraper.data.MediaItem

/** Hands movie and episode playback to the web player activity. */
object PlayRouting {
    fun playMovie(context: Context, item: MediaItem, progressSeconds: Int? = null) {
        WebViewActivity.startMovie(context, item, progressSeconds)
    }

    /**
     * Season, episode and the optional next pair are not checked here before being passed on.
     */
    fun playEpisode(
        context: Context,
        show: MediaItem,
        season: Int,
        episode: Int,
        progressSeconds: Int? = null,
        nextSeason: Int? = null,
        nextEpisode: Int? = null
    ) {
        WebViewActivity.startEpisode(
            context, show, season, episode, progressSeconds, nextSeason, nextEpisode
        )
    }
}
