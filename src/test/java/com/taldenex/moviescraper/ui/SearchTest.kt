package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** Search: results after the debounce without people, a result opening its detail, a blank query clearing, a failure. */
@Config(qualifiers = "w411dp-h891dp")
class SearchTest : LaunchUiTest() {
    private fun search(text: String) = compose.onNode(hasSetTextAction()).apply {
        compose.onNode(tab("Search")).performClick()
        performTextInput(text)
        // Past the 300 ms debounce, which waits on the main looper.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS)
    }

    @Test
    fun queryResultsDetailAndClear() = launch().use {
        val field = search("lantern")
        // Multi search finds a movie, a show and a person; the person is dropped.
        compose.waitForText("The Paper Lantern")
        compose.waitForText("Lantern Street")
        compose.onNode(verticalList).onChildren().assertCountEquals(2)

        compose.click("The Paper Lantern")
        compose.waitForText("Some lights are meant to be followed.")
        compose.clickIcon("Back")
        compose.waitForText("Lantern Street")

        field.performTextClearance()
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS)
        compose.waitGone("Lantern Street")
        assertFalse(compose.shows("The Paper Lantern") || compose.shows("No results"))
    }

    @Test
    fun failedSearchShowsItsErrorOnly() {
        // This app's client reads the base once, on its first request: each then gets a 404.
        System.setProperty("moviescraper.apiBaseUrl", "$standIn/missing")
        try {
            launch().use {
                search("lantern")
                compose.waitFor(hasText("search/multi", substring = true) and hasText("404", substring = true))
                assertFalse(compose.shows("No results"))
            }
        } finally {
            System.setProperty("moviescraper.apiBaseUrl", standIn)
        }
    }
}
