package com.taldenex.moviescraper

import android.os.Bundle

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope

import com.taldenex.moviescraper.data.AppSettings
import com.taldenex.moviescraper.ui.theme.MovieScraperTheme

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Must run before super.onCreate.
        installSplashScreen()
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Safe to read here because Application.onCreate has already built the container.
        val container = appContainer()
        // Settings are collected eagerly; they drive the theme.
        val settings = container.settingsRepository.settings
            .stateIn(lifecycleScope, SharingStarted.Eagerly, AppSettings())
        // The first frame uses default AppSettings() until stored settings arrive, so the theme
        // can change once right after launch.
        setContent {
            // Eager sharing keeps the upstream running for the whole lifecycleScope, while this
            // collector pauses below STARTED.
            val current by settings.collectAsStateWithLifecycle()
            // Wraps both the theme and App so any composable can read LocalAppContainer.
            CompositionLocalProvider(LocalAppContainer provides container) {
                MovieScraperTheme(
                    themeMode = current.themeMode,
                    dynamicColor = current.dynamicColor,
                ) {
                    App()
                }
            }
        }
    }
}
