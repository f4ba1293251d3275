/*
 * Exposes three routes to the one AppContainer held by MovieScraperApp: a composition local, a
 * Context extension and a CreationExtras extension for ViewModel factories.
 */
package com.taldenex.moviescraper

import android.content.Context

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * No default exists, so reading it outside a provider throws IllegalStateException.
 */
val LocalAppContainer: ProvidableCompositionLocal<AppContainer> = staticCompositionLocalOf<AppContainer> {
    error("No AppContainer provided. Wrap your app in CompositionLocalProvider.")
}

fun Context.appContainer(): AppContainer =
    (applicationContext as MovieScraperApp).container

fun CreationExtras.appContainer(): AppContainer {
    val app = this[ViewModelProvider.AndroidViewModelFactory.APPLICATION_KEY]
        ?: error("CreationExtras is missing APPLICATION_KEY")
    return (app as MovieScraperApp).container
}
