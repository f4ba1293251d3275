/*
 * Changes each setting on the Settings screen, then polls the settings repository's flow until the
 * stored value matches. Defaults are restored before and after the test. The theme check reads the
 * Theme heading's text colour through the text-layout semantics action. Luminance under 0.5 means
 * dark text on a light theme, and over 0.5 means light text under Dark.
 */
package com.taldenex.moviescraper.ui

import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.*
import androidx.compose.ui.text.TextLayoutResult
import com.taldenex.moviescraper.appContainer
import com.taldenex.moviescraper.data.AppSettings
import com.taldenex.moviescraper.data.ThemeMode
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test

/** Settings: each of the four changed on the screen and saved; the theme applied at once. */
class SettingsTest : AppUiTest() {
    /**
     * Blocks the test thread for the first value the settings flow emits.
     */
    private fun saved() = runBlocking { compose.activity.appContainer().settingsRepository.settings.first() }

    /**
     * Re-reads the stored settings on every poll for up to 10 s, so the check passes only once the
     * click's change has been written.
     */
    private fun waitSaved(check: (AppSettings) -> Boolean) = compose.waitUntil(10_000) { check(saved()) }

    /** The heading is drawn in the theme's content colour. */
    private fun headingLuminance(): Float {
        val layouts = mutableListOf<TextLayoutResult>()
        // The action's callback fills the list with layout results. The colour in the first
        // result's style is the colour the heading was laid out with.
        compose.onNodeWithText("Theme").performSemanticsAction(SemanticsActions.GetTextLayoutResult) { it(layouts) }
        return layouts.first().layoutInput.style.color.luminance()
    }

    @After
    fun restoreDefaults() = resetSettings(compose.activity)

    @Test
    fun fourSettingsSavedAndThemeApplied() {
        resetSettings(compose.activity)
        compose.clickIcon("Settings")
        compose.waitForText("Theme")
        compose.onNodeWithText("System").assertIsSelected()
        assertTrue(headingLuminance() < 0.5f)
        compose.click("Dark")
        waitSaved { it.themeMode == ThemeMode.DARK }
        compose.onNodeWithText("Dark").assertIsSelected()
        compose.waitUntil(5_000) { headingLuminance() > 0.5f }

        // Each pair links a toggle row's label to the setting it writes. The stored value is read
        // first, so the loop works whichever way the row starts. It checks that the switch agrees,
        // flips it, waits for the stored value to change and checks that the switch follows.
        listOf<Pair<String, (AppSettings) -> Boolean>>(
            "Dynamic color" to { it.dynamicColor },
            "Include adult content" to { it.includeAdult },
            "Auto-play on TV" to { it.autoPlayOnTv },
        ).forEach { (label, value) ->
            val row = compose.onNode(hasText(label) and isToggleable())
            val before = value(saved())
            if (before) row.assertIsOn() else row.assertIsOff()
            row.performClick()
            waitSaved { value(it) != before }
            if (before) row.assertIsOff() else row.assertIsOn()
        }
    }
}
