package com.taldenex.moviescraper.ui

import androidx.compose.ui.test.*
import org.junit.Assert.assertFalse
import org.junit.Test

/** Movie detail: header, overview, Watch, the cast's first 20 by billing order, a recommendation, Back. */
class MovieDetailTest : AppUiTest() {
    @Test
    fun detailCastRecommendationAndBack() {
        compose.onNode(tab("Movies")).performClick()
        compose.scrollTo("The Paper Lantern")
        compose.click("The Paper Lantern")
        listOf(
            "Some lights are meant to be followed.",
            "7.8/10  (1840 votes)",
            "Drama, Mystery",
            "2021-10-08 • 118 min",
            "A mapmaker follows a paper lantern through a flooded town to find her missing brother.",
        ).forEach { compose.waitForText(it) }
        compose.scrollTo("Watch")

        // 23 members in the catalog; the rail ends at billing order 19 (Kit Morrow).
        compose.scrollTo("Cast")
        // Index 19 is the twentieth card. The horizontal list is picked out as the one holding
        // Ines Lantern, and the three names asserted absent afterwards are cast members beyond
        // that card.
        compose.onNode(horizontalList and hasAnyDescendant(hasText("Ines Lantern"))).performScrollToIndex(19)
        compose.waitForText("Kit Morrow")
        listOf("Lorna Shaw", "Ned Varga", "Tess Quill").forEach { assertFalse(it, compose.shows(it)) }

        compose.scrollTo("Recommendations")
        compose.scrollTo("The Quiet Cartographer")
        compose.click("The Quiet Cartographer")
        compose.waitForText("Every border begins as a line.")
        compose.clickIcon("Back")
        // After Back the first movie's tagline shows again and the recommendation's tagline
        // disappears, so the second detail was stacked on the first.
        compose.waitForText("Some lights are meant to be followed.")
        compose.waitGone("Every border begins as a line.")
    }
}
