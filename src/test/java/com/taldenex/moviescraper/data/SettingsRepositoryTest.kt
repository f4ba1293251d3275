package com.taldenex.moviescraper.data

import androidx.datastore.preferences.core.edit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Settings through DataStore; each read is a fresh SettingsRepository on the same context. */
@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun stored() = runBlocking { SettingsRepository(context).settings.first() }

    @Before
    @After
    fun clearStore() = runBlocking<Unit> { context.settingsDataStore.edit { it.clear() } }

    @Test
    fun defaultsThenEachSetterReadBack() = runBlocking<Unit> {
        assertEquals(AppSettings(ThemeMode.SYSTEM, includeAdult = false, dynamicColor = true, autoPlayOnTv = true), stored())

        val repo = SettingsRepository(context)
        // Two steps, so a setter writing another one's key shows.
        repo.setThemeMode(ThemeMode.LIGHT)
        repo.setIncludeAdult(true)
        repo.setDynamicColor(false)
        assertEquals(AppSettings(ThemeMode.LIGHT, includeAdult = true, dynamicColor = false, autoPlayOnTv = true), stored())

        repo.setThemeMode(ThemeMode.DARK)
        repo.setAutoPlayOnTv(false)
        assertEquals(AppSettings(ThemeMode.DARK, includeAdult = true, dynamicColor = false, autoPlayOnTv = false), stored())
    }
}
