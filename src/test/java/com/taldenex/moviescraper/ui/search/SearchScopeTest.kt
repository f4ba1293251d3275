/*
 * Types "lantern" into the search field and checks that ticking a scope option changes which of
 * two known titles are listed. Each check polls for up to 15 seconds until the movie and the show
 * match what is expected.
 */
package com.taldenex.moviescraper.ui.search

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.taldenex.moviescraper.ui.AppUiTest
import com.taldenex.moviescraper.ui.shows
import com.taldenex.moviescraper.ui.tab
import org.junit.Test
import org.robolectric.annotation.Config

/** Issue 6 slip 3: choosing another scope re-runs the current query under it. */
@Config(qualifiers = "w411dp-h2000dp")
class SearchScopeTest : AppUiTest() {
    /** Waits until the results hold exactly the movie and the show named. */
    private fun awaitResults(movie: Boolean, show: Boolean) = compose.waitUntil(15_000) {
        compose.shows("The Paper Lantern") == movie && compose.shows("Lantern Street") == show
    }

    /**
     * Matching on the Checkbox role as well as the text picks the scope option, not the bottom tab
     * with the same label.
     */
    private fun scope(label: String) = compose.onNode(
        hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox),
    ).performClick()

    @Test
    fun switchingScopeRerunsCurrentQuery() {
        compose.onNode(tab("Search")).performClick()
        compose.onNode(hasSetTextAction()).performTextInput("lantern")
        awaitResults(movie = true, show = true)
        scope("Movies")
        awaitResults(movie = true, show = false)
        // Expecting only the show here also checks that TV replaces the Movies scope rather than
        // adding to it.
        scope("TV")
        awaitResults(movie = false, show = true)
    }
}
