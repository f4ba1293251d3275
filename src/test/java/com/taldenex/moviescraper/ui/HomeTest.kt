package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import androidx.compose.ui.unit.dp
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.annotation.Config

/** Home: the six rails from the catalog, the toolbar's Settings and Search, Retry when every rail failed. */
@Config(qualifiers = "w411dp-h2000dp")
class HomeTest : LaunchUiTest() {
    @Before
    fun emptyDatabase() = clearDatabase(app)

    @Test
    fun sixRailsAndToolbarButtons() {
        launch().use {
            compose.waitForText("Top rated TV")
            // The rails in order, each with the catalog's first title for it as its first card.
            val near = with(compose.density) { 40.dp.toPx() }
            listOf(
                "Trending movies today" to "Ashfall", "Trending TV this week" to "Lantern Street",
                "Trending anime this week" to "Starlit Blade", "New movie releases" to "Ashfall",
                "Top rated movies" to "Sky Whale Voyage", "Top rated TV" to "Starlit Blade",
            ).fold(0f) { above, (rail, first) ->
                val title = compose.bounds(rail)
                assertTrue(rail, title.top > above && compose.onAllNodesWithText(first).fetchSemanticsNodes().any {
                    it.boundsInRoot.top in title.bottom..title.bottom + near && it.boundsInRoot.left < near
                })
                title.top
            }

            compose.clickIcon("Settings")
            compose.waitForText("Dynamic color")
            compose.clickIcon("Back")
            compose.waitForText("Trending movies today")
            compose.clickIcon("Search")
            compose.waitForText("Search movies and TV")
            compose.onNode(tab("Search")).assertIsSelected()
        }
    }

    @Test
    fun everyRailFailedShowsRetry() {
        // This app's client reads the base once, on its first request: each then gets a 404.
        System.setProperty("moviescraper.apiBaseUrl", "$standIn/missing")
        try {
            launch().use {
                compose.waitForText("Retry")
                assertFalse(compose.shows("Trending movies today"))
            }
        } finally {
            System.setProperty("moviescraper.apiBaseUrl", standIn)
        }
    }
}
