package com.taldenex.moviescraper.ui

import android.app.Application
import android.content.Context
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.taldenex.moviescraper.MainActivity
import com.taldenex.moviescraper.data.SettingsRepository
import com.taldenex.moviescraper.data.ThemeMode
import com.taldenex.moviescraper.data.db.AppDatabase
import com.taldenex.moviescraper.stub.StubApiServer
import kotlinx.coroutines.*
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The app as MainActivity joins it, against the API stand-in (started before the activity). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
abstract class AppUiTest {
    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    companion object {
        @JvmStatic
        @BeforeClass
        fun startApiStandIn() {
            StubApiServer.start()
        }
    }
}

/** For a test that sets up the device or the API before launching MainActivity. */
@RunWith(RobolectricTestRunner::class)
abstract class LaunchUiTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * Each test instance calls StubApiServer.start and keeps the returned value as standIn. Tests
     * write it back into the moviescraper.apiBaseUrl property after pointing that property
     * elsewhere.
     */
    val standIn = StubApiServer.start()

    /**
     * Callers close the returned scenario with use, which ends the activity after each test.
     */
    fun launch(): ActivityScenario<MainActivity> = ActivityScenario.launch(MainActivity::class.java)
}

/**
 * Requires the Tab role as well as the text, so a tab label is not confused with the same words
 * shown elsewhere, such as a rail title.
 */
fun tab(label: String) = hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)

/**
 * Matches a scrollable node with a vertical axis range. onNode with this matcher fails if more
 * than one such list is on screen.
 */
val verticalList = hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

val horizontalList = hasScrollAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange)

fun ComposeTestRule.click(text: String) = onNodeWithText(text).performClick()

fun ComposeTestRule.clickIcon(label: String) = onNodeWithContentDescription(label).performClick()

/**
 * Checks the tree once without waiting, and is true if any node has exactly this text.
 */
fun ComposeTestRule.shows(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

fun ComposeTestRule.waitFor(matcher: SemanticsMatcher) =
    waitUntil(15_000) { onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }

fun ComposeTestRule.waitForText(text: String) = waitFor(hasText(text))

fun ComposeTestRule.waitGone(text: String) = waitUntil(15_000) { !shows(text) }

/**
 * Labels are listed in bar order, so callers compare neighbours in that order. fetchSemanticsNode
 * fails if a tab is missing or appears twice.
 */
fun ComposeTestRule.tabBounds() = listOf("Home", "Movies", "TV", "Anime", "Search")
    .map { onNode(tab(it)).fetchSemanticsNode().boundsInRoot }

/**
 * Takes the first match when the text appears more than once, and throws if it appears nowhere.
 */
fun ComposeTestRule.bounds(text: String) = onAllNodesWithText(text).fetchSemanticsNodes().first().boundsInRoot

/** Scrolls the list to [text], retrying while a page or season loads. */
fun ComposeTestRule.scrollTo(text: String) = waitUntil(15_000) {
    // performScrollToNode throws while no item matches. runCatching turns that into false, so the
    // wait retries until a loaded page or season adds the item.
    runCatching { onNode(verticalList).performScrollToNode(hasText(text)) }.isSuccess
}

/** Titles in reading order: row by row, left to right. */
fun ComposeTestRule.assertReadingOrder(vararg titles: String) =
    titles.map { bounds(it) }.zipWithNext().forEach { (a, b) ->
        check(a.top < b.top || (a.top == b.top && a.left < b.left)) { titles.toList() }
    }

/** Room refuses the main thread. */
fun clearDatabase(context: Context) = runBlocking {
    withContext(Dispatchers.IO) { AppDatabase.get(context).clearAllTables() }
}

/** The defaults of keys never written. */
fun resetSettings(context: Context) = runBlocking {
    // runBlocking returns only after all four setters have returned, one after another, so the
    // values are set before the activity or test reads them.
    SettingsRepository(context).run {
        setThemeMode(ThemeMode.SYSTEM)
        setDynamicColor(true)
        setIncludeAdult(false)
        setAutoPlayOnTv(true)
    }
}
