package com.taldenex.moviescraper

import androidx.compose.ui.test.*
import com.taldenex.moviescraper.ui.AppUiTest
import com.taldenex.moviescraper.ui.tab
import com.taldenex.moviescraper.ui.tabBounds
import com.taldenex.moviescraper.ui.waitForText
import org.junit.Assert.assertTrue
import org.junit.Test

/** Start: the manifest's app and activity, the five tabs in a bottom bar, a tab opening its screen. */
class AppStartTest : AppUiTest() {
    @Test
    fun launchesWithFiveTabsInBottomBar() {
        compose.waitForText("Trending movies today")

        val tabs = compose.tabBounds()
        val screenBottom = compose.onRoot().fetchSemanticsNode().boundsInRoot.bottom
        // One row along the bottom edge, in tab order.
        tabs.forEach { assertTrue(it.top == tabs[0].top && it.bottom > screenBottom * 0.85f) }
        tabs.zipWithNext().forEach { (a, b) -> assertTrue(a.right <= b.left) }
        compose.onNode(tab("Home")).assertIsSelected()

        compose.onNode(tab("Movies")).performClick()
        compose.waitForText("Grumpy's Movies")
        compose.waitForText("Ashfall")
        compose.onNode(tab("Movies")).assertIsSelected()
    }
}
