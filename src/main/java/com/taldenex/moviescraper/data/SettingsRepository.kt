/*
 * Stores the user's settings in a Preferences DataStore and exposes them as a stream. Each setter
 * writes one key in its own edit transaction. The settings flow then emits a fresh AppSettings
 * built from every stored value.
 */
package com.taldenex.moviescraper.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(context: Context) {

    private val store = context.applicationContext.settingsDataStore

    /**
     * Unset keys fall back to defaults: adult content off, dynamic color and TV autoplay on. A
     * missing or unrecognised theme name becomes SYSTEM through ThemeMode.fromName.
     */
    val settings: Flow<AppSettings> = store.data.map { prefs ->
        AppSettings(
            themeMode = ThemeMode.fromName(prefs[KEY_THEME_MODE]),
            includeAdult = prefs[KEY_INCLUDE_ADULT] ?: false,
            dynamicColor = prefs[KEY_DYNAMIC_COLOR] ?: true,
            autoPlayOnTv = prefs[KEY_AUTOPLAY_TV] ?: true,
        )
    }

    suspend fun setThemeMode(mode: ThemeMode) {
        // The theme is stored by enum name, so renaming a ThemeMode constant makes old saved
        // values read back as SYSTEM.
        store.edit { it[KEY_THEME_MODE] = mode.name }
    }

    suspend fun setIncludeAdult(include: Boolean) {
        store.edit { it[KEY_INCLUDE_ADULT] = include }
    }

    suspend fun setDynamicColor(enabled: Boolean) {
        store.edit { it[KEY_DYNAMIC_COLOR] = enabled }
    }

    suspend fun setAutoPlayOnTv(enabled: Boolean) {
        store.edit { it[KEY_AUTOPLAY_TV] = enabled }
    }

    private companion object {
        val KEY_THEME_MODE = stringPreferencesKey("theme_mode")
        val KEY_INCLUDE_ADULT = booleanPreferencesKey("include_adult")
        val KEY_DYNAMIC_COLOR = booleanPreferencesKey("dynamic_color")
        val KEY_AUTOPLAY_TV = booleanPreferencesKey("autoplay_tv")
    }
}

internal val Context.settingsDataStore by preferencesDataStore(name = "grumpy_settings")
