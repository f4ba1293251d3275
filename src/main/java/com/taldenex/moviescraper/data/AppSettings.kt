package com.taldenex.moviescraper.data

/**
 * The stored settings. The defaults are those of keys never written: follow the system theme,
 * adult content off, dynamic color and TV autoplay on.
 */
data class AppSettings(
    val themeMode: ThemeMode = ThemeMode.SYSTEM,
    val includeAdult: Boolean = false,
    val dynamicColor: Boolean = true,
    val autoPlayOnTv: Boolean = true,
)
