/*
 * Creates the AppContainer when the process starts and supplies Coil's app-wide ImageLoader, which
 * Coil requests lazily through SingletonImageLoader.Factory.
 */
package com.taldenex.moviescraper

import android.app.Application
import android.content.Context

import coil3.ImageLoader
import coil3.SingletonImageLoader
import coil3.Uri
import coil3.disk.DiskCache
import coil3.memory.MemoryCache
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.crossfade

import okio.Path.Companion.toOkioPath

class MovieScraperApp : Application(), SingletonImageLoader.Factory {
    /**
     * Reading it before onCreate throws UninitializedPropertyAccessException; only this class can
     * assign it.
     */
    lateinit var container: AppContainer
        private set

    override fun onCreate() {
        super.onCreate()
        container = AppContainer(this)
    }

    override fun newImageLoader(context: Context): ImageLoader =
        ImageLoader.Builder(context)
            .memoryCache {
                // Caps the in-memory image cache at a quarter of the memory Coil computes as
                // available to the app.
                MemoryCache.Builder().maxSizePercent(context, 0.25).build()
            }
            .diskCache {
                // On-disk cache lives in cacheDir/image_cache and is capped at 100 × 1024 × 1024 =
                // 104,857,600 bytes.
                DiskCache.Builder()
                    .directory(context.cacheDir.resolve("image_cache").toOkioPath())
                    .maxSizeBytes(100L * 1024 * 1024)
                    .build()
            }
            .components {
                // Network image loads go through OkHttp.
                add(OkHttpNetworkFetcherFactory(), Uri::class)
            }
            .crossfade(true)
            .build()
}
