package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import org.junit.Assert.assertFalse
import org.junit.Test

/** Browse: the Movies grid by popularity, the next page, sort and genre menus; Anime narrowed. */
class BrowseTest : AppUiTest() {
    @Test
    fun moviesGridMenusPagingAndAnime() {
        resetSettings(compose.activity)
        compose.onNode(tab("Movies")).performClick()
        compose.waitForText("Ashfall")
        compose.assertReadingOrder("Ashfall", "Hollow Comet", "Copper Skies")
        // The least popular title is only on page 2, asked for as the grid nears its end.
        compose.scrollTo("Sunday Television")

        compose.click("Most popular")
        compose.click("Highest rated")
        compose.waitForText("Sky Whale Voyage")
        compose.assertReadingOrder("Sky Whale Voyage", "The Quiet Cartographer", "Field Notes")
        assertFalse(compose.shows("Ashfall"))

        compose.click("All genres")
        compose.onNodeWithText("Horror").performScrollTo().performClick()
        compose.waitForText("Static Bloom")
        compose.assertReadingOrder("Midnight Orchard", "Static Bloom")
        compose.waitGone("Sky Whale Voyage")

        // Japanese animation only: not other animation, not other Japanese shows.
        compose.onNode(tab("Anime")).performClick()
        compose.waitForText("Grumpy's Anime")
        compose.waitForText("Starlit Blade")
        compose.assertReadingOrder("Starlit Blade", "Tea House Spirits", "Moon Rabbit Postal")
        listOf("Lantern Street", "Tin Robot Academy", "Quiet Ward").forEach { assertFalse(it, compose.shows(it)) }
    }
}
