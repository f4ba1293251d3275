package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import org.junit.Test

/**
 * Watchlist: the bookmark on a movie and on a show adds and removes; the home Watchlist row lists
 * what is saved and opens it. Both titles are far down every home rail, so only that row shows them.
 */
class WatchlistTest : AppUiTest() {
    private fun open(tabLabel: String, title: String) {
        compose.onNode(tab(tabLabel)).performClick()
        compose.scrollTo(title)
        compose.click(title)
    }

    /** Clicks the bookmark, which then reads the other label. */
    private fun toggle(to: String) {
        val from = if (to == ADD) REMOVE else ADD
        compose.waitFor(hasContentDescription(from))
        compose.clickIcon(from)
        compose.waitFor(hasContentDescription(to))
    }

    @Test
    fun bookmarkMovieAndShowThenOpenFromHome() {
        clearDatabase(compose.activity)
        open("Movies", "Brickyard Kings")
        toggle(REMOVE)
        toggle(ADD)
        toggle(REMOVE)
        compose.clickIcon("Back")
        open("TV", "Frontier Radio")
        toggle(REMOVE)
        compose.clickIcon("Back")

        compose.onNode(tab("Home")).performClick()
        compose.waitForText("Watchlist")
        compose.waitForText("Brickyard Kings")
        compose.click("Frontier Radio")
        compose.waitForText("A frontier town's only radio station broadcasts its feuds.")
        toggle(ADD)
        compose.clickIcon("Back")
        compose.waitForText("Brickyard Kings")
        compose.waitGone("Frontier Radio")
    }

    private companion object {
        const val ADD = "Add to list"
        const val REMOVE = "Remove from list"
    }
}
