package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config

/** Browse: the Movies grid by popularity, the next page, sort and genre menus; Anime narrowed; a sort change mid-fetch. */
@Config(qualifiers = "w411dp-h891dp")
class BrowseTest : LaunchUiTest() {
    @Test
    fun moviesGridMenusPagingAndAnime() = launch().use {
        resetSettings(app)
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

    @Test
    fun sortChangeDuringAFetchShowsNoError() {
        // A server that takes connections and never answers keeps each fetch in flight.
        ServerSocket(0, 50, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("moviescraper.apiBaseUrl", "http://127.0.0.1:${silent.localPort}/3")
            try {
                launch().use {
                    compose.onNode(tab("Movies")).performClick()
                    compose.click("Most popular")
                    compose.click("Highest rated")
                    // The cancelled fetch ends on the client's threads before the main looper hears of it.
                    Thread.sleep(1_000)
                    compose.waitForIdle()
                    compose.onAllNodes(hasText("Network error", substring = true)).assertCountEquals(0)
                }
            } finally {
                System.setProperty("moviescraper.apiBaseUrl", standIn)
            }
        }
    }
}
