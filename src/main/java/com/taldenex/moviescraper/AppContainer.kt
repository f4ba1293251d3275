/*
 * Builds the app's long-lived objects once from the Application: settings, an HTTP client wrapped
 * by the proxy API and media repository, and a database whose DAOs back the watchlist and progress
 * repositories.
 */
package com.taldenex.moviescraper

import android.app.Application

import com.taldenex.moviescraper.data.MediaRepository
import com.taldenex.moviescraper.data.ProgressRepository
import com.taldenex.moviescraper.data.SettingsRepository
import com.taldenex.moviescraper.data.WatchlistRepository
import com.taldenex.moviescraper.data.db.AppDatabase
import com.taldenex.moviescraper.network.TmdbProxyApi

import io.ktor.client.HttpClient

/**
 * Hand-rolled dependency container.
 */
class AppContainer(app: Application) {
    val settingsRepository: SettingsRepository = SettingsRepository(app)

    /**
     * Declaration order matters because properties initialise top to bottom, so httpClient must
     * precede api, and database must precede the DAO-backed repositories.
     */
    private val httpClient: HttpClient = TmdbProxyApi.create(app)
    private val api = TmdbProxyApi(httpClient)
    val mediaRepository: MediaRepository = MediaRepository(api)

    private val database = AppDatabase.get(app)
    val watchlistRepository: WatchlistRepository = WatchlistRepository(database.watchlistDao())
    val progressRepository: ProgressRepository = ProgressRepository(database.progressDao())
}
