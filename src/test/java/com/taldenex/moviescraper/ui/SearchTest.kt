package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

/** Search: results after the debounce without people, a result opening its detail, a blank query clearing. */
class SearchTest : AppUiTest() {
    @Test
    fun queryResultsDetailAndClear() {
        compose.onNode(tab("Search")).performClick()
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("lantern")
        // Past the 300 ms debounce, which waits on the main looper.
        ShadowLooper.idleMainLooper(350, TimeUnit.MILLISECONDS)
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
}
