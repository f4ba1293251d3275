/*
 * Theme choices; fromName maps a stored name back to a constant, defaulting to SYSTEM on null or
 * unknown text.
 */
package com.taldenex.moviescraper.data

enum class ThemeMode {
    SYSTEM,
    LIGHT,
    DARK;

    companion object {
        fun fromName(name: String?): ThemeMode =
            entries.firstOrNull { it.name == name } ?: SYSTEM
    }
}
