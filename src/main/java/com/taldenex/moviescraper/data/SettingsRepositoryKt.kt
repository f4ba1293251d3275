@file:JvmName("SettingsRepositoryKt")

package com.taldenex.moviescraper.data

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The file name identifies stored data; renaming it loses existing settings.
 */
internal val Context.settingsDataStore by preferencesDataStore(name = "grumpy_settings")
