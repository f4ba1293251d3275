package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import org.junit.Assert.assertFalse
import org.junit.Test

/** Show/anime detail: header, the season picker's seasons, a picked season's episodes. */
class ShowDetailTest : AppUiTest() {
    @Test
    fun headerSeasonPickerAndEpisodes() {
        compose.onNode(tab("TV")).performClick()
        compose.waitForText("Lantern Street")
        compose.click("Lantern Street")
        // The API's counts: three regular seasons (one empty), six episodes; specials air until 2018.
        listOf("2016 – 2018", "3  •  6 episodes", "Returning Series").forEach { compose.waitForText(it) }

        compose.scrollTo("E1 • Wick")
        compose.click("Season 1  •  3 ep")
        compose.waitForText("Season 2  •  3 ep")
        // Season 3 has no episodes; season 0 is left out while regular seasons exist.
        assertFalse(compose.shows("Season 3  •  0 ep") || compose.shows("Specials  •  2 ep"))
        compose.click("Season 2  •  3 ep")
        compose.waitForText("E1 • Soot")
        compose.waitGone("E1 • Wick")

        // An anime with specials only keeps them.
        compose.clickIcon("Back")
        compose.onNode(tab("Anime")).performClick()
        compose.waitForText("Moon Rabbit Postal")
        compose.click("Moon Rabbit Postal")
        compose.waitForText("Specials  •  2 ep")
        compose.waitForText("E1 • Special Delivery")
    }
}
