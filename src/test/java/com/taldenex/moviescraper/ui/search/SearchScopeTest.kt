package com.taldenex.moviescraper.ui.search

import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.taldenex.moviescraper.MainActivity
import com.taldenex.moviescraper.stub.StubApiServer
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Issue 6 slip 3: choosing another scope re-runs the current query under it. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SearchScopeTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /** Waits until the results hold exactly the movie and the show named. */
    private fun awaitResults(movie: Boolean, show: Boolean) = compose.waitUntil(15_000) {
        listOf("The Paper Lantern", "Lantern Street")
            .map { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() } == listOf(movie, show)
    }

    private fun scope(label: String) = compose.onNode(
        hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Checkbox),
    ).performClick()

    @Test
    fun switchingScopeRerunsCurrentQuery() {
        compose.onNodeWithText("Search").performClick()
        compose.onNode(hasSetTextAction()).performTextInput("lantern")
        awaitResults(movie = true, show = true)
        scope("Movies")
        awaitResults(movie = true, show = false)
        scope("TV")
        awaitResults(movie = false, show = true)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startApiStandIn() {
            StubApiServer.start()
        }
    }
}
