@file:JvmName("BrowseViewModelKt")

package com.taldenex.moviescraper.ui.browse

/** Turns a throwable into a user-facing error message. */
internal fun Throwable.friendlyMessage(): String =
    "Network error: ${localizedMessage ?: message ?: this::class.simpleName ?: "Unknown error"}"
